/*
 * Plain holder pairing a JSON response body with one Status outcome.
 */
package com.valbedor.seamlesstime;

import org.json.JSONObject;

public class RestResponse
{
	public static enum Status
	{
		SUCCESS,
		INVALID_REQUEST_CALL,
		IO_GENERAL_ERROR,
		IO_TIMEOUT,
		INVALID_JSON,
	}
	
	public JSONObject jsonObject;
	public Status status;
}
