package com.bramerel.effects.editor.bw;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed fetch of the update feed shows the screen as offline. */
public class NotificationErrorListener implements Response.ErrorListener {
    private final BW_notification_activity activity;

    public NotificationErrorListener(BW_notification_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showOffline();
    }
}
