package com.valbedor.seamlesstime;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.Models.IBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.altbeacon.beacon.BeaconManager;

/**
 * Service to monitor iBeacons.
 */
public class BeaconMonitor extends Service {
    private String TAG = "BeaconMonitor";
    private BeaconManager beaconManager;
    /**
     * Null on devices without Bluetooth; every scan call below goes through this adapter.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private boolean mScanning;
    private Handler mHandler;
    private Context mContext;
    private Timer timer;
    private UpdateStatusTask updateTask;
    /**
     * Each scan window lasts this many ms; afterScan then waits 10000 ms, so one cycle takes about
     * 15 s.
     */
    private static final long SCAN_PERIOD = 5000;
    /**
     * Office beacons' advertisements from the last completed window. The change between empty and
     * non-empty across windows drives auto punch in and out, and isOnline.
     */
    private List<BleAdvertisement.IbeaconInfo> iBeaconList = new ArrayList<>();
    /**
     * Filled by leScanCallback during the current window; replaced with a new list at each window
     * start.
     */
    private List<BleAdvertisement.IbeaconInfo> workIBeaconList;
    /**
     * Set in onDestroy so the next afterScan schedules no further scan.
     */
    private boolean stopFlag = false;

    IBeacon []iBeacons = null;
    @Override
    public void onCreate() {
        Toast.makeText(this, "Служба создана", Toast.LENGTH_SHORT).show();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopFlag = false;
        // Scanning starts only once the beacon list arrives, because the scan callback matches
        // scanned minors against iBeacons. On failure any running scan is stopped.
        APIClient.getInstance().getIBeacons(new APICallback() {
            @Override
            public void callback(boolean success, Object r, String error) {
                if (success) {
                    iBeacons = (IBeacon []) r;
                    BeaconMonitor.this.startScan();
                } else {
                    scanLeDevice(false);
                }
            }
        });
        mHandler = new Handler();
        if ((flags & START_FLAG_RETRY) != 0) {
            Toast.makeText(this,"Служба перезапущена", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,"Служба запущена", Toast.LENGTH_SHORT).show();
        }
        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // then runs again with a null intent.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        stopFlag = true;
        // The pending timer and an open scan window end with the service.
        if (timer != null)
            timer.cancel();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mScanning)
            scanLeDevice(false);
        // We shoud perform AUTO OUT!
        if (!iBeaconList.isEmpty()) {
            // Punches out only if the last completed window saw an office beacon; beacon number 0
            // is passed.
            APIClient.getInstance().autoPunchOut(0, new APICallback());
        }
        Toast.makeText(this, "Служба остановлена", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once per startTimer call, on the Timer thread, and opens the next scan window.
     */
    class UpdateStatusTask extends TimerTask {
        @Override
        public void run() {
            scanLeDevice(true);
        }
    }
    /**
     * Starts a scan at once; the scan callback reads iBeacons, so that list must already be
     * loaded.
     */
    public void setContext(Context context) {
        mContext = context;
        startScan();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * true opens a SCAN_PERIOD window that ends in afterScan; false stops scanning without running
     * afterScan.
     */
    private void scanLeDevice(final boolean enable) {
        // Without Bluetooth there is nothing to scan.
        if (mBluetoothAdapter == null)
            return;
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            // Filled on the scan callback's thread while afterScan reads it on the main thread.
            workIBeaconList = Collections.synchronizedList(new ArrayList<BleAdvertisement.IbeaconInfo>());
            // mHandler is created in onStartCommand, which must have run before any scan starts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(leScanCallback);
                    afterScan();
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(leScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }


    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    // Every received packet of an office beacon is added, so one beacon can
                    // appear many times in a window. Other devices are left out, so they neither
                    // hold back a punch in nor lead to a punch out.
                    BleAdvertisement.IbeaconInfo iBeaconInfo = BleAdvertisement.parsePacket(scanRecord);
                    for (int j = 0; j < iBeacons.length; j++) {
                        if (iBeaconInfo.getMinorAsInt() == iBeacons[j].minor && iBeacons[j].locationId != null)
                            workIBeaconList.add(iBeaconInfo);
                    }

                }
            };

    /**
     * Compares this window with the previous one: none before and some now punches in, some before
     * and none now punches out. Any other case makes no call.
     */
    private void afterScan() {
        int iBeconNumber = -1;
        if (iBeaconList.isEmpty() && !workIBeaconList.isEmpty()) {
            // leScanCallback keeps only beacons that have a location, so the earliest heard one
            // is taken.
            iBeconNumber = workIBeaconList.get(0).getMinorAsInt();
            if (iBeconNumber >= 0)
                APIClient.getInstance().autoPunchIn(iBeconNumber, new APICallback());
        }
        // Reached only when the punch-in branch did not run, so iBeconNumber is still -1 here.
        if (!iBeaconList.isEmpty() && workIBeaconList.isEmpty()) {
            APIClient.getInstance().autoPunchOut(iBeconNumber, new APICallback());
        }
        // This window becomes the new state, which both BeaconMonitorData and isOnline read.
        iBeaconList = workIBeaconList;
        BeaconMonitorData.getInstance().iBeaconList = iBeaconList;
        if (!stopFlag)
            startTimer();
    }

    /**
     * Cancels any earlier timer so at most one scan is pending, then schedules a single run after
     * 10000 ms.
     */
    private void startTimer() {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        updateTask = new UpdateStatusTask();
        timer.schedule(updateTask, 10000);
    }

    public void startScan() {
        scanLeDevice(true);
    }

    private void scanBle() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean kScanStartedStatus = bluetoothAdapter.startLeScan(leScanCallback);
        if (!kScanStartedStatus) {
            Log.wtf("Beacon monitor: ", "Failed to start BLE scan");
        }
    }

    private void stopBleScanning() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * True when the last completed window received an office beacon's advertisement.
     */
    public boolean isOnline() {
        return !iBeaconList.isEmpty();
    }

    private static class SingletonHolder {
        private static final BeaconMonitor INSTANCE = new BeaconMonitor();
    }


}
