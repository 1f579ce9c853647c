/*
 * Home screen that turns a camera shot or a gallery pick into a file path and hands it to
 * BW_Effects_lists as the "picture" extra. On Android M and later, onCreate first redirects to
 * BW_RequestPermissionsActivity_RQ when permissions are missing, and returns before wiring any
 * views. The camera path runs openCamera, then addCameraOutputUri, then createImageFile: a temp
 * JPEG is made, its path is stored in currentPhotoPath, and its FileProvider URI is given to the
 * camera. onActivityResult with code 100 then reads that field. A gallery pick, code 1, is instead
 * resolved through the MediaStore DATA column.
 */
package com.bramerel.effects.editor.bw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BW_homeoage extends Activity {

    ImageView cameraButton, galleryButton;
    /**
     * Holds the absolute path of the file the camera was asked to write into. It is set before the
     * camera opens, saved across recreation, and read when request code 100 returns.
     */
    String currentPhotoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImage;
        Log.e("hello", "image " + currentPhotoPath);
        // A cancelled or failed result opens nothing. Any request code other than 100 is treated
        // as the gallery pick.
        if (resultCode == RESULT_OK) {
            Log.e("hello", "image " + currentPhotoPath);
            if (requestCode == 100) {
                Intent i = new Intent(getApplicationContext(), BW_Effects_lists.class);
                i.putExtra("picture", currentPhotoPath);
                startActivity(i);
            } else {
                selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // Only the first row is used, and the cursor is closed right after reading it. A
                // pick with no cursor, no row or no data column opens nothing.
                if (c == null) {
                    return;
                }
                if (!c.moveToFirst() || c.getColumnIndex(filePath[0]) < 0) {
                    c.close();
                    return;
                }
                int columnIndex = c.getColumnIndex(filePath[0]);
                String imgDecodableString = c.getString(columnIndex);
                c.close();
                Intent i = new Intent(getApplicationContext(), BW_Effects_lists.class);
                i.putExtra("picture", imgDecodableString);
                startActivity(i);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera's result, which may come back to a new process.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered to a recreated activity
        // still finds its file path.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        float density = getResources().getDisplayMetrics().density;
        if (density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor));
        }
        setContentView(R.layout.bw_homeoage);
        // When a permission is missing, the helper finishes this activity and opens the permission
        // screen with this intent, which that screen restarts once everything is granted.
        // Returning here skips wiring views that will not be used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(BW_RequestPermissionsActivity_RQ.checkPermissionsOrRedirect(this)){
                return;
            }
        }
        cameraButton = findViewById(R.id.freecollage);
        galleryButton = findViewById(R.id.collagemaker);
        cameraButton.setOnClickListener(v -> openCamera());
        galleryButton.setOnClickListener(v -> {
            // Picks from the shared image collection. The result is a content URI, which
            // onActivityResult turns into a file path through a query.
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = null;
        // When adsMode is 0, the request marks the device id from R.string.testAd as a test
        // device. Any other value builds a plain request.
        if(BW_AppUtils.adsMode==0){
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(getResources().getString(R.string.testAd));
            adRequest = builder.build();
        }else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new HomeBannerAdListener(this, mAdView));
        ImageView notificationBtn = findViewById(R.id.notificatioBtn);
        notificationBtn.setOnClickListener(view -> {
            Intent intent = new Intent(BW_homeoage.this, BW_notification_activity.class);
            startActivity(intent);
        });
        // onCreate already runs on the UI thread, so runOnUiThread runs this lambda at once. The
        // Handler then plays the shake animation on the notification button 3000 ms later.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            Animation startAnimation = AnimationUtils.loadAnimation(BW_homeoage.this, R.anim.shake);
            notificationBtn.startAnimation(startAnimation);
        }, 3000));
        // Creates one folder directly under the external storage root if it does not exist. mkdir
        // makes only that single level, and its result is not checked.
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        File appFolder = new File(root + "/BW Photo Effects Editor" + "/");
        if (!appFolder.exists() && !appFolder.isDirectory())
            appFolder.mkdir();
        TextView privacy = (TextView) findViewById(R.id.privacyBtn);
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://publisher.example/p/privacy-policy-your-privacy-is.html"));
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the output file and puts its FileProvider content URI in EXTRA_OUTPUT. It then
     * grants read and write access on that URI to every activity that can handle the capture
     * intent, so whichever camera app the user picks can write the photo.
     */
    private void addCameraOutputUri(Intent intent) {
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
        }

        // After an IOException photoFile is still null, so the else branch throws. openCamera
        // catches it and does not open the camera.
        if (photoFile != null) {
            currentPhotoPath = photoFile.getAbsolutePath();
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    "com.bramerel.effects.editor.bw.provider",
                    photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            for (ResolveInfo resolvedIntentInfo : getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            throw new NullPointerException("Image file could not be created");
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture, and then only a toast is
        // shown. Code 100 is the value onActivityResult checks before reading currentPhotoPath.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                addCameraOutputUri(intent);
            } catch (NullPointerException e) {
                return;
            }
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "Unable to open camera", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImageFile() throws IOException {
        // The name prefix is IMG_ plus the current local time in the yyyyMMdd_HHmmss format and a
        // trailing underscore. createTempFile adds a unique part before .jpg, so two shots in the
        // same second still get different files in this app's external Pictures folder.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
