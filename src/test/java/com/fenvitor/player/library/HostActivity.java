/*
 * Minimal host used by the Robolectric tests: onCreate sets up the library and builds a banner
 * container, the proText and logo that the banner replaces, and a player, then shows a banner and
 * creates a rewarded ad. As the ads' listener, it writes each callback to the log under
 * "HostActivity", where the tests read them back; the fields are package-private so the tests can
 * reach them.
 */
package com.fenvitor.player.library;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.ads.AdvertisingView;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.AerServBannerConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.HashMap;

/**
 * A host of the library, as the README shows it: a player, a banner and a rewarded ad.
 */
public class HostActivity extends AppCompatActivity implements AdsManager.AdsListener {

    private static final String TAG = HostActivity.class.getSimpleName();

    FrameLayout bannerContainer;
    TextView proText;
    ImageView logo;
    PlayerView player;
    AdvertisingView rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because AppCompatActivity needs an AppCompat theme in place
        // when it builds its window and throws otherwise.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // Runs before anything reads the library's context, and before this activity's onStart, so
        // AppStateManager counts this first start.
        ApplicationManager.init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        proText = new TextView(this);
        logo = new ImageView(this);
        // Its constructor makes "station-1" the last station id, which the ad analytics lines in
        // AdsTest carry.
        player = new PlayerView(this, new Station("station-1", new Station.Images(null)), new HashMap<>());
        root.addView(bannerContainer);
        root.addView(proText);
        root.addView(logo);
        root.addView(player);
        // The content view is set before the banner is shown, so the container is already in the
        // window when the banner goes into it.
        setContentView(root);

        // A stream that is not live and has no images, so the poster falls back to the station
        // logo, which is null here.
        player.setStream(new Stream(false, null, new Stream.Channel(null)));
        // SMALL size with the ad unit "banner-unit"; AdsTest expects this banner to be the
        // container's first child after setup.
        AdsManager.getInstance().showBanner(this, new AerServBannerConfig("banner-1", "banner-unit", AerServBannerConfig.Size.SMALL),
                bannerContainer, proText, logo, this);
        // Created here so that AdsTest finds it loaded once setup has run; this activity is both
        // the host and the listener.
        rewardedAd = AdsManager.getInstance().getRewardedAd(new AdvertisingConfig("rewarded-1", "rewarded-unit"), new StationAdConfig(), this, this);
    }

    @Override
    protected void onDestroy() {
        // Cleaned before super.onDestroy, so the player stops listening to the library's shared
        // subjects.
        player.clean();
        super.onDestroy();
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(String message) {
        Log.d(TAG, "onAdFailedToLoad: " + message);
    }

    @Override
    public void onAdImpression() {
        Log.d(TAG, "onAdImpression");
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
    }

    @Override
    public void onAdRewarded() {
        Log.d(TAG, "onAdRewarded");
    }
}
