/*
 * WeekCalendarView reads all of these again whenever it builds a week page or a day cell, and
 * reports a tapped day through onDateSelected.
 */
package com.galvoria.client.ui.weekcalendar;

import org.joda.time.DateTime;

import java.util.HashMap;

/**
 * Host of a WeekCalendarView: the range of days to show, the selected day, and per day (keyed
 * with WeekCalendarView.DAY_FORMAT) the number of blocks the user registered to; a day present in
 * the map has blocks.
 */
public interface WeekCalendarListener {

    void onDateSelected(DateTime dateTime);

    DateTime getDateSelected();

    DateTime getStart();

    DateTime getEnd();

    HashMap<String, Integer> getMapDeliveryBlocks();
}
