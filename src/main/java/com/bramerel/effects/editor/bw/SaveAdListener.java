package com.bramerel.effects.editor.bw;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import java.io.File;

/** When the interstitial shown on save closes, opens the preview of the saved file. */
public class SaveAdListener extends AdListener {
    private final BW_EditActivity activity;
    private final File savedFile;

    public SaveAdListener(BW_EditActivity activity, File savedFile) {
        this.activity = activity;
        this.savedFile = savedFile;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(activity, BW_SaveActivity_RQ.class);
        intent.putExtra("path", savedFile.getAbsolutePath());
        activity.startActivity(intent);
    }
}
