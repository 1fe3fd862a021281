/*
 * Location record built from JSON in one of two key layouts; any missing key leaves its field
 * null.
 */
package com.valbedor.seamlesstime.Models;

import org.json.JSONObject;

public class Location extends BaseModel {
	public String name;
	public String code;
	public String address;
	public String phone1;
	public String phone2;
	public String id;
	public String timeZoneId;

	public Location(JSONObject json) {
		super();

		name = getStringValue(json, "location_name");
		code = getStringValue(json, "location_code");
		address = getStringValue(json, "location_address_line1");
		phone1 = getStringValue(json, "location_phone1");
		phone2 = getStringValue(json, "location_phone2");
		id = getStringValue(json, "location_id");
		timeZoneId = getStringValue(json, "location_timezone_id");
	}

	/**
	 * isLogin is never read; the extra parameter only selects this overload, which reads the name,
	 * ID and time-zone keys used by the settings payload, while code, address and phones use the
	 * same keys as the other constructor.
	 */
	public Location(JSONObject json, int isLogin) {
		super();

		name = getStringValue(json, "name");
		code = getStringValue(json, "location_code");
		address = getStringValue(json, "location_address_line1");
		phone1 = getStringValue(json, "location_phone1");
		phone2 = getStringValue(json, "location_phone2");
		id = getStringValue(json, "ID");
		timeZoneId = getStringValue(json, "locationTimezoneId");
	}
}
