/*
 * One day's entry from the punch history: its date text, worked seconds, and whether the day is
 * completed and approved, with worked time shown as hours and two-digit minutes.
 */
package com.valbedor.seamlesstime.Models;

import com.valbedor.seamlesstime.TimeConsts;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PunchHistory extends BaseModel {
	public String id;
	public long workTime;
	public String date;
	/**
	 * These boxed flags stay null when the key is missing, so check them before unboxing.
	 */
	public Boolean completed;
	public Boolean approved;

	public PunchHistory(JSONObject json) {
		super();

		id = getStringValue(json, "punchId");
		workTime = getLongValue(json, "workTimeInSeconds");

		date = getStringValue(json, "date");
		completed = getBooleanValue(json, "workDayCompleted");
		approved = getBooleanValue(json, "workDayApproved");
	}

	private String getStringFromSecconds(long time) {
		long hours = time / 3600;
		long minutes = (time - hours * 3600) / TimeConsts.SECS_IN_MINUTE;
		DecimalFormat df = new DecimalFormat("00");

		return hours+":"+df.format(minutes);
	}

	public String workTimeString() {
		return getStringFromSecconds(workTime);
	}

}
