/*
 * Shows the image file named by the "path" extra, loads a banner ad and a native ad, and lets the
 * user share that image. The share button sends the same file through a system chooser, together
 * with a text that links to this app's store page. The options menu can rate the app, share the
 * app, or open BW_homeoage. onCreate picks the window style from screen density before setting the
 * layout, and decodes the image only once, when the screen is created.
 */
package com.bramerel.effects.editor.bw;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

public class BW_SaveActivity_RQ extends AppCompatActivity {

    NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    Bundle extras;
    LinearLayout bannerContainer;
    String path;
    ImageView homeImage;
    Button shareButton;
    ImageView saveImageView;

    /**
     * Builds the native ad from the placement id in R.string.AppSave, attaches a
     * SaveNativeAdListener and starts loading it. It is called once, at the end of the ad setup in
     * onCreate.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.AppSave));
        nativeAd.setAdListener(new SaveNativeAdListener(this));
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // Screens with a density of 2 or less get a full-screen window with no title bar. Denser
        // screens on Lollipop or later keep the status bar and tint it with R.color.appcolor. This
        // block has to come first because requestWindowFeature must run before setContentView.
        if (density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
            // setStatusBarColor to have any effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor));
        }
        setContentView(R.layout.bw_collage_save_rq);
        saveImageView = findViewById(R.id.save_img_view);
        shareButton = findViewById(R.id.share);
        homeImage = findViewById(R.id.home);

        extras = getIntent().getExtras();
        // The caller must supply a "path" extra. decodeFile returns null for a missing or
        // undecodable file, and the view then shows no image.
        path = extras.getString("path");
        saveImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Preview & Share");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = null;
        // When adsMode is 0, the request marks the device id from R.string.testAd as a test
        // device. Any other value builds a plain request.
        if (BW_AppUtils.adsMode == 0) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new SaveBannerAdListener(this, mAdView));
        loadNativeAd();
        shareButton.setOnClickListener(view -> {
            File file = new File(path);
            Intent intentImage = new Intent(Intent.ACTION_SEND);
            intentImage.setType("text/plain");
            String shareBody = "\n\n" + getResources().getString(R.string.shareApp) + "\n\n" + "" +
                    "https://play.google.com/store/apps/details?id=" +
                    getPackageName();
            intentImage.putExtra(Intent.EXTRA_TEXT, shareBody);
            // This call replaces the "text/plain" type set above, so the chooser lists apps that
            // accept images. The store-link text still travels in EXTRA_TEXT.
            intentImage.setType("image/*");
            // From Lollipop MR1 on, the file is shared as a FileProvider content URI, and the
            // authority string must match the provider declared for this app. Older versions pass
            // a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intentImage.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.bramerel.effects.editor.bw.provider", file));
            } else {
                intentImage.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            startActivity(Intent.createChooser(intentImage, "Choose an app"));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bw_menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate and share return true to mark the item as handled. Home opens BW_homeoage on top of
        // this screen. Every other item, including the toolbar's up arrow, finishes this screen
        // and then falls through to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            BW_AppUtils.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            BW_AppUtils.shareApp(this);
            return true;
        } else if (id == R.id.action_home) {
            startActivity(new Intent(getApplicationContext(), BW_homeoage.class));
            return true;
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
