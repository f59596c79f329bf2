/*
 * Robolectric tests of the ad flow through HostActivity: each test builds the host, shows or loads
 * ads through AdsManager, and checks both the listener lines that HostActivity logs and the lines
 * that AnalyticsManager logs, read back from ShadowLog. The main looper is idled before each
 * check, so that posted work has run first.
 */
package com.fenvitor.player.library;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.ads.AdvertisingView;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.AerServBannerConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The message that an ad with an empty ad unit produces, with the prefix HostActivity adds
     * when it logs it.
     */
    private static final String FAILURE = "onAdFailedToLoad: Ad failed with code=400, reason=no placement";

    private ActivityController<HostActivity> host;
    private HostActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume and makes the activity visible, so the banner and
        // the rewarded ad made in onCreate already exist.
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
        // Runs what those steps posted to the main looper.
        idle();
    }

    @After
    public void tearDown() {
        // Takes the activity all the way to destroy, so its onDestroy cleans the player.
        host.pause().stop().destroy();
    }

    private static void idle() {
        // Robolectric's main looper queues posted work, and idle runs everything that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, so lines logged by posted work are included; the list holds every line logged
     * so far under the tag, which is why later checks count occurrences.
     */
    private static List<String> log(String tag) {
        idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    /**
     * Uses the activity's own views and the activity as the listener, then returns whatever is now
     * the container's first child.
     */
    private View showBanner(AerServBannerConfig config) {
        AdsManager.getInstance().showBanner(activity, config, activity.bannerContainer, activity.proText, activity.logo, activity);
        idle();
        return activity.bannerContainer.getChildAt(0);
    }

    @Test
    public void bannerIsShownTrackedAndAttachedOnce() {
        // The banner that HostActivity showed in onCreate.
        View banner = activity.bannerContainer.getChildAt(0);
        assertEquals(View.GONE, activity.proText.getVisibility());
        assertEquals(View.GONE, activity.logo.getVisibility());
        // "HostActivity" is the listener's log tag.
        assertTrue(log("HostActivity").contains("onAdLoaded"));
        // A click on the banner view must reach trackBannerClick.
        banner.performClick();
        List<String> analytics = log("AnalyticsManager");
        // Each line carries "station-1", the id that HostActivity's player set, and the config's
        // ad unit.
        assertTrue(analytics.contains("banner_load station=station-1 adUnit=banner-unit"));
        assertTrue(analytics.contains("ad_view station=station-1 adUnit=banner-unit"));
        assertTrue(analytics.contains("banner_click station=station-1 adUnit=banner-unit"));

        // The same id and ad unit as the banner on show, this time with no size, must keep the
        // very same view, so the size plays no part in the match.
        assertSame(banner, showBanner(new AerServBannerConfig("banner-1", "banner-unit", null)));
        // A different ad must replace the banner rather than sit beside it, as the child count
        // then shows.
        assertNotSame(banner, showBanner(new AerServBannerConfig("banner-2", "other-unit", null)));
        assertEquals(1, activity.bannerContainer.getChildCount());
    }

    /**
     * The screen is 800 dp wide; at Robolectric's default density one dp is one pixel, so the
     * sizes below read as dp.
     */
    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void bannerSizes() {
        View large = showBanner(new AerServBannerConfig("b", "large-unit", AerServBannerConfig.Size.LARGE));
        // LARGE sets the banner to 728 by 90 and sizes the container to match.
        assertEquals(728, large.getMinimumWidth());
        assertEquals(90, large.getMinimumHeight());
        assertEquals(728, activity.bannerContainer.getLayoutParams().width);
        assertEquals(90, activity.bannerContainer.getLayoutParams().height);

        // Each call uses a new ad unit, so each banner replaces the one before it.
        View small = showBanner(new AerServBannerConfig("b", "small-unit", AerServBannerConfig.Size.SMALL));
        assertEquals(320, small.getMinimumWidth());
        assertEquals(50, small.getMinimumHeight());
        // SMALL keeps 320 by 50 and pads each side by (800 − 320) / 2 = 240, which centres it.
        assertEquals(240, small.getPaddingLeft());
        assertEquals(240, small.getPaddingRight());

        View unset = showBanner(new AerServBannerConfig("b", "unset-unit", null));
        // With no size, the banner gets the small dimensions and no padding.
        assertEquals(320, unset.getMinimumWidth());
        assertEquals(50, unset.getMinimumHeight());
        assertEquals(0, unset.getPaddingLeft());
    }

    @Test
    public void bannerFailureMessages() throws Exception {
        // An empty ad unit is expected to fail at once with FAILURE.
        View banner = showBanner(new AerServBannerConfig("b", "", null));
        assertTrue(log("HostActivity").contains(FAILURE));
        // The failure message sits in parentheses, and the line ends with the empty ad unit.
        assertTrue(log("AnalyticsManager").contains("banner_failed (Ad failed with code=400, reason=no placement) station=station-1 adUnit="));

        // Reaches the banner's private SDK config and its event listener by field name, so
        // renaming either field in the SDK breaks this test.
        Field config = AerServBanner.class.getDeclaredField("config");
        Field listener = AerServConfig.class.getDeclaredField("listener");
        config.setAccessible(true);
        listener.setAccessible(true);
        ((AerServEventListener) listener.get(config.get(banner))).onAerServEvent(AerServEvent.AD_FAILED, Collections.singletonList("timeout"));
        // An AD_FAILED event carries its reason as the first argument, and the listener must turn
        // it into "Ad Failed with message: timeout", a text that differs from FAILURE.
        assertTrue(log("HostActivity").contains("onAdFailedToLoad: Ad Failed with message: timeout"));
    }

    @Test
    public void rewardedAdsOneAfterAnother() {
        // Made and loaded in HostActivity.onCreate.
        AdvertisingView ad = activity.rewardedAd;
        // Two rounds check that a shown ad can be loaded and shown again.
        for (int shown = 1; shown <= 2; shown++) {
            assertTrue(ad.isLoaded());
            ad.show();
            idle();
            // A shown ad no longer counts as loaded, and its hash code reads as empty.
            assertFalse(ad.isLoaded());
            assertEquals("", ad.adHashCode());
            List<String> heard = log("HostActivity");
            // The counts grow by one each round, because the log keeps the earlier rounds' lines.
            assertEquals(shown, frequency(heard, "onAdImpression"));
            assertEquals(shown, frequency(heard, "onAdRewarded"));
            assertEquals(shown, frequency(heard, "onAdClosed"));
            // Impressions reach analytics as "ad_view" with the rewarded ad unit.
            assertEquals(shown, frequency(log("AnalyticsManager"), "ad_view station=station-1 adUnit=rewarded-unit"));
            // Reloads for the next round; idling lets the load finish before the next isLoaded
            // check.
            ad.load();
            idle();
        }
    }

    @Test
    public void failedRewardedAdIsCreatedAgainInForeground() {
        // An empty ad unit makes the first load fail.
        AdvertisingView ad = AdsManager.getInstance().getRewardedAd(new AdvertisingConfig("r", ""), new StationAdConfig(), activity, activity);
        assertEquals(1, frequency(log("HostActivity"), FAILURE));
        assertFalse(ad.isLoaded());
        // Stopping the only activity makes AppStateManager report the app as hidden.
        host.pause().stop();
        idle();
        // Restarting starts the activity again and the app turns visible, so the failed ad is
        // expected to be created again and to fail a second time.
        host.restart().resume();
        assertEquals(2, frequency(log("HostActivity"), FAILURE));
    }
}
