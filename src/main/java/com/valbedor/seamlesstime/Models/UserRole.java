/*
 * User roles, each holding the numeric code that UserInfo reads from JSON.
 */
package com.valbedor.seamlesstime.Models;

public enum UserRole {
	SUPERVISOR(1), EMPLOYEE(2), ADMINISTRATOR(3);

	private int raw;

	UserRole(int raw) {
		this.raw = raw;
	}

	public int get() {
		return raw;
	}
}
