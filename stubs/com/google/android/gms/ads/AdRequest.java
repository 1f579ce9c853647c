// Stand-in for Google Mobile Ads' AdRequest: the ad service is not rebuilt here; no ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {
    /** ERROR_CODE_NO_FILL: what every load through this stand-in ends with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
