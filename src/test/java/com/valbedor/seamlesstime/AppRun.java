package com.valbedor.seamlesstime;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbedor.seamlesstime.activities.SignInActivity;
import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app under Robolectric as its host and a user would, against the server stand-in. */
public final class AppRun {
    private AppRun() {
    }

    /** Runs what the main thread has been handed until done holds (background HTTP included). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread for a second, for answers whose right outcome shows nothing. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The latest activity the app started of that type, those started after it passed over. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())));
        return intent;
    }

    /** Opens the activity the app started last of that type, as the host does. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = started(type);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and waits for the toast the app answers with. */
    public static void click(Activity activity, int id, String toast) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static SignInActivity typeCredentials(SignInActivity signIn, String login, String password) {
        ((EditText) signIn.findViewById(R.id.etLogin)).setText(login);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        return signIn;
    }

    /** Signs in from the launcher activity and opens the dashboard it starts, its status read. */
    public static ActivityController<DashBoardActivity> signIn(String login, String password) {
        SignInActivity signIn = typeCredentials(Robolectric.buildActivity(SignInActivity.class).setup().get(), login, password);
        signIn.findViewById(R.id.bSignIn).performClick();
        Intent[] dashboard = new Intent[1];
        await(() -> (dashboard[0] = started(DashBoardActivity.class)) != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the sign-in screen's bluetooth request
        }
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class, dashboard[0]).setup();
        await(() -> controller.get().findViewById(R.id.progressBarDash).getVisibility() != View.VISIBLE);
        return controller;
    }
}
