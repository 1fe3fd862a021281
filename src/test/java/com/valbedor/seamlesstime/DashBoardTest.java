/*
 * Checks the dashboard against StubServer's per-user data. It covers the greeting, buttons and
 * status lines for a user whose last day is closed and for one with an open previous day, and
 * checks that pausing cancels the status poll and that a resume with the server down changes
 * nothing. It also covers what each action opens, resuming a day ended today, and auto check-in
 * and check-out. Each test signs in through AppRun, which leaves the dashboard built and its first
 * status read.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.valbedor.seamlesstime.activities.CalendarActivity;
import com.valbedor.seamlesstime.activities.SignInActivity;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void greetingAndButtonsFollowTheUsersStatus() {
        DashBoardActivity anna = AppRun.signIn("anna", "anna-pass").get();
        AppRun.await(() -> AppRun.text(anna, R.id.tvGreeting).equals("Hello, Anna Berg"));
        assertTrue(anna.findViewById(R.id.bStartNow).isEnabled());
        assertFalse(anna.findViewById(R.id.bFinishNow).isEnabled());
        assertEquals(View.GONE, anna.findViewById(R.id.bResume).getVisibility());
        assertEquals("not started", AppRun.text(anna, R.id.tvWorkTimeValue));
        // The status repeats the user's last check-out, from punch index 6, in 12-hour US format
        // with AM/PM; the expected text keeps a space before the newline.
        String lastOut = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).format(server.punches("anna").get(6).out);
        assertEquals("Checked out at " + lastOut + " \nYou have not been to the office since " + lastOut, AppRun.text(anna, R.id.tv1));

        // This user has an unfinished previous day, so the start and finish buttons swap states.
        DashBoardActivity boris = AppRun.signIn("boris", "boris-pass").get();
        assertFalse(boris.findViewById(R.id.bStartNow).isEnabled());
        assertTrue(boris.findViewById(R.id.bFinishNow).isEnabled());
        assertEquals("not finished previous work day", AppRun.text(boris, R.id.tvWorkTimeValue));
        assertTrue(AppRun.text(boris, R.id.tv1).endsWith("You must finish previous work day before starting new."));
    }

    @Test
    public void pausingStopsTheStatusPollAndAServerThatIsDownLeavesTheStatusAsItWas() throws Exception {
        ActivityController<DashBoardActivity> controller = AppRun.signIn("anna", "anna-pass");
        DashBoardActivity dashboard = controller.get();
        String status = AppRun.text(dashboard, R.id.tv1);
        controller.pause();
        // The poll's Timer is read by reflection from the field timerUpdate.
        Field poll = DashBoardActivity.class.getDeclaredField("timerUpdate");
        poll.setAccessible(true);
        // Scheduling on a cancelled Timer throws IllegalStateException, so reaching fail means
        // pause left the poll running.
        try {
            ((Timer) poll.get(dashboard)).schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the status poll goes on while paused");
        } catch (IllegalStateException cancelled) {
            // expected
        }

        // With the server stopped, resume's status request cannot succeed, and settle gives it a
        // second.
        StubServer.stop();
        try {
            controller.resume();
            AppRun.settle();
        } finally {
            // Restarted in finally so the server runs again even if resume or settle throws.
            StubServer.start();
        }
        assertEquals(status, AppRun.text(dashboard, R.id.tv1));
    }

    @Test
    public void actionsOpenTheCalendarAndSignInAndTheProfileNothing() {
        DashBoardActivity dashboard = AppRun.signIn("anna", "anna-pass").get();
        ExpandableListView actions = dashboard.findViewById(R.id.elvActions);
        // Three action groups, checked by position: 0 opens the calendar, 1 nothing, 2 sign-in.
        assertEquals(3, actions.getExpandableListAdapter().getGroupCount());

        actions.performItemClick(actions.getChildAt(0), 0, 0);
        assertNotNull(AppRun.started(CalendarActivity.class));
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        // started has already drained the calendar intent and any before it, so null here means
        // group 1 started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        actions.performItemClick(actions.getChildAt(2), 2, 2);
        assertNotNull(AppRun.started(SignInActivity.class));

        ViewGroup workPane = (ViewGroup) dashboard.findViewById(R.id.tv1).getParent();
        // The status pane's last child is a button labelled "test", which also starts sign-in.
        Button test = (Button) workPane.getChildAt(workPane.getChildCount() - 1);
        assertEquals("test", test.getText().toString());
        test.performClick();
        assertNotNull(AppRun.started(SignInActivity.class));
    }

    @Test
    public void resumeReopensTheDayEndedTodayAndTellsWhenThereIsNothingToResume() {
        // This user's last day ended today, which makes the resume button visible.
        ActivityController<DashBoardActivity> controller = AppRun.signIn("clara", "clara-pass");
        DashBoardActivity dashboard = controller.get();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bResume).getVisibility());

        AppRun.click(dashboard, R.id.bResume, "Your work day successfully updated!");
        AppRun.await(() -> dashboard.findViewById(R.id.bResume).getVisibility() == View.GONE);
        assertEquals("finish now", AppRun.text(dashboard, R.id.bFinishNow));
        // Resuming clears the check-out of punch index 1, reopening that day.
        assertNull(server.punches("clara").get(1).out);

        // A second resume finds no ended day and only shows a toast.
        AppRun.click(dashboard, R.id.bResume, "There is no finished work day to resume");
    }

    @Test
    public void autoCheckInPunchesInAtTheFirstOfficeBeaconAndCheckOutClosesIt() {
        ActivityController<DashBoardActivity> controller = AppRun.signIn("anna", "anna-pass");
        DashBoardActivity dashboard = controller.get();

        AppRun.click(dashboard, R.id.bAutoIn, "Your work day successfully updated!");
        List<StubServer.Punch> punches = server.punches("anna");
        StubServer.Punch today = punches.get(punches.size() - 1);
        // The check-in adds an eighth punch, at location "1", with in code 0 and no check-out.
        assertEquals(8, punches.size());
        assertEquals("1", today.locationId);
        assertEquals(0, today.inCode);
        assertNull(today.out);
        // Pausing and resuming makes the dashboard read the status again, so the buttons reflect
        // the open day.
        controller.pause().resume();
        AppRun.await(() -> dashboard.findViewById(R.id.bFinishNow).isEnabled());
        assertEquals(View.GONE, dashboard.findViewById(R.id.bResume).getVisibility());

        AppRun.click(dashboard, R.id.bAutoOut, "Your work day successfully updated!");
        assertNotNull(server.punches("anna").get(7).out);
        controller.pause().resume();
        // After check-out the resume button returns, since the day ended today.
        AppRun.await(() -> dashboard.findViewById(R.id.bResume).getVisibility() == View.VISIBLE);

        // Nothing open now: the server refuses, and the answer is given a second to arrive.
        Date closed = server.punches("anna").get(7).out;
        ShadowToast.reset();
        // Clicked without AppRun.click because no toast is expected.
        dashboard.findViewById(R.id.bAutoOut).performClick();
        AppRun.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // There are still eight punches, and the closed day's check-out time is unchanged.
        assertEquals(8, server.punches("anna").size());
        assertEquals(closed, server.punches("anna").get(7).out);
    }
}
