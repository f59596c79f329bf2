/*
 * Immutable message that StationScheduleManager posts through PlayerManager; the schedule it
 * carries may have no image.
 */
package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.ProgramSchedule;

/**
 * The programme that a live stream has just moved to.
 */
public class LiveScheduleEvent {

    private final ProgramSchedule programSchedule;

    public LiveScheduleEvent(ProgramSchedule programSchedule) {
        this.programSchedule = programSchedule;
    }

    public ProgramSchedule getProgramSchedule() {
        return programSchedule;
    }
}
