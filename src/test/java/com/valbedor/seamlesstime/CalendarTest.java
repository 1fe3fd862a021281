/*
 * Signs a user in, reloads HistoryManager and opens the calendar from the dashboard's first
 * action. It then checks the labels of four days against the user's history on StubServer. Next it
 * taps a day without work time, submits the editor as it opens, and checks both the stored punch
 * and the day's new label after another reload. Cells are found by scrolling, laying the calendar
 * out at a fixed size and searching its view tree for the cell whose descriptor date matches.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.valbedor.seamlesstime.activities.AddWorkTimeActivity;
import com.valbedor.seamlesstime.activities.CalendarActivity;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day;
    }

    /** Reads the signed-in user's history as a fresh start of the app does (HistoryManager loads once). */
    private static void readHistoryAgain(Calendar knownDay) throws Exception {
        // The private constructor and the data field are reached through reflection, and the new
        // instance's data replaces the singleton's.
        Constructor<HistoryManager> constructor = HistoryManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field data = HistoryManager.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(HistoryManager.getInstance(), data.get(constructor.newInstance()));
        // Runs the main looper until the given day reports a non-zero time, so the day passed in
        // must have work recorded or this times out.
        AppRun.await(() -> HistoryManager.getInstance().getWorkTimeForDate(knownDay.get(Calendar.YEAR),
                knownDay.get(Calendar.MONTH) + 1, knownDay.get(Calendar.DAY_OF_MONTH)) != 0);
    }

    private static CalendarActivity openHistory(DashBoardActivity dashboard) {
        ExpandableListView actions = dashboard.findViewById(R.id.elvActions);
        // The first action starts CalendarActivity, and AppRun.open builds it from that intent.
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        return AppRun.open(CalendarActivity.class);
    }

    /** The cell the calendar shows for that day, scrolled into view. */
    private static CalendarCellView cell(CalendarActivity calendar, Calendar day) throws Exception {
        CalendarPickerView view = calendar.findViewById(R.id.calendar_view);
        view.scrollToDate(day.getTime());
        ShadowLooper.idleMainLooper();
        // Laying the view out at a fixed 480 by 800 makes the list create its month rows, so the
        // cell exists to be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return find(view, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
    }

    private static CalendarCellView find(View view, String date) throws Exception {
        // A month grid also shows leading and trailing days of the adjacent months, so one date
        // can appear twice; only the cell that belongs to the shown month is taken.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()) {
            Object descriptor = view.getTag();
            Method getDate = descriptor.getClass().getMethod("getDate");
            // setAccessible lets the call go through when the descriptor's class is not public.
            getDate.setAccessible(true);
            if (new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) getDate.invoke(descriptor)).equals(date)) {
                return (CalendarCellView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = find(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String shown(CalendarActivity calendar, Calendar day) throws Exception {
        return cell(calendar, day).getDayOfMonthTextView().getText().toString();
    }

    private static boolean markedNotApproved(CalendarActivity calendar, Calendar day) throws Exception {
        CharSequence text = cell(calendar, day).getDayOfMonthTextView().getText();
        // Any ForegroundColorSpan counts, since the activity adds one only to not-approved days.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0;
    }

    @Test
    public void daysShowTheirWorkTimeAndATappedDayIsEdited() throws Exception {
        DashBoardActivity dashboard = AppRun.signIn("anna", "anna-pass").get();
        readHistoryAgain(daysAgo(2));
        CalendarActivity calendar = openHistory(dashboard);

        // Per the user's history on StubServer: two days ago holds 8 hours 30 not approved, nine
        // days ago 9 hours approved, twenty days ago an open day, and three days ago nothing.
        assertEquals(daysAgo(2).get(Calendar.DAY_OF_MONTH) + "\n8:30", shown(calendar, daysAgo(2)));
        assertTrue(markedNotApproved(calendar, daysAgo(2)));
        assertEquals(daysAgo(9).get(Calendar.DAY_OF_MONTH) + "\n9:00", shown(calendar, daysAgo(9)));
        assertTrue(!markedNotApproved(calendar, daysAgo(9)));
        assertEquals(daysAgo(20).get(Calendar.DAY_OF_MONTH) + "\nopen", shown(calendar, daysAgo(20)));
        assertEquals(Integer.toString(daysAgo(3).get(Calendar.DAY_OF_MONTH)), shown(calendar, daysAgo(3)));

        cell(calendar, daysAgo(3)).performClick();
        AddWorkTimeActivity editor = WorkDayTest.ready(AppRun.open(AddWorkTimeActivity.class));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysAgo(3).getTime());
        assertEquals(date, AppRun.text(editor, R.id.buttonSelecDate));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutDate).getVisibility());
        assertEquals("SUBMIT", AppRun.text(editor, R.id.buttonSubmit));
        AppRun.click(editor, R.id.buttonSubmit, "Your work day successfully updated!");
        // The test expects the added day at index 6 of the server's list for this user.
        StubServer.Punch added = server.punches("anna").get(6);
        // The editor's defaults, 09:00 to 17:30, are submitted unchanged.
        assertEquals(date + " 09:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(added.in));
        assertEquals(date + " 17:30", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(added.out));

        readHistoryAgain(daysAgo(3));
        calendar = openHistory(dashboard);
        // After the reload the day shows 17:30 minus 09:00, that is 8:30.
        assertEquals(daysAgo(3).get(Calendar.DAY_OF_MONTH) + "\n8:30", shown(calendar, daysAgo(3)));
    }
}
