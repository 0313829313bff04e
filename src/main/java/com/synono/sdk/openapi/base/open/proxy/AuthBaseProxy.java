/*
 * Contract for auth and sharing. initAuth takes the Application, and each share or mini-program
 * call takes an Activity and reports its outcome through the listener it is given.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;

/**
 * 授权分享相关的接口
 */
public interface AuthBaseProxy {

    void initAuth(Application application);

    /**
     * The QQ share methods take the image as a URL string, while the WX share methods below take a
     * Bitmap.
     */
    void shareQQ(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener);

    void shareQQZone(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener);

    void shareWX(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener);

    void shareWXTimeLine(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener);

    /**
     * Results come back through OpenMiniProgramListener rather than ShareListener.
     */
    void openWXMiniProgram(Activity activity, String gh_id, String page, OpenMiniProgramListener listener);
}
