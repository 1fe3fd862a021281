/* Stand-in for AQuery's AjaxStatus: the HTTP status of an answer. */
package com.androidquery.callback;

public class AjaxStatus {
    /** The code when no answer came. */
    public static final int NETWORK_ERROR = -101;

    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
