/*
 * Builds the library's image loads with Glide's generated API; requests come back unstarted, and
 * the caller picks the target with into().
 */
package com.fenvitor.player.library.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenvitor.player.library.GlideApp;
import com.fenvitor.player.library.GlideRequest;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;

/**
 * The library's image requests.
 */
public class GlideManager {

    /**
     * Read through ApplicationManager's context, so ApplicationManager.init must have run first.
     */
    public static Drawable getLauncherIcon() {
        return ApplicationManager.getContext().getDrawable(R.mipmap.ic_launcher);
    }

    /**
     * The placeholder shows until the image arrives.
     */
    public static GlideRequest<Drawable> getGlide(Context context, String url, Drawable placeholder) {
        return GlideApp.with(context).load(url).placeholder(placeholder);
    }

    /**
     * asBitmap comes before load so that the result is decoded to a Bitmap.
     */
    public static GlideRequest<Bitmap> getGlideAsBitmap(Context context, String url) {
        return GlideApp.with(context).asBitmap().load(url);
    }
}
