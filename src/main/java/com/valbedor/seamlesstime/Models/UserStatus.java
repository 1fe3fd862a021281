/*
 * Server reply on a user's state: a status code, a message and the last punch, which
 * getPunchStatus classifies by whether it is open and how long ago it began.
 */
package com.valbedor.seamlesstime.Models;

import com.valbedor.seamlesstime.TimeConsts;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus extends BaseModel {
	public int status;
	public String message;
	public Punch lastPunch;

	public UserStatus(JSONObject json) throws JSONException {
		super();

		status = getIntValue(json, "status");
		message = getStringValue(json, "message");

		JSONObject jsonPunch = getJSONObjectValue(json, "lastPunch");
		lastPunch = new Punch(jsonPunch);
	}

	/**
	 * The three checks never overlap. An open punch that started within the HOURS_IN_DAY-hour
	 * window means work started today, and an open punch at or past that age means the previous
	 * day was never closed. A closed punch that started within the window means work ended today.
	 * Anything else keeps nonStartedWorkToday.
	 */
	public UserPunchStatus getPunchStatus() {
		UserPunchStatus status = UserPunchStatus.nonStartedWorkToday;

		if (lastPunch != null) {
			Date now = new Date();

			if (lastPunch.inTime != null && lastPunch.outTime == null
					&& now.getTime() - lastPunch.inTime.getTime() < TimeConsts.MILLI_SECS_IN_SEC * 3600 * TimeConsts.HOURS_IN_DAY) {
				status = UserPunchStatus.startWorkToday;
			}

			if (lastPunch.inTime != null && lastPunch.outTime == null
					&& now.getTime() - lastPunch.inTime.getTime() >= TimeConsts.MILLI_SECS_IN_SEC * 3600 * TimeConsts.HOURS_IN_DAY) {
				status = UserPunchStatus.notEndPrevDay;
			}

			if (lastPunch.inTime != null && lastPunch.outTime != null
					&& now.getTime() - lastPunch.inTime.getTime() < TimeConsts.MILLI_SECS_IN_SEC * 3600 * TimeConsts.HOURS_IN_DAY) {
				status = UserPunchStatus.endWorkToday;
			}
		}

		return status;
	}
}
