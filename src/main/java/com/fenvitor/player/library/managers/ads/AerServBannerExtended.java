/*
 * Subclasses the SDK's banner only to store the ad unit id passed at construction, so that code
 * holding the banner can read it back.
 */
package com.fenvitor.player.library.managers.ads;

import android.content.Context;

import com.aerserv.sdk.AerServBanner;

/**
 * An AerServ banner that remembers the ad unit it was created for.
 */
class AerServBannerExtended extends AerServBanner {

    private final String adUnitId;

    AerServBannerExtended(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    String getAdUnitId() {
        return adUnitId;
    }
}
