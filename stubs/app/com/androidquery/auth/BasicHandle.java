/* Stand-in for AQuery's BasicHandle: HTTP Basic authentication of a request. */
package com.androidquery.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class BasicHandle {
    private final String login;
    private final String password;

    public BasicHandle(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /** The value of the Authorization header. */
    public String header() {
        byte[] pair = (login + ":" + password).getBytes(StandardCharsets.UTF_8);
        return "Basic " + Base64.encodeToString(pair, Base64.NO_WRAP);
    }
}
