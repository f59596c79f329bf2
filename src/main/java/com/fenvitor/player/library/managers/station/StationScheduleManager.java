/*
 * Stores the current programme and broadcasts each change through PlayerManager to the players.
 */
package com.fenvitor.player.library.managers.station;

import com.fenvitor.player.library.managers.media.LiveScheduleEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.playerlibrary.model.ProgramSchedule;

/**
 * Keeps the programme that is on now and tells the player when it changes.
 */
public class StationScheduleManager {

    private static final StationScheduleManager instance = new StationScheduleManager();

    /**
     * Null until the first call to set it.
     */
    private ProgramSchedule currentProgramSchedule;

    public static StationScheduleManager getInstance() {
        return instance;
    }

    public ProgramSchedule getCurrentProgramSchedule() {
        return currentProgramSchedule;
    }

    public void setCurrentProgramSchedule(ProgramSchedule programSchedule) {
        // Stored before posting, so a subscriber that reads getCurrentProgramSchedule while
        // handling the event sees the new value.
        currentProgramSchedule = programSchedule;
        // Posted even when the schedule is unchanged or its image is null; PlayerViewTest expects
        // a programme without an image to bring back the station logo.
        PlayerManager.getInstance().postLiveSchedule(new LiveScheduleEvent(programSchedule));
    }
}
