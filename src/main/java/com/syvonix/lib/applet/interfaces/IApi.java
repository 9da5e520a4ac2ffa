/*
 * The runtime matches an event against the names from apis() and then calls invoke with the
 * event's JSON params and a callback for the answer.
 */
package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * An API the applet's JS may call: the names it answers and the call itself, with the hooks of the
 * activity that hosts it.
 */
public interface IApi {

    String[] apis();

    void invoke(String event, JSONObject param, ICallback callback);

    void onCreate();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback);
}
