package com.bramerel.effects.editor.bw;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

/**
 * Gate screen that asks for the listed permissions and, once all are granted, restarts the intent
 * that sent the user here.
 */
public class BW_RequestPermissionsActivity_RQ extends Activity {

    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
    private Intent previousIntent;

    // Opens this screen in place of the caller when a permission is missing; returns true if it did.
    public static boolean checkPermissionsOrRedirect(Activity currentActivity) {
        if (!hasPermissions(currentActivity)) {
            Intent intent = new Intent(currentActivity, BW_RequestPermissionsActivity_RQ.class);
            // The caller's own intent travels along under "previous_intent" so it can be
            // relaunched after the grant; onCreate reads it back under the same key.
            intent.putExtra("previous_intent", currentActivity.getIntent());
            currentActivity.startActivity(intent);
            currentActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previousIntent = (Intent) getIntent().getExtras().get("previous_intent");

        // Skipped on recreation so a request already on screen is not issued a second time.
        if (savedInstanceState == null) {
            requestAppPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (allGranted(grantResults)) {
            // setFlags replaces any flags the saved
            // intent carried. With overridePendingTransition(0, 0) the hand-back shows no
            // transition.
            previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(previousIntent);

            Log.d("Hello", "onRequestPermissionsResult");

            finish();
            overridePendingTransition(0, 0);
        } else {
            Log.d("Hello", " No onRequestPermissionsResult");
            // A denial asks again at once while the system still shows the request; once a
            // permission is denied for good ("don't ask again", or by the system) the screen closes.
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(permission)) {
                    finish();
                    return;
                }
            }
            requestAppPermissions();
        }
    }

    /**
     * An empty result array, from an interrupted request, counts as not granted.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private void requestAppPermissions() {
        Trace.beginSection("requestPermissions");
        requestPermissions(PERMISSIONS, 1);
        Trace.endSection();
    }

    public static boolean hasPermissions(Context context) {
        Trace.beginSection("hasPermission");

        try {
            for (String permission : PERMISSIONS) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } finally {
            // Runs on the early return too, so the trace section is always closed.
            Trace.endSection();
        }
        return true;
    }
}
