/*
 * Start screen that lists promoted apps from a JSON object cached in shared preferences under
 * "AdJsonApp", and opens BW_homeoage from its camera button. onCreate builds an AdAppsAdapter from
 * the cached JSON. It then checks the stored "nextCallDateAd" to decide whether to fetch fresh
 * data from BW_AppUtils.adAppsUrl, with the reply going to StartResponseListener or
 * StartErrorListener. The back key is passed to BW_AppUtils.handleBackPressed.
 * SpacingItemDecoration sets the spacing around each grid cell based on its column.
 */
package com.bramerel.effects.editor.bw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BW_start_activity extends AppCompatActivity {
    private RecyclerView recyclerView;
    AdAppsAdapter adapter;
    private RequestQueue requestQueue;
    private StringRequest request;
    SharedPreferences preferences;

    private List<Object> items;
    /**
     * This is the pattern used to parse the stored "nextCallDateAd" value in the default locale,
     * so the stored text must follow the same pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());


    /**
     * Converts density-independent pixels to whole pixels for this screen, rounding to the nearest
     * value. At density 3, for example, 5 dp gives 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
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
        if (density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor));
        }
        setContentView(R.layout.bw_start_activity);
        recyclerView = findViewById(R.id.recycler_view);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        try {
            // With nothing cached, the empty object "{}" is used. Text that is not valid JSON
            // throws JSONException, which is only logged, and the list then gets no adapter or
            // layout manager.
            JSONObject object = new JSONObject(preferences.getString("AdJsonApp", "{}"));

            items = new ArrayList<>();
            adapter = new AdAppsAdapter(BW_start_activity.this, object);
            int spanCount = 1;
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

            recyclerView.setLayoutManager(layoutManager);
            // This passes three spans with a spacing of dpToPx(0), which is 0, so every offset
            // this decoration sets is 0 and items sit edge to edge.
            recyclerView.addItemDecoration(new SpacingItemDecoration(3, dpToPx(0), true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Refreshes the ad list when no next-call date is stored or that date has passed.
        if (preferences.getString("nextCallDateAd", null) != null) {
            String nextCallTime = preferences.getString("nextCallDateAd", null);
            try {
                // A fetch happens only when the current time is strictly after the stored time. A
                // stored value that does not match dateFormat throws ParseException, which is
                // logged, and the fetch is skipped.
                if (new Date().compareTo(dateFormat.parse(nextCallTime)) > 0) {
                    fetchAdData(BW_AppUtils.adAppsUrl);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            fetchAdData(BW_AppUtils.adAppsUrl);
        }
        ((LinearLayout) findViewById(R.id.homeCameraButton)).setOnClickListener(view -> {
            Intent intent = new Intent(BW_start_activity.this, BW_homeoage.class);
            startActivity(intent);
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(BW_start_activity.class.getName(), "back button pressed");
            // Back is handed to BW_AppUtils.handleBackPressed, and the key event still reaches the
            // superclass.
            BW_AppUtils.handleBackPressed(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a GET request, keeps it in the request field and adds it to the queue made in
     * onCreate, so it cannot be called before onCreate.
     */
    public void fetchAdData(String url) {
        request = new StringRequest(Request.Method.GET, url, new StartResponseListener(this), new StartErrorListener(this));

        this.requestQueue.add(request);
    }


    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * The column is the position modulo spanCount. With includeEdge, each cell gets spacing on
         * the outer edges and shares the inner gaps, so every column loses the same width. For
         * example, spacing 30 and spanCount 3 give column 1 a left of 30 - 30/3 = 20 and a right
         * of 60/3 = 20. Without includeEdge, only the inner gaps are split, and rows after the
         * first get top spacing.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

}
