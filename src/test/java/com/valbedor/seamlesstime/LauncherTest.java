/*
 * Checks that the manifest's launcher intent opens SignInActivity, and that the screen it builds
 * has the expected title, login fields, remember switch, sign-in button and an SVG logo that has a
 * drawable.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.caverock.androidsvg.SVGImageView;
import com.valbedor.seamlesstime.activities.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensTheSignInScreenWithItsLogo() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric resolves this from the app's manifest; a null intent means no launcher
        // activity, and the next line then fails with NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        assertEquals("SeamlessTime 1.1", signIn.getTitle().toString());
        for (int id : new int[] {R.id.etLogin, R.id.etPassword, R.id.swRememberCredentials, R.id.bSignIn}) {
            assertNotNull(signIn.findViewById(id));
        }
        LinearLayout logoPane = signIn.findViewById(R.id.linearLayout);
        // The logo has to be the first child of that layout.
        assertTrue(logoPane.getChildAt(0) instanceof SVGImageView);
        assertNotNull(((SVGImageView) logoPane.getChildAt(0)).getDrawable());
    }
}
