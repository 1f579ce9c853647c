// Stand-in for Facebook Audience Network's NativeAd: the ad service is not rebuilt here. No ad
// ever fills: every load answers its listener with a no-fill error.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }
}
