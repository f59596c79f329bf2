/*
 * Base of the full screen ads that AdsManager.getRewardedAd builds; that method sets the listener
 * and then calls setupAd and postSetupAd, in that order, before handing the ad out. The host then
 * uses isLoaded, show and load.
 */
package com.fenvitor.player.library.managers.ads;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;

/**
 * A full screen ad that the host loads and shows when it chooses; its events go to the listener.
 */
public abstract class AdvertisingView {

    protected final String TAG = getClass().getSimpleName();

    protected final AdvertisingConfig adConfig;
    protected final AppCompatActivity activityContext;
    /**
     * Not final and null until setListener; AdsManager sets it before setupAd.
     */
    protected AdsManager.AdsListener listener;

    /**
     * stationAdConfig and context are not kept here.
     */
    public AdvertisingView(AdvertisingConfig adConfig, StationAdConfig stationAdConfig, Context context, AppCompatActivity activity) {
        this.adConfig = adConfig;
        this.activityContext = activity;
    }

    public void setListener(AdsManager.AdsListener listener) {
        this.listener = listener;
    }

    public abstract void setupAd();

    public abstract void postSetupAd();

    /**
     * AdsTest expects false right after show, until load succeeds again.
     */
    public abstract boolean isLoaded();

    public abstract void load();

    public abstract void show();

    public abstract boolean isInterstitial();

    public abstract boolean isTriggeredByPrompt();

    public abstract String adHashCode();
}
