/*
 * Builds an AerServ banner for one ad unit, attaches it to the parent container, and sizes it from
 * the config's banner size. displayBanner creates the view and its config, applies LARGE, SMALL or
 * default sizing, and stores the view in adBanner. It then wires an event listener that posts each
 * SDK event to the UI thread and turns load, click, impression and failure events into the
 * inherited track calls and AdsListener callbacks. isAdAlreadyAttached lets callers skip
 * rebuilding when the container's first child is already a banner for the same unit, and each
 * displayed view is recorded as a weak reference in the shared banners list.
 */
package com.fenvitor.player.library.managers.ads;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.AerServBannerConfig;

import java.lang.ref.WeakReference;
import java.util.List;

class AerServBannerView extends AdvertisingBannerView {

    AerServBannerView(AppCompatActivity context, AdvertisingConfig adConfig, ViewGroup parentContainer, TextView proText, ImageView logo, AdsManager.AdsListener listener, List<WeakReference<Object>> banners) {
        super(context, adConfig, parentContainer, proText, logo, listener, banners);
    }

    @Override
    protected boolean isAdAlreadyAttached() {
        // Only the first child is inspected, so an empty container, or one whose first child is
        // some other view, reports false and a fresh banner would be added.
        if(parentContainer.getChildCount()>0 && parentContainer.getChildAt(0) instanceof AerServBannerExtended ){
            return ((AerServBannerExtended) parentContainer.getChildAt(0)).getAdUnitId().equals(adConfig.getAdUnit());
        }
        return false;
    }

    @Override
    public void displayBanner(){

        // The same config object is given to the banner and later receives the event listener, so
        // both refer to one configuration.
        AerServConfig config = new AerServConfig(activityContext, adConfig.getAdUnit());
        AerServBanner adView =new AerServBannerExtended(activityContext, adConfig.getAdUnit()).configure(config);
        parentContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast requires adConfig to be an AerServBannerConfig; any other AdvertisingConfig
        // subtype throws ClassCastException here.
        AerServBannerConfig bannerConfig = (AerServBannerConfig) adConfig;
        if(bannerConfig.getSize()!=null) {
            switch (bannerConfig.getSize()) {
                case LARGE:
                    Log.d(TAG, "Aersev Setup large banner:"+adConfig.getAdUnit());

                    adView.setMinimumWidth(parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_large_width));
                    adView.setMinimumHeight(parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_large_height));
                    // Records the large width resource in the inherited field; the SMALL branch
                    // below reads this field when centering the banner.
                    bannerWidthDimension = R.dimen.an_banner_large_width;
                    // Besides setting the ad view's minimums, LARGE also fixes the container's own
                    // layout size to the large dimensions, while SMALL and the null case leave the
                    // container's layout params unchanged.
                    parentContainer.getLayoutParams().height = parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_large_height);
                    parentContainer.getLayoutParams().width = parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_large_width);
                    break;
                case SMALL:
                    Log.d(TAG, "Aersev Setup small banner:"+adConfig.getAdUnit());
                    adView.setMinimumWidth(parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_small_width));
                    adView.setMinimumHeight(parentContainer.getResources().getDimensionPixelSize(R.dimen.an_banner_small_height));
                    DisplayMetrics metrics = new DisplayMetrics();
                    activityContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Centers the banner by padding both sides with half the unused screen width,
                    // measured against whatever dimension bannerWidthDimension holds. For example,
                    // a 1080 px wide display and a 728 px banner width give spaceLeft 352 and 176
                    // px of padding on each side.
                    int width = parentContainer.getContext().getResources().getDimensionPixelSize(bannerWidthDimension);
                    int spaceLeft = metrics.widthPixels - width;
                    int edges = spaceLeft / 2;
                    adView.setPadding(edges,0,edges,0);
                    break;
            }
        }
        else{
            adView.setMinimumWidth(parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_small_width));
            adView.setMinimumHeight(parentContainer.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_small_height));
        }
        // Assigned before the listener is set, so event handlers can read the view's hash code for
        // logging; if adBanner is null they log -1 instead.
        this.adBanner = adView;
        Log.d(TAG, "setEventListener");
        config.setEventListener((event, args) ->
                activityContext.runOnUiThread(() -> {
                    //for logging
                    int adHashCode = adBanner != null? adBanner.hashCode(): -1;

                    // AD_COMPLETED has no break, so it logs its own line and then the generic
                    // default line as well.
                    switch (event) {
                        case AD_COMPLETED:
                            Log.d(TAG, "Banner AerServ: " + adConfig.getAdUnit() + "  hashcode:" + adHashCode + " is completed" );
                        default:
                            Log.d(TAG, "Banner AerServ: " + adConfig.getAdUnit() + "  hashcode:" + adHashCode + " " + event.toString() + " event fired with args: " + args.toString());
                            break;
                        case AD_LOADED:
                            // ad is loaded but not yet displayed
                            Log.d(TAG, "Banner AerServ: " + adConfig.getAdUnit() + "  hashcode:" + adHashCode + "  is loaded");
                            // AD_LOADED only tracks the load; the AdsListener is not told anything
                            // until AD_IMPRESSION.
                            trackBannerLoad();
                            break;
                        case AD_CLICKED:
                            Log.d(TAG, "Banner AerServ: " + adConfig.getAdUnit() + "  hashcode:" + adHashCode + " " + event.toString() + " event fired with args: " + args.toString());
                            trackBannerClick();
                            break;

                        case AD_IMPRESSION:
                            //for analytics
                            Log.d(TAG, "Banner AerServ: " + adConfig.getAdUnit() + "  hashcode:" + adHashCode + "  is ad impression");
                            // On impression the advertising tag is requested for the last station
                            // with this config's id and the view's hash code, and the banner is
                            // marked visible before onAdLoaded is sent, so listeners learn of
                            // success only once the ad is shown.
                            AdsManager.getInstance().getAdvertisingTag(ApplicationManager.getLastStationId(), adConfig.getId(),false,String.valueOf(adHashCode));
                            markBannerVisible();
                            if (listener != null) listener.onAdLoaded();
                            trackBannerImpression();
                            break;
                        case AD_FAILED:
                                String message;
                                // With two or more args, index 0 is read as the reason string and
                                // index 1 as an Integer code; otherwise the first arg's string
                                // form is used. For example, args of "No fill" and 204 give "Ad
                                // failed with code=204, reason=No fill".
                                if(args.size()>1) {
                                    Integer code = (Integer) args.get(1);
                                    String reason = (String) args.get(0);
                                    message = "Ad failed with code=" + code + ", reason=" + reason;
                                }else{
                                    message = "Ad Failed with message: " + args.get(0).toString();
                                }
                                Log.e(TAG, "Banner AerServ:" + adConfig.getAdUnit() + "  hashcode:" + adHashCode + " failed with error:" + message);
                                //for analytics
                                if(listener!=null) listener.onAdFailedToLoad(message);
                                trackBannerFailed(message);
                            break;
                    }
                })
        );

        //call show to display the ad
        adView.show();

        // keep ref
        banners.add(new WeakReference<Object>(adView));
    }

}
