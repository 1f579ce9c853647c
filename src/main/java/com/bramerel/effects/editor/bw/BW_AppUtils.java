package com.bramerel.effects.editor.bw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Settings and helpers that the screens share: the ad mode, the publisher's feeds, the network
 * check, and rating or sharing the app.
 */
public class BW_AppUtils {
    /** 0 selects the test ad units; any other value the real ones. */
    public static int adsMode = 0;
    /** The publisher's feed server: here the stand-in in stubs/feed, on this machine. */
    public static String feedServer = "http://localhost:8765/";
    public static String adAppsUrl = feedServer + "apps.json";
    public static String updateInfoUrl = feedServer + "update.json";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** Ads may show while the network is available. */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** Opens this app's store page: the market app first, the web store when nothing handles that. */
    public static void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(storeLink(activity)));
        }
        activity.startActivity(intent);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.shareApp) + "\n\n" + storeLink(activity));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Back on the start screen, the app's root, leaves the app. */
    public static void handleBackPressed(Activity activity) {
        activity.finishAffinity();
    }
}
