/*
 * Keeps the editor so that each close triggers a fresh load on its interstitialAd field, which
 * must already be set by then.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/** Loads the editor's next interstitial when one closes. */
public class InterstitialAdListener extends AdListener {
    private final BW_EditActivity activity;

    public InterstitialAdListener(BW_EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
