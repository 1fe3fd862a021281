/*
 * Models a work session with in and out times, approval states, and worked and absent seconds. It
 * is built from a monthly listing JSON, from a single-punch JSON whose work time arrives as
 * hour:minute text, or as a blank session for a given day prefilled from the user's workday
 * settings. Helpers then format the times, split the total between work and absence by percent, or
 * recompute work time from the in and out times minus absence.
 */
package com.valbedor.seamlesstime.Models;

import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.TimeConsts;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Punch extends BaseModel {
	public Date inTime;
	public Date outTime;
	public String id;
	public ApproveStatus inApproved;
	public ApproveStatus outApproved;
	public long workTime;
	public long absentTime;
	public String locationId;

	/**
	 * isMonth is not read; the int parameter only picks this overload for the month-style key
	 * names, where work and absent time already come in seconds.
	 */
	public Punch(JSONObject json, int isMonth) {
		super();

		id = getStringValue(json, "punchID");
		inTime = getDateFromString(getStringValue(json, "InDateTime"));
		outTime = getDateFromString(getStringValue(json, "OutDateTime"));

		int approveStatus = getIntValue(json, "ApprovalIn");
		inApproved = getStatusForInt(approveStatus);

		approveStatus = getIntValue(json, "ApprovalOut");
		outApproved = getStatusForInt(approveStatus);

		workTime = getLongValue(json, "workTimeInSeconds");
		absentTime = getLongValue(json, "absentTimeInSeconds");
	}

	public Punch(JSONObject json) {
		super();

		id = getStringValue(json, "id");
		inTime = getDateFromString(getStringValue(json, "punchInTime"));
		outTime = getDateFromString(getStringValue(json, "punchOutTime"));

		int approveStatus = getIntValue(json, "punchInApprovalStatus");
		inApproved = getStatusForInt(approveStatus);

		approveStatus = getIntValue(json, "punchOutApprovalStatus");
		outApproved = getStatusForInt(approveStatus);

		String workTimeStr = getStringValue(json, "workTime");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.US);
		Calendar cal = Calendar.getInstance();
		// Cleared, so a missing or malformed workTime gives 0 and not the current time of day.
		cal.clear();
		try {
			// The workTime text is parsed as a time on a fixed day and only hour and minute are
			// read back, so "7:45" gives 7*3600 + 45*SECS_IN_MINUTE; absentTime is not set here
			// and stays 0.
			Date tmpDate = format.parse("2015-01-01 " + workTimeStr);
			cal.setTime(tmpDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		workTime = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE)
				* TimeConsts.SECS_IN_MINUTE;

	}

	// empty punch session
	public Punch(String onDate) {
		super();

		id = null;
		// nothing of a new session is approved yet, so both times stay editable
		inApproved = ApproveStatus.approvedNone;
		outApproved = ApproveStatus.approvedNone;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// When onDate, compared as yyyy-MM-dd text, is today, the session starts now and stays
		// open; otherwise it spans the configured workday on that date.
		if (onDate.equalsIgnoreCase(format.format(new Date()))) {
			inTime = new Date();
			outTime = null;
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);

			try {
				// workDayBegin and workDayEnd must be in HH:mm:ss form; if a parse fails, any time
				// not yet assigned stays null.
				Date result = dateFormat.parse(onDate
						+ " "
						+ APIClient.getInstance().settings.workDayBegin);

				inTime = result;

				result = dateFormat.parse(onDate
						+ " "
						+ APIClient.getInstance().settings.workDayEnd);

				// An end time later than the present is replaced by the current time.
				if (result.getTime() > (new Date()).getTime()) {
					result = new Date();
				}

				outTime = result;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Drops leftover seconds and does not cap or pad the hours, so 108000 seconds prints as
	 * "30:00".
	 */
	private String getStringFromSecconds(long time) {
		long hours = time / 3600;
		long minutes = (time - hours * 3600) / TimeConsts.SECS_IN_MINUTE;
		DecimalFormat df = new DecimalFormat("00");

		return hours+":"+df.format(minutes);
	}

	public String workTimeString() {
		return getStringFromSecconds(workTime);
	}

	public String absentTimeString() {
		return getStringFromSecconds(absentTime);
	}

	/**
	 * 0 is automatic, 1 none and 2 manual; any other code, including the -1 that getIntValue
	 * returns for a missing key, falls back to none.
	 */
	private ApproveStatus getStatusForInt(int statusCode) {
		return statusCode == 0 ? ApproveStatus.approvedAuto : statusCode == 1 ? ApproveStatus.approvedNone : statusCode == 2 ? ApproveStatus.approvedManual : ApproveStatus.approvedNone;
	}

	public String inTimeString() {
		return getStringFromDate(inTime);
	}

	public String outTimeString() {
		return getStringFromDate(outTime);
	}

	/**
	 * Re-splits the current work plus absent total, so a total of 28800 at 75 percent gives work
	 * 21600 and absent 7200; integer division rounds work down and absence takes the remainder.
	 */
	public void setWorkTimePercent(int percent) {
		long fullTime = workTime + absentTime;
		workTime = (percent * fullTime) / 100;
		absentTime = fullTime - workTime;
	}

	/**
	 * Does nothing unless both times are set. Absence is kept and work becomes the span in whole
	 * seconds minus absence; if absence exceeds the span, work is set to 0 and absence shrinks to
	 * the span.
	 */
	public void calculateWorkTime() {
		if (inTime != null && outTime != null) {
			long fullTime = (outTime.getTime() - inTime.getTime()) / 1000;
			workTime = fullTime - absentTime;
			if (workTime < 0) {
				workTime = 0;
				absentTime = fullTime;
			}
		}
	}

	/**
	 * inTime must be non-null because it is formatted directly.
	 */
	public String yearMonthForPunch() {
		return inTimeString().substring(0, 6);
	}
}
