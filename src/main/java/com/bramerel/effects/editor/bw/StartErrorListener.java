package com.bramerel.effects.editor.bw;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Logs a failed fetch of the apps feed; the cached list stays. */
public class StartErrorListener implements Response.ErrorListener {

    public StartErrorListener(BW_start_activity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(StartErrorListener.class.getName(), "Apps feed not fetched", error);
    }
}
