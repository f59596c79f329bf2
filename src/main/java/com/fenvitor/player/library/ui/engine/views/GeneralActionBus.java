/*
 * A PublishSubject shared through the singleton: post delivers synchronously to the current
 * subscribers, and the action is lost when no one is subscribed.
 */
package com.fenvitor.player.library.ui.engine.views;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Carries named UI actions, such as "scroll_down", between the library's views.
 */
public class GeneralActionBus {

    private static final GeneralActionBus instance = new GeneralActionBus();

    private final PublishSubject<String> actions = PublishSubject.create();

    public static GeneralActionBus getInstance() {
        return instance;
    }

    public void post(String action) {
        actions.onNext(action);
    }

    /**
     * Subscribers must unsubscribe, or the singleton keeps them.
     */
    public Observable<String> observe() {
        return actions;
    }
}
