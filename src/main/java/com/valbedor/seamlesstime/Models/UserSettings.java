/*
 * The user's workday start and end times and default location; Punch reads the start and end text
 * to prefill sessions for days other than today.
 */
package com.valbedor.seamlesstime.Models;

import org.json.JSONObject;

public class UserSettings extends BaseModel {
	public String workDayBegin;
	public String workDayEnd;
	public Location defaultLocation;

	public UserSettings(JSONObject json) {
		super();

		workDayBegin = getStringValue(json, "workDayBegin");
		workDayEnd = getStringValue(json, "workDayEnd");

		JSONObject locationJSON = getJSONObjectValue(json, "defaultLocation");
		defaultLocation = new Location(locationJSON, 0);
	}
}
