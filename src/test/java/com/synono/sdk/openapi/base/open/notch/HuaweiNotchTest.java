/*
 * Robolectric tests of HuaweiNotchScreenImpl. The size set through HwNotchSizeUtil decides
 * hasNotch, and the rectangle list must match NotchScreenUtils.calculateNotchRect for the same
 * width and height. The display calls set and clear bit 0x10000 of the window's hw flags, read
 * through LayoutParamsEx. A null activity gives false or null and throws nothing, and the @After
 * method resets the size to 0 by 0 so no test inherits another's notch.
 */
package com.synono.sdk.openapi.base.open.notch;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.android.view.LayoutParamsEx;
import com.synono.sdk.openapi.base.open.model.RequestURLEntity;
import com.synono.sdk.openapi.base.open.notch.impl.HuaweiNotchScreenImpl;
import com.synono.sdk.openapi.base.open.utils.NotchScreenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuaweiNotchTest {
    private final HuaweiNotchScreenImpl notch = new HuaweiNotchScreenImpl();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void noNotch() {
        HwNotchSizeUtil.setNotchSize(0, 0);
    }

    @Test
    public void notchSizeComesFromTheDevice() {
        HwNotchSizeUtil.setNotchSize(100, 40);
        // A 100 by 40 size counts as a notch, while 0 by 0 counts as none.
        assertTrue(notch.hasNotch(activity));
        assertEquals(Collections.singletonList(NotchScreenUtils.calculateNotchRect(activity, 100, 40)),
                notch.getNotchRect(activity));

        HwNotchSizeUtil.setNotchSize(0, 0);
        assertFalse(notch.hasNotch(activity));
    }

    @Test
    public void displayInNotchAddsAndClearsTheWindowFlag() {
        // The window's own attributes object, read again after each call once the looper has run.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        notch.setDisplayInNotch(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x10000, LayoutParamsEx.getHwFlags(attrs) & 0x10000);
        notch.setNotDisplayInNotch(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LayoutParamsEx.getHwFlags(attrs) & 0x10000);
    }

    @Test
    public void withoutActivityFalseAndNull() {
        HwNotchSizeUtil.setNotchSize(100, 40);
        assertFalse(notch.hasNotch(null));
        assertNull(notch.getNotchRect(null));
        notch.setDisplayInNotch(null);
        notch.setNotDisplayInNotch(null);
    }

    @Test
    public void requestUrlEntityIdIsTheBaseObjectId() {
        // The initializer block sets the base object id to 7, which getId must return.
        assertEquals(7, new RequestURLEntity() {{ setBaseObjId(7); }}.getId());
    }
}
