// Stand-in for the AerServ ad SDK (an ad service, not to be had here): a banner view with no content.
// show() reports AD_LOADED then AD_IMPRESSION, a click AD_CLICKED.
package com.aerserv.sdk;

import android.content.Context;
import android.view.View;

public class AerServBanner extends View {

    private AerServConfig config;

    public AerServBanner(Context context) {
        super(context);
    }

    public AerServBanner configure(AerServConfig config) {
        this.config = config;
        setOnClickListener(v -> config.post(null, AerServEvent.AD_CLICKED));
        return this;
    }

    public void show() {
        config.post(null, AerServEvent.AD_LOADED, AerServEvent.AD_IMPRESSION);
    }
}
