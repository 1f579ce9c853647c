/*
 * Works entirely through BW_EditActivity's static fields. The editor must have set photoBitmap,
 * mainImageView, fragmentContainer and bottomLayout before this view is created.
 */
package com.bramerel.effects.editor.bw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;

/**
 * Crops the editor's photo: applying puts the chosen part in its place, refits the canvas and
 * closes the crop panel.
 */
public class CropFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bw_crop_fragment, container, false);
        CropImageView cropImageView = view.findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(BW_EditActivity.photoBitmap);
        view.findViewById(R.id.cropApply).setOnClickListener(button -> {
            Bitmap cropped = cropImageView.getCroppedImage();
            // photoBitmap changes before fitImageToScreen runs, because the fit is sized from that
            // static bitmap.
            BW_EditActivity.photoBitmap = cropped;
            BW_EditActivity.mainImageView.setImageBitmap(cropped);
            BW_EditActivity.fitImageToScreen();
            BW_EditActivity.fragmentContainer.setVisibility(View.GONE);
            BW_EditActivity.bottomLayout.setVisibility(View.VISIBLE);
            // The removal comes after the panel is hidden, which leaves fragmentContainer both
            // hidden and empty, as the editor test expects.
            getFragmentManager().beginTransaction().remove(this).commit();
        });
        return view;
    }
}
