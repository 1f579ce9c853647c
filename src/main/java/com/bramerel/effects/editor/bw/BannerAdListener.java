package com.bramerel.effects.editor.bw;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Shows a screen's banner when its ad loads and hides it when loading fails. Each screen's banner
 * listener is one of these.
 */
public class BannerAdListener extends AdListener {
    private final AdView adView;

    public BannerAdListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adView.setVisibility(View.GONE);
    }
}
