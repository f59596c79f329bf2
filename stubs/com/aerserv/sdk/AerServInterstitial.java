// Stand-in for the AerServ ad SDK (an ad service, not to be had here): a rewarded interstitial with no
// content. Preloading reports PRELOAD_READY and VC_READY; show() AD_IMPRESSION, VC_REWARDED, AD_DISMISSED.
package com.aerserv.sdk;

public class AerServInterstitial {

    private final AerServConfig config;
    boolean killed;

    public AerServInterstitial(AerServConfig config) {
        this.config = config;
        if (config.preload) config.post(this, AerServEvent.PRELOAD_READY, AerServEvent.VC_READY);
    }

    public void show() {
        config.post(this, AerServEvent.AD_IMPRESSION, AerServEvent.VC_REWARDED, AerServEvent.AD_DISMISSED);
    }

    public void kill() {
        killed = true;
    }
}
