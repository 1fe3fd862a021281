/*
 * Sends one REST request off the main thread and reports the outcome as a RestResponse whose
 * status separates success from each kind of failure. doInBackground opens the connection, adds
 * the JSON content type and any stored Authorization value, and writes the body for POST. It then
 * parses the reply as a JSON object, and each caught exception maps to one status. onPostExecute
 * runs on the main thread and shows an alert in the request's context for failures. The
 * Authorization value is static, so setAuthParams must be called before execute for it to reach a
 * request.
 */
package com.valbedor.seamlesstime;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.MalformedJsonException;

import com.valbedor.seamlesstime.dialogs.ShowAlert;
import com.valbedor.seamlesstime.exceptions.LogException;
import com.valbedor.seamlesstime.exceptions.UnexpectedSwitchValueException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accesses the RESTful service.
 */
public abstract class JsonRequest extends AsyncTask <RestRequest, Void, RestResponse> {
    private static final String TAG = "JsonRequest";
    /**
     * Set from the first request in doInBackground and read by onPostExecute; stays null if
     * execute is given no request.
     */
    private Context runContext;
    /**
     * Shared by every instance, so one call to setAuthParams applies to all later requests; null
     * or empty sends no Authorization header.
     */
    private static String authParams;
    public void setAuthParams(String params) {
        authParams = params;
    }

    @Override
    protected RestResponse doInBackground(RestRequest... params) {
        int kCount = params.length;
        RestResponse restResponse = new RestResponse();

        if (kCount > 0) {
            // Kept for onPostExecute, which shows its alerts in this context, whatever the count.
            runContext = params[0].runContext;
        }

        // Exactly one request is served. Zero or several give INVALID_REQUEST_CALL without any
        // network call, and since jsonObject stays null, onPostExecute shows the JSON error alert.
        if (kCount != 1) {
            Log.wtf(TAG, "Invalid number of parameters: " + Integer.toString(kCount));
            restResponse.status = RestResponse.Status.INVALID_REQUEST_CALL;
        } else {
            try {
                URL url = new URL(params[0].url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Headers must be added before getOutputStream or getInputStream connects,
                    // because HttpURLConnection refuses them once connected.
                    urlConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (!TextUtils.isEmpty(authParams)) {
                        urlConnection.addRequestProperty("Authorization", authParams);
                    }
                    // Ten seconds each for connecting and for every read; exceeding either throws
                    // SocketTimeoutException, which becomes IO_TIMEOUT.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);

                    // Only GET and POST are handled; any other method throws
                    // UnexpectedSwitchValueException before anything is sent, mapped below to
                    // INVALID_REQUEST_CALL.
                    switch (params[0].httpMethod) {
                        case GET: {
                            // No configuration necessary.
                            break;
                        }
                        case POST: {
                            String kJsonRequest;
                            OutputStream outputStream;

                            urlConnection.setDoOutput(true);
                            kJsonRequest = params[0].jsonObject.toString();
                            byte[] kJsonBytes = kJsonRequest.getBytes(Charset.forName("UTF-8"));

                            // The fixed length must equal the bytes written, not the characters: a
                            // 3-character body containing one é is 4 UTF-8 bytes.
                            urlConnection.setFixedLengthStreamingMode(kJsonBytes.length);

                            outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                            outputStream.write(kJsonBytes);
                            outputStream.flush();
                            break;
                        }
                        default: {
                            throw new UnexpectedSwitchValueException(params[0].httpMethod.toString());
                        }
                    }

                    // For GET this is where the request is sent. An HTTP error status makes
                    // getInputStream throw an IOException, which ends as IO_GENERAL_ERROR.
                    InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());

                    BufferedReader bufferedReader =
                            new BufferedReader(inputStreamReader);

                    StringBuilder total = new StringBuilder();

                    String line;
                    // readLine drops line breaks, so lines are joined directly; JSON allows them
                    // only as whitespace between tokens.
                    while ((line = bufferedReader.readLine()) != null) {
                        total.append(line);
                    }

                    String response = total.toString();

                    // The body must be a JSON object; a top-level array or an empty body throws
                    // JSONException, giving INVALID_JSON.
                    restResponse.jsonObject = new JSONObject(response);

                } catch (Exception ex) {
                    LogException.perform(ex);
                    throw ex;
                } finally {
                    urlConnection.disconnect();
                }

                // Reached only when every step above completed, so SUCCESS always comes with a
                // parsed jsonObject.
                restResponse.status = RestResponse.Status.SUCCESS;

            } catch (UnexpectedSwitchValueException ex) {
                LogException.perform(ex);
                restResponse.status = RestResponse.Status.INVALID_REQUEST_CALL;
            } catch (JSONException | MalformedJsonException ex) {
                LogException.perform(ex);
                restResponse.status = RestResponse.Status.INVALID_JSON;
            } catch (MalformedURLException ex) {
                Log.wtf(TAG, "Invalid REST request URL: " + params[0].url);
                LogException.perform(ex);
                restResponse.status = RestResponse.Status.INVALID_REQUEST_CALL;
            } catch (SocketTimeoutException ex) {
                LogException.perform(ex);
                restResponse.status = RestResponse.Status.IO_TIMEOUT;
            } catch (IOException ex) {
                LogException.perform(ex);
                restResponse.status = RestResponse.Status.IO_GENERAL_ERROR;
            }
        }

        return restResponse;
    }

    /**
     * Runs on the main thread after doInBackground; a subclass overriding it keeps these alerts
     * only by calling super.
     */
    @Override
    protected void onPostExecute(RestResponse restResponse) {
        // A missing body shows the JSON error alert, except after a connection failure or
        // timeout, which the switch below answers with the connect error alert.
        if (restResponse.jsonObject == null && restResponse.status != RestResponse.Status.IO_GENERAL_ERROR
                && restResponse.status != RestResponse.Status.IO_TIMEOUT) {
            new ShowAlert(runContext, R.string.error_caption, R.string.json_error_text, android.R.drawable.ic_dialog_alert);
        } else {
            switch (restResponse.status) {
                case IO_GENERAL_ERROR:
                case IO_TIMEOUT: {
                    new ShowAlert(runContext, R.string.error_caption, R.string.connect_error_text, android.R.drawable.ic_dialog_alert);
                    break;
                }
                case INVALID_JSON: {
                    new ShowAlert(runContext, R.string.error_caption, R.string.json_error_text, android.R.drawable.ic_dialog_alert);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
