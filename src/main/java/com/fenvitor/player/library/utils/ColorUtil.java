/*
 * Picks among Palette swatches by lightness.
 */
package com.fenvitor.player.library.utils;

import androidx.palette.graphics.Palette;

import java.util.List;

public class ColorUtil {

    /**
     * The swatch of lowest HSL lightness, or null for no swatch.
     */
    public static Palette.Swatch getDarkestSwatch(List<Palette.Swatch> swatches) {
        Palette.Swatch darkest = null;
        for (Palette.Swatch swatch : swatches) {
            // Index 2 of the HSL array is the lightness, and the strict < keeps the first of
            // several equal swatches; an empty list gives null, and a null list throws.
            if (darkest == null || swatch.getHsl()[2] < darkest.getHsl()[2]) darkest = swatch;
        }
        return darkest;
    }
}
