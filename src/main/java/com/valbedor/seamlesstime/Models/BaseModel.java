/*
 * Shared base for the JSON-backed models. Each getter reads one key from an org.json object; on a
 * missing or mistyped value it prints the stack trace and returns a fallback instead of throwing.
 * The date helpers convert between Date and one fixed US-locale text format.
 */
package com.valbedor.seamlesstime.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
	public long getLongValue(JSONObject json, String key) {
		// A missing or non-numeric key gives 0, so callers cannot tell absence from a real zero.
		long value = 0;
		try {
			value = json.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public int getIntValue(JSONObject json, String key) {
		// The fallback here is -1, unlike the 0 used for longs.
		int value = -1;
		try {
			value = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public String getStringValue(JSONObject json, String key) {
        String value = null;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

	public Boolean getBooleanValue(JSONObject json, String key) {
		// Boxed so that a missing key yields null rather than false.
		Boolean value = null;
		try {
			value = json.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public JSONObject getJSONObjectValue(JSONObject json, String key) {
		JSONObject value = null;

		try {
			value = json.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private SimpleDateFormat getDateFormat() {
        // Uses a 12-hour clock with an AM/PM marker, such as "2015-03-07 02:30 PM"; a new
        // formatter is built on every call, so no instance is shared.
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
    }

    public Date getDateFromString(String strDate) {
        SimpleDateFormat format = getDateFormat();

        Date result = null;
        try {
            // A string that does not match the pattern gives null.
            result = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getStringFromDate(Date date) {
        SimpleDateFormat format = getDateFormat();
        // date must be non-null.
        return format.format(date);
    }
}
