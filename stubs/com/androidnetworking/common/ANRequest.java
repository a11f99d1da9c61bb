// Stand-in for com.androidnetworking.common.ANRequest (android-networking, not served by Maven Central).
// A GET request run with OkHttp on OkHttp's threads; the parsed JSON object or the error is handed to
// the listener on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the GET on OkHttp's threads and keeps the priority without using it, unlike the library,
 * whose executor orders requests by priority; every failure reaches onError on the main looper.
 */
public class ANRequest {
    private static OkHttpClient client;

    private final String url;
    private final Priority priority;
    private final Object tag;

    private ANRequest(GetRequestBuilder builder) {
        this.url = builder.url;
        this.priority = builder.priority;
        this.tag = builder.tag;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).get();
            if (tag != null) {
                builder.tag(Object.class, tag);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onError(new ANError("Bad url: " + url, e)));
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError("Request failed: " + url, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ANError error = null;
                JSONObject json = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // The status code is only written into the message here; the library's
                        // ANError also carries it in getErrorCode().
                        error = new ANError("HTTP " + response.code() + " for " + url, null);
                    } else {
                        json = new JSONObject(body == null ? "" : body.string());
                    }
                } catch (IOException | JSONException e) {
                    error = new ANError("Bad response from " + url, e);
                }
                final ANError failure = error;
                final JSONObject result = json;
                main.post(() -> {
                    if (failure != null) {
                        listener.onError(failure);
                    } else {
                        listener.onResponse(result);
                    }
                });
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;
        private Priority priority;
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
