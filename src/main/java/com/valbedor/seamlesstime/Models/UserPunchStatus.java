/*
 * Where a user stands in the workday; UserStatus derives it from the last punch.
 */
package com.valbedor.seamlesstime.Models;

public enum UserPunchStatus {
	nonStartedWorkToday, startWorkToday, endWorkToday, notEndPrevDay
}
