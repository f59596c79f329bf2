/*
 * An ad's id and ad unit; AnalyticsManager logs the ad unit, and AdsTest expects an empty unit to
 * fail when loading.
 */
package com.fenvitor.playerlibrary.model;

public class AdvertisingConfig {

    private final String id;
    private final String adUnit;

    public AdvertisingConfig(String id, String adUnit) {
        this.id = id;
        this.adUnit = adUnit;
    }

    public String getId() {
        return id;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
