/*
 * Shows an update dialog built from UpgradeInfo, with the version in the title and the content as
 * the message. The positive button opens the download URL with an ACTION_VIEW intent. A forced
 * update cannot be cancelled, has no second button, and stays open after the positive button is
 * pressed.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 版本更新弹窗：立即更新用浏览器打开下载地址；强制更新时没有“以后再说”，也不能取消
 */
public class UpgradeManager {
    /**
     * Created lazily once with double-checked locking. volatile keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile UpgradeManager instance;

    public static UpgradeManager getInstance() {
        if (null == instance) {
            synchronized (UpgradeManager.class) {
                if (null == instance) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 需在主线程调用
     */
    public void show(final Activity activity, final UpgradeInfo info) {
        // Null input is logged and ignored rather than throwing.
        if (null == activity || null == info) {
            LogUtils.e("版本更新弹窗未显示：Activity或更新信息为空");
            return;
        }
        // setCancelable(false) for a forced update blocks both the back key and touches outside
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersion())
                .setMessage(info.getContent())
                .setCancelable(!info.isForce())
                .setPositiveButton("立即更新", (dialog, which) -> openUrl(activity, info.getUrl()));
        if (!info.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        // The buttons exist only once the dialog is shown, so the listener swap below must come
        // after this call. Setting the button's own click listener bypasses the dialog's automatic
        // dismiss.
        AlertDialog dialog = builder.show();
        if (info.isForce()) {
            // 强制更新时点击立即更新后弹窗保持显示
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> openUrl(activity, info.getUrl()));
        }
    }

    private void openUrl(Activity activity, String url) {
        LogUtils.d("打开更新地址：" + url);
        try {
            // Any failure to start the viewer, such as no app able to handle the URL, is caught
            // and logged so the dialog stays usable.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.e("打开更新地址失败：" + e.getMessage());
        }
    }
}
