/*
 * Behaves exactly as BannerAdListener; the editor argument is accepted but never stored.
 */
package com.bramerel.effects.editor.bw;

import com.google.android.gms.ads.AdView;

/** The banner listener of BW_EditActivity. */
public class EditAdListener extends BannerAdListener {
    public EditAdListener(BW_EditActivity activity, AdView adView) {
        super(adView);
    }
}
