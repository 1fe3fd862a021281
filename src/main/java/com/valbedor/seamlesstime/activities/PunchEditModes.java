package com.valbedor.seamlesstime.activities;

/**
 * Modes that can be passed to AddWorkTimeActivity and enable specific behavior
 *
 */
public enum PunchEditModes {
	START_NOW(1), 
	EDIT_START(2), 
	FINISH_NOW(3), 
	EDIT_FINISH(4), 
	EDIT_PUNCH(5);

	private int raw;

	private PunchEditModes(int i) {
		this.raw = i;
	}

	public int get() {
		return raw;
	}
}
