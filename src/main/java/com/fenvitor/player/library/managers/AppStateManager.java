/*
 * Counts the app's started activities through the activity lifecycle callbacks, which
 * ApplicationManager.init registers, and publishes a change only when that count crosses zero.
 * Subscribers hear only changes made after they subscribe, because a PublishSubject keeps no last
 * value.
 */
package com.fenvitor.player.library.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Tells whether the app is visible: true when its first activity starts, false when its last one stops.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    private static final AppStateManager instance = new AppStateManager();

    private final PublishSubject<Boolean> appVisible = PublishSubject.create();
    /**
     * Activities started and not yet stopped.
     */
    private int startedActivities;

    public static AppStateManager getInstance() {
        return instance;
    }

    public Observable<Boolean> getAppVisibleObservable() {
        return appVisible;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares before incrementing: the first start sees 0 and sends true, and a second
        // activity sees 1 and sends nothing.
        if (startedActivities++ == 0) appVisible.onNext(true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Compares after decrementing; when one activity opens another, the new one starts before
        // the old one stops, so the count goes 1, 2, 1 and no false is sent.
        if (--startedActivities == 0) appVisible.onNext(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
