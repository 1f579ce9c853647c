/*
 * Runs on each successful fetch of the update feed. It parses the body and reads the installed
 * versionName from the package manager. The activity's compareVersions then picks one of two
 * states for updateAppText, updateDescText and homeCameraLayout. A body that fails to parse or
 * lacks a key, or an unknown package name, is logged and ends the update at that point.
 */
package com.bramerel.effects.editor.bw;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the update feed, {"versionName": …, "title": …, "description": …}: a version newer than the
 * app's shows the update and its button; otherwise the screen says the app is up to date.
 */
public class NotificationResponseListener implements Response.Listener<String> {
    private final BW_notification_activity activity;

    public NotificationResponseListener(BW_notification_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject update = new JSONObject(response);
            String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // compareVersions(installed, offered) is true when the installed version is not older.
            // Installed 1.9 against offered 1.10 gives false, so the update is shown.
            if (activity.compareVersions(appVersion, update.getString("versionName"))) {
                activity.updateAppText.setText("Your app is up to date");
                activity.updateDescText.setVisibility(View.GONE);
                activity.homeCameraLayout.setVisibility(View.GONE);
            } else {
                activity.updateAppText.setText(update.getString("title"));
                activity.updateDescText.setText(update.getString("description"));
                activity.updateDescText.setVisibility(View.VISIBLE);
                activity.homeCameraLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e(NotificationResponseListener.class.getName(), "Malformed update feed", e);
        }
    }
}
