/*
 * Beacon record built from one server JSON object; missing string keys become null and missing
 * major or minor become -1 through the BaseModel getters.
 */
package com.valbedor.seamlesstime.Models;

import org.json.JSONObject;

public class IBeacon extends BaseModel {
	public String uid;
	public int minor;
	public int major;
	public String name;
	public String locationId;

	public IBeacon(JSONObject json) {
		super();

		uid = getStringValue(json, "ibeacon_uuid");
		minor = getIntValue(json, "ibeacon_minor");
		major = getIntValue(json, "ibeacon_major");
		name = getStringValue(json, "ibeacon_name");
		locationId = getStringValue(json, "ibeacon_location_id");
	}
}
