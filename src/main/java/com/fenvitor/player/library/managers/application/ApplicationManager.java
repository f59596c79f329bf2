/*
 * Static holder set up by init: it keeps the application context for the managers that read
 * resources and registers AppStateManager for lifecycle callbacks. PlayerView records the last
 * station id here, and the ad analytics reads it.
 */
package com.fenvitor.player.library.managers.application;

import android.app.Application;
import android.content.Context;

import com.fenvitor.player.library.managers.AppStateManager;

/**
 * Holds the application context and the station last shown. The host calls init once.
 */
public class ApplicationManager {

    /**
     * Null until init runs.
     */
    private static Context context;
    /**
     * Null until a PlayerView is built.
     */
    private static String lastStationId;

    public static void init(Context appContext) {
        // Keeps the application context even when given an activity, so no activity is held
        // statically.
        context = appContext.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(AppStateManager.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    public static String getLastStationId() {
        return lastStationId;
    }

    public static void setLastStationId(String stationId) {
        lastStationId = stationId;
    }
}
