/*
 * Colours and images for the player screen are driven by the artwork of whatever is playing. The
 * constructor looks up the player's views, reads UI attributes, resolves a fallback logo and
 * subscribes to the live schedule and the general action bus. showStream and each live-schedule
 * event pick an image URL and pass it to loadLogo. loadLogo resets colours to their configured
 * values and, when the URL changes, loads the blurred background, the mini logo and the poster;
 * when no fixed text colour is configured it also extracts a palette to retint the controls
 * through setUiColor and to set the status bar. clean drops both subscriptions and the player
 * reference.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.fenvitor.player.library.GlideRequest;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationScheduleManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.engine.views.station.MasterDetailViewGroup;
import com.fenvitor.player.library.utils.ColorUtil;
import com.fenvitor.playerlibrary.model.ProgramSchedule;
import com.fenvitor.playerlibrary.model.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Subscription;

/**
 * Holds one player view's tintable widgets and the colour state shared between the constructor,
 * loadLogo and its asynchronous palette callback.
 */
public class PlayerViewColorUtil
{
    private static final String TAG = PlayerViewColorUtil.class.getSimpleName();

    /**
     * Black serves as the default page background, as the base of the overlay dimming that
     * loadLogo resets, and as the last fallback for the smart overlay colour.
     */
    private static final int DEFAULT_BLUR_OVERLAY= Color.BLACK;
    private static final int DEFAULT_UI_COLOR = Color.WHITE;

    private PlayerView playerView;
    /**
     * Last encoded image URL that was loaded; loadLogo compares against it so the same image is
     * not fetched and shown again.
     */
    private String source;
    /**
     * Stays null until a palette result arrives, so onPanelOpened has nothing to apply before
     * then, or ever when playerTextColor is configured.
     */
    private Integer statusBarColor = null;
    /**
     * When this attribute is absent (null), text and icon colours are derived from the artwork
     * palette instead of being fixed.
     */
    private Integer playerTextColor;
    private Integer stationPosterMiniOverlayColor;
    /**
     * Switches the palette callback between the priority-list selection and the chained smart
     * fallbacks.
     */
    private boolean smartColors;

    private ImageView blurringView;
    /**
     * Blurred launcher icon, built once on the first loadLogo call and reused as the background
     * placeholder.
     */
    private Drawable iconBlur = null;
    private View blurringOverlay;
    private ImageView shareButton;
    private ImageView miniButtonExpand;
    //rotate icon
    private ImageView swipeUpIcon;
    private TextView homeLabel;
    private ImageView prevBtn;
    private ImageView  playBtn;
    private ImageView  stopBtn;
    private ImageView nextBtn;
    private ImageView nextBtnContent;
    private ImageView  prevBtnContent;
    private TextView  streamName;
    private TextView  channelName;
    private TextView  bottomStreamName;
    private TextView  bottomChannelName;
    private TextView  elapsedTime;
    private TextView remainingTime;
    private SeekBarCompat videoProgress;
    private ImageView miniPlayBtn;
    private RecordingButton recordingButton;
    private View stationPosterMiniOverlay;
    private ImageView stationPosterMini;
    private ImageView alarmIcon;
    private ImageView sleepTimerInactive;
    /**
     * Fallback image reference used whenever a stream or schedule entry has no image of its own.
     */
    private String defaultLogo;
    private int backgroundColor;
    private boolean hideBackgroundImage;
    /**
     * All views must be found before setUiColor runs below, because it tints every one of them;
     * recordingButton is dereferenced right after lookup, so the layout must contain it.
     */
    PlayerViewColorUtil(PlayerView playerView)
    {
        this.playerView = playerView;

        View view = playerView.getView();
        //build elements
        logoSize = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_station_poster_size);
        // Kept as a nullable Integer so loadLogo can tell "not configured" apart from any real
        // colour.
        playerTextColor = playerView.getUIAttributeColorValue("player_text_color");
        // Falls back to 0, which is passed as is to the overlay background on every loadLogo call.
        stationPosterMiniOverlayColor = playerView.getColorUIAttribute("miniplayer_cta_overlay", 0);
        smartColors = playerView.getUIAttributeBooleanValue("smart_colors", false);

        blurringView = view.findViewById(R.id.blurring_view);
        blurringOverlay = view.findViewById(R.id.blurring_overlay);
        shareButton = view.findViewById(R.id.share_button);
        miniButtonExpand = view.findViewById(R.id.mini_button_expand);
        //rotate icon
        swipeUpIcon = view.findViewById(R.id.swipe_up_icon);
        homeLabel = playerView.getView().findViewById(R.id.home_label);
        TextView adsLabel = playerView.getView().findViewById(R.id.ads_label);
        prevBtn = view.findViewById(R.id.backward_button);
        playBtn = view.findViewById(R.id.play_button);
        stopBtn = view.findViewById(R.id.stop_button);
        nextBtn = view.findViewById(R.id.forward_button);
        nextBtnContent = view.findViewById(R.id.forward_button_content);
        prevBtnContent = view.findViewById(R.id.backward_button_content);
        streamName = view.findViewById(R.id.player_stream_name);
        channelName = view.findViewById(R.id.player_station_name);
        bottomStreamName = view.findViewById(R.id.stream_name);
        bottomChannelName = view.findViewById(R.id.channel_name);
        elapsedTime = view.findViewById(R.id.elapsed_time);
        remainingTime = view.findViewById(R.id.remaining_time);
        videoProgress = view.findViewById(R.id.video_progress);
        miniPlayBtn =  view.findViewById(R.id.mini_button_play);
        recordingButton = view.findViewById(R.id.recording_button);
        stationPosterMiniOverlay = view.findViewById(R.id.station_poster_mini_overlay);
        recordingButton.setFragmentManager(playerView.getFragmentManager());
        stationPosterMini = view.findViewById(R.id.station_poster_mini);
        alarmIcon = view.findViewById(R.id.alarm_time_icon) ;
        sleepTimerInactive = view.findViewById(R.id.sleep_timer_inactive);
        //initiate attributes
        setUiColor(playerView.getColorUIAttribute("player_text_color", DEFAULT_UI_COLOR));

        //texts
        homeLabel.setText(StringsManager.getInstance().getString(R.string.an_home));
        // The advertisement label uses the general text colour at half opacity instead of the
        // player text colour applied by setUiColor.
        adsLabel.setText(StringsManager.getInstance().getString(R.string.an_advertisement));
        adsLabel.setTextColor(playerView.getColorUIAttribute("text_color", Color.WHITE));
        adsLabel.setAlpha(0.5f);

        // Starts as the launcher icon's resource id in string form; a "logo" attribute wins,
        // otherwise the station logo is used when it is present and non-empty.
        defaultLogo = R.mipmap.ic_launcher + "";
        if (playerView.getUIAttribute("logo") != null ){
            defaultLogo =  playerView.getUIAttributeStringValue("logo");
        } else {
            if(playerView.getStation().getImages() != null && playerView.getStation().getImages().getLogo() != null && !playerView.getStation().getImages().getLogo().isEmpty()) {
                defaultLogo =  playerView.getStation().getImages().getLogo();
            }
        }

        //init background
        backgroundColor = playerView.getColorUIAttribute("background", DEFAULT_BLUR_OVERLAY);
        // When true, loadLogo skips the blurred background load, leaving the background colour and
        // the placeholder handling aside.
        hideBackgroundImage = playerView.getUIAttributeBooleanValue("hide_background_image", false);

        //init mini player color
        Integer miniPlayerColor = playerView.getUIAttributeColorValue("miniplayer_color");
        // The mini player background is only recoloured when the attribute exists; otherwise the
        // layout's own background stays.
        if (miniPlayerColor != null) {
            playerView.getView().findViewById(R.id.mini_player_bg).setBackgroundColor(miniPlayerColor);
        }

        //live schedule subscription
        liveScheduleSubscription = PlayerManager.getInstance().subscribeToLiveSchedule(liveScheduleEvent -> {
            //set image
            ProgramSchedule currentSchedule = liveScheduleEvent.getProgramSchedule();
            // Each schedule change reloads artwork: the programme image when there is one,
            // otherwise the default logo.
            if (currentSchedule != null && currentSchedule.getImageURL() != null) {
                loadLogo(liveScheduleEvent.getProgramSchedule().getImageURL());
            } else {
                loadLogo(defaultLogo);
            }
        });

        //swipe up icon
        swipeUpIcon.setOnClickListener((v) -> {
            Log.d(TAG, "Swipe clicked...");
            // The click only posts "scroll_down" to the bus; the scrolling itself is handled by
            // whichever component observes that event.
            GeneralActionBus.getInstance().post("scroll_down");
        });
        //subscribe to events
        actionSubscription = GeneralActionBus.getInstance().observe().subscribe((event) -> {
            // Events other than these four are ignored; both rotate events reuse the same drawable
            // and only change rotation (0 or 180 degrees), and they have no effect while the icon
            // is hidden.
            switch (event) {
                case "show_swipe_icon":
                    swipeUpIcon.setVisibility(View.VISIBLE);
                    break;
                case "hide_swipe_icon":
                    swipeUpIcon.setVisibility(View.GONE);
                    break;

                case "rotate_swipe_icon_down":
                    if (swipeUpIcon.getVisibility() == View.VISIBLE) {
                        swipeUpIcon.setImageResource(R.drawable.minimize);
                        swipeUpIcon.setRotation(0);
                    }
                    break;
                case "rotate_swipe_icon_up":
                    if (swipeUpIcon.getVisibility() == View.VISIBLE) {
                        swipeUpIcon.setImageResource(R.drawable.minimize);
                        swipeUpIcon.setRotation(180);
                    }
                    break;
            }
        }, error -> {
            Log.e(TAG, "Could not handle general action bus", error);
        });
    }

    /**
     * Poster size in pixels; the blurred placeholder is built at this square size and the mini
     * logo is loaded at a quarter of it.
     */
    private int logoSize;

    /**
     * Called from showStream and from live-schedule events; every call restores base colours, and
     * only a changed URL triggers the image loads.
     */
    void loadLogo(String url) {
        String encodedUrl = Util.getEncodedUrl(url);
        //set from attributes
        blurringOverlay.setBackgroundColor(Util.getColorWithOpacity(DEFAULT_BLUR_OVERLAY, 20));
        // The configured background colour shows behind the blurred image, or alone when
        // hideBackgroundImage is set.
        blurringView.setBackgroundColor(backgroundColor);
        stationPosterMiniOverlay.setBackgroundColor(stationPosterMiniOverlayColor);
        // Colours go back to player_text_color, or else the default, on every call, even when the
        // URL is unchanged. A palette result, if one arrives, overwrites them asynchronously.
        setUiColor(playerTextColor != null ? playerTextColor : DEFAULT_UI_COLOR);
        //blurred launcher icon used as placeholder for the background
        if (iconBlur == null) {
            // The blur is applied to the launcher bitmap through Glide's bitmap pool at logoSize
            // by logoSize, and the cached result is never rebuilt afterwards.
            BlurTransformation blurTransformation = new BlurTransformation();
            iconBlur = new BitmapDrawable(playerView.getContext().getResources(), blurTransformation.transform(playerView.getContext(),
                    new BitmapResource(((BitmapDrawable)GlideManager.getLauncherIcon()).getBitmap(),
                            Glide.get(playerView.getContext()).getBitmapPool()), logoSize, logoSize).get());
        }

        //some logic to avoid multiple load
        if (encodedUrl != null && !encodedUrl.equalsIgnoreCase(source))
        {
            // The comparison ignores case, so "Logo.png" followed by "logo.png" counts as the same
            // image and loads nothing; a null encoded URL also skips this block and leaves source
            // unchanged.
            if(!hideBackgroundImage) {
                //update background image
                GlideRequest<Drawable> glideRequest = GlideManager.getGlide(playerView.getContext(), encodedUrl, iconBlur);
                // The blurred launcher icon is shown while the artwork loads, and the artwork
                // itself is blurred by the same transformation before it reaches blurringView.
                glideRequest.apply((new RequestOptions()).bitmapTransform(new BlurTransformation()))
                        .into(blurringView);
            }
            //update logo
            GlideManager.getGlide(playerView.getContext(), encodedUrl, GlideManager.getLauncherIcon())
                    .override(logoSize / 4, logoSize / 4)
                    .into(stationPosterMini);

            // source is updated only after all three loads are issued, so the next call with this
            // URL skips them.
            playerView.showPoster(encodedUrl);
            source = encodedUrl;
        }

        //get new color
        if (playerTextColor == null) {
            // Palette extraction runs on every call, even when the URL matched source, so it
            // repaints over the colours just reset above; the bitmap is centre-cropped to 256 by
            // 256 pixels before sampling.
            GlideManager.getGlideAsBitmap(playerView.getContext(), encodedUrl)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(256, 256) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                Palette.from(resource)
                                        .generate(palette -> {
                                            // These guards run when the palette is ready, which
                                            // can be after clean has nulled playerView; an empty
                                            // swatch list would also leave nothing to choose from
                                            // below.
                                            if (palette == null) {
                                                return;
                                            }

                                            if (playerView == null) {
                                                return;
                                            }

                                            if (palette.getSwatches().size() == 0) {
                                                return;
                                            }

                                            int newUiColor;
                                            int blurredOverlay;
                                            // The default path picks one swatch and takes both its
                                            // title text colour and its RGB from it.
                                            if (!smartColors) {
                                                //with priority
                                                //get a default value
                                                Palette.Swatch defaultPaletteSwatch = palette.getSwatches().get(0);
                                                // The most populous swatch is the fallback; with
                                                // populations 40, 120 and 75 the second swatch is
                                                // chosen.
                                                for (Palette.Swatch paletteSwatch : palette.getSwatches()) {
                                                    if (paletteSwatch.getPopulation() > defaultPaletteSwatch.getPopulation()) {
                                                        defaultPaletteSwatch = paletteSwatch;
                                                    }
                                                }
                                                //check some swatches with priority for colors
                                                Palette.Swatch[] swatches = {palette.getDarkMutedSwatch(),
                                                        palette.getDarkVibrantSwatch(),
                                                        palette.getLightMutedSwatch(),
                                                        palette.getVibrantSwatch(),
                                                        palette.getLightVibrantSwatch(),
                                                        palette.getMutedSwatch(),};
                                                // The first non-null swatch in the order dark muted,
                                                // dark vibrant, light muted, vibrant, light vibrant,
                                                // muted wins; the population-based choice is used
                                                // only when all six are null.
                                                Palette.Swatch selectedSwatch = getFirstPossibleValue(swatches);
                                                selectedSwatch = (selectedSwatch != null) ? selectedSwatch : defaultPaletteSwatch;

                                                //set text color
                                                newUiColor = selectedSwatch.getTitleTextColor();
                                                // The title text colour is passed through
                                                // getColorWithOpacity with 100, and the overlay uses
                                                // the same swatch's RGB with 60.
                                                newUiColor = Util.getColorWithOpacity(newUiColor, 100);
                                                blurredOverlay = Util.getColorWithOpacity(selectedSwatch.getRgb(), 60);
                                            } else {
                                                //smarter selection of colors
                                                newUiColor = palette.getDarkVibrantColor(DEFAULT_UI_COLOR);
                                                // Each lookup uses the previous result as its
                                                // default, so the text colour is light vibrant, else
                                                // vibrant, else dark vibrant, else white; with only
                                                // a vibrant swatch present, newUiColor ends as that
                                                // vibrant colour.
                                                int predefinedVibrantColor = palette.getVibrantColor(newUiColor);
                                                newUiColor = palette.getLightVibrantColor(predefinedVibrantColor);
                                                blurredOverlay = palette.getLightMutedColor(DEFAULT_BLUR_OVERLAY);
                                                // The overlay chain runs the other way: dark muted,
                                                // else muted, else light muted, else black, and the
                                                // result is then passed to getColorWithOpacity with
                                                // 60.
                                                int predefinedDarkColor = palette.getMutedColor(blurredOverlay);
                                                blurredOverlay = palette.getDarkMutedColor(predefinedDarkColor);
                                                blurredOverlay = Util.getColorWithOpacity(blurredOverlay, 60);
                                            }

                                            // This overwrites the base overlay and text colours
                                            // that loadLogo set before the request.
                                            blurringOverlay.setBackgroundColor(blurredOverlay);
                                            setUiColor(newUiColor);

                                            Log.d(TAG, "status swatches: " + palette.getDarkVibrantSwatch()
                                                    + " " + palette.getVibrantSwatch()
                                                    + " " + palette.getDarkMutedSwatch());
                                            // The status bar prefers dark vibrant, then vibrant,
                                            // then dark muted, independently of the swatch chosen
                                            // for the text.
                                            Palette.Swatch[] statusBarSwatches = {palette.getDarkVibrantSwatch(),
                                                    palette.getVibrantSwatch(),
                                                    palette.getDarkMutedSwatch(),
                                            };

                                            Palette.Swatch statusbarSwatch = getFirstPossibleValue(statusBarSwatches);
                                            // The darkest-swatch fallback receives a non-empty
                                            // list, because an empty palette already returned
                                            // above.
                                            statusbarSwatch = (statusbarSwatch != null) ? statusbarSwatch : ColorUtil.getDarkestSwatch(palette.getSwatches());

                                            statusBarColor = statusbarSwatch.getRgb();
                                            // The colour is stored in any case; it is applied now
                                            // only when the panel is open, and otherwise by
                                            // onPanelOpened later.
                                            if (playerView.isOpened()) {
                                                Util.setStatusBarColor(playerView.getContext(), statusBarColor);
                                            }
                                            // A MasterDetailViewGroup parent with no status bar
                                            // colour of its own also receives the palette colour,
                                            // even while the panel is closed.
                                            if (playerView.getParent() instanceof MasterDetailViewGroup &&
                                                    ((MasterDetailViewGroup) playerView.getParent()).getStatusBarColor() == null) {
                                                Util.setStatusBarColor(playerView.getContext(), statusBarColor);
                                            }
                                        });
                            } catch (Exception e) {
                                // Failures while building the palette are logged and swallowed, so
                                // the colours reset at the start of loadLogo stay in place.
                                Log.e(TAG, "error generating pallete the color", e);
                            }
                        }
                    });

        }
    }

    /**
     * Returns the first non-null entry, or null when all entries are null or the array is empty;
     * for {null, B, C} the loop stops at index 1 and returns B.
     */
    private Palette.Swatch getFirstPossibleValue(Palette.Swatch[] swatches) {
        //check some swatches
        Palette.Swatch selectedSwatch = null;

        int swatchCounter = 0;
        while ((selectedSwatch == null) && swatchCounter < swatches.length) {
            selectedSwatch = swatches[swatchCounter];
            swatchCounter++;
        }
        return selectedSwatch;
    }

    /**
     * Applies one colour to every tintable control, as a colour filter for icons and as the text
     * colour for labels.
     */
    private void setUiColor(int color) {
        shareButton.setColorFilter(color);
        miniButtonExpand.setColorFilter(color);
        swipeUpIcon.setColorFilter(color);
        homeLabel.setTextColor(color);
        playBtn.setColorFilter(color);
        stopBtn.setColorFilter(color);
        nextBtn.setColorFilter(color);
        nextBtnContent.setColorFilter(color);
        prevBtnContent.setColorFilter(color);
        prevBtn.setColorFilter(color);
        channelName.setTextColor(color);
        streamName.setTextColor(color);
        bottomChannelName.setTextColor(color);
        bottomStreamName.setTextColor(color);
        elapsedTime.setTextColor(color);
        remainingTime.setTextColor(color);
        alarmIcon.setColorFilter(color);
        sleepTimerInactive.setColorFilter(color);

        // SRC_ATOP tints only the opaque pixels of the seek bar thumb and track, keeping their
        // shapes.
        videoProgress.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        videoProgress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        //check for mini player
        if (playerView.getUIAttributeBooleanValue("miniplayer_hide_icon", false)) {
            // The mini play button is tinted only when "miniplayer_hide_icon" is true; otherwise
            // it keeps its own colour.
            miniPlayBtn.setColorFilter(color);
        }
        recordingButton.setTextColor(color);
    }

    /**
     * Chooses the artwork for a stream: live streams use the current programme image, other
     * streams fall back from stream image to channel image to the default logo.
     */
    void showStream(Stream stream) {
        if (stream.getLive()) {
            //set live schedule
            ProgramSchedule currentProgramSchedule = StationScheduleManager.getInstance().getCurrentProgramSchedule();

            if (currentProgramSchedule != null && currentProgramSchedule.getImageURL() != null) {
                loadLogo(currentProgramSchedule.getImageURL());
            } else {
                loadLogo(defaultLogo);
            }

        } else {
            // Empty strings count as missing here, whereas the live branch above only checks the
            // programme image URL for null.
            if (stream.getImage() != null && !stream.getImage().isEmpty()) {
                loadLogo(stream.getImage());
            } else if (stream.getChannel().getImage() != null && !stream.getChannel().getImage().isEmpty()) {
                loadLogo(stream.getChannel().getImage());
            } else {
                loadLogo(defaultLogo);
            }
        }
    }

    private Subscription liveScheduleSubscription;
    /**
     * Nulling playerView makes any palette result that arrives later return early; both
     * subscriptions are released and nulled, so a second call does nothing.
     */
    public void clean() {
        playerView = null;
        if(liveScheduleSubscription != null) {
            liveScheduleSubscription.unsubscribe();
            liveScheduleSubscription = null;
        }

        if (actionSubscription != null) {
            actionSubscription.unsubscribe();
            actionSubscription = null;
        }
    }

    private Subscription actionSubscription;
    /**
     * Reapplies the last palette status bar colour, because the palette callback sets it directly
     * only while the panel is open.
     */
    void onPanelOpened() {
        if(statusBarColor != null) {
            Util.setStatusBarColor(playerView.getContext(), statusBarColor);
        }
    }

    /**
     * Returns the fallback image reference resolved in the constructor, which may be the launcher
     * icon's resource id as a string.
     */
    String getDefaultLogo() {
        return defaultLogo;
    }
}
