/*
 * Builds each server endpoint URL once, when the class loads, by appending a fixed path to a
 * shared base address. APIClient picks one of these constants for each request. Because they are
 * plain static strings, changing the base property takes effect only if it is set before this
 * class is first used.
 */
package com.valbedor.seamlesstime;

public class RequestUrls
{
    /**
     * Read from the system property seamlesstime.api when set, otherwise a built-in default. Paths
     * are appended directly, so a custom value needs a trailing slash.
     */
    private static final String BASE = System.getProperty("seamlesstime.api", "http://api.example:8080/");
    public static final String AUTH = BASE + "account/auth";
    public static final String STATUS = BASE + "GetUserStatus";
    public static final String HISTORY = BASE + "GetPunchesHistory";
    public static final String HISTORY_MONTH = BASE + "punches/getPunchesForMonth";

    public static final String MANUAL_PUNCH = BASE + "punches/addManualPunch";
    public static final String MANUAL_PUNCH_IN = BASE + "punches/addManualPunchIn";
    public static final String MANUAL_PUNCH_OUT = BASE + "addManualPunchOut";
    public static final String MANUAL_EDIT_PUNCH = BASE + "punches/EditManualPunch";
    public static final String MANUAL_EDIT_PUNCH_IN = BASE + "punches/EditManualPunchIn";
    public static final String MANUAL_EDIT_PUNCH_OUT = BASE + "punches/EditManualPunchOut";

    public static final String MANUAL_END_WORK_DAY = BASE + "punches/endWorkDayNow";
    public static final String MANUAL_START_WORK_DAY = BASE + "punches/startWorkDayNow";
    public static final String MANUAL_RESUME_LAST_PUNCH = BASE + "punches/resumeLastWorkDay";

    public static final String USER_INFO = BASE + "account/userInfo";
    public static final String BEACONS = BASE + "ibeacons/getIBeacons";
    public static final String LOCATION_FOR_IBEACON = BASE + "ibeacons/getIBeaconDepartmentLocation";
    public static final String CURRENT_SERVER_TIME = BASE + "account/getCurrentServerTime";
    public static final String SETTINGS = BASE + "settings";
    public static final String GET_PUNCH_BY_DATE = BASE + "punches/getPunchByDate";
    public static final String AUTO_PUNCH_IN = BASE + "AutoPunchIn";
    public static final String AUTO_PUNCH_OUT = BASE + "AutoPunchOut";
    public static final String LOCATIONS = BASE + "locations";
}
