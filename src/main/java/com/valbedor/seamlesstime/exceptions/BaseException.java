/*
 * Checked exception holding only a detail message; UnexpectedSwitchValueException extends it.
 */
package com.valbedor.seamlesstime.exceptions;

public class BaseException extends Exception {
    public BaseException(String detailMessage) {
        super (detailMessage);
    }
}
