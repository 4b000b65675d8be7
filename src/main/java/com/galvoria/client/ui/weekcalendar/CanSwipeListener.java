package com.galvoria.client.ui.weekcalendar;

/**
 * Host of a month calendar that may only be swiped over the months that hold data.
 */
public interface CanSwipeListener {

    /**
     * Whether the calendar showing the month of millis may move on to the next month.
     */
    boolean canSwipeUp(long millis);

    /**
     * Whether the calendar showing the month of millis may move back to the previous month.
     */
    boolean canSwipeDown(long millis);

    /**
     * The date the calendar shows.
     */
    long getCurrentDateMs();
}
