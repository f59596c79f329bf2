/*
 * Base of the banner views that AdsManager creates: a subclass reports whether its ad is already
 * in the container and displays it, and on ad events it calls the protected helpers.
 * markBannerVisible swaps the host's views for the container, and the track methods send load,
 * click, failure and view events to AnalyticsManager, each tagged with the last station id and the
 * config's ad unit.
 */
package com.fenvitor.player.library.managers.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A banner shown in a host's container in place of its proText and logo; its events go to analytics.
 */
abstract class AdvertisingBannerView {

    /**
     * The simple name of each subclass.
     */
    protected final String TAG = getClass().getSimpleName();

    protected final AppCompatActivity activityContext;
    protected final AdvertisingConfig adConfig;
    protected final ViewGroup parentContainer;
    protected final TextView proText;
    protected final ImageView logo;
    protected final AdsManager.AdsListener listener;
    /**
     * AdsManager's shared list, the same one for every banner view.
     */
    protected final List<WeakReference<Object>> banners;
    /**
     * Left null here; a subclass sets it.
     */
    protected View adBanner;
    /**
     * A dimension resource id, not a size in pixels; it stays the small width unless a subclass
     * changes it.
     */
    protected int bannerWidthDimension = R.dimen.an_banner_small_width;

    AdvertisingBannerView(AppCompatActivity context, AdvertisingConfig adConfig, ViewGroup parentContainer, TextView proText, ImageView logo, AdsManager.AdsListener listener, List<WeakReference<Object>> banners) {
        this.activityContext = context;
        this.adConfig = adConfig;
        this.parentContainer = parentContainer;
        this.proText = proText;
        this.logo = logo;
        this.listener = listener;
        this.banners = banners;
    }

    protected abstract boolean isAdAlreadyAttached();

    public abstract void displayBanner();

    protected void markBannerVisible() {
        parentContainer.setVisibility(View.VISIBLE);
        // Hidden with GONE rather than INVISIBLE, so they give up their layout space.
        proText.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
    }

    protected void trackBannerLoad() {
        trackBannerEvent("banner_load");
    }

    protected void trackBannerClick() {
        trackBannerEvent("banner_click");
    }

    protected void trackBannerImpression() {
        // Goes through trackAdView, so it is logged as an "ad_view" event.
        AnalyticsManager.getInstance().trackAdView(ApplicationManager.getLastStationId(), adConfig.getAdUnit());
    }

    protected void trackBannerFailed(String message) {
        // The message is put in parentheses: "timeout" gives "banner_failed (timeout)".
        trackBannerEvent("banner_failed (" + message + ")");
    }

    private void trackBannerEvent(String event) {
        // The station is the one from whichever PlayerView was built last, and it reads "null" in
        // the text when none has been built yet.
        AnalyticsManager.getInstance().trackAdEvent(event, ApplicationManager.getLastStationId(), adConfig.getAdUnit());
    }
}
