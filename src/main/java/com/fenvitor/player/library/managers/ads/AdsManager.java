/*
 * Builds ad views and starts them: a banner view is made on each call and displayed only when
 * isAdAlreadyAttached is false, and a rewarded ad gets its listener and is set up before it is
 * handed back. All banner views share one list of weak references.
 */
package com.fenvitor.player.library.managers.ads;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the ad views of the library: banners placed in a host's container and rewarded ads.
 */
public class AdsManager {

    private static final AdsManager instance = new AdsManager();

    /**
     * Passed to every banner view, so a new view can see banners made by earlier calls; weak
     * references don't keep those banners alive.
     */
    private final List<WeakReference<Object>> banners = new ArrayList<>();

    public interface AdsListener {
        void onAdLoaded();

        void onAdFailedToLoad(String message);

        void onAdImpression();

        void onAdClosed();

        void onAdRewarded();
    }

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Example: ("s1", "a2", true, "h") gives "s1_a2_interstitial_h", and with false it gives
     * "s1_a2_banner_h".
     */
    public String getAdvertisingTag(String stationId, String adId, boolean interstitial, String adHashCode) {
        return stationId + "_" + adId + "_" + (interstitial ? "interstitial" : "banner") + "_" + adHashCode;
    }

    public void showBanner(AppCompatActivity activity, AdvertisingConfig adConfig, ViewGroup container, TextView proText, ImageView logo, AdsListener listener) {
        // A fresh view on every call; when the same ad is already attached, that view is dropped
        // and the container keeps its banner, as AdsTest checks.
        AdvertisingBannerView bannerView = new AerServBannerView(activity, adConfig, container, proText, logo, listener, banners);
        if (!bannerView.isAdAlreadyAttached()) {
            // Cleared first, so the container holds only one banner.
            container.removeAllViews();
            bannerView.displayBanner();
        }
    }

    public AdvertisingView getRewardedAd(AdvertisingConfig adConfig, StationAdConfig stationAdConfig, AppCompatActivity activity, AdsListener listener) {
        // The activity goes in as both the context and the activity.
        AdvertisingView rewardedAd = new AerServRewardedView(adConfig, stationAdConfig, activity, activity);
        // The listener is set before setupAd so that events raised during setup reach it.
        rewardedAd.setListener(listener);
        rewardedAd.setupAd();
        rewardedAd.postSetupAd();
        return rewardedAd;
    }
}
