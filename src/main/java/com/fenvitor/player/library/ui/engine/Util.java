/*
 * Static helpers for URLs, colours and the window's status bar.
 */
package com.fenvitor.player.library.ui.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class Util {

    /**
     * Percent-encodes what a URL can't hold, such as spaces; the URL's own separators and escapes stay.
     */
    public static String getEncodedUrl(String url) {
        return url != null ? Uri.encode(url, ":/?#[]@!$&'()*+,;=%") : null;
    }

    public static int getColorWithOpacity(int color, int percent) {
        // Replaces the alpha byte: 60 percent is 60*255/100 = 153 = 0x99, so 0xFF303840 becomes
        // 0x99303840; percent must be 0 to 100 for the result to fit the byte.
        return (color & 0x00FFFFFF) | ((percent * 255 / 100) << 24);
    }

    /**
     * The context must be an Activity.
     */
    public static void setStatusBarColor(Context context, int color) {
        ((Activity) context).getWindow().setStatusBarColor(color);
    }
}
