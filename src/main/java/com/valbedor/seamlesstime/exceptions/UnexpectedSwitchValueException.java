/*
 * Checked exception for a switch value with no matching case; it only passes its message up.
 */
package com.valbedor.seamlesstime.exceptions;

public class UnexpectedSwitchValueException extends BaseException {

    public UnexpectedSwitchValueException(String detailMessage) {
        super(detailMessage);
    }
}
