/*
 * Registers the xiaok provider's six ad model classes in ADModelsConfig, by class name under the
 * key "xiaok". It then hooks application-wide activity lifecycle callbacks. Each callback first
 * checks that the activity's class matches the class of the activity JYSDK reports as current.
 * Only then does it pass the event to every non-null listener in ActivityLifecycleHelper's shared
 * list. Listeners added through that helper therefore get events only after initAD has run with a
 * non-null application, and only for that one activity class.
 */
package com.synono.sdk.core.ad.xiaok.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.synono.sdk.core.ad.xiaok.ADBannerModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADFullScreenVideoModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADInteractionExpressModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADNativeExpressModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADRewardVideoModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADSplashModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;
import com.synono.sdk.core.proxy.plugin.base.ADProxyBasePlugin;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.JYSDK;

import java.util.List;

public class ADPlugin extends ADProxyBasePlugin {
    // 服务商
    private final String XiaoK = "xiaok";

    @Override
    public void initAD(Application application) {
        // 添加 SplashModel (这里具体是开屏广告)
        ADModelsConfig.addSplashAdModel(XiaoK, ADSplashModelOfXiaoK.class.getName());
        // Each model is stored as a class name string under the same provider key as the splash
        // model, one entry per ad type.
        ADModelsConfig.addBannerAdModel(XiaoK, ADBannerModelOfXiaoK.class.getName());
        ADModelsConfig.addRewardVideoAdModel(XiaoK, ADRewardVideoModelOfXiaoK.class.getName());
        ADModelsConfig.addFullScreenVideoAdModel(XiaoK, ADFullScreenVideoModelOfXiaoK.class.getName());
        ADModelsConfig.addInteractionExpressAdModel(XiaoK, ADInteractionExpressModelOfXiaoK.class.getName());
        ADModelsConfig.addNativeExpressAdModel(XiaoK, ADNativeExpressModelOfXiaoK.class.getName());

        // With a null application the models above are still registered, but no callbacks are
        // hooked, so helper listeners never receive any event.
        if (null != application) {
            // All seven callbacks follow the same pattern: filter on the current activity class,
            // fetch the shared list, then call the matching method on each listener.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // When JYSDK has no current activity, curActivityIsMainActivity returns false
                    // and the event is dropped for every listener.
                    if (curActivityIsMainActivity(activity)) {
                        // The list is fetched fresh on each event, so listeners added or removed
                        // after initAD are reflected without registering again.
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                // Null entries are skipped because addActivityLifecycleListener
                                // does not reject null, so the list may contain one.
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityCreated(activity, savedInstanceState);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The same class filter applies to every event type, so start, resume, pause
                    // and stop of other activities never reach the listeners.
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityStarted(activity);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityResumed(activity);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityPaused(activity);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityStopped(activity);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    // outState is passed on as received, so a listener that writes into it adds to
                    // the Bundle saved for that activity.
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivitySaveInstanceState(activity, outState);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Listeners are not removed on destroy; removing them is left to whoever added
                    // them through ActivityLifecycleHelper.
                    if (curActivityIsMainActivity(activity)) {
                        List<ActivityLifecycleListener> activityLifecycleListenerList = ActivityLifecycleHelper.getInstance().getActivityLifecycleListenerList();
                        if (null != activityLifecycleListenerList) {
                            for (ActivityLifecycleListener lifecycleListener : activityLifecycleListenerList) {
                                if (null != lifecycleListener) {
                                    lifecycleListener.onActivityDestroyed(activity);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断当前Activity是否是主入口Activity
     */
    private boolean curActivityIsMainActivity(Activity activity) {
        boolean flag = false;
        if (null != activity) {
            // The current activity is read again on every call, so the result follows whatever
            // JYSDK holds at the time of the event.
            Activity contextActivity = JYSDK.getInstance().getCurrentActivity();
            String activityClassName = activity.getClass().getName();
            // The match is by class name, not by instance. An activity of class GameActivity
            // matches a current GameActivity even when they are different objects, for example a
            // recreated one, while an activity of class SettingsActivity does not match.
            if (null != contextActivity && activityClassName.equals(contextActivity.getClass().getName())) {
                flag = true;
            }
        }
        return flag;
    }
}
