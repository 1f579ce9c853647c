/*
 * Shows the available effects as a two-column grid of thumbnails under a banner ad, and opens
 * BW_EditActivity for the one tapped. The photo path arrives in the "picture" extra and is passed
 * on unchanged, together with the tapped position as the int "strPosition" extra, which the editor
 * turns into the asset bg/bg_<position>.png. The grid length comes from the bg assets folder while
 * each image comes from bgthumb, so cell n shows bgthumb/bg<n>.png and opens bg/bg_<n>.png.
 */
package com.bramerel.effects.editor.bw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class BW_Effects_lists extends Activity {
	EffectsAdapter adapter;
	RecyclerView recyclerView;
	String[] backgroundNames,thumbNames;
	String picturePath,defaultPosition;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same window setup as the editor: fullscreen without a title at density 2 or below, a
		// colored status bar on denser Lollipop and later devices.
		float sdensity = getResources().getDisplayMetrics().density;
		if (sdensity <= 2 ){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.appcolor));
			}
		}

		setContentView(R.layout.bw_effects_list);
		recyclerView = (RecyclerView) findViewById(R.id.stickerrecycleview_RQ);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		defaultPosition ="0";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			picturePath = extras.getString("picture");
		}
		try {
			// If either listing throws, the exception is only logged and the array stays null.
			backgroundNames = getAssets().list("bg");
			thumbNames =  getAssets().list("bgthumb");
		} catch (IOException e) {
			e.printStackTrace();
		}
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest ;
        // adsMode 0 adds R.string.testAd through the builder's addTestDevice method before building; other
        // modes build a plain request.
        if (BW_AppUtils.adsMode ==0) {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = adRequestBuilder.build();
        }else {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequest = adRequestBuilder.build();
        }
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new ListAdListener(this, mAdView));
		adapter = new EffectsAdapter();
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	protected void onResume() {
		super.onResume();
	}
	public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectHolder> {

		EffectsAdapter() {
		}

		@Override
		public EffectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new EffectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bw_effect_cell, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(EffectHolder backgroundHolder, final int position) {
			try {
				InputStream stream;
				// Cell 2, for example, shows bgthumb/bg2.png; a missing thumbnail is logged and
				// the cell keeps whatever image it had.
				stream = getAssets().open("bgthumb/bg" + backgroundHolder.getAdapterPosition() + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				backgroundHolder.thumbImage.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

			backgroundHolder.parentLayout.setOnClickListener(view -> {
				Intent intent = new Intent(getApplicationContext(), BW_EditActivity.class);
				intent.putExtra("picture", picturePath);
				// The position is read from the holder at tap time, so it matches the cell as
				// currently bound rather than the value captured at bind time.
				intent.putExtra("strPosition",backgroundHolder.getAdapterPosition());
				BW_Effects_lists.this.startActivity(intent);
			});

		}

		@Override
		public int getItemCount() {
			// Counts the bg folder, not bgthumb, so there is one cell per full-size background.
			return backgroundNames.length;
		}

		class EffectHolder extends RecyclerView.ViewHolder {
			ImageView thumbImage;
			RelativeLayout parentLayout;

			EffectHolder(View itemView) {
				super(itemView);
				thumbImage = (ImageView) itemView.findViewById(R.id.sticker_img);
				parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLyt);
			}
		}
	}


}
