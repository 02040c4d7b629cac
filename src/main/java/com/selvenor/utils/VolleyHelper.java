/*
 * Keeps one Volley request queue for the whole process, made on first use from the application,
 * and sends JSON and download requests through it. Results and failures reach the ValueCallBack on
 * the main thread: success through Volley's normal delivery, failure through ErrorListener, which
 * reduces a VolleyError to a status code and message. JSON requests carry a caller's tag so
 * cancelRequest can drop them together.
 */
package com.selvenor.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvenor.listener.ValueCallBack;
import com.velnedor.imageblur.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Requests over Volley; the callbacks come on the main thread.
 */
public class VolleyHelper {
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static VolleyHelper instance;
    private final RequestQueue mQueue;

    private VolleyHelper() {
        mQueue = Volley.newRequestQueue(MyApplication.getInstance());
    }

    /**
     * synchronized makes callers on several threads share one instance and so one queue.
     */
    public static synchronized VolleyHelper getInstance() {
        if (instance == null) {
            instance = new VolleyHelper();
        }
        return instance;
    }

    /** GET without a body, POST with one; the callback gets the reply's JSONObject. */
    public void requestJsonObject(String url, JSONObject body, Object tag, final ValueCallBack callBack) {
        // A null body selects GET, any other body POST.
        JsonObjectRequest request = new JsonObjectRequest(body == null ? Request.Method.GET : Request.Method.POST,
                url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callBack.onSuccess(response);
            }
        }, new ErrorListener(callBack));
        // cancelRequest matches on this tag; a cancelled request delivers neither success nor
        // error.
        request.setTag(tag);
        mQueue.add(request);
    }

    /** Saves the reply's body at path; the callback gets the path. */
    public void requestDownload(String url, final String path, final ValueCallBack callBack) {
        // Caching is off, so each call fetches anew and the body is not also kept in Volley's
        // cache.
        mQueue.add(new Request<String>(Request.Method.GET, url, new ErrorListener(callBack)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    FileOutputStream out = new FileOutputStream(new File(path));
                    try {
                        out.write(response.data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    return Response.error(new VolleyError(e));
                }
                // The body is already on disk, so the value passed on is just the path.
                return Response.success(path, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                callBack.onSuccess(response);
            }
        }.setShouldCache(false));
    }

    public void cancelRequest(Object tag) {
        mQueue.cancelAll(tag);
    }

    private static class ErrorListener implements Response.ErrorListener {
        private final ValueCallBack callBack;

        ErrorListener(ValueCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure without any network response, such as a timeout or no connection, is
            // reported as code -1.
            int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
            // A null message is passed on as the text null.
            callBack.onError(code, String.valueOf(error.getMessage()));
        }
    }
}
