/*
 * All tracking goes through trackAdEvent; a view is an event named "ad_view".
 */
package com.fenvitor.player.library.managers.analytics;

import android.util.Log;

/**
 * Tracks ad events. No analytics service is reachable from the library, so each event is written to
 * the log, one line an event.
 */
public class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getSimpleName();

    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void trackAdView(String stationId, String adUnit) {
        trackAdEvent("ad_view", stationId, adUnit);
    }

    public void trackAdEvent(String event, String stationId, String adUnit) {
        // Example: ("banner_click", "station-1", "banner-unit") logs "banner_click
        // station=station-1 adUnit=banner-unit" under the tag "AnalyticsManager"; AdsTest matches
        // these exact lines, so changing the format breaks it.
        Log.d(TAG, event + " station=" + stationId + " adUnit=" + adUnit);
    }
}
