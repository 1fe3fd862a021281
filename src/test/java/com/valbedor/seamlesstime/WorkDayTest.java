/*
 * Drives the work-day editor against the stub server: sign in, open AddWorkTimeActivity from a
 * dashboard button or through editDay, set times with pickTime or the seek bar, submit, and read
 * back what the server stored through last() or server.punches(). Stored times are compared with
 * Dates built by at(). @Before sets the server field from start(), which resets the store, so each
 * test starts from the seed.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valbedor.seamlesstime.activities.AddWorkTimeActivity;
import com.valbedor.seamlesstime.activities.PunchEditModes;
import com.valbedor.seamlesstime.activities.SelectLocationActivity;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorkDayTest {
    private static final String UPDATED = "Your work day successfully updated!";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** The editor the app opened last, once its punch is read. */
    static AddWorkTimeActivity ready(AddWorkTimeActivity editor) {
        AppRun.await(() -> editor.findViewById(R.id.buttonSubmit).getVisibility() == View.VISIBLE);
        return editor;
    }

    static AddWorkTimeActivity editDay(Date day) {
        // The activity gets the day as yyyy-MM-dd and the mode as an int ordinal of
        // PunchEditModes, so reordering that enum's constants changes the number sent here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorkTimeActivity.class)
                .putExtra("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day))
                .putExtra("mode", PunchEditModes.EDIT_PUNCH.ordinal());
        return ready(Robolectric.buildActivity(AddWorkTimeActivity.class, intent).setup().get());
    }

    private static void pickTime(int hour, int minute) {
        // Acts on the latest dialog, which must be the TimePickerDialog that the preceding button
        // click opened; anything else fails the cast. The positive button applies the updated
        // time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Local time, whole minute: at(2, 17, 0) is 17:00:00.000 two calendar days before today.
     * Zeroing seconds and milliseconds lets assertEquals match Dates the stub parsed from
     * yyyy-MM-dd hh:mm a text, which carry neither.
     */
    private static Date at(int daysAgo, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Latest by check-in, since the stub keeps each user's punches sorted by in; fails with
     * IndexOutOfBoundsException when the user has none.
     */
    private StubServer.Punch last(String login) {
        List<StubServer.Punch> punches = server.punches(login);
        return punches.get(punches.size() - 1);
    }

    @Test
    public void startNowOpensTheDayAndEditStartMovesAnEndedDaysStart() {
        ActivityController<DashBoardActivity> anna = AppRun.signIn("anna", "anna-pass");
        anna.get().findViewById(R.id.bStartNow).performClick();
        AddWorkTimeActivity editor = ready(AppRun.open(AddWorkTimeActivity.class));
        assertEquals("Set check-in time", editor.getTitle().toString());
        for (int id : new int[] {R.id.layoutDate, R.id.layoutOutTime, R.id.layoutWorkTimeSelector}) {
            assertEquals(View.GONE, editor.findViewById(id).getVisibility());
        }
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        assertTrue(editor.isFinishing());
        assertNull(last("anna").out);
        assertEquals("1", last("anna").locationId);
        // 120000 ms is a two-minute tolerance for the time between the tap and this check.
        assertTrue(System.currentTimeMillis() - last("anna").in.getTime() < 120000);
        anna.pause().resume();
        AppRun.await(() -> anna.get().findViewById(R.id.bFinishNow).isEnabled());

        AppRun.signIn("clara", "clara-pass").get().findViewById(R.id.bStartNow).performClick();
        editor = ready(AppRun.open(AddWorkTimeActivity.class));
        assertFalse(editor.findViewById(R.id.buttonOutTime).isEnabled());
        assertEquals("APPLY", AppRun.text(editor, R.id.buttonSubmit));
        editor.findViewById(R.id.buttonInTime).performClick();
        // 00:15 today; the assertions after submit expect the check-in to move there while the
        // day's check-out stays at 00:30.
        pickTime(0, 15);
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        assertEquals(at(0, 0, 15), last("clara").in);
        assertEquals(at(0, 0, 30), last("clara").out);
    }

    @Test
    public void finishNowClosesTodayAndEditFinishClosesThePreviousDay() {
        ActivityController<DashBoardActivity> anna = AppRun.signIn("anna", "anna-pass");
        anna.get().findViewById(R.id.bAutoIn).performClick();
        // at(1, 0, 0) is the midnight that starts yesterday, so this waits until the stub holds a
        // check-in from then on; the stub stamps auto check-ins with the current time.
        AppRun.await(() -> last("anna").in.after(at(1, 0, 0)));
        anna.pause().resume();
        AppRun.await(() -> anna.get().findViewById(R.id.bFinishNow).isEnabled());
        anna.get().findViewById(R.id.bFinishNow).performClick();
        AddWorkTimeActivity editor = ready(AppRun.open(AddWorkTimeActivity.class));
        assertEquals("Set check-out time", editor.getTitle().toString());
        assertFalse(editor.findViewById(R.id.buttonInTime).isEnabled());
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        assertTrue(System.currentTimeMillis() - last("anna").out.getTime() < 120000);
        anna.pause().resume();
        AppRun.await(() -> anna.get().findViewById(R.id.bResume).getVisibility() == View.VISIBLE);

        // Per the assertion below, Finish now here edits boris's day from two days back.
        AppRun.signIn("boris", "boris-pass").get().findViewById(R.id.bFinishNow).performClick();
        editor = ready(AppRun.open(AddWorkTimeActivity.class));
        assertFalse(editor.findViewById(R.id.buttonInTime).isEnabled());
        editor.findViewById(R.id.buttonOutTime).performClick();
        pickTime(17, 0);
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        assertEquals(at(2, 17, 0), last("boris").out);
    }

    @Test
    public void editorTimesSplitApprovedValuesAndServerErrors() {
        AppRun.signIn("anna", "anna-pass");
        AddWorkTimeActivity editor = editDay(at(5, 0, 0));
        editor.findViewById(R.id.buttonOutTime).performClick();
        // The edited day's check-in is 10:00 five days back, so an 08:00 check-out lands on the
        // next day, four days back, for a 22:00 span. With the seek bar at 25 the editor shows
        // 16:30 of work and 5:30 absent, which add up to those 22 hours.
        pickTime(8, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at(4, 0, 0)) + " 08:00 AM",
                AppRun.text(editor, R.id.buttonOutTime));
        ((SeekBar) editor.findViewById(R.id.seekBarChangeTime)).setProgress(25);
        assertEquals("16:30", AppRun.text(editor, R.id.buttonWorkTime));
        assertEquals("5:30", AppRun.text(editor, R.id.buttonAbsentTime));
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        // The sixth-oldest punch of anna, the index at which the test expects the edited day.
        StubServer.Punch edited = server.punches("anna").get(5);
        assertEquals(at(4, 8, 0), edited.out);
        assertEquals(at(5, 10, 0), edited.in);
        // 16 * 3600 + 30 * 60 = 59400 s. The stub clamps the work seconds it receives to 0..span
        // (79200 s) and falls back to the span when none arrive, so 59400 only comes back if the
        // app sent it.
        assertEquals(Long.valueOf(16 * 3600 + 30 * 60), edited.work);

        AddWorkTimeActivity newDay = editDay(at(3, 0, 0));
        newDay.findViewById(R.id.buttonInTime).performClick();
        pickTime(10, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at(3, 0, 0)) + " 10:00 AM",
                AppRun.text(newDay, R.id.buttonInTime));

        AddWorkTimeActivity approved = editDay(at(9, 0, 0));
        AppRun.click(approved, R.id.buttonInTime, "You cannot change values that are already approved");
        // After the refusal, no time picker may be showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());

        AppRun.signIn("boris", "boris-pass");
        AddWorkTimeActivity refused = editDay(new Date());
        // The stub refuses a new check-in with this message while the user's latest punch has no
        // check-out; the editor has to show the message and stay open.
        AppRun.click(refused, R.id.buttonSubmit, "Finish the open work day first");
        assertFalse(refused.isFinishing());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.buttonSubmit).getVisibility());
    }

    @Test
    public void aPickedLocationIsShownAndSentWithThePunch() {
        AppRun.signIn("anna", "anna-pass").get().findViewById(R.id.bStartNow).performClick();
        AddWorkTimeActivity editor = ready(AppRun.open(AddWorkTimeActivity.class));
        editor.findViewById(R.id.buttonLocation).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, request.intent).setup().get();
        ListView list = select.getListView();
        // The location list fills asynchronously; two entries are expected, with the one to pick
        // at position 1.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Riverside branch", list.getAdapter().getItem(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        // Robolectric does not route a separately built activity's result back on its own, so its
        // result code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Riverside branch", AppRun.text(editor, R.id.buttonLocation));
        AppRun.click(editor, R.id.buttonSubmit, UPDATED);
        // The stub stores the locationId that the check-in request carries, so "2" shows the pick
        // reached the server.
        assertEquals("2", last("anna").locationId);
    }
}
