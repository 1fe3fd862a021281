package com.valbedor.seamlesstime.activities.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.BeaconMonitorData;
import com.valbedor.seamlesstime.Models.IBeacon;
import com.valbedor.seamlesstime.Models.UserInfo;
import com.valbedor.seamlesstime.Models.UserPunchStatus;
import com.valbedor.seamlesstime.Models.UserStatus;
import com.valbedor.seamlesstime.R;
import com.valbedor.seamlesstime.StringUtils;
import com.valbedor.seamlesstime.activities.AddWorkTimeActivity;
import com.valbedor.seamlesstime.activities.CalendarActivity;
import com.valbedor.seamlesstime.activities.PunchEditModes;
import com.valbedor.seamlesstime.activities.SignInActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dash board activity
 * (first leftside sheet - greetings panel, right part - worktime tracking information)
 */
public class DashBoardActivity extends Activity {
    private static final String TAG = "DashBoardActivity";
    /** timer to update user status */
    private Timer timerUpdate;
    /** UpdateStatusTask */
    private UpdateStatusTask updateTask;

    /** last seen user status */
    private UserStatus userStatus;

    /**
     * handle click of start now button
     * @param view the button view
     */
    public void buttonStartClick(View view) {
        // userStatus is read without a null check; the start and finish buttons stay disabled from
        // onCreate until a successful status fetch has set it.
        Intent intent = new Intent(this, AddWorkTimeActivity.class);


        Date now = new Date(); // current date
        PunchEditModes mode = PunchEditModes.EDIT_START; // punch edit mode
        if (userStatus.getPunchStatus() != UserPunchStatus.nonStartedWorkToday) { // if already started, edit start of last punch
            now = userStatus.lastPunch.inTime;
            mode = PunchEditModes.EDIT_START;
        } else { // not started yet - start now
            mode = PunchEditModes.START_NOW;
        }

        // This runs after the branch above, so for startWorkToday the date comes from the last
        // punch's start but the mode ends up START_NOW.
        if (userStatus.getPunchStatus() == UserPunchStatus.startWorkToday) // if started today, start now
            mode = PunchEditModes.START_NOW;

        // Only the calendar day is sent, formatted in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); // get only date, without time
        intent.putExtra("date", simpleDateFormat.format(now));
        // The mode is sent as its ordinal, so reordering PunchEditModes constants changes what the
        // receiving screen sees.
        intent.putExtra("mode", mode.ordinal());

        startActivity(intent);
    }

    /**
     * handle click of finish work day Now button
     * @param view button view
     */
    public void buttonFinishClick(View view) {
        Intent intent = new Intent(this, AddWorkTimeActivity.class);

        Date now = new Date(); // current date
        PunchEditModes mode = PunchEditModes.FINISH_NOW; // punch edit mode
        // Every status except startWorkToday, including nonStartedWorkToday, edits the finish of
        // the last punch's day, so lastPunch must be set.
        if (userStatus.getPunchStatus() != UserPunchStatus.startWorkToday) { // not working today - edit finish of the last punch's day
            now = userStatus.lastPunch.inTime; // date of start work
            mode = PunchEditModes.EDIT_FINISH;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); // get only date, without time
        intent.putExtra("date", simpleDateFormat.format(now));
        intent.putExtra("mode", mode.ordinal());
        startActivity(intent);
    }

    /**
     * handle click of resume work day
     * @param view button view
     */
    public void buttonResumeClick(View view) {
        // Shown here and hidden in the callback whatever the outcome.
        final ProgressBar kProgressBar = (ProgressBar)findViewById(R.id.progressBarDash); // progress of reading data
        kProgressBar.setVisibility(View.VISIBLE);

        APIClient.getInstance().resumePunch(new APICallback() {
            @Override
            public void callback(boolean success, Object object, String description) {
                kProgressBar.setVisibility(View.GONE);

                if (success) { // if success - show message, and update status
                    Toast kToast = Toast.makeText(getApplicationContext(), "Your work day successfully updated!", Toast.LENGTH_LONG);
                    kToast.show();
                    // Refetches the status and restarts the 10 second poll.
                    updateStatus();
                } else { // show error message
                    Toast kToast = Toast.makeText(getApplicationContext(), description, Toast.LENGTH_LONG);
                    kToast.show();
                }
            }
        });

    }

    /**
     * handle click of "test" button
     * @param view button view
     */
    public void testClick(View view) {
        Intent intent = new Intent(this, SignInActivity.class);

        startActivity(intent);
    }

    /**
     * show left side panel
     * fill text with user name and surname if it's possible
     */
    private void fillGreetingsInfo() {
        // The pane is shown before user info arrives. The greeting changes only when both names
        // are set; otherwise the layout's own text stays.
        SlidingPaneLayout kSlidingPaneLayout = (SlidingPaneLayout)findViewById(R.id.slidingPanelLayout);
        kSlidingPaneLayout.setVisibility(View.VISIBLE);

        APIClient.getInstance().getUserInfo(new APICallback() {
            @Override
            public void callback(boolean success, Object object, String description) {
                if (success) { // if success, userInfo field is set
                    UserInfo userInfo = (UserInfo) object;
                    if (StringUtils.areSet(userInfo.firstName, userInfo.lastName)) { // if first and last name are set
                        TextView kTvGreeting = (TextView)findViewById(R.id.tvGreeting);
                        kTvGreeting.setText("Hello, " + userInfo.firstName + " " + userInfo.lastName);
                    }
                }
            }
        });
    }

    /**
     * fill list of groups and children of left side panel
     */
    private void fillElvActions() {
        ExpandableListView kElvActions = (ExpandableListView) findViewById(R.id.elvActions);

        final Resources resources = getResources();
        // Group order here is the display order, and the click handlers below index this same list
        // by group position.
        final ArrayList<GroupParams> groupParamsList = new ArrayList<GroupParams>() {{ // create list of groups, and add to it group objects
            add(new GroupParams(R.drawable.add_event, resources.getString(R.string.dash_actions_worktime_history), new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DashBoardActivity.this, CalendarActivity.class);
                    startActivity(intent);
                }
            }));

            // No listener, so clicking this group returns false and the list view's default group
            // handling applies.
            add(new GroupParams(R.drawable.employee, resources.getString(R.string.dash_actions_my_profile)));

            add(new GroupParams(R.drawable.logout, resources.getString(R.string.dash_actions_logout), new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DashBoardActivity.this, SignInActivity.class);
                    startActivity(intent);
                }
            }));
        }};

        ElvActionsAdapter adapter = new ElvActionsAdapter(getApplicationContext(), groupParamsList); // create adapter
        kElvActions.setAdapter(adapter); // set adapter to list view

        // Expanded without animation, so all children are visible from the start.
        for (int i = 0; i < groupParamsList.size(); i++) { // expand all groups
            kElvActions.expandGroup(i, false);
        }

        kElvActions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() // handle of group click
        {
            /**
             * execute on click listener of clicked group
             */
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // True consumes the click and blocks the default expand and collapse; false lets
                // it through.
                return groupParamsList.get(groupPosition).execute();
            }
        });

        kElvActions.setOnChildClickListener(new ExpandableListView.OnChildClickListener() // handle click of child
        {
            /**
             * execute child onclick listener
             */
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions come from the adapter built on the same list, so they index
                // groupParamsList and its children directly.
                return groupParamsList.get(groupPosition).getChildrenList().get(childPosition).execute();
            }
        });
    }

    /**
     * get user status and update status text field and all start, finish and paused buttons
     */
    private void updateStatus() {
        APIClient.getInstance().getUserStatus(new APICallback() {
            @Override
            public void callback(boolean success, Object object, String description) {

                ProgressBar kProgressBar = (ProgressBar)findViewById(R.id.progressBarDash); // progress of reading data
                kProgressBar.setVisibility(View.GONE);

                // On failure the previous button state and text are kept; only the progress bar is
                // hidden.
                if (success) { // userStatus field is set
                    // Stored for the start and finish click handlers.
                    userStatus = (UserStatus)object;


                    UserPunchStatus punchStatus = userStatus.getPunchStatus(); // get user punch status

                    Button buttonStart = (Button)findViewById(R.id.bStartNow);
                    Button buttonFinish = (Button)findViewById(R.id.bFinishNow);
                    Button buttonResume = (Button)findViewById(R.id.bResume);
                    TextView kTvWorkTime = (TextView)findViewById(R.id.tvWorkTimeValue);

                    // Hidden by default; only endWorkToday shows it again.
                    buttonResume.setVisibility(View.GONE); // hide resume button

                    // Overwritten below for nonStartedWorkToday and notEndPrevDay.
                    kTvWorkTime.setText(userStatus.lastPunch.workTimeString()); // set work time

                    String messageSattus = "";
                    // These ifs are not chained with else, but punchStatus holds one value, so at
                    // most one branch runs. For any other status the buttons keep their earlier
                    // state.
                    if (punchStatus == UserPunchStatus.nonStartedWorkToday) {
                        buttonStart.setEnabled(true);
                        buttonStart.setText("start now");

                        buttonFinish.setEnabled(false);
                        buttonFinish.setText("finish now");

                        buttonStart.setAlpha(1f);
                        buttonFinish.setAlpha(0.5f);

                        kTvWorkTime.setText("not started");

                        messageSattus = "You have not been to the office since " + userStatus.lastPunch.outTimeString();
                    } if (punchStatus == UserPunchStatus.startWorkToday) {
                        buttonStart.setEnabled(true);
                        buttonStart.setText(userStatus.lastPunch.inTimeString());

                        buttonFinish.setEnabled(true);
                        buttonFinish.setText("finish now");

                        buttonStart.setAlpha(1f);
                        buttonFinish.setAlpha(1f);
                    } if (punchStatus == UserPunchStatus.endWorkToday) {
                        buttonStart.setEnabled(true);
                        buttonStart.setText(userStatus.lastPunch.inTimeString());

                        buttonFinish.setEnabled(true);
                        buttonFinish.setText(userStatus.lastPunch.outTimeString());

                        buttonStart.setAlpha(1f);
                        buttonFinish.setAlpha(1f);

                        buttonResume.setVisibility(View.VISIBLE);

                        messageSattus = "You have not been to the office since " + userStatus.lastPunch.outTimeString();
                    } if (punchStatus == UserPunchStatus.notEndPrevDay) {
                        // Starting is blocked until the previous day is finished.
                        buttonStart.setEnabled(false);
                        buttonStart.setAlpha(0.5f);

                        buttonFinish.setAlpha(1f);

                        buttonStart.setText("start now");
                        buttonFinish.setEnabled(true);
                        buttonFinish.setText("finish now");

                        kTvWorkTime.setText("not finished previous work day");

                        messageSattus = "You must finish previous work day before starting new.";
                    }

                    TextView kTvStatus = (TextView)findViewById(R.id.tv1);

                    // Any beacon currently in the list replaces the status message built above.
                    if (!BeaconMonitorData.getInstance().iBeaconList.isEmpty()) {
                        messageSattus = "You are at the office now";
                    }

                    // The server message comes first, then the local message on the next line.
                    kTvStatus.setText(userStatus.message + " \n" + messageSattus);
                }
            }
        });

        // This runs right after the request is sent, not in the callback, so the next poll is due
        // 10 s from now even if the response is late or fails. Cancelling the old timer keeps
        // repeated calls from stacking several polling chains.
        if (timerUpdate != null) {
            timerUpdate.cancel();
        }

        // A cancelled Timer cannot schedule again, so a new one is created each time.
        timerUpdate = new Timer();

        updateTask = new UpdateStatusTask();

        // One-shot delay of 10000 ms = 10 s. It repeats only because the task calls updateStatus,
        // which schedules again.
        timerUpdate.schedule(updateTask, 10000);
    }

    /**
     * task to update user status after 10 sec
     */
    class UpdateStatusTask extends TimerTask {
        public void run() {

            // TimerTask runs on the timer's background thread, and views may only be touched on
            // the UI thread.
            runOnUiThread( new Runnable() { // we need run method updateStatus in main thread, and can't do it directly
                public void run() {
                    updateStatus();
                }
            });
        }
    }

    /**
     * on create of activity
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Button buttonStart = (Button)findViewById(R.id.bStartNow);
        Button buttonFinish = (Button)findViewById(R.id.bFinishNow);
        Button buttonResume = (Button)findViewById(R.id.bResume);
        TextView kTvWorkTime = (TextView)findViewById(R.id.tvWorkTimeValue);

        // The buttons stay disabled until the first successful status response enables them.
        buttonStart.setEnabled(false);
        buttonStart.setAlpha(0.5f);
        buttonFinish.setAlpha(0.5f);
        buttonFinish.setEnabled(false);

        fillGreetingsInfo();

        fillElvActions();

        // onResume always follows onCreate, so startup sends two status requests; the second
        // call's timer replaces the first.
        updateStatus();
    }

    /**
     * On resume - show user status, and open start pane
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateStatus();

        SlidingPaneLayout kSlidingPaneLayout = (SlidingPaneLayout)findViewById(R.id.slidingPanelLayout);
        // The left greetings pane is opened on every resume.
        kSlidingPaneLayout.openPane();
    }

    /**
     * On pause - stop polling the status; onResume starts it again
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerUpdate.cancel();
    }

    /**
     * handle click of "auto check in"
     * @param view check in view
     */
    public void autoChekInClick(View view) {
        APIClient.getInstance().getIBeacons(new APICallback() { // get beacons, available for current user
            @Override
            public void callback(boolean success, Object object, String description) {
                if (success) { // in beacons list field "locationId" is set, if this beacon is set to one of user offices
                    IBeacon kIBeacons[] = (IBeacon[])object;
                    // -1 means no assigned beacon was found; iBeacon minor values are unsigned
                    // 16-bit, so any real one is 0 or more.
                    int minor = -1;

                    // Only the first beacon with a location is used; the rest are ignored.
                    for (int i = 0; i < kIBeacons.length; i++) { // get first beacon available to user
                        if (kIBeacons[i].locationId != null) { // location is set when beacon is set to an office
                            minor = kIBeacons[i].minor;
                            break;
                        }
                    }

                    // If no beacon is assigned to an office, nothing is sent and no message
                    // appears.
                    if (minor >= 0) {
                        APIClient.getInstance().autoPunchIn(minor, new APICallback() { // auto check in with first beacon
                            @Override
                            public void callback(boolean success, Object object, String description) {
                                // On failure no message is shown.
                                if (success) {// show result message
                                    Toast kToast = Toast.makeText(getApplicationContext(), "Your work day successfully updated!", Toast.LENGTH_LONG);
                                    kToast.show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * handle click of "auto check out"
     * @param view check out view
     */
    public void autoCheckOutClick(View view) {
        APIClient.getInstance().autoPunchOut(0, new APICallback() {
            @Override
            public void callback(boolean success, Object object, String description) {
                if (success) {// show result message
                    Toast kToast = Toast.makeText(getApplicationContext(), "Your work day successfully updated!", Toast.LENGTH_LONG);
                    kToast.show();
                }
            }
        });
    }
}
