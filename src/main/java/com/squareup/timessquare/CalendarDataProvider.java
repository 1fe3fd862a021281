/*
 * Gives a date's work time; this version returns 0 for every date.
 */
package com.squareup.timessquare;

public class CalendarDataProvider {
    public long getWorkTimeForDate(int year, int month, int day) {
        return 0;
    }
}
