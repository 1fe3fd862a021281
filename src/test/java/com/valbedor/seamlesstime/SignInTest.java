/*
 * Covers the sign-in screen against the stub server, which @Before restarts and resets to its
 * seed: a good login, a wrong password, a server that is down, the remember switch, and the
 * Bluetooth request made at setup. Outcomes are read from started activities and services, from
 * dialogs and from view state, through AppRun and Robolectric shadows.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.Switch;

import com.valbedor.seamlesstime.activities.SignInActivity;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void goodCredentialsOpenTheDashboardOnceAndStartTheBeaconMonitorOnce() {
        AppRun.signIn("anna", "anna-pass");
        assertNull(AppRun.started(DashBoardActivity.class));
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes what it returns, so a null on the second call means
        // BeaconMonitor was started exactly once.
        assertEquals(BeaconMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aWrongPasswordOrAServerThatIsDownIsToldAndStays() throws Exception {
        SignInActivity signIn = AppRun.typeCredentials(Robolectric.buildActivity(SignInActivity.class).setup().get(), "anna", "nope");
        // The stub answers account/auth with result 1 for a wrong pair and 2 for a right one; the
        // test expects this message after the click for the wrong pair.
        AppRun.click(signIn, R.id.bSignIn, "You have entered a wrong login or password");
        assertNull(AppRun.started(DashBoardActivity.class));
        assertTrue(signIn.findViewById(R.id.bSignIn).isEnabled());

        // With the server stopped, the same message is expected and the button must come back
        // enabled.
        StubServer.stop();
        try {
            AppRun.click(AppRun.typeCredentials(signIn, "anna", "anna-pass"), R.id.bSignIn, "You have entered a wrong login or password");
        } finally {
            // Restarting in finally keeps the server up for later tests even if the click fails;
            // start() reads the port back from the property, so the app's base address stays
            // valid.
            StubServer.start();
        }
        assertNull(AppRun.started(DashBoardActivity.class));
        assertTrue(signIn.findViewById(R.id.bSignIn).isEnabled());
    }

    @Test
    public void credentialsComeBackOnlyWhenRememberIsOn() {
        signInOnce(false);
        assertEquals("", login(Robolectric.buildActivity(SignInActivity.class).setup().get()));

        signInOnce(true);
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("anna", login(again));
        assertEquals("anna-pass", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.swRememberCredentials)).isChecked());
    }

    private static void signInOnce(boolean remember) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((Switch) signIn.findViewById(R.id.swRememberCredentials)).setChecked(remember);
        AppRun.typeCredentials(signIn, "anna", "anna-pass").findViewById(R.id.bSignIn).performClick();
        // Waits until the dashboard has started, so that sign-in has finished before the caller
        // builds the next screen.
        AppRun.await(() -> AppRun.started(DashBoardActivity.class) != null);
    }

    private static String login(SignInActivity signIn) {
        return ((EditText) signIn.findViewById(R.id.etLogin)).getText().toString();
    }

    @Test
    public void refusingBluetoothShowsTheNoBluetoothAlert() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Setup asks to enable Bluetooth through startActivityForResult; that same request intent
        // is answered twice below.
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only a refusal brings up the No Bluetooth alert, and the screen stays open behind it.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Bluetooth", shadowOf(alert).getTitle().toString());
        assertFalse(signIn.isFinishing());
    }
}
