/*
 * Basic user profile read from JSON; the numeric role code maps onto UserRole, with 1, 2 and 3
 * matching UserRole's own raw values.
 */
package com.valbedor.seamlesstime.Models;

import org.json.JSONObject;

public class UserInfo extends BaseModel {
	public String firstName;
	public String lastName;
	public String jobTitle;
	public UserRole role;

	public UserInfo(JSONObject json) {
		super();

		firstName = getStringValue(json, "firstName");
		lastName = getStringValue(json, "lastName");
		jobTitle = getStringValue(json, "jobTitle");
		int roleValue = getIntValue(json, "role");
		switch (roleValue) {
		case 1:
			role = UserRole.SUPERVISOR;
			break;
		case 2:
			role = UserRole.EMPLOYEE;
			break;
		case 3:
			role = UserRole.ADMINISTRATOR;
			break;
		// Unknown codes, and the -1 that getIntValue gives for a missing role, fall back to
		// EMPLOYEE.
		default:
			role = UserRole.EMPLOYEE;
			break;
		}
	}
}
