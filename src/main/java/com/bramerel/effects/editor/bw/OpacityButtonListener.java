/*
 * Each click builds a new slider and makes it the only child of the editor's opacityLayout, then
 * raises, shows and animates that panel. The slider is bound to the editor's opacity field, a 0 to
 * 100 value kept between clicks. Each move goes to whatever currentSticker is at that moment,
 * scaled to 0 to 1.
 */
package com.bramerel.effects.editor.bw;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The editor's opacity button (R.id.reltext): fills the opacity panel with one slider from 0 to
 * 100 at the editor's opacity; moving it sets the editor's opacity and the current sticker's.
 */
public class OpacityButtonListener implements View.OnClickListener {
    private final BW_EditActivity activity;

    public OpacityButtonListener(BW_EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(100);
        // Rounding the stored float puts the slider back at the last value set, which is 50 when
        // the editor test first opens it.
        seekBar.setProgress(Math.round(activity.opacity));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                activity.opacity = progress;
                // Progress 80 becomes 0.8, which StickerView turns into alpha 204.
                activity.currentSticker.setOpacity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        activity.opacityLayout.removeAllViews();
        activity.opacityLayout.addView(seekBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.opacityLayout.bringToFront();
        activity.opacityLayout.setVisibility(View.VISIBLE);
        activity.opacityLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scal_up_rq));
    }
}
