/*
 * A PublishSubject relays live schedule events: postLiveSchedule delivers them synchronously, on
 * the caller's thread, to the subscribers present at that moment, and later subscribers miss
 * earlier events. Callers must unsubscribe the returned Subscription, or the singleton keeps their
 * action.
 */
package com.fenvitor.player.library.managers.media;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Hands the live schedule's changes on to the player's views.
 */
public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();

    private final PublishSubject<LiveScheduleEvent> liveSchedule = PublishSubject.create();

    public static PlayerManager getInstance() {
        return instance;
    }

    public Subscription subscribeToLiveSchedule(Action1<LiveScheduleEvent> onLiveSchedule) {
        return liveSchedule.subscribe(onLiveSchedule);
    }

    public void postLiveSchedule(LiveScheduleEvent event) {
        liveSchedule.onNext(event);
    }
}
