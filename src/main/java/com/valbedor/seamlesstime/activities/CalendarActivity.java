/*
 * Shows a calendar from the first day of the month five months back through today, labelling each
 * day cell with the work time HistoryManager reports for it, and opens the punch editor for a
 * tapped day. A cell decorator turns each cell's date into a year, 1-based month and day, asks
 * dataProvider for the time and writes the label. The date-selected listener passes the day and
 * the edit mode to AddWorkTimeActivity.
 */
package com.valbedor.seamlesstime.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarDataProvider;
import com.squareup.timessquare.CalendarPickerView;
import com.valbedor.seamlesstime.HistoryManager;
import com.valbedor.seamlesstime.R;
import com.valbedor.seamlesstime.TimeConsts;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Work-time history: a calendar of the months HistoryManager loads, each day with its work time.
 */
public class CalendarActivity extends Activity {
    /**
     * Forwards every lookup to the HistoryManager singleton, so cells show whatever it holds when
     * they are drawn.
     */
    private final CalendarDataProvider dataProvider = new CalendarDataProvider() {
        @Override
        public long getWorkTimeForDate(int year, int month, int day) {
            return HistoryManager.getInstance().getWorkTimeForDate(year, month, day);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // this month and the five before it, up to today
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -5);
        // Setting day 1 after going back five months makes the range start on a month boundary:
        // from August it starts on March 1.
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = Calendar.getInstance();
        // One day past today, so today's cell falls inside the range.
        to.add(Calendar.DAY_OF_YEAR, 1);

        CalendarPickerView calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        calendarView.setDecorators(Collections.<CalendarCellDecorator>singletonList(new CalendarCellDecorator() {
            @Override
            public void decorate(CalendarCellView cellView, Date date) {
                Calendar day = Calendar.getInstance();
                day.setTime(date);
                // Calendar.MONTH counts from zero, hence the +1: a date in March is asked for as
                // month 3.
                long workTime = dataProvider.getWorkTimeForDate(day.get(Calendar.YEAR),
                        day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
                String dayNumber = Integer.toString(day.get(Calendar.DAY_OF_MONTH));
                // Zero means nothing is recorded, so the cell keeps its bare day number with no
                // spans.
                if (workTime == 0) {
                    cellView.getDayOfMonthTextView().setText(dayNumber);
                    return;
                }
                String label = "open";
                // A not-approved time is stored as NOT_APPROVED added on top of the seconds, which
                // the branch below subtracts back. A negative time keeps the label "open".
                boolean approved = workTime < HistoryManager.NOT_APPROVED;
                if (workTime > 0) {
                    long seconds = approved ? workTime : workTime - HistoryManager.NOT_APPROVED;
                    // 30600 seconds gives 30600 / 3600 = 8 hours with 1800 left over. That
                    // remainder becomes minutes through SECS_IN_MINUTE and is padded to two digits
                    // by "00".
                    label = seconds / 3600 + ":" + new DecimalFormat("00").format(seconds % 3600 / TimeConsts.SECS_IN_MINUTE);
                }
                SpannableString text = new SpannableString(dayNumber + "\n" + label);
                // The label starts after the day number and the newline, so the spans below shrink
                // and colour only the label.
                int start = dayNumber.length() + 1;
                text.setSpan(new RelativeSizeSpan(0.6f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!approved) {
                    text.setSpan(new ForegroundColorSpan(Color.rgb(230, 81, 0)), start, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                cellView.getDayOfMonthTextView().setText(text);
            }
        }));
        calendarView.init(from.getTime(), to.getTime());

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Intent intent = new Intent(CalendarActivity.this, AddWorkTimeActivity.class);
                // Locale.US keeps the digits ASCII whatever the device locale.
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                // The mode is sent as an ordinal, so the receiver must read it against the same
                // order of PunchEditModes constants.
                intent.putExtra("mode", PunchEditModes.EDIT_PUNCH.ordinal());
                startActivity(intent);
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }
}
