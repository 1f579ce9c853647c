/*
 * Notification screen that fetches update information when the device is online. It sends one
 * Volley GET to BW_AppUtils.updateInfoUrl and hands the reply to NotificationResponseListener or
 * NotificationErrorListener. When offline, it hides the update views and shows a toast. The
 * request queue is created in onCreate before the fetch, so fetchData cannot run earlier. The
 * toolbar menu rates or shares the app, and any other item closes the screen. compareVersions
 * compares two dotted version strings.
 */
package com.bramerel.effects.editor.bw;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class BW_notification_activity extends AppCompatActivity {
    TextView updateAppText;
    TextView updateDescText;
    LinearLayout homeCameraLayout;
    private RequestQueue requestQueue;
    private StringRequest request;
    SharedPreferences preferences;


    /**
     * Each call builds a new request, stores it in the request field and queues it. The reply
     * arrives later through the two listeners, each of which is given this activity.
     */
    public void fetchData(String url) {
        request = new StringRequest(Request.Method.GET, url, new NotificationResponseListener(this), new NotificationErrorListener(this));

        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        System.out.print("Hello");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // Screens with a density of 2 or less go full screen with no title bar; denser screens on
        // Lollipop or later get an R.color.appcolor status bar. This must run before
        // setContentView.
        if (density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor));

        }
        setContentView(R.layout.bw_notification_activity);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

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
        mAdView.setAdListener(new NotificationBannerAdListener(this, mAdView));

        updateAppText = (TextView) findViewById(R.id.updateApp);
        updateDescText = (TextView) findViewById(R.id.updateDesc);
        homeCameraLayout = findViewById(R.id.homeCameraButton);
        // Tapping this layout calls BW_AppUtils.rateApp with this activity.
        homeCameraLayout.setOnClickListener(v -> BW_AppUtils.rateApp(BW_notification_activity.this));
        // The network is checked only once, at creation. If the connection drops later,
        // showOffline is not called from here.
        if (BW_AppUtils.isNetworkAvailable(this)) {
            fetchData(BW_AppUtils.updateInfoUrl);
        } else {
            showOffline();
        }
    }

    /** Hides the update views and says to try again online. */
    void showOffline() {
        // INVISIBLE keeps the space these views take in the layout, so the rest of the screen does
        // not shift.
        updateAppText.setVisibility(View.INVISIBLE);
        updateDescText.setVisibility(View.INVISIBLE);
        homeCameraLayout.setVisibility(View.INVISIBLE);
        Toast.makeText(BW_notification_activity.this, "Try again! Make sure internet connection/wifi is active", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bw_menu_rate, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen here, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(BW_notification_activity.class.getName(), "back button pressed");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate and share return true. Any other item, including the toolbar's up arrow, finishes
        // the screen and then falls through to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            BW_AppUtils.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            BW_AppUtils.shareApp(this);
            return true;
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Returns true when versionName1 is at least versionName2: the first part that differs decides, and
    // parts missing from versionName1 count as 0.
    public Boolean compareVersions(String versionName1, String versionName2) {
        Boolean flag = false;
        String[] version1 = versionName1.split("[.]");
        String[] version2 = versionName2.split("[.]");
        // Both arrays take the length of version2, so any parts of versionName1 beyond that length
        // are ignored. For example, "1.2.5" against "1.2" compares only 1 and 2 and returns true.
        Integer[] number1 = new Integer[version2.length];
        Integer[] number2 = new Integer[version2.length];
        for (int i = 0; i < version2.length; i++) {
            if ((version1.length - 1) < i) {
                number1[i] = 0;
            } else {
                number1[i] = Integer.parseInt(version1[i]);
            }
            System.out.println("number1 ::: " + number1[i]);
        }
        for (int i = 0; i < version2.length; i++) {
            number2[i] = Integer.parseInt(version2[i]);
            System.out.println("number2 ::: " + number2[i]);
        }
        // Example: "1.2" against "1.2.1" gives number1 [1,2,0] and number2 [1,2,1]. The first two
        // parts are equal, then 1 > 0 in the third, so the result is false. A part that is not a
        // number makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < number2.length; i++) {
            if (number2[i] > number1[i]) {
                flag = false;
                break;
            } else if (number2[i] < number1[i]) {
                flag = true;
                break;
            } else {
                flag = true;
            }
        }
        return flag;
    }

}
