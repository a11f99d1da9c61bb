// Stand-in for com.androidnetworking.interfaces.JSONObjectRequestListener (android-networking, not served
// by Maven Central). Result of getAsJSONObject, delivered on the main looper.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
