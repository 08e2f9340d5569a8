package com.elviro.annetconsultation.samescreen;

/**
 * 同屏服务: the state of the same-screen meeting.
 */
public class SameScreenServer {
    private static final SameScreenServer instance = new SameScreenServer();

    private boolean meetingState;

    public static SameScreenServer getInstance() {
        return instance;
    }

    /** Sets whether a same-screen meeting is on; returns the state it replaced. */
    public boolean setMeetingState(boolean state) {
        boolean previous = meetingState;
        meetingState = state;
        return previous;
    }
}
