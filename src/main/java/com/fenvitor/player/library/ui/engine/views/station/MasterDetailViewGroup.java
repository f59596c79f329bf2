/*
 * A FrameLayout that carries an optional status bar colour; PlayerViewTest expects a player inside
 * one with a colour set to leave the window's status bar alone, and a player inside one without a
 * colour to colour the bar.
 */
package com.fenvitor.player.library.ui.engine.views.station;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A parent of the player that may keep a status bar colour of its own.
 */
public class MasterDetailViewGroup extends FrameLayout {

    /**
     * Null means the group has no colour of its own.
     */
    private Integer statusBarColor;

    public MasterDetailViewGroup(Context context) {
        super(context);
    }

    public Integer getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(Integer statusBarColor) {
        this.statusBarColor = statusBarColor;
    }
}
