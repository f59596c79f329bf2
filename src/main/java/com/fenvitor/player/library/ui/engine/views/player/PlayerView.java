/*
 * Inflates the player layout into itself and hands itself to PlayerViewColorUtil, which does the
 * stream, colour and listening work; the package-private getters are what that helper reads. Hosts
 * call setStream, setOpened and clean, and clean stops the view from listening, so a host calls it
 * when it is done with the player.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Map;

/**
 * The player screen of one station. Its UI attributes (colours as #RRGGBB or #AARRGGBB, texts,
 * flags) and stream images are applied by PlayerViewColorUtil.
 */
public class PlayerView extends FrameLayout {

    private final Station station;
    private final Map<String, Object> uiAttributes;
    private final View view;
    private final PlayerViewColorUtil colorUtil;
    /**
     * Whether the panel is open; it changes only through setOpened.
     */
    private boolean opened;

    public PlayerView(Context context, Station station, Map<String, Object> uiAttributes) {
        super(context);
        this.station = station;
        this.uiAttributes = uiAttributes;
        // With this view as the root, inflate attaches the layout as this view's child and returns
        // the root, which is this view itself.
        view = inflate(context, R.layout.an_player, this);
        // Recorded for the ad analytics, which tags events with it; the last PlayerView built
        // wins.
        ApplicationManager.setLastStationId(station.getId());
        // Built after the layout exists, since it is given this view.
        colorUtil = new PlayerViewColorUtil(this);
    }

    View getView() {
        return view;
    }

    Station getStation() {
        return station;
    }

    FragmentManager getFragmentManager() {
        // Assumes the context is an AppCompatActivity.
        return ((AppCompatActivity) getContext()).getSupportFragmentManager();
    }

    Object getUIAttribute(String name) {
        // Null when the attribute is missing.
        return uiAttributes.get(name);
    }

    String getUIAttributeStringValue(String name) {
        Object value = getUIAttribute(name);
        return value != null ? value.toString() : null;
    }

    boolean getUIAttributeBooleanValue(String name, boolean defaultValue) {
        Object value = getUIAttribute(name);
        // parseBoolean gives true only for "true", in any case; a value of "yes" that is present
        // gives false, not the default.
        return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
    }

    Integer getUIAttributeColorValue(String name) {
        Object value = getUIAttribute(name);
        // "#112233" gives 0xFF112233, which is opaque, while "#80112233" keeps an alpha of 0x80; a
        // malformed value throws IllegalArgumentException.
        return value != null ? Color.parseColor(value.toString()) : null;
    }

    int getColorUIAttribute(String name, int defaultColor) {
        Integer color = getUIAttributeColorValue(name);
        return color != null ? color : defaultColor;
    }

    void showPoster(String url) {
        // The launcher icon shows until the image loads.
        GlideManager.getGlide(getContext(), url, GlideManager.getLauncherIcon())
                .into((ImageView) view.findViewById(R.id.station_poster));
    }

    boolean isOpened() {
        return opened;
    }

    public void setStream(Stream stream) {
        colorUtil.showStream(stream);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Closing only records the flag; opening also lets the helper recolour, and PlayerViewTest
        // expects that to set the status bar to the image's vibrant colour.
        if (opened) colorUtil.onPanelOpened();
    }

    public void clean() {
        colorUtil.clean();
    }
}
