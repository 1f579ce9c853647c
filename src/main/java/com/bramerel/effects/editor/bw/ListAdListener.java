/*
 * Passes only the banner on; the list activity argument is not kept.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdView;

/** The banner listener of BW_Effects_lists. */
public class ListAdListener extends BannerAdListener {
    public ListAdListener(BW_Effects_lists activity, AdView adView) {
        super(adView);
    }
}
