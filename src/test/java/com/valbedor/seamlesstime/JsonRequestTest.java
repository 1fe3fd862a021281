/*
 * Runs JsonRequest tasks against the local StubServer: request() fills a RestRequest, run()
 * executes it and waits for the RestResponse, and each test checks the status and JSON it returns
 * and then what the screen activity and the log show. One test sends a Basic header and expects
 * success with no alert. The other drops the header, expects an error alert plus a Crashlytics log
 * entry, and then sends calls that must be rejected as invalid.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    private Activity screen;

    @Before
    public void startServer() throws Exception {
        // start() also resets the store to the seed on every call, so each test sees the same
        // data.
        StubServer.start();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RestRequest request(RestRequest.HttpMethod method, String url, JSONObject body) {
        RestRequest request = new RestRequest();
        request.runContext = screen;
        request.httpMethod = method;
        request.url = url;
        request.jsonObject = body;
        return request;
    }

    /** Runs the request as its caller does and lets onPostExecute run. */
    private static RestResponse run(JsonRequest task, RestRequest... requests) throws Exception {
        task.execute(requests);
        // Waits at most 15 seconds; a request that hangs fails the test with a TimeoutException.
        RestResponse response = task.get(15, TimeUnit.SECONDS);
        // Idling the main looper runs the tasks posted to it, so result handling such as an alert
        // has happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    @Test
    public void getAndPostSucceedWithTheAuthHeader() throws Exception {
        JsonRequest task = new JsonRequest() {
        };
        // The stub server decodes this Base64 of login:password and matches it against its users;
        // NO_WRAP keeps line breaks out of the header.
        task.setAuthParams("Basic " + Base64.encodeToString("anna:anna-pass".getBytes("UTF-8"), Base64.NO_WRAP));
        RestResponse status = run(task, request(RestRequest.HttpMethod.GET, RequestUrls.STATUS, null));
        assertEquals(RestResponse.Status.SUCCESS, status.status);
        // The stub writes "Checked out at" only when the latest punch has a check-out, so anna's
        // seeded last day must be closed.
        assertTrue(status.jsonObject.getString("message").startsWith("Checked out at "));

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_YEAR, -2);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        RestResponse punch = run(new JsonRequest() {
        }, request(RestRequest.HttpMethod.POST, RequestUrls.GET_PUNCH_BY_DATE, new JSONObject().put("date", date)));
        assertEquals(RestResponse.Status.SUCCESS, punch.status);
        // The stub formats times as yyyy-MM-dd hh:mm a, so a 09:00 check-in reads as the date plus
        // 09:00 AM.
        assertEquals(date + " 09:00 AM", punch.jsonObject.getString("InDateTime"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failuresGiveTheirStatusTheAlertAndACrashReport() throws Exception {
        JsonRequest task = new JsonRequest() {
        };
        // With no Authorization header the stub server answers 401 to every path but account/auth.
        task.setAuthParams(null);
        RestResponse refused = run(task, request(RestRequest.HttpMethod.GET, RequestUrls.STATUS, null));
        assertEquals(RestResponse.Status.IO_GENERAL_ERROR, refused.status);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        assertEquals(screen.getString(R.string.connect_error_text), ((TextView) shadowOf(alert).getView()).getText().toString());
        // The Crashlytics stub logs under that tag with the throwable attached, and ShadowLog
        // keeps that entry.
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable instanceof java.io.IOException);

        RestRequest status = request(RestRequest.HttpMethod.GET, RequestUrls.STATUS, null);
        assertEquals(RestResponse.Status.INVALID_REQUEST_CALL, run(new JsonRequest() {
        }, status, status).status);
        assertEquals(RestResponse.Status.INVALID_REQUEST_CALL, run(new JsonRequest() {
        }, request(RestRequest.HttpMethod.GET, "no url at all", null)).status);
    }
}
