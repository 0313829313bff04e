/*
 * Robolectric tests of JYSDK's sharing, mini-program and device-identity calls. Each test
 * registers apps through the shadow package manager, calls the SDK with listeners that record into
 * one list, drains the main looper, and then checks both what was heard and which intents the
 * activity started. Identity is checked by running initOAID against secure settings and reading
 * the values back, including through buildDeviceInfo. The SDK object is shared across tests, so
 * any test that swaps authProxy or the attached context puts it back in a finally block.
 */
package com.synono.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.device.oaid.OaidService;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.synono.sdk.openapi.base.open.bean.DeviceInfo;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.proxy.AuthBaseProxy;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareIdentityTest {
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WX = "com.tencent.mm";

    /**
     * The instance returned by getInstance; a test that replaces its authProxy restores it so
     * later tests see the original.
     */
    private final JYSDK sdk = JYSDK.getInstance();
    /**
     * Both listeners append here in callback order: "ok" on success, or "code message" on failure;
     * for example, onShareFailure(-2, m) adds "-2 m".
     */
    private final List<String> heard = new ArrayList<>();
    private final ShareListener share = new ShareListener() {
        public void onShareSuccess() {
            heard.add("ok");
        }

        public void onShareFailure(int code, String message) {
            heard.add(code + " " + message);
        }
    };
    private final OpenMiniProgramListener mini = new OpenMiniProgramListener() {
        public void onSuccess() {
            heard.add("ok");
        }

        public void onFailure(int code, String message) {
            heard.add(code + " " + message);
        }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Registers an app of that package whose activity takes the action. */
    private void install(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Entry");
        // An implicit intent sent through startActivity resolves only to filters that carry
        // CATEGORY_DEFAULT, so every filter gets that category here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The component is registered first, and the filter is then attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The intents the activity started, oldest first. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity hands back the most recent intent first, so each one is inserted
        // at the front; popping C, B, A builds [A, B, C].
        for (Intent i; null != (i = shadowOf(activity).getNextStartedActivity()); ) {
            intents.add(0, i);
        }
        return intents;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesHandTextLinkAndPictureToQqAndWeChat() {
        // Both apps accept ACTION_SEND of any MIME type, so both text and image shares resolve.
        install(QQ, IntentFilter.create(Intent.ACTION_SEND, "*/*"));
        install(WX, IntentFilter.create(Intent.ACTION_SEND, "*/*"));
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        sdk.shareQQ(activity, "标题", "内容", "", "https://a.cn/q", "", share);
        sdk.shareQQZone(activity, "空间", "", "", "https://a.cn/z", "", share);
        // For WX the text order is title, description, link, and the bitmap goes out as a PNG
        // stream.
        sdk.shareWX(activity, "微信", picture, "https://a.cn/w", "描述", share);
        sdk.shareWXTimeLine(activity, "朋友圈", picture, "https://a.cn/t", "说明", share);
        idle();

        assertEquals(Arrays.asList("ok", "ok", "ok", "ok"), heard);
        List<Intent> intents = started();
        Intent qq = intents.get(0);
        assertEquals(QQ, qq.getPackage());
        assertEquals("标题\n内容\nhttps://a.cn/q", qq.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(QQ, intents.get(1).getPackage());
        assertEquals("空间\nhttps://a.cn/z", intents.get(1).getStringExtra(Intent.EXTRA_TEXT));
        Intent wx = intents.get(2);
        assertEquals(WX, wx.getPackage());
        assertEquals("微信\n描述\nhttps://a.cn/w", wx.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", wx.getType());
        assertNotNull(wx.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent timeLine = intents.get(3);
        assertEquals(WX, timeLine.getPackage());
        assertEquals("朋友圈\n说明\nhttps://a.cn/t", timeLine.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(timeLine.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void miniProgramOpensWeChatWithIdAndPage() {
        // WX gets only a launcher filter, and that is enough for the mini-program call to start an
        // intent to it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(WX, launcher);
        sdk.openWXMiniProgram(activity, "gh_123", "pages/index", mini);
        idle();

        assertEquals(Arrays.asList("ok"), heard);
        Intent intent = started().get(0);
        assertEquals(WX, intent.getPackage());
        assertEquals("gh_123", intent.getStringExtra("gh_id"));
        assertEquals("pages/index", intent.getStringExtra("page"));
    }

    @Test
    public void withoutTheAppOrThePluginTheListenersHearFailure() {
        // Nothing is installed, so each call fails with -2. The call with an empty id fails with
        // -1 instead, which shows the id check runs before the install check.
        sdk.shareQQ(activity, "t", "c", "", "https://a.cn", "", share);
        sdk.shareWXTimeLine(activity, "t", null, "https://a.cn", "d", share);
        sdk.openWXMiniProgram(activity, "gh_123", "", mini);
        sdk.openWXMiniProgram(activity, "", "", mini);
        idle();
        assertEquals(Arrays.asList("-2 未安装QQ，无法分享", "-2 未安装微信，无法分享", "-2 未安装微信，无法打开小程序",
                "-1 打开小程序失败，上下文已被销毁或小程序原始ID为空"), heard);
        assertTrue(started().isEmpty());

        heard.clear();
        // With authProxy null, even WX's missing install gives -1, so the proxy check comes first.
        // The finally block puts the proxy back so the null cannot leak into later tests.
        AuthBaseProxy plugin = sdk.authProxy;
        sdk.authProxy = null;
        try {
            sdk.shareWX(activity, "t", null, "https://a.cn", "d", share);
            sdk.openWXMiniProgram(activity, "gh_123", "", mini);
            idle();
        } finally {
            sdk.authProxy = plugin;
        }
        String msg = "-1 暂无法处理该请求，账号系统未完成初始化！";
        assertEquals(Arrays.asList(msg, msg), heard);
    }

    @Test
    public void oaidComesFromTheDeviceServiceAndGoesIntoDeviceInfo() {
        sdk.initOAID(app);
        idle();
        assertTrue(sdk.isSupportOaid());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), OaidService.KEY_OAID), sdk.getOAID());
        assertFalse(sdk.getOAID().isEmpty());
        assertEquals(0, sdk.getErrorCode());

        // buildDeviceInfo gathers the OAID and the three ids set here into one DeviceInfo.
        sdk.setUuid("uuid-1");
        sdk.setImei("imei-1");
        sdk.setAndroidId("android-1");
        DeviceInfo info = sdk.buildDeviceInfo();
        assertEquals(sdk.getOAID(), info.getOAID());
        assertEquals("uuid-1", info.getUUID());
        assertEquals("imei-1", info.getIMEI());
        assertEquals("android-1", info.getAndroidID());
    }

    @Test
    public void disabledOaidServiceAnswersUnsupported() {
        // Writing 0 under KEY_ENABLED before initOAID leaves support false, the OAID empty in both
        // the getter and DeviceInfo, and the error code at ERROR_DISABLED.
        Settings.Secure.putInt(app.getContentResolver(), OaidService.KEY_ENABLED, 0);
        sdk.initOAID(app);
        idle();
        assertFalse(sdk.isSupportOaid());
        assertEquals("", sdk.getOAID());
        assertEquals(OaidService.ERROR_DISABLED, sdk.getErrorCode());
        assertEquals("", sdk.buildDeviceInfo().getOAID());
    }

    @Test
    public void channelAndIdsComeFromConfigChannelSdkAndUuid() {
        // getChannel starts with the config channel from getChannelFromCore; getChannelName gives
        // a separate value.
        assertEquals("xiaok_1001", sdk.getChannel(app));
        assertEquals("xiaok", sdk.getChannelFromCore(app));
        assertEquals("10001", sdk.getChannelName(app));
        String uuid = UUIDUtils.getUUID(app);
        assertFalse(uuid.isEmpty());
        // getUuid and getChannelOf both return the UUID that UUIDUtils keeps for the app.
        assertEquals(uuid, sdk.getUuid(app));
        assertEquals(uuid, sdk.getChannelOf(app));
    }

    @Test
    public void withoutChannelIdTheConfigChannelStands() {
        // With no context attached to ECUnionSDK, getChannel returns the bare config channel. The
        // finally block reattaches app for later tests.
        ECUnionSDK.attachBaseContext(null);
        try {
            assertEquals("xiaok", sdk.getChannel(app));
        } finally {
            ECUnionSDK.attachBaseContext(app);
        }
    }
}
