/*
 * A TextView subclass that keeps a FragmentManager handed to it by its owner.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * The player's recording button.
 */
public class RecordingButton extends TextView {

    private FragmentManager fragmentManager;

    /**
     * The two-argument constructor is the one layout inflation calls, so the button can be
     * declared in XML.
     */
    public RecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
