/*
 * Sends the native ad's failure message to the error log; the preview activity given to the
 * constructor is not kept.
 */
package com.bramerel.effects.editor.bw;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/** Logs why the preview's native ad did not load. */
public class SaveNativeAdListener implements AdListener {

    public SaveNativeAdListener(BW_SaveActivity_RQ activity) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e(SaveNativeAdListener.class.getName(), "Native ad failed: " + adError.getErrorMessage());
    }
}
