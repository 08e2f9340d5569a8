// Stand-in for the okhttp helper library: GET requests run with okhttp3. The host part of each URL
// is replaced by the app's server_address setting (SharedPreferences "settings") when it is set.
package com.zhy.http.okhttp;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Keeps the path and query of url, taking scheme, host and port from server_address. */
    static String rewrite(String url) {
        Application app = ActivityThread.currentApplication();
        String server = app == null ? null
                : app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server_address", null);
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || base == null) return url;
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    public static class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        public void execute(FileCallBack callback) {
            Request request = new Request.Builder().url(rewrite(url)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.deliverError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    callback.deliver(call, response);
                }
            });
        }
    }
}
