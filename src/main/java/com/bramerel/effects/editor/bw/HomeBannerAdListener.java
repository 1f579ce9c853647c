/*
 * Same banner behaviour as its parent; the home activity argument goes unused.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdView;

/** The banner listener of BW_homeoage. */
public class HomeBannerAdListener extends BannerAdListener {
    public HomeBannerAdListener(BW_homeoage activity, AdView adView) {
        super(adView);
    }
}
