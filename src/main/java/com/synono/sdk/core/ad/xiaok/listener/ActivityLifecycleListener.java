/*
 * Has the same seven methods as Application.ActivityLifecycleCallbacks, from creation through
 * state saving to destruction, each receiving the Activity concerned.
 */
package com.synono.sdk.core.ad.xiaok.listener;

import android.app.Activity;
import android.os.Bundle;

/**
 * 主Activity生命周期回调
 */
public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
