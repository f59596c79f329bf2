/*
 * Robolectric tests of PlayerView in HostActivity's window: each test adds its own players to the
 * content view or to a MasterDetailViewGroup and feeds them streams built from small PNG files
 * written to a temporary folder. Image and palette results arrive asynchronously, so the tests
 * poll the views until they change. Results are read back as the first pixel of an image, a
 * background colour, a text colour or the window's status bar colour, and players are tracked so
 * that tearDown can clean them.
 */
package com.fenvitor.player.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.fenvitor.player.library.managers.station.StationScheduleManager;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.player.library.ui.engine.views.station.MasterDetailViewGroup;
import com.fenvitor.player.library.utils.ColorUtil;
import com.fenvitor.playerlibrary.model.ProgramSchedule;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    // Palette finds the first as its dark muted swatch, the second as its vibrant one.
    private static final int DARK_MUTED = 0xFF303840;
    private static final int VIBRANT = 0xFFE82020;
    /**
     * 0x33 is 51, which is 20*255/100 in getColorWithOpacity's arithmetic; waitForPalette takes
     * any other overlay colour as the sign that the palette result has arrived.
     */
    private static final int DEFAULT_OVERLAY = 0x33000000;

    /**
     * Gives each test a fresh folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<HostActivity> host;
    private HostActivity activity;
    private ViewGroup content;
    private int statusBar;
    /**
     * Players made by player(), cleaned in tearDown so they stop listening to the shared subjects.
     */
    private final List<PlayerView> players = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
        content = activity.findViewById(android.R.id.content);
        // The window's status bar colour before any player acts, used to check which tests leave
        // it alone.
        statusBar = activity.getWindow().getStatusBarColor();
    }

    @After
    public void tearDown() {
        // Cleaned before the host goes away, just as HostActivity does for its own player.
        for (PlayerView player : players) player.clean();
        host.pause().stop().destroy();
    }

    private PlayerView player(ViewGroup parent, String logo, String... attributes) {
        Map<String, Object> uiAttributes = new HashMap<>();
        // Attributes come as name, value pairs, so ("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < attributes.length; i += 2) uiAttributes.put(attributes[i], attributes[i + 1]);
        // The station id "station-2" differs from the host's "station-1", and the logo URL is the
        // poster of last resort.
        PlayerView player = new PlayerView(activity, new Station("station-2", new Station.Images(logo)), uiAttributes);
        // Attached under the given parent, which the status bar tests vary.
        parent.addView(player);
        players.add(player);
        return player;
    }

    /** A 256 x 256 image, left half and right half in the given colours, as a file URL. */
    private String image(int left, int right) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        // x below 128 is the left half, so pixel (0, 0) is always the left colour.
        for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) image.setRGB(x, y, x < 128 ? left : right);
        // The name joins the decimal values of both colours, so it is unique for each pair, and
        // TemporaryFolder.newFile throws if the same pair is asked for twice in one test; the name
        // holds a space, so the URL does too.
        File file = folder.newFile("image " + left + right + ".png");
        ImageIO.write(image, "png", file);
        // A file URL that Glide can load.
        return "file://" + file.getPath();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling and 50 ms sleeps, about ten seconds, stopping as soon as the
        // condition holds; it never fails by itself.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs the callbacks that other threads have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static int imageColor(PlayerView player, int id) {
        Drawable drawable = ((ImageView) player.findViewById(id)).getDrawable();
        // Pixel (0, 0) of a bitmap; any other drawable, or none, reads as 0, which no expected
        // colour equals.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    private static void waitForImage(PlayerView player, int id, int color) throws InterruptedException {
        waitFor(() -> imageColor(player, id) == color);
        // Asserted after waiting, so a timeout shows up as a colour mismatch.
        assertEquals(color, imageColor(player, id));
    }

    private static int background(PlayerView player, int id) {
        // Assumes a plain colour background.
        return ((ColorDrawable) player.findViewById(id).getBackground()).getColor();
    }

    private static int textColor(PlayerView player, int id) {
        return ((TextView) player.findViewById(id)).getCurrentTextColor();
    }

    private static void waitForPalette(PlayerView player) throws InterruptedException {
        // Waits until the overlay leaves DEFAULT_OVERLAY, the sign that the image's palette has
        // been applied.
        waitFor(() -> background(player, R.id.blurring_overlay) != DEFAULT_OVERLAY);
    }

    @Test
    public void playerAppliesUiAttributes() throws Exception {
        // Colours are given as #RRGGBB and parse as opaque: "#80FF00" is 0xFF80FF00, not an alpha
        // of 0x80.
        PlayerView player = player(content, null, "player_text_color", "#FF0000", "text_color", "#80FF00", "miniplayer_color", "#112233");
        // These texts come from the library's resources.
        assertEquals("Home", ((TextView) player.findViewById(R.id.home_label)).getText().toString());
        assertEquals("Advertisement", ((TextView) player.findViewById(R.id.ads_label)).getText().toString());
        // text_color reaches ads_label, and miniplayer_color reaches the mini player background,
        // as soon as the player is built.
        assertEquals(0xFF80FF00, textColor(player, R.id.ads_label));
        assertEquals(0xFF112233, background(player, R.id.mini_player_bg));
        // player_text_color is checked only once a stream is set, and is expected at once, without
        // waiting for the image.
        player.setStream(new Stream(false, image(VIBRANT, VIBRANT), new Stream.Channel(null)));
        assertEquals(Color.RED, textColor(player, R.id.home_label));
    }

    @Test
    public void streamImageIsLoadedOnce() throws Exception {
        PlayerView player = player(content, null);
        // One Stream object, set twice below.
        Stream stream = new Stream(false, image(VIBRANT, VIBRANT), new Stream.Channel(null));
        player.setStream(stream);
        // The same image goes into the poster, the mini poster and the blurred background.
        waitForImage(player, R.id.station_poster, VIBRANT);
        waitForImage(player, R.id.station_poster_mini, VIBRANT);
        waitForImage(player, R.id.blurring_view, VIBRANT);

        ((ImageView) player.findViewById(R.id.station_poster)).setImageDrawable(null);
        // The poster is cleared and the same stream is set again, which must not load the image a
        // second time.
        player.setStream(stream);
        // The host's player loads the same stream; waiting for it gives any reload in the first
        // player time to finish before the null check.
        activity.player.setStream(stream);
        waitForImage(activity.player, R.id.station_poster, VIBRANT);
        assertNull(((ImageView) player.findViewById(R.id.station_poster)).getDrawable());
    }

    @Test
    public void streamImageFallbacks() throws Exception {
        // The station logo is blue; a vibrant programme image is current, but this stream is not
        // live.
        PlayerView player = player(content, image(Color.BLUE, Color.BLUE));
        StationScheduleManager.getInstance().setCurrentProgramSchedule(new ProgramSchedule(image(VIBRANT, VIBRANT)));
        // An empty stream image counts as missing, so the channel's green image is used.
        player.setStream(new Stream(false, "", new Stream.Channel(image(Color.GREEN, Color.GREEN))));
        waitForImage(player, R.id.station_poster, Color.GREEN);
        // With no stream image and an empty channel image, the station logo is used.
        player.setStream(new Stream(false, null, new Stream.Channel("")));
        waitForImage(player, R.id.station_poster, Color.BLUE);
        // A live stream with no images shows the current programme's image.
        player.setStream(new Stream(true, null, new Stream.Channel(null)));
        waitForImage(player, R.id.station_poster, VIBRANT);
    }

    @Test
    public void paletteColoursTheOverlay() throws Exception {
        PlayerView player = player(content, null);
        player.setStream(new Stream(false, image(DARK_MUTED, VIBRANT), new Stream.Channel(null)));
        waitForPalette(player);
        // 0x99303840 is the dark muted colour at 60 percent: 60*255/100 = 153 = 0x99.
        assertEquals(0x99303840, background(player, R.id.blurring_overlay));
        // Without smart colours, the text turns white.
        assertEquals(Color.WHITE, textColor(player, R.id.home_label));
        // A closed player in a plain parent leaves the status bar alone.
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void smartColours() throws Exception {
        // smart_colors is "true", so the text takes the vibrant colour instead of white.
        PlayerView player = player(content, null, "smart_colors", "true");
        player.setStream(new Stream(false, image(DARK_MUTED, VIBRANT), new Stream.Channel(null)));
        waitForPalette(player);
        assertEquals(0x99303840, background(player, R.id.blurring_overlay));
        assertEquals(VIBRANT, textColor(player, R.id.home_label));
    }

    @Test
    public void masterDetailParentKeepsItsOwnStatusBarColour() throws Exception {
        // Two parents, one with a status bar colour of its own and one without.
        MasterDetailViewGroup coloured = new MasterDetailViewGroup(activity);
        MasterDetailViewGroup plain = new MasterDetailViewGroup(activity);
        coloured.setStatusBarColor(Color.GREEN);
        content.addView(coloured);
        content.addView(plain);
        // One file, reused because image() can make each pair only once.
        String url = image(DARK_MUTED, VIBRANT);

        PlayerView player = player(coloured, null);
        player.setStream(new Stream(false, url, new Stream.Channel(null)));
        waitForPalette(player);
        // A parent with its own colour keeps the window's bar unchanged.
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());

        player = player(plain, null);
        player.setStream(new Stream(false, url, new Stream.Channel(null)));
        waitForPalette(player);
        // A MasterDetailViewGroup without a colour of its own gets the vibrant colour on the
        // window bar, unlike the plain content view in paletteColoursTheOverlay.
        assertEquals(VIBRANT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void openedPanelTakesTheImageColour() throws Exception {
        PlayerView player = player(content, null);
        player.setStream(new Stream(false, image(DARK_MUTED, VIBRANT), new Stream.Channel(null)));
        waitForPalette(player);
        // Opening the panel is what sets the status bar, and it does so right away.
        player.setOpened(true);
        assertEquals(VIBRANT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void scheduleChangeShowsProgrammeImage() throws Exception {
        // No stream is set; the schedule alone drives the poster.
        PlayerView player = player(content, image(Color.BLUE, Color.BLUE));
        // Posted through PlayerManager to every player that is listening.
        StationScheduleManager.getInstance().setCurrentProgramSchedule(new ProgramSchedule(image(VIBRANT, VIBRANT)));
        waitForImage(player, R.id.station_poster, VIBRANT);
        // A programme without an image brings back the blue station logo.
        StationScheduleManager.getInstance().setCurrentProgramSchedule(new ProgramSchedule(null));
        waitForImage(player, R.id.station_poster, Color.BLUE);
    }

    @Test
    public void swipeIconAndActionBus() {
        // The host's player, built in onCreate.
        View swipeIcon = activity.player.findViewById(R.id.swipe_up_icon);
        List<String> actions = new ArrayList<>();
        // Subscribed before the click, so the list holds exactly what the click posts.
        Subscription subscription = GeneralActionBus.getInstance().observe().subscribe(actions::add);
        swipeIcon.performClick();
        assertEquals(Arrays.asList("scroll_down"), actions);
        // Unsubscribed, so the actions below reach only the players.
        subscription.unsubscribe();

        // Posts are delivered synchronously, so each one can be checked right after it.
        GeneralActionBus.getInstance().post("hide_swipe_icon");
        // A rotation posted while the icon is hidden is expected to leave it at 0.
        GeneralActionBus.getInstance().post("rotate_swipe_icon_up");
        assertEquals(View.GONE, swipeIcon.getVisibility());
        assertEquals(0, swipeIcon.getRotation(), 0);
        GeneralActionBus.getInstance().post("show_swipe_icon");
        GeneralActionBus.getInstance().post("rotate_swipe_icon_up");
        assertEquals(View.VISIBLE, swipeIcon.getVisibility());
        // Once the icon is shown, rotating up turns it 180 degrees, and rotating down puts it back
        // at 0.
        assertEquals(180, swipeIcon.getRotation(), 0);
        GeneralActionBus.getInstance().post("rotate_swipe_icon_down");
        assertEquals(0, swipeIcon.getRotation(), 0);
    }

    @Test
    public void cleanStopsListening() throws Exception {
        PlayerView player = player(content, null);
        // Cleaned before any event, so neither the bus nor the schedule should reach it.
        player.clean();
        GeneralActionBus.getInstance().post("hide_swipe_icon");
        StationScheduleManager.getInstance().setCurrentProgramSchedule(new ProgramSchedule(image(VIBRANT, VIBRANT)));
        // Waiting on the host's player, which still listens, gives the cleaned player time to
        // react if it were still listening.
        waitForImage(activity.player, R.id.station_poster, VIBRANT);
        assertEquals(View.VISIBLE, player.findViewById(R.id.swipe_up_icon).getVisibility());
        assertNull(((ImageView) player.findViewById(R.id.station_poster)).getDrawable());
    }

    @Test
    public void darkestSwatch() {
        // The lightness of grey 0x80 is about 0.5, of 0x10 about 0.06 and of 0xF0 about 0.94, so
        // the middle swatch is the darkest.
        List<Palette.Swatch> swatches = Arrays.asList(new Palette.Swatch(0xFF808080, 1), new Palette.Swatch(0xFF101010, 1), new Palette.Swatch(0xFFF0F0F0, 1));
        assertEquals(0xFF101010, ColorUtil.getDarkestSwatch(swatches).getRgb());
    }
}
