package com.valbedor.seamlesstime;

import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.Models.PunchHistory;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Manages employee punches history.
 */
public class HistoryManager {
    /** Added to the work time of a day that is not approved. */
    public static final long NOT_APPROVED = 100000;
    /**
     * The outer key is the month as year-MM (the first seven date characters). The inner key is
     * each punch's date string.
     */
    private HashMap<String, HashMap<String, PunchHistory>> data = new HashMap<>();
    private HistoryManager() {
        // Load history for the current and the five previous months
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        for (int i = 0; i < 6; i++) {
            // Calendar.MONTH is zero-based; +1 gives 1 to 12. Stepping back one calendar month at
            // a time, March requests months 3, 2 and 1, then 12, 11 and 10 of the year before.
            getDataForMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
            cal.add(Calendar.MONTH, -1);
        }
    }
    private void getDataForMonth(int year, int month) {
        // Results arrive asynchronously. Until a month's callback has run, getWorkTimeForDate
        // returns 0 for its days.
        APIClient.getInstance().getPunchesForMonth(year, month, new APICallback() {
            @Override
            public void callback(boolean success, Object result, String error) {
                if (success) {
                    PunchHistory []punches = (PunchHistory []) result;
                    // A month with no punches gets no entry. Punches sharing a date overwrite each
                    // other, and the last one stays.
                    if (punches.length > 0) {
                        HashMap<String, PunchHistory> history = new HashMap<>();
                        for (int index = 0; index < punches.length; index++) {
                            String dateString = punches[index].date;
                            history.put(dateString, punches[index]);
                        }
                        String monthString = punches[0].date.substring(0, 7);
                        data.put(monthString, history);
                    }
                }
            }
        });
    }
    public static HistoryManager getInstance() { return SingletonHolder.INSTANCE; }

    /**
     * Returns work time for requested date for currently logged-in employee
     * @param year Year
     * @param month Month
     * @param day Day
     * Not approved punch will have increment by 100000;
     * -1 means punch not completed
     */
    public long getWorkTimeForDate(int year, int month, int day) {
        // 0 means no data or a completed day whose workTime is not positive. Unapproved adds
        // 100000, so 480 becomes 100480. Incomplete gives -1 regardless.
        long result = 0;
        // Pads to two digits, so month 3 and day 7 give -03 and -07, matching the stored date
        // keys.
        DecimalFormat df = new DecimalFormat("00");
        String monthString = Integer.toString(year) + '-' + df.format(month);
        HashMap<String,PunchHistory> historyMap = data.get(monthString);
        if (historyMap != null) {
            String dayString = monthString + '-' + df.format(day);
            PunchHistory punch = historyMap.get(dayString);
            if (punch != null && (punch.workTime > 0 || !punch.completed)) {
                result = punch.workTime;
                if (!punch.approved) {
                    result = result + NOT_APPROVED;
                }
                if (!punch.completed) {
                    result = -1;
                }
            }
        }
        return result;
    }

    private static class SingletonHolder {
        private static final HistoryManager INSTANCE = new HistoryManager();
    }
}
