/*
 * Checks that BeaconMonitor punches the signed-in user in when a scan window hears the office
 * beacon and out when a window hears none. It also checks that a no-office beacon punches nothing,
 * and that stopping mid-window or running without Bluetooth punches nothing. Each monitor is built
 * from the service intent the sign-in started. Its scan callback is found by comparing the
 * adapter's registered callbacks before and after the start. Each window is driven by feeding
 * records to that callback and advancing the main looper five seconds.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.valbedor.seamlesstime.activities.dashboard.DashBoardActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BeaconMonitorTest {
    /**
     * The minor whose punch carries location id "1" in these tests.
     */
    private static final int OFFICE_BEACON = 42;
    /**
     * Heard beside the office beacon and on its own, and never causing a punch here.
     */
    private static final int BEACON_IN_NO_OFFICE = 7;
    private StubServer server;
    /**
     * Read in each test right after signing in, then reused to build every monitor.
     */
    private Intent monitorIntent;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void forgetHeardBeacons() {
        // process-wide: the last window's beacons outlive the service
        BeaconMonitorData.getInstance().iBeaconList = new ArrayList<>();
    }

    private static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    /** Starts the monitor as the host starts the intent SignInActivity handed it; returns its scan callback. */
    private BluetoothAdapter.LeScanCallback startMonitor(List<ServiceController<BeaconMonitor>> monitors) {
        Set<BluetoothAdapter.LeScanCallback> before = new HashSet<>(adapter().getLeScanCallbacks());
        monitors.add(Robolectric.buildService(BeaconMonitor.class, monitorIntent).create().startCommand(0, 1));
        // Starting may register the callback only later, so the looper runs until a callback
        // missing from the snapshot appears.
        AppRun.await(() -> !before.containsAll(adapter().getLeScanCallbacks()));
        Set<BluetoothAdapter.LeScanCallback> added = new HashSet<>(adapter().getLeScanCallbacks());
        added.removeAll(before);
        // Takes one of the new callbacks; if several were added, the HashSet could yield any of
        // them.
        return added.iterator().next();
    }

    /** One scan window of 5 s in which the callback hears these minors. */
    private static void window(BluetoothAdapter.LeScanCallback callback, int... minors) {
        // The callback is registered only while its window is open, so this waits for the window
        // to begin.
        AppRun.await(() -> adapter().getLeScanCallbacks().contains(callback));
        for (int minor : minors) {
            callback.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60,
                    BleAdvertisementTest.ibeaconRecord(minor));
        }
        // Moves main-looper time past the window's end, so the monitor acts on what it heard.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    private StubServer.Punch last() {
        List<StubServer.Punch> punches = server.punches("anna");
        return punches.get(punches.size() - 1);
    }

    @Test
    public void anOfficeBeaconPunchesInAndItsAbsencePunchesOut() {
        DashBoardActivity dashboard = AppRun.signIn("anna", "anna-pass").get();
        monitorIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        List<ServiceController<BeaconMonitor>> monitors = new ArrayList<>();

        BluetoothAdapter.LeScanCallback monitor = startMonitor(monitors);
        window(monitor, BEACON_IN_NO_OFFICE, OFFICE_BEACON);
        // The office beacon yields an open punch even though the no-office beacon was heard first.
        AppRun.await(() -> last().out == null);
        assertEquals(0, last().inCode);
        assertEquals("1", last().locationId);
        TextView status = dashboard.findViewById(R.id.tv1);
        AppRun.await(() -> status.getText().toString().endsWith("\nYou are at the office now"));

        // An empty window is the absence that closes the punch.
        window(monitor);
        AppRun.await(() -> last().out != null);
        assertEquals(0, last().outCode);
        monitors.get(0).destroy();

        int punches = server.punches("anna").size();
        BluetoothAdapter.LeScanCallback next = startMonitor(monitors);
        window(next, BEACON_IN_NO_OFFICE);
        // A window with only the no-office beacon adds no punch.
        assertEquals(punches, server.punches("anna").size());
        // the next window opens once the stopped monitor's would have
        AppRun.await(() -> adapter().getLeScanCallbacks().contains(next));
        assertFalse(adapter().getLeScanCallbacks().contains(monitor));
        window(next, OFFICE_BEACON);
        // Exactly one new punch, and it is still open.
        AppRun.await(() -> last().out == null && server.punches("anna").size() == punches + 1);
        monitors.get(1).destroy();
        // Destroying a monitor while the office punch is open closes that punch.
        AppRun.await(() -> last().out != null);
    }

    @Test
    public void aMonitorStoppedMidWindowPunchesNothingAndWithoutBluetoothItDoesNotScan() {
        AppRun.signIn("anna", "anna-pass");
        monitorIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        List<ServiceController<BeaconMonitor>> monitors = new ArrayList<>();
        BluetoothAdapter.LeScanCallback monitor = startMonitor(monitors);
        // The beacon is heard without the window closing, so the destroy below stops the monitor
        // before the window ends.
        monitor.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60,
                BleAdvertisementTest.ibeaconRecord(OFFICE_BEACON));
        int punches = server.punches("anna").size();
        monitors.get(0).destroy();
        assertFalse(adapter().getLeScanCallbacks().contains(monitor));

        // With Bluetooth reported unsupported, the monitor gets five seconds and a settle, yet
        // adds no punch.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ServiceController<BeaconMonitor> noBluetooth = Robolectric.buildService(BeaconMonitor.class, monitorIntent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        AppRun.settle();
        noBluetooth.destroy();
        assertEquals(punches, server.punches("anna").size());
    }
}
