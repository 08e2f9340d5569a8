package com.elviro.annetconsultation.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.xml.JsonUtil;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's HTTP client: one Volley queue whose replies reach the listeners on the main thread.
 * When the setting {@code server_address} (SharedPreferences file {@code settings}) holds a value, it
 * replaces the scheme, host and port of every request URL.
 */
public class HttpManager {
    private static HttpManager instance;
    private final RequestQueue queue;

    private HttpManager(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack(HttpManager::rewriteUrl)));
        queue.start();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager(CCPApplication.initPatchListener());
        }
        return instance;
    }

    /** The URL with scheme://host[:port] replaced by the {@code server_address} setting, when set. */
    public static String rewriteUrl(String url) {
        String server = CCPApplication.initPatchListener()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server_address", "");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    /** Downloads an image; the bitmap or the error reaches the listeners on the main thread. */
    public void getImage(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        queue.add(new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener));
    }

    /** Posts the parameters as a JSON object. */
    public void postJsonMap(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                            Map<String, ?> params) {
        // beans among the values (lists of attachments, advices) are posted with their fields
        postJsonString(url, listener, errorListener, JsonUtil.toJson(params));
    }

    /** Posts with no body. */
    public void postJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        queue.add(new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener));
    }

    /** Posts a JSON text as it is (an object or an array). */
    public void postJsonString(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                               final String json) {
        queue.add(new JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {
            @Override
            public byte[] getBody() {
                return json.getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    /** Posts an XML text and hands on the reply's text. */
    public void postString(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                           final String body) {
        queue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        });
    }
}
