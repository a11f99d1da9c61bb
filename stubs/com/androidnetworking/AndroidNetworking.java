// Stand-in for com.androidnetworking.AndroidNetworking (android-networking, not served by Maven Central).
// Entry point of a request; requests are made with OkHttp (one shared client).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
