/*
 * Identical to BannerAdListener in behaviour; the notification activity passed in is not stored
 * anywhere.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdView;

/** The banner listener of BW_notification_activity. */
public class NotificationBannerAdListener extends BannerAdListener {
    public NotificationBannerAdListener(BW_notification_activity activity, AdView adView) {
        super(adView);
    }
}
