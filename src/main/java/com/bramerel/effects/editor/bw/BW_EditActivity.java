/*
 * Edits a photo shown in grayscale. The picture arrives by path from the launching intent and is
 * sized onto a canvas layout. A background image from the assets is layered on top as a
 * StickerView whose opacity starts at half. The thumbnail strip swaps that layer, the bottom
 * buttons open a gallery picker, a crop fragment or the strip, and save captures the canvas
 * drawing cache into a PNG on external storage. The photo, the canvas size and several views are
 * held in static fields, so fitImageToScreen and applyCanvasSize only work after onCreate has
 * assigned density, photoBitmap and canvasLayout. Back presses close open panels one at a time,
 * and only the discard dialog ends the activity.
 */
package com.bramerel.effects.editor.bw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class BW_EditActivity extends AppCompatActivity implements View.OnClickListener {
	RelativeLayout pickImageButton, stickerLayout,
			filterLayout, filterButton;
	LinearLayout opacityLayout;
	ImageView  flipHorizontalButton, flipVerticalButton;
	/**
	 * Shared with the static sizing methods; onActivityResult replaces it when a new photo is
	 * picked.
	 */
	public static Bitmap photoBitmap;
	/**
	 * Natural photo size and the integer percentage it is drawn at; the division truncates, so
	 * 25.5 percent becomes 25.
	 */
	static int imageWidth, imageHeight, scalePercent;
	public static int scaledWidth, scaledHeight;
	public static RelativeLayout canvasLayout, bottomLayout, fragmentContainer;
	private String[] thumbNames;
	/**
	 * Set by addSticker to the newest sticker; being public static, it is shared by every instance
	 * of this activity.
	 */
	public static StickerView selectedSticker;
	StickerView currentSticker;
	String picturePath;
	Bitmap originalBitmap;
	public static ImageView mainImageView;
	RecyclerView categoryRecyclerView, stickerRecyclerView, filterRecyclerView;
	RelativeLayout stickerOperationLayout, mainLayout;
	MyCustomLayoutManager filterLayoutManager;
	private ArrayList<View> viewList;
	RelativeLayout saveButton, opacityButton, cropButton;
	/**
	 * Each added sticker takes the next id (1000, 1001 and so on), so stickers added in one
	 * activity get distinct ids.
	 */
	int nextViewId = 1000;
	Bundle extras;
	InterstitialAd interstitialAd;
	/**
	 * Held as a percentage; addSticker passes opacity / 100, so 50 gives 0.5.
	 */
	float opacity;
	Animation scaleDownAnimation;
	/**
	 * Copied from display metrics in onCreate and read by fitImageToScreen to turn its dp margins
	 * into pixels.
	 */
	static float density;

	/**
	 * Returns null when the asset cannot be opened, because the IOException is only logged, or
	 * when BitmapFactory cannot decode it.
	 */
	public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
		Bitmap bitmap = null;
		try {
			InputStream istr = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// Sizes the canvas so the photo fits on screen, keeping its aspect ratio
	public static void fitImageToScreen() {
		float reservedHeight = 120;
		float padding = 20;
		imageWidth = photoBitmap.getWidth();
		imageHeight = photoBitmap.getHeight();
		// The 120 and 20 are dp margins scaled by density; on a 1080x1920 screen at density 3,
		// desiredHeight is 1920 - 360 = 1560 and desiredWidth is 1080 - 60 = 1020.
		int desiredHeight = (int) (getScreenHeight() - reservedHeight * density);
		int desiredWidth = (int) (getScreenWidth() - padding * density);
		// Height is tried first: a 4000x3000 photo gives 156000 / 3000 = 52 percent, so 2080x1560,
		// which is too wide for 1020.
		scalePercent = (desiredHeight * 100) / imageHeight;
		updateScaledSize();
		if (scaledHeight > desiredHeight) {
			scalePercent = (desiredHeight * 100) / imageHeight;
			updateScaledSize();
		} else if (scaledWidth > desiredWidth) {
			// Refit by width: 102000 / 4000 = 25 percent, giving 1000x750, which fits both limits.
			scalePercent = (desiredWidth * 100) / imageWidth;
			updateScaledSize();
		}
		// Height comes first in applyCanvasSize's parameter order.
		applyCanvasSize(scaledHeight, scaledWidth);
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * Integer math truncates each side, so the canvas can be a pixel smaller than the exact ratio.
	 */
	public static void updateScaledSize() {
		scaledHeight = (imageHeight * scalePercent) / 100;
		scaledWidth = (imageWidth * scalePercent) / 100;
	}

	/**
	 * Loads an asset image, adds it to canvasLayout as a new StickerView and makes it both the
	 * current and the selected sticker; callers that replace a layer remove the previous
	 * currentSticker first, as the background adapter does.
	 */
	public void addSticker(String assetPath) {
		Bitmap sticker = loadBitmapFromAssets(getApplicationContext(),
				assetPath);
		currentSticker = new StickerView(getApplicationContext(), sticker);
		canvasLayout.addView(currentSticker);
		// Raises the canvas, with the new sticker, above its sibling views.
		canvasLayout.bringToFront();
		final int id = nextViewId++;
		currentSticker.setId(id);
		setSelectedSticker(currentSticker);
		canvasLayout.invalidate();
		canvasLayout.requestLayout();
		canvasLayout.postInvalidate();
		// The flip listeners read currentSticker when clicked, so they act on whichever sticker
		// was added last.
		bindFlipButtons();
		// A tap deselects every sticker on the canvas and reveals the operation panel, animating
		// only if it was hidden. It also empties and hides the opacity panel.
		currentSticker.setOnClickListener(view -> {
		clearStickerSelection();
			stickerOperationLayout.bringToFront();
			if (stickerOperationLayout.getVisibility() == View.INVISIBLE) {
				stickerOperationLayout.setVisibility(View.VISIBLE);
				stickerOperationLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.scal_up_rq));
			}
			opacityLayout.removeAllViews();
			opacityLayout.setVisibility(View.INVISIBLE);
			bindFlipButtons();
		});
		// Uses the opacity field as it stands; onCreate sets it to 50 just before the first call.
		currentSticker.setOpacity(opacity / 100);
	}

	private void bindFlipButtons() {
		FlipHorizontalListener flipHorizontalListener = new FlipHorizontalListener();
		flipHorizontalButton.setOnClickListener(flipHorizontalListener);
		flipVerticalButton.setOnClickListener(view -> currentSticker.flipVertical());
	}

	class FlipHorizontalListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			currentSticker.flipHorizontal();
		}
	}

	/**
	 * Positive button of the discard dialog: closes the activity.
	 */
	class ExitClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}

	/**
	 * Negative button: does nothing beyond the dialog's own dismissal.
	 */
	class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the gallery picker started from the image picker button; other
		// codes and cancelled results are ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (null != data) {
					try {
						// The new photo replaces the shared bitmap and fitImageToScreen resizes
						// the canvas to it; if loading throws, the error is only logged and the
						// old photo stays.
						photoBitmap = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), data.getData());
						mainImageView.setImageBitmap(photoBitmap);
						fitImageToScreen();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Closes one layer per press, in this order: opacity panel, sticker operation panel, filter
	 * strip, then the sticker or crop container. Only when all are hidden does it ask whether to
	 * discard and leave.
	 */
	public void onBackPressed() {
		if (opacityLayout.getVisibility() == View.VISIBLE) {
			opacityLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
			opacityLayout.setVisibility(View.INVISIBLE);
			stickerOperationLayout.setVisibility(View.INVISIBLE);
			clearStickerSelection();
		} else {
			if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
				stickerOperationLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.scal_down_rq));
				stickerOperationLayout.setVisibility(View.INVISIBLE);
				clearStickerSelection();
			} else {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					filterLayout.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.scal_down_rq));
					filterLayout.setVisibility(View.GONE);
				} else {
					if (stickerLayout.getVisibility() == View.VISIBLE
							|| fragmentContainer.getVisibility() == View.VISIBLE) {
						stickerLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
						fragmentContainer.setVisibility(View.GONE);
						stickerOperationLayout.setVisibility(View.INVISIBLE);
					} else {
						showDiscardDialog();
					}
				}
			}
		}
	}

	@Override
	@SuppressLint("ResourceType")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_save_RQ:
			// While the filter strip is open, the first press of save only closes it; a second
			// press saves.
			if (filterLayout.getVisibility() == View.VISIBLE) {
				filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
				filterLayout.setVisibility(View.GONE);
			} else if (fragmentContainer.getVisibility() == View.GONE) {
				// Saving runs only when the crop container is gone. The sticker panels are hidden
				// first, then the canvas and its stickers are rendered through its drawing cache.
				stickerOperationLayout.setVisibility(View.INVISIBLE);
				opacityLayout.setVisibility(View.INVISIBLE);
				canvasLayout.invalidate();
				canvasLayout.setDrawingCacheEnabled(true);
				canvasLayout.buildDrawingCache();
				File savedFile = saveBitmap(canvasLayout.getDrawingCache());
				// saveBitmap returns null on any write failure, which ends the save with a retry
				// toast.
				if (savedFile == null) {
					Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
					break;
				}
				// Both the scanner connection and a broadcast announce the new PNG so gallery apps
				// can list it; before KitKat the broadcast asks for a rescan of the whole external
				// storage root.
				MediaScannerConnection.scanFile(this, new String[]{savedFile.getAbsolutePath()},
						new String[]{"image/png"}, null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(savedFile);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}
				// With an interstitial ready the ad is shown; otherwise the save screen opens at
				// once with the file path in the "path" extra.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Toast.makeText(getApplicationContext(),getResources()
									.getString(R.string.save_msg),Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, BW_SaveActivity_RQ.class);
					intent.putExtra("path", savedFile.getAbsolutePath());
					startActivity(intent);
				}
				// The listener is given this activity and the saved file.
				interstitialAd.setAdListener(new SaveAdListener(this, savedFile));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		case R.id.rel_btn_img_picker_RQ:
			// The picker opens only when no crop container is showing, and request code 1 routes
			// its result to onActivityResult.
			hidePanels();
			// Turns an INVISIBLE filter strip, as the panel touch listener leaves it, into GONE so
			// it stops taking layout space.
			if (filterLayout.getVisibility() == View.INVISIBLE)
				filterLayout.setVisibility(View.GONE);
			if (fragmentContainer.getVisibility() == View.GONE) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, 1);
			}
			break;
		case R.id.rel_crop_RQ:
			if (filterLayout.getVisibility() == View.INVISIBLE)
				filterLayout.setVisibility(View.GONE);
			// Shows the container and adds a new CropFragment to it. While the container is
			// visible, save, the picker and the filter button do nothing until a back press hides
			// it.
			fragmentContainer.setVisibility(View.VISIBLE);
			if (bottomLayout.getVisibility() == View.INVISIBLE)
				bottomLayout.setVisibility(View.GONE);
			CropFragment cropFragment = new CropFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragmentcontainer, cropFragment);
			transaction.commit();
			break;
		case R.id.rel_btn_filter:
			if (fragmentContainer.getVisibility() == View.GONE) {
				filterLayout.setVisibility(View.VISIBLE);
				filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up_rq));
			}
			break;
		}
	}

	public class MyCustomLayoutManager extends LinearLayoutManager {
		public Context context;

		public MyCustomLayoutManager(Context context) {
			super(context);
			this.context = context;
		}

		// Always hands 0 to the base implementation, whatever is passed in
		@Override
		public void onScrollStateChanged(int state) {
			super.onScrollStateChanged(0);
		}
	}

	/**
	 * Feeds the horizontal strip with one thumbnail per file in the bgthumb assets folder; a tap
	 * swaps the background sticker for the matching full-size asset.
	 */
	public class BackgroundAdapter extends
			RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

		@Override
		public BackgroundHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new BackgroundHolder(LayoutInflater.from(
					viewGroup.getContext()).inflate(R.layout.bw_cell, viewGroup,
					false));
		}

		@Override
		public void onBindViewHolder(BackgroundHolder backgroundHolder, final int position) {
			try {
				InputStream stream ;
				// Thumbnails are named without an underscore: position 3 loads bgthumb/bg3.png. A
				// missing file is only logged, and the cell keeps whatever image it had.
				stream = getAssets().open("bgthumb/bg" + backgroundHolder.getAdapterPosition() + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				backgroundHolder.thumbImage.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// On tap: shows an interstitial if allowed, removes the current sticker and adds
			// bg/bg_<position>.png (e.g. bg/bg_3.png) as the new current sticker at the stored
			// opacity.
			backgroundHolder.thumbImage.setOnClickListener(view -> {
				showInterstitialAd();
				canvasLayout.removeView(currentSticker);
				String assetPath = "bg/bg_" + position + ".png";
				addSticker(assetPath);
			});

		}

		@Override
		public int getItemCount() {
			// The count follows the listing taken once in onCreate.
			return thumbNames.length;
		}

		public class BackgroundHolder extends RecyclerView.ViewHolder {
			ImageView thumbImage;

			BackgroundHolder(View itemView) {
				super(itemView);
				thumbImage = (ImageView) itemView.findViewById(R.id.img);
			}

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// At density 2 or below the window goes fullscreen without a title, which must be
		// requested before setContentView. Denser screens on Lollipop and later get a colored
		// status bar instead.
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

		setContentView(R.layout.bw_edit_activity);
		viewList = new ArrayList<>();
		density = getResources().getDisplayMetrics().density;

		interstitialAd = new InterstitialAd(this);
		viewList = new ArrayList<>();
		// adsMode 0 selects R.string.interstitial_test as the unit id; any other value selects
		// R.string.AppIN.
		if (BW_AppUtils.adsMode ==0) {
			interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_test));
		}else {
			interstitialAd.setAdUnitId(getResources().getString(R.string.AppIN));
		}

		// The interstitial starts loading here so it may be ready by the time save or a thumbnail
		// tap checks isLoaded.
		interstitialAd.loadAd(new AdRequest.Builder().build());

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest ;
        // Mode 0 marks the testAd string as a test device for the banner; other modes build a
        // plain request.
        if (BW_AppUtils.adsMode ==0) {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = adRequestBuilder.build();
        }else {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequest = adRequestBuilder.build();
        }

		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new EditAdListener(this, mAdView));
		extras = getIntent().getExtras();
		scaleDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq);
		// The photo comes from the BitmapLoader singleton, keyed by the path in the "picture"
		// extra; it must be set before fitImageToScreen below reads its size.
		if (extras != null) {
			picturePath = extras.getString("picture");
			photoBitmap = BitmapLoader.getInstance().getBitmap(picturePath);
		}

		canvasLayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
		mainLayout = (RelativeLayout) findViewById(R.id.activity_main_RQ);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout_RQ);
		mainImageView = (ImageView) findViewById(R.id.mainimgeviw);
		mainImageView.setImageBitmap(photoBitmap);
		// Saturation 0 renders the photo in grayscale. The filter sits on the ImageView, not on
		// the bitmap, and stays there when onActivityResult sets a new bitmap.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		mainImageView.setColorFilter(filter);
		fitImageToScreen();
		stickerLayout = (RelativeLayout) findViewById(R.id.stickerlayout_RQ);
		categoryRecyclerView = (RecyclerView) findViewById(R.id.stickercategoryrecycleview_RQ);
		categoryRecyclerView.setLayoutManager(new LinearLayoutManager(
				BW_EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
		stickerRecyclerView = (RecyclerView) findViewById(R.id.stickerrecycleview_RQ);
		stickerRecyclerView.setLayoutManager(new GridLayoutManager(BW_EditActivity.this, 3));

		stickerOperationLayout = (RelativeLayout) findViewById(R.id.stickerOperationLayout_RQ);
		opacityLayout = (LinearLayout) findViewById(R.id.opacity_seekbar_layout);
		flipHorizontalButton = (ImageView) findViewById(R.id.flipHorizontal);
		flipVerticalButton = (ImageView) findViewById(R.id.flipVertical);
		opacityLayout.removeAllViews();
		opacityLayout.setVisibility(View.INVISIBLE);
		saveButton = (RelativeLayout) findViewById(R.id.rel_save_RQ);
		saveButton.setOnClickListener(this);
		pickImageButton = (RelativeLayout) findViewById(R.id.rel_btn_img_picker_RQ);
		pickImageButton.setOnClickListener(this);
		filterLayout = (RelativeLayout) findViewById(R.id.filterView);
		filterButton = (RelativeLayout) findViewById(R.id.rel_btn_filter);
		filterButton.setOnClickListener(this);
		filterRecyclerView = (RecyclerView) findViewById(R.id.filter_recycleview);
		filterLayoutManager = new MyCustomLayoutManager(getApplicationContext());
		filterRecyclerView.setLayoutManager(filterLayoutManager);
		cropButton = (RelativeLayout) findViewById(R.id.rel_crop_RQ);
		cropButton.setOnClickListener(this);
		// The cast relies on setImageBitmap having wrapped the bitmap in a BitmapDrawable.
		originalBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
		// Touches on the main layout go to PanelTouchListener, which closes any open panel.
		mainLayout.setOnTouchListener(new PanelTouchListener());
		try {
			// The number of thumbnail file names sets the length of the background strip.
			thumbNames = getAssets().list("bgthumb");
		} catch (IOException e) {
			e.printStackTrace();
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				BW_EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
		filterRecyclerView.setItemAnimator(new DefaultItemAnimator());
		filterRecyclerView.setLayoutManager(layoutManager);
		BackgroundAdapter adapter = new BackgroundAdapter();
		filterRecyclerView.setAdapter(adapter);
		fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentcontainer);
		opacityButton = (RelativeLayout) findViewById(R.id.reltext);
		opacityButton.setOnClickListener(new OpacityButtonListener(this));
		// Must precede addSticker below, which reads opacity when creating the sticker.
		opacity = 50;
		// The position chosen in the effects list picks the first background; Bundle.getInt
		// returns 0 when the key is absent.
		String assetPath = "bg/bg_" +extras.getInt("strPosition")  + ".png";
		Log.e("Hello",assetPath);
		addSticker(assetPath);
		// The filter strip opens with the screen so another background can be picked at once.
		filterLayout.setVisibility(View.VISIBLE);
		filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up_rq));
	}

	/**
	 * Returns false so the touch is not consumed. Unlike hidePanels, it leaves the filter strip
	 * INVISIBLE rather than GONE.
	 */
	class PanelTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			clearStickerSelection();
			if (opacityLayout.getVisibility() == View.VISIBLE) {

				stickerOperationLayout.setVisibility(View.INVISIBLE);
				opacityLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
				opacityLayout.setVisibility(View.INVISIBLE);
			}
			if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
				stickerOperationLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
				stickerOperationLayout.setVisibility(View.INVISIBLE);
			}
			if (filterLayout.getVisibility() == View.VISIBLE) {
				filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
				filterLayout.setVisibility(View.INVISIBLE);
			}
			return false;
		}
	}
	/**
	 * Same closing steps as PanelTouchListener, except the filter strip becomes GONE.
	 */
	public void hidePanels() {
				clearStickerSelection();
		if (opacityLayout.getVisibility() == View.VISIBLE) {
			// Hiding the opacity panel also hides the operation panel, so the check below then
			// skips its animation.
			stickerOperationLayout.setVisibility(View.INVISIBLE);
			opacityLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
			opacityLayout.setVisibility(View.INVISIBLE);
		}
		if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
			stickerOperationLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.scal_down_rq));
			stickerOperationLayout.setVisibility(View.INVISIBLE);
		}
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down_rq));
			filterLayout.setVisibility(View.GONE);
		}
	}
	public void clearStickerSelection() {
		// Only StickerView children are deselected; all other children are skipped.
		for (int i = 0; i < canvasLayout.getChildCount(); i++) {
			if (canvasLayout.getChildAt(i) instanceof StickerView) {
				((StickerView) canvasLayout.getChildAt(i)).deselect();
			}
		}
	}
	/**
	 * Confirming ends the activity through ExitClickListener; declining leaves the editor as it
	 * was.
	 */
	public void showDiscardDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.discard_msg));
		alert.setPositiveButton(getResources().getString(R.string.discard_btn),new ExitClickListener());
		alert.setNegativeButton(getResources().getString(R.string.No_Thanks),new CancelClickListener());
		alert.create().show();
	}
	public void showInterstitialAd() {
		// An interstitial appears only when BW_AppUtils.canShowAds allows it and the ad has
		// finished loading; the listener is attached whether or not one was shown.
		if (BW_AppUtils.canShowAds(this)) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			interstitialAd.setAdListener(new InterstitialAdListener(this));
		}
	}

	/**
	 * Writes to a folder named after the app under external storage root. The name is Img plus a
	 * random int, which may be negative, e.g. Img-42.png. A file with the same name is deleted
	 * first. Returns null when the image could not be written.
	 */
	private File saveBitmap(Bitmap bitmap) {
		String root = String.valueOf(Environment.getExternalStorageDirectory());
		File folder = new File(root + "/" + getResources().getString(R.string.app_name));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Random generator = new Random();
		int n = generator.nextInt();
		String fname = "Img" + n + ".png";
		File file = new File(folder, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The stream is flushed and closed before the compress result is checked, so a failed
			// encode still closes the file.
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			if (!written)
				return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	private void setSelectedSticker(StickerView sticker) {
		selectedSticker = sticker;
	}

	public static void applyCanvasSize(int height, int width) {
		// New params carry no alignment rules, so placement rules from the layout file are dropped
		// and only width and height remain.
		canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

}
