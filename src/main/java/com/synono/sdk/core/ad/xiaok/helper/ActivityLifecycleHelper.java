/*
 * Keeps one process-wide list of ActivityLifecycleListener objects that other code adds to and
 * removes from, and that the xiaok ADPlugin reads when it forwards lifecycle events. The list is a
 * Vector, so each single add, remove or contains call is synchronized.
 */
package com.synono.sdk.core.ad.xiaok.helper;

import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ActivityLifecycleHelper {

    private static volatile ActivityLifecycleHelper helper = new ActivityLifecycleHelper();
    private List<ActivityLifecycleListener> mActivityLifecycleListenerList = new Vector<>();

    public static ActivityLifecycleHelper getInstance() {
        return helper;
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener activityLifecycleListener) {
        // Duplicates are skipped through contains, so a listener added twice is held once and gets
        // each event once.
        if (!mActivityLifecycleListenerList.contains(activityLifecycleListener)) {
            mActivityLifecycleListenerList.add(activityLifecycleListener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener activityLifecycleListener) {
        if (null != mActivityLifecycleListenerList && mActivityLifecycleListenerList.contains(activityLifecycleListener)) {
            Iterator<ActivityLifecycleListener> iterator = mActivityLifecycleListenerList.iterator();
            while (iterator.hasNext()) {
                ActivityLifecycleListener lifecycleListener = iterator.next();
                if (null != lifecycleListener && lifecycleListener == activityLifecycleListener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public List<ActivityLifecycleListener> getActivityLifecycleListenerList() {
        // Returns the live backing list, not a copy, so a caller that iterates it sees the
        // listeners registered at that moment.
        return mActivityLifecycleListenerList;
    }
}
