/*
 * Meets AuthBaseProxy by building Intents and gives no result back from the target app. The four
 * share methods differ only in the target package and in which text fields and bitmap they pass.
 * All of them go through share and then startApp. openWXMiniProgram uses startApp directly.
 * startApp is the single test of success: an activity resolves for the Intent and starts without
 * ActivityNotFoundException.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.proxy.AuthBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 分享插件：用系统分享（ACTION_SEND）把内容交给QQ或微信，用启动意图打开微信小程序。
 * 交给对方应用即算成功；没有应用接收时回调失败，错误码 -2。
 */
public class AuthPlugin implements AuthBaseProxy {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WX_PACKAGE = "com.tencent.mm";
    /** 上下文为空或参数错误 */
    private static final int CODE_BAD_REQUEST = -1;
    /** 没有应用能接收请求（未安装） */
    private static final int CODE_NO_APP = -2;

    @Override
    public void initAuth(Application application) {
        LogUtils.i("初始化分享插件");
    }

    @Override
    public void shareQQ(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener) {
        LogUtils.i("分享到QQ：" + title);
        // No bitmap is passed, so a QQ share always goes as text/plain.
        share(activity, QQ_PACKAGE, "QQ", buildText(title, content, targetUrl), null, listener);
    }

    @Override
    public void shareQQZone(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener) {
        LogUtils.i("分享到QQ空间：" + title);
        // Sends the same Intent as shareQQ. Nothing here chooses QQ Zone over a chat.
        share(activity, QQ_PACKAGE, "QQ", buildText(title, content, targetUrl), null, listener);
    }

    @Override
    public void shareWX(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener) {
        LogUtils.i("分享到微信好友：" + title);
        // description goes in as the content line and shareURL as the link line. A bitmap, if
        // given, is saved and attached.
        share(activity, WX_PACKAGE, "微信", buildText(title, description, shareURL), bitmap, listener);
    }

    @Override
    public void shareWXTimeLine(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener) {
        LogUtils.i("分享到微信朋友圈：" + title);
        share(activity, WX_PACKAGE, "微信", buildText(title, description, shareURL), bitmap, listener);
    }

    /**
     * 启动微信并带上小程序原始ID（extra "gh_id"）和页面路径（extra "page"）。
     */
    @Override
    public void openWXMiniProgram(Activity activity, String gh_id, String page, OpenMiniProgramListener listener) {
        LogUtils.i("打开微信小程序：" + gh_id + " | " + page);
        if (null == activity || TextUtils.isEmpty(gh_id)) {
            String msg = "打开小程序失败，上下文已被销毁或小程序原始ID为空";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onFailure(CODE_BAD_REQUEST, msg);
            }
            return;
        }
        // ACTION_MAIN with CATEGORY_LAUNCHER and the package set resolves to WeChat's launcher
        // activity. Success only means that activity started, not that the mini program opened.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(WX_PACKAGE);
        intent.putExtra("gh_id", gh_id);
        intent.putExtra("page", page);
        if (startApp(activity, intent)) {
            LogUtils.d("已交给微信打开小程序");
            if (null != listener) {
                listener.onSuccess();
            }
        } else {
            String msg = "未安装微信，无法打开小程序";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onFailure(CODE_NO_APP, msg);
            }
        }
    }

    /**
     * 文本为标题、内容、链接中非空的部分，逐行拼接；有图片时图片作为 EXTRA_STREAM 一起分享。
     */
    private void share(Activity activity, String packageName, String appName, String text, Bitmap bitmap, ShareListener listener) {
        if (null == activity) {
            String msg = "分享失败，当前上下文已被销毁";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(CODE_BAD_REQUEST, msg);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The image is written only when a bitmap is given. A failed write returns null, and the
        // share then falls back to text/plain.
        Uri imageUri = null != bitmap ? saveImage(activity, bitmap) : null;
        if (null != imageUri) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
            intent.setType("text/plain");
        }
        if (startApp(activity, intent)) {
            LogUtils.d("已交给" + appName + "分享");
            if (null != listener) {
                listener.onShareSuccess();
            }
        } else {
            String msg = "未安装" + appName + "，无法分享";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(CODE_NO_APP, msg);
            }
        }
    }

    private boolean startApp(Activity activity, Intent intent) {
        // A null result means no installed app in that package handles the action. Returning false
        // here gives the -2 path without trying to start anything.
        if (null == intent.resolveActivity(activity.getPackageManager())) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Null and empty parts are skipped, with one newline between the parts that are kept. For
     * example, title "Hi", content "" and link "u" give "Hi\nu". If all three are empty the result
     * is "".
     */
    private String buildText(String title, String content, String link) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, link}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * 图片写入缓存目录 share/share_image.png；写入失败时只分享文本。
     */
    private Uri saveImage(Activity activity, Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        // The path is the same on every call, so each share overwrites the previous image.
        File file = new File(dir, "share_image.png");
        try {
            dir.mkdirs();
            // try-with-resources closes the stream before the Uri is returned, so the file is
            // complete when it is shared.
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            LogUtils.w("分享图片保存失败，只分享文本：" + e.getLocalizedMessage());
            return null;
        }
    }
}
