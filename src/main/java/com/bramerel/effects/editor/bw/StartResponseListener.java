/*
 * Handles a successful apps-feed fetch by making the body the activity's new adapter. Only if the
 * body parses are the raw body and the next fetch date saved together and the adapter attached to
 * recycler_view.
 */
package com.bramerel.effects.editor.bw;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Caches the fetched apps feed under "AdJsonApp", stores "nextCallDateAd" one day later and shows
 * the new list.
 */
public class StartResponseListener implements Response.Listener<String> {
    private final BW_start_activity activity;

    public StartResponseListener(BW_start_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // new JSONObject throws before the assignment, so on bad input the old adapter, the
            // cache and the date all stay.
            activity.adapter = new AdAppsAdapter(activity, new JSONObject(response));
        } catch (JSONException e) {
            Log.e(StartResponseListener.class.getName(), "Malformed apps feed", e);
            return;
        }
        Calendar nextCall = Calendar.getInstance();
        // One calendar day later at the same time of day, so the stored value is the fetch time
        // plus a day.
        nextCall.add(Calendar.DAY_OF_MONTH, 1);
        activity.preferences.edit()
                .putString("AdJsonApp", response)
                .putString("nextCallDateAd", activity.dateFormat.format(nextCall.getTime()))
                .apply();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).setAdapter(activity.adapter);
    }
}
