/*
 * Manages one AerServ rewarded video placement whose interstitial preloads, tracking whether an ad
 * is ready and whether the last attempt failed. postSetupAd does the setup once: it builds a
 * preloading config and interstitial, subscribes to app visibility to rebuild after a failure, and
 * installs an event listener that runs on the UI thread. The listener sets isLoaded on
 * PRELOAD_READY, drops the interstitial and clears isLoaded on dismissal or failure, records
 * failures in adFailed, and reports impression, close, load, failure and reward to the
 * AdsListener. load and show act on the current interstitial, which stays null from a dismissal or
 * failure until the next rebuild.
 */
package com.fenvitor.player.library.managers.ads;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServVirtualCurrency;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

class AerServRewardedView  extends AdvertisingView{

    /**
     * Current interstitial; null after AD_DISMISSED or AD_FAILED until load() or the foreground
     * handler creates a new one from aerServConfig.
     */
    private AerServInterstitial rewardedVideoAd;
    /**
     * Built once in postSetupAd and reused for every new interstitial, so all instances share the
     * same ad unit, preload setting and event listener; being non-null also marks setup as done.
     */
    private AerServConfig aerServConfig;
    /**
     * True from PRELOAD_READY until the ad is dismissed or fails; isLoaded() returns it.
     */
    private boolean isLoaded;
    /**
     * Set on AD_FAILED and cleared either by VC_READY or by the foreground handler once it has
     * rebuilt the interstitial.
     */
    private boolean adFailed;

    AerServRewardedView(AdvertisingConfig adConfig, StationAdConfig stationAdsConfig, Context context, AppCompatActivity activity) {
        super(adConfig, stationAdsConfig, context, activity);
    }

    /**
     * Does nothing; all setup for this placement happens in postSetupAd.
     */
    @Override
    public void setupAd() {

    }

    @Override
    public void postSetupAd() {

        // The null check makes repeat calls do nothing, so the subscription, lifecycle observer
        // and event listener are each registered only once per view.
        if (aerServConfig == null) {
            Log.d(TAG, "Post setuoAd->" + adConfig.getAdUnit());
            aerServConfig = new AerServConfig(activityContext, adConfig.getAdUnit())
                    .setPreload(true);
            rewardedVideoAd = new AerServInterstitial(aerServConfig);

            // After a failure, returning to the foreground creates a fresh interstitial from the
            // same config, which preloads again. The app-wide observable lets go of this view when its
            // activity is destroyed.
            Subscription appVisible = AppStateManager.getInstance().getAppVisibleObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fg -> {
                        // Only a return to the foreground after a failure rebuilds; a ready or
                        // still pending ad is left alone, and clearing adFailed first stops later
                        // visibility changes from rebuilding again.
                        if (fg && adFailed) {
                            // on return handle missed ads
                            adFailed = false;
                            rewardedVideoAd = new AerServInterstitial(aerServConfig);
                        }
                    }, e -> Log.e(TAG, "Could not observe app state", e));
            activityContext.getLifecycle().addObserver((LifecycleEventObserver) (owner, lifecycleEvent) -> {
                if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) appVisible.unsubscribe();
            });

            // The listener is attached to the shared config after the first interstitial was
            // created from it, and each event is posted to the UI thread before any field or
            // listener is touched.
            aerServConfig.setEventListener((event, args) ->
                    activityContext.runOnUiThread(() -> {
                        Log.d(TAG, "Rewarded AerServ: " + adConfig.getAdUnit() + " " + event.toString() + " event fired with args: " + args.toString());
                        switch (event) {
                            case PRELOAD_READY:
                                // isLoaded turns true only here; AD_LOADED below notifies the
                                // listener but leaves the flag unchanged.
                                isLoaded = true;
                                break;

                            case AD_IMPRESSION:
                                if (listener != null) listener.onAdImpression();
                                break;

                            case AD_DISMISSED:
                                if (listener != null) listener.onAdClosed();
                                // destroy resources
                                rewardedVideoAd.kill();
                                rewardedVideoAd = null;
                                isLoaded = false;
                                break;

                            case AD_FAILED:
                                String message;
                                // With two or more args, index 0 is the reason and index 1 the
                                // Integer code, so "No fill" and 204 give "Ad failed with
                                // code=204, reason=No fill"; a single arg is used through its
                                // toString.
                                if (args.size() > 1) {
                                    Integer code = (Integer) args.get(1);
                                    String reason = (String) args.get(0);
                                    message = "Ad failed with code=" + code + ", reason=" + reason;
                                } else {
                                    message = "Ad Failed with message: " + args.get(0).toString();
                                }
                                // destroy resources
                                rewardedVideoAd.kill();
                                rewardedVideoAd = null;
                                isLoaded = false;

                                if (listener != null) listener.onAdFailedToLoad(message);
                                // Set after the listener has been told, so the next return to the
                                // foreground rebuilds the interstitial.
                                adFailed = true;
                                break;

                            case AD_LOADED:
                                if (listener != null) listener.onAdLoaded();
                                break;

                            case VC_REWARDED:
                                // The currency details are only logged; the analytics view and
                                // onAdRewarded below fire on every VC_REWARDED, whether or not a
                                // currency object arrived.
                                if(args.get(0)!=null) {
                                    if (args.get(0) instanceof AerServVirtualCurrency) {
                                        AerServVirtualCurrency currency = (AerServVirtualCurrency) args.get(0);
                                        String currencyMessage = "Virtual Currency PLC has rewarded:\n PLC_ID=" + adConfig.getAdUnit() + "\n name=" + currency.getName() + "\n amount=" + currency.getAmount().toString() + "\n buyerName=" + currency.getBuyerName() + "\n buyerPrice=" + currency.getBuyerPrice() ;
                                        Log.d(TAG, "Rewarded AerServVirtualCurrency :"+currencyMessage);
                                    }
                                }
                                //for analytics
                                AnalyticsManager.getInstance().trackAdView(ApplicationManager.getLastStationId(), adConfig.getAdUnit());
                                if (listener != null) listener.onAdRewarded();
                                break;

                            case VC_READY:
                                if(args.get(0)!=null) {
                                    if (args.get(0) instanceof AerServVirtualCurrency) {
                                        AerServVirtualCurrency currency = (AerServVirtualCurrency) args.get(0);
                                        String currencyMessage = "Virtual Currency PLC has loaded:\n PLC_ID=" + adConfig.getAdUnit() + "\n name=" + currency.getName() + "\n amount=" + currency.getAmount().toString() + "\n buyerName=" + currency.getBuyerName() + "\n buyerPrice=" + currency.getBuyerPrice() ;
                                        Log.d(TAG, "Rewarded AerServVirtualCurrency :"+currencyMessage);
                                    }
                                }
                                // VC_READY also clears a pending failure, so the foreground
                                // handler will not rebuild over an ad that is ready.
                                adFailed = false;
                                break;
                        }
                    })
            );
        }
    }


    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void load() {
        // Creates a new instance once dismissal or failure has cleared the last one; while one
        // exists, this does nothing.
        if (rewardedVideoAd == null) rewardedVideoAd = new AerServInterstitial(aerServConfig);
    }

    @Override
    public void show() {
        // With no current instance, as after a dismissal or failure, this does nothing and no
        // callback follows.
        if (rewardedVideoAd != null) rewardedVideoAd.show();
    }

    @Override
    public boolean isInterstitial() {
        // Reports the placement as not interstitial even though it is built on
        // AerServInterstitial.
        return false;
    }

    @Override
    public boolean isTriggeredByPrompt() {
        return true;
    }

    @Override
    public String adHashCode() {
        // Returns an empty string when no interstitial exists, so callers always get a string.
        return rewardedVideoAd!=null?String.valueOf( rewardedVideoAd.hashCode()):"";
    }
}
