/*
 * Plain holder describing one HTTP call: context, target URL, GET or POST, and JSON body.
 */
package com.valbedor.seamlesstime;

import android.content.Context;

import org.json.JSONObject;

public class RestRequest
{
	public static enum HttpMethod
	{
		GET,
		POST,
	}
	
	public Context runContext;
	public String url;
	public RestRequest.HttpMethod httpMethod;
	public JSONObject jsonObject;
}
