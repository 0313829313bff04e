/*
 * Base for interstitial models. The entry points store the Activity with a null container, then
 * call the platform hooks. A load clears any preloaded flag, and a preload is routed through the
 * flag-setting wrapper.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 插屏广告模型
 */
public abstract class ADInteractionExpressModel extends ADBaseModel {

    public void loadInteractionExpressAD(Activity activity, ADInteractionExpressListener listener) {
        keepForLoad(activity, null);
        loadInteractionExpress(listener);
    }

    public void preLoadInteractionExpressAD(Activity activity, ADPreLoadListener listener) {
        // This resolves to the abstract one-argument overload of the same name, not back to this
        // method, because the parameter lists differ.
        preLoadInteractionExpressAD(keepForPreLoad(activity, null, listener));
    }

    public abstract void loadInteractionExpress(ADInteractionExpressListener listener);

    public abstract void preLoadInteractionExpressAD(ADPreLoadListener listener);
}
