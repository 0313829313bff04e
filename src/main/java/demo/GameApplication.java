/*
 * Routes each Application callback to the JYSDK singleton, calling the framework's super method
 * first and then the SDK. attachBaseContext is the earliest hook, so the SDK gets the base context
 * before onCreate runs.
 */
package demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.synono.sdk.openapi.JYSDK;

/**
 * 把Application的回调交给JYSDK
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first so the base context is attached before the SDK uses it.
        JYSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forwarded after super.onCreate, passing this Application.
        JYSDK.getInstance().applicationOnCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JYSDK.getInstance().applicationOnLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JYSDK.getInstance().applicationOnTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().applicationOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this forward normally runs
        // only in emulated processes.
        JYSDK.getInstance().applicationOnTerminate();
    }
}
