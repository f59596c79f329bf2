// Stand-in for the AerServ ad SDK (an ad service, not to be had here): no network, no ad content.
// An ad's events reach the listener through the main looper, never inside the call that causes them;
// an empty placement gets AD_FAILED with [reason, code] instead.
package com.aerserv.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AerServConfig {

    private final String placement;
    private AerServEventListener listener;
    boolean preload;

    public AerServConfig(Context context, String placement) {
        this.placement = placement;
    }

    public AerServConfig setEventListener(AerServEventListener listener) {
        this.listener = listener;
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    /** Posts the events of an ad; those of a killed interstitial are dropped when they arrive. */
    void post(AerServInterstitial interstitial, AerServEvent... events) {
        if (placement == null || placement.isEmpty()) events = new AerServEvent[] {AerServEvent.AD_FAILED};
        for (AerServEvent event : events) {
            List<Object> args = new ArrayList<>();
            if (event == AerServEvent.AD_FAILED) {
                args.add("no placement");
                args.add(400);
            } else if (event.name().startsWith("VC_")) {
                args.add(new AerServVirtualCurrency(placement, BigDecimal.ONE));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null && (interstitial == null || !interstitial.killed)) listener.onAerServEvent(event, args);
            });
        }
    }
}
