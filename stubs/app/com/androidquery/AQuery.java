/*
 * Stand-in for AQuery (com.androidquery), whose version with post(String, JSONObject, ...) and
 * BasicHandle no registry serves. Only the members the app calls: real HTTP through
 * HttpURLConnection off the main thread, the answer handed to the callback on the main thread.
 */
package com.androidquery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQuery {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BasicHandle nextAuth;

    /**
     * The context is ignored in this stub, unlike AQuery, which keeps it.
     */
    public AQuery(Context context) {
    }

    /** Authenticates the next request only. */
    public AQuery auth(BasicHandle handle) {
        nextAuth = handle;
        return this;
    }

    /** A GET when params is null, else a form-encoded POST. */
    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> cb) {
        String body = null;
        if (params != null) {
            StringBuilder form = new StringBuilder();
            try {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            body = form.toString();
        }
        return send(url, body, "application/x-www-form-urlencoded", type, cb);
    }

    /** A POST of the JSON body. */
    public <K> AQuery post(String url, JSONObject json, Class<K> type, AjaxCallback<K> cb) {
        return send(url, json.toString(), "application/json; charset=utf-8", type, cb);
    }

    private <K> AQuery send(final String url, final String body, final String contentType,
                            final Class<K> type, final AjaxCallback<K> cb) {
        final BasicHandle handle = nextAuth;
        nextAuth = null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = AjaxStatus.NETWORK_ERROR;
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (handle != null) {
                        connection.setRequestProperty("Authorization", handle.header());
                    }
                    if (body != null) {
                        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        OutputStream out = connection.getOutputStream();
                        out.write(bytes);
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Answers of 400 and up are still read and parsed into the callback's object
                    // here. AQuery hands null as the object for any answer outside 200..299 and
                    // puts the body in the status as its error.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    text = in == null ? null : read(in);
                    connection.disconnect();
                } catch (Exception e) {
                    android.util.Log.w("AQuery", url, e);
                }
                final K object = parse(text, type);
                final AjaxStatus status = new AjaxStatus(code);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.callback(url, object, status);
                    }
                });
            }
        });
        return this;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static <K> K parse(String text, Class<K> type) {
        if (text == null) return null;
        try {
            if (type == JSONObject.class) return type.cast(new JSONObject(text));
            if (type == JSONArray.class) return type.cast(new JSONArray(text));
        } catch (JSONException e) {
            return null;
        }
        // Types other than JSONObject and JSONArray always give null in this stub, unlike AQuery,
        // which also turns the answer into a String or a byte array.
        return null;
    }
}
