/*
 * Reads string resources through the application context that ApplicationManager keeps, so
 * ApplicationManager.init must run before getString.
 */
package com.fenvitor.player.library.managers;

import com.fenvitor.player.library.managers.application.ApplicationManager;

/**
 * The library's texts, read from the application's resources.
 */
public class StringsManager {

    private static final StringsManager instance = new StringsManager();

    public static StringsManager getInstance() {
        return instance;
    }

    public String getString(int resId) {
        return ApplicationManager.getContext().getString(resId);
    }
}
