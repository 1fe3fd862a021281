/*
 * Approval states for a punch's in and out times, mapped from server codes by Punch.
 */
package com.valbedor.seamlesstime.Models;

public enum ApproveStatus {
	approvedAuto, approvedNone, approvedManual;
}
