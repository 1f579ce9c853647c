/*
 * Only forwards the banner to BannerAdListener; the preview activity argument is dropped.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdView;

/** The banner listener of BW_SaveActivity_RQ. */
public class SaveBannerAdListener extends BannerAdListener {
    public SaveBannerAdListener(BW_SaveActivity_RQ activity, AdView adView) {
        super(adView);
    }
}
