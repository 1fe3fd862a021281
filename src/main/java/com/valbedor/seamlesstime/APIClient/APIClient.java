/*
 * Singleton HTTP client that talks to the time-tracking server through AQuery and turns JSON
 * replies into model objects. setContext must run first because it creates the AQuery instance
 * every request uses. auth then stores the Basic credentials that the other requests attach with
 * aq.auth(authHandle). Each public method builds its payload, starts an asynchronous call and
 * reports through APICallback.callback(success, object, description) from inside the AjaxCallback,
 * so the caller's handler runs only after the reply arrives. A successful sign-in also triggers
 * getUserSettings, whose result is kept in the shared settings field and later read by createPunch
 * to pick a default location.
 */
package com.valbedor.seamlesstime.APIClient;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valbedor.seamlesstime.HistoryManager;
import com.valbedor.seamlesstime.RequestUrls;
import com.valbedor.seamlesstime.Models.BaseModel;
import com.valbedor.seamlesstime.Models.IBeacon;
import com.valbedor.seamlesstime.Models.Location;
import com.valbedor.seamlesstime.Models.Punch;
import com.valbedor.seamlesstime.Models.PunchHistory;
import com.valbedor.seamlesstime.Models.UserInfo;
import com.valbedor.seamlesstime.Models.UserSettings;
import com.valbedor.seamlesstime.Models.UserStatus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIClient extends BaseModel
{
    /**
     * Holder class idiom: the JVM initializes INSTANCE once, and only when getInstance first
     * touches SingletonHolder.
     */
    private static class SingletonHolder{

        private static final APIClient INSTANCE = new APIClient();
    };

    /**
     * Credentials attached to every request except auth; it stays null until a sign-in reply with
     * result 2 arrives.
     */
    private BasicHandle authHandle;
    private Context context;
    /**
     * Created in setContext; every request method dereferences it, so calling any of them before
     * setContext throws a NullPointerException.
     */
    private AQuery aq;

    /**
     * Returns the one shared client; callers still need setContext before making any request.
     */
    public static APIClient getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so that the holder's INSTANCE is the only client.
     */
    private APIClient()
    {

    }

    /**
     * Replaces the AQuery instance each time it is called, binding it to the given Context.
     */
    public void setContext(Context con)
    {
        this.context = con;
        this.aq = new AQuery(this.context);
    }

    /**
     * Posts login and password as JSON to the AUTH endpoint. complete gets success true only when
     * the reply's result field equals 2. A missing reply or any other result gives false with an
     * empty description. A reply without an integer result gives false with Incorrect data. In
     * every case the raw reply object is passed through.
     */
    public void auth(final String login, final String password, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("login", login).put("password", password);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        String url = RequestUrls.AUTH;

        aq.post(url, json, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                boolean success = false;
                String description = "";
                try
                {
                    // no answer (json null) is a failed sign-in
                    if(json != null && json.getInt("result") == 2)
                    {
                        //restart auth header
                        authHandle = new BasicHandle(login, password);
                        success = true;

                        //Getting the user settings
                        APIClient.this.getUserSettings(new APICallback());

                        // Only obtains the HistoryManager singleton; the returned value is not
                        // kept here.
                        HistoryManager.getInstance();
                    }
                    // Runs for every parsed reply, including result values other than 2, with
                    // success still false in that case.
                    complete.callback(success, json, description);
                }
                catch (JSONException e)
                {
                    // Reached when json has no integer result field; getInt throws before the call
                    // above, so complete runs exactly once per reply.
                    complete.callback(false, json, "Incorrect data");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the STATUS endpoint and wraps it in UserStatus. Unlike the sibling getters, success
     * depends on whether a JSON body arrived, not on the HTTP status code. A JSONException from
     * the UserStatus constructor turns success to false with a null object.
     */
    public void getUserStatus(final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        // Uses whatever authHandle holds at this moment; only a successful auth sets it.
        aq.auth(authHandle)
                .ajax(RequestUrls.STATUS, null, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = json != null;
                        UserStatus userStatus = null;
                        try
                        {
                            if(success) userStatus = new UserStatus(json);
                        }
                        catch(JSONException ex)
                        {
                            success = false;
                            ex.printStackTrace();
                        }

                        complete.callback(success, userStatus, "");
                    }
                });
    }

    /**
     * Success requires HTTP 200; any other code gives false with a null UserInfo, and the
     * description is always empty.
     */
    public void getUserInfo(final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        aq.auth(authHandle)
            .ajax(RequestUrls.USER_INFO, null, JSONObject.class, new AjaxCallback<JSONObject>()
        {
          @Override
          public void callback(String url, JSONObject json, AjaxStatus status)
          {
              boolean success = true;
              UserInfo userInfo = null;
              if(status.getCode() == 200)
              {
                  userInfo = new UserInfo(json);
              }
              else
              {
                  success = false;
              }

              complete.callback(success, userInfo, "");
          }
        });
    }

    /**
     * Loads the beacon list as a JSON array and builds one IBeacon per element, in the order the
     * server returns them.
     */
    public void getIBeacons(final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        aq.auth(authHandle)
                .ajax(RequestUrls.BEACONS, null, JSONArray.class, new AjaxCallback<JSONArray>()
                {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status)
                    {
                        boolean success = true;
                        IBeacon []iBeacons = null;
                        // Any code other than 200 yields success false and a null array, not an
                        // empty one.
                        if(status.getCode() == 200)
                        {
                            try
                            {
                                // The array is sized before parsing. If element i fails, slots i
                                // onward stay null and the partly filled array is still passed
                                // with success false. For example, three elements with a bad
                                // second one give [b0, null, null].
                                iBeacons = new IBeacon[json.length()];
                                for(int i = 0; i < json.length(); i++)
                                {
                                    JSONObject object = json.getJSONObject(i);
                                    IBeacon iBeacon = new IBeacon(object);
                                    iBeacons[i] = iBeacon;
                                }
                            }
                            catch(JSONException je)
                            {
                                je.printStackTrace();
                                success = false;
                            }
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, iBeacons, "");
                    }
                });
    }

    /**
     * Asks the server which Location belongs to beacon iBeaconNum, sent as the iBeaconNumber
     * parameter; success requires HTTP 200.
     */
    public void getLocationForIBeacon(final int iBeaconNum, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        HashMap<String, Integer> params = new HashMap<>();
        params.put("iBeaconNumber", iBeaconNum);
        aq.auth(authHandle)
                .ajax(RequestUrls.LOCATION_FOR_IBEACON, params, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = true;
                        Location location = null;
                        if(status.getCode() == 200)
                        {
                            location = new Location(json);
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, location, "");
                    }
                });
    }

    /**
     * Posts month and year as JSON and converts the returned array into PunchHistory entries; both
     * values are sent exactly as given, with no conversion here.
     */
    public void getPunchesForMonth(final int year, final int month, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("month", month).put("year", year);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        aq.auth(authHandle)
                .post(RequestUrls.HISTORY_MONTH, json, JSONArray.class, new AjaxCallback<JSONArray>()
                {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status)
                    {
                        boolean success = true;
                        PunchHistory p[] = null;
                        if(status.getCode() == 200)
                        {
                            try
                            {
                                // Same partial fill as in getIBeacons: a bad element leaves its
                                // slot and every later slot null and sets success false.
                                p = new PunchHistory[json.length()];
                                for(int i = 0; i < json.length(); i++)
                                {
                                    JSONObject object = json.getJSONObject(i);
                                    PunchHistory punch = new PunchHistory(object);
                                    p[i] = punch;
                                }
                            }
                            catch(JSONException je)
                            {
                                je.printStackTrace();
                                success = false;
                            }
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, p, "");
                    }
                });
    }

    /**
     * Posts the date string unchanged and expects a single punch object back.
     */
    public void getPunchForDate(final String date, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("date", date);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        aq.auth(authHandle)
                .post(RequestUrls.GET_PUNCH_BY_DATE, json, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = true;
                        Punch punch = null;
                        if(status.getCode() == 200)
                        {
                            // An empty JSON object at HTTP 200 means there is no punch for that
                            // date, and it is reported as failure with a null Punch.
                            if(json.length() > 0)
                            {
                                punch = new Punch(json, 0);
                            }
                            else
                            {
                                success = false;
                            }
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, punch, "");
                    }
                });
    }

    /**
     * Loads all locations; on a partly bad array the filled prefix is still returned, with success
     * false.
     */
    public void getLocations(final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        aq.auth(authHandle)
                .ajax(RequestUrls.LOCATIONS, null, JSONArray.class, new AjaxCallback<JSONArray>()
                {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status)
                    {
                        boolean success = true;
                        Location []locations = null;
                        if(status.getCode() == 200)
                        {
                            try
                            {
                                locations = new Location[json.length()];
                                for(int i = 0; i < json.length(); i++)
                                {
                                    JSONObject object = json.getJSONObject(i);
                                    Location location = new Location(object);
                                    locations[i] = location;
                                }
                            }
                            catch(JSONException je)
                            {
                                je.printStackTrace();
                                success = false;
                            }
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, locations, "");
                    }
                });
    }

    /**
     * Last settings loaded by getUserSettings; public and shared with createPunch, which reads
     * defaultLocation from it.
     */
    public UserSettings settings;
    public void getUserSettings(final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        aq.auth(authHandle)
                .ajax(RequestUrls.SETTINGS, null, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = true;
                        // Cleared before each reply is examined, so a failed reload leaves null
                        // rather than the earlier settings.
                        settings = null;
                        if(status.getCode() == 200)
                        {
                            // Stored before complete runs, so the caller's callback can read
                            // either the passed object or this field.
                            settings = new UserSettings(json);
                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, settings, "");
                    }
                });
    }

    /**
     * Posts the beacon number under ibeaconMinorNumber. The reply body is not parsed, so the Punch
     * passed to complete is always null and success reflects only HTTP 200.
     */
    public void autoPunchIn(final int iBeaconNum, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("ibeaconMinorNumber", iBeaconNum);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        aq.auth(authHandle)
                .post(RequestUrls.AUTO_PUNCH_IN, json, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = true;
                        Punch punch = null;
                        if(status.getCode() == 200)
                        {

                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, punch, "");
                    }
                });
    }

    /**
     * Sends no payload, unlike autoPunchIn; as there, only the HTTP code decides success and the
     * Punch is always null.
     */
    public void autoPunchOut(final int iBeaconNum, final APICallback complete)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        aq.auth(authHandle)
                .ajax(RequestUrls.AUTO_PUNCH_OUT, null, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = true;
                        Punch punch = null;
                        if(status.getCode() == 200)
                        {

                        }
                        else
                        {
                            success = false;
                        }

                        complete.callback(success, punch, "");
                    }
                });
    }

    /**
     * Creates a manual punch. A punch with an outTime goes to MANUAL_PUNCH with both times.
     * Otherwise it goes to MANUAL_PUNCH_IN with the in time under punchTime. The reply's result
     * flag decides success, and retPunch is always null.
     */
    public void createPunch(final Punch punch, final APICallback completion)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        String url = RequestUrls.MANUAL_PUNCH_IN;
        try
        {
            if(punch.outTime != null)
            {
                url = RequestUrls.MANUAL_PUNCH;
                if(punch.inTime != null) json.put("punchInTime", punch.inTimeString());
                if(punch.outTime != null) json.put("punchOutTime", punch.outTimeString());
            }
            else
            {
                if(punch.inTime != null) json.put("punchTime", punch.inTimeString());
            }

            // settings stay null until loaded successfully
            if(settings != null && settings.defaultLocation.id != null)
            {
                // Written first as a default; the put below replaces it when the punch has its own
                // location. For example, default 3 and punch.locationId 7 send 7.
                json.put("locationId", settings.defaultLocation.id);
            }

            if(punch.locationId != null)
            {
                json.put("locationId", punch.locationId);
            }
        } catch (JSONException e)
        {
            // A JSONException is only logged; the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        aq.auth(authHandle)
                .post(url, json, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = false;
                        String message = "";
                        Punch retPunch = null;
                        // Server-level failures arrive as HTTP 200 with a false result flag. The
                        // text comes from errorMessage, falling back to message when that lookup
                        // gives null.
                        if(status.getCode() == 200)
                        {
                            success = APIClient.this.getBooleanValue(json, "result");
                            if(!success)
                            {
                                message = APIClient.this.getStringValue(json, "errorMessage");
                                if(message == null)
                                {
                                    message = APIClient.this.getStringValue(json, "message");
                                }
                            }
                        }
                        else
                        {
                            // Transport or HTTP errors get a fixed message instead of server text.
                            success = false;
                            message = "Error occurred";
                        }

                        completion.callback(success, retPunch, message);
                    }
                });
    }

    /**
     * Sends a full edit to MANUAL_EDIT_PUNCH. Both time keys are always present, with empty
     * strings for missing times, plus the work time and a location.
     */
    public void updatePunch(final Punch punch, final APICallback completion)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            if(punch.id != null) json.put("punchId", punch.id);
            if(punch.inTime != null)
            {
                json.put("punchInTime", punch.inTimeString());
            }
            else
            {
                json.put("punchInTime", "");
            }
            if(punch.outTime != null)
            {
                json.put("punchOutTime", punch.outTimeString());
            }
            else
            {
                json.put("punchOutTime", "");
            }

            // workTime goes under wortTimeInSeconds, while wortTime is always sent empty.
            json.put("wortTimeInSeconds", punch.workTime);
            json.put("wortTime", "");
            // Fixed fallback location, replaced below when punch.locationId is set; unlike
            // createPunch, settings.defaultLocation is not consulted here.
            json.put("locationId", "1");

            if(punch.locationId != null)
            {
                json.put("locationId", punch.locationId);
            }
            
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        aq.auth(authHandle)
                .post(RequestUrls.MANUAL_EDIT_PUNCH, json, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        boolean success = false;
                        String message = "";
                        Punch retPunch = null;
                        // Same reply handling as createPunch: the result flag, then errorMessage
                        // or message on failure, or Error occurred for any non-200 code.
                        if(status.getCode() == 200)
                        {
                            success = APIClient.this.getBooleanValue(json, "result");
                            if(!success)
                            {
                                message = APIClient.this.getStringValue(json, "errorMessage");
                                if(message == null)
                                {
                                    message = APIClient.this.getStringValue(json, "message");
                                }
                            }
                        }
                        else
                        {
                            success = false;
                            message = "Error occurred";
                        }

                        completion.callback(success, retPunch, message);
                    }
                });
    }

    /**
     * Posts an empty JSON object to resume the last work day; the reply's result flag decides
     * success. On a non-200 code the message stays empty, unlike createPunch and updatePunch.
     */
    public void resumePunch(final APICallback completion)
    {
        if(!this.isNetworkConnected())
        {
            return;
        }

        JSONObject json = new JSONObject();
        try
        {
            // Any exception thrown while starting the request is swallowed by the catch below, and
            // completion is then never called.
            aq.auth(authHandle).post(RequestUrls.MANUAL_RESUME_LAST_PUNCH, json, JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    boolean success = false;
                    String message = "";
                    Punch retPunch = null;
                    if(status.getCode() == 200)
                    {
                        success = APIClient.this.getBooleanValue(json, "result");
                        if(!success)
                        {
                            message = APIClient.this.getStringValue(json, "errorMessage");
                            if(message == null)
                            {
                                message = APIClient.this.getStringValue(json, "message");
                            }
                        }
                    }
                    else
                    {
                        success = false;
                    }

                    completion.callback(success, retPunch, message);
                }
            });
        }
        catch (Exception ex)
        {}
    }

    /**
     * Always returns true, so every early-return guard in this class never fires. If it ever
     * returned false, that method would return without calling its callback, leaving the caller
     * waiting.
     */
    private boolean isNetworkConnected() {
        return true;
    }
}
