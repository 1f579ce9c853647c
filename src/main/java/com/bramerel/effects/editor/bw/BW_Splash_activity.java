/*
 * Shows a splash layout while an interstitial ad loads, then moves on to BW_start_activity once a
 * background wait ends. onCreate starts the ad request and an InitThread at the same time. The
 * thread sleeps off the main thread and then posts NavigateRunnable to the UI thread. That
 * runnable either shows the ad or finishes the splash and opens the start screen. When the ad is
 * shown, the listener's onAdClosed does the same finish-and-open step after the user dismisses it.
 */
package com.bramerel.effects.editor.bw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Splash screen that waits, shows the interstitial if interstitialAd.isLoaded() is true, and then opens
 * BW_start_activity.
 */
public class BW_Splash_activity extends Activity {
   private InterstitialAd interstitialAd;
   AdRequest adRequest;

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Asks for a 32-bit RGBA window surface once the window is attached.
      Window window = this.getWindow();
      window.setFormat(PixelFormat.RGBA_8888);
   }

   @Override
   public void onBackPressed() {
      // Back ends the whole process with System.exit(0) instead of returning to any earlier
      // screen.
      this.finish();
      System.exit(0);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      float density = this.getResources().getDisplayMetrics().density;
      // Uses the same density rule as the other screens, but dense screens get a black status bar.
      // These window calls must come before setContentView.
      if (density <= 2) {
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         Window window = this.getWindow();
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.setStatusBarColor(this.getResources().getColor(R.color.black));
      }

      this.setContentView(R.layout.bw_splash_layout);
      this.interstitialAd = new InterstitialAd(this);
      // When adsMode is 0, the interstitial loads from the test unit id in
      // R.string.interstitial_test; any other value uses R.string.SplashIN. The load runs while
      // InitThread waits, and NavigateRunnable later checks whether it finished.
      if (BW_AppUtils.adsMode == 0) {
         this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_test));
      } else {
         this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.SplashIN));
      }

      this.adRequest = (new AdRequest.Builder()).build();
      this.interstitialAd.loadAd(this.adRequest);
      (new InitThread()).start();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   private boolean isNetworkAvailable() {
      ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
   }

   class InitThread extends Thread {

      // Waits 5 s when online and 1 s otherwise, then continues on the UI thread.
      @Override
      public void run() {
         try {
            if (BW_Splash_activity.this.isNetworkAvailable()) {
               Thread.sleep(5000L);
            } else {
               Thread.sleep(1000L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         } finally {
            BW_Splash_activity.this.runOnUiThread(new InitThread.NavigateRunnable());
         }
      }

      /**
       * Runs on the UI thread, which is where the interstitial is checked and shown.
       */
      class NavigateRunnable implements Runnable {

         @Override
         public void run() {
            // If isLoaded() is true, show() is called and navigation waits for the listener below. Otherwise
            // the start screen opens at once.
            if (BW_Splash_activity.this.interstitialAd.isLoaded()) {
               BW_Splash_activity.this.interstitialAd.show();
            } else {
               BW_Splash_activity.this.finish();
               BW_Splash_activity.this.startActivity(new Intent(BW_Splash_activity.this, BW_start_activity.class));
            }

            // The listener is attached on every run, whichever branch was taken. Its onAdClosed() callback
            // finishes this screen and opens the start screen.
            BW_Splash_activity.this.interstitialAd.setAdListener(new AdListener() {
               @Override
               public void onAdClosed() {
                  BW_Splash_activity.this.finish();
                  BW_Splash_activity.this.startActivity(new Intent(BW_Splash_activity.this, BW_start_activity.class));
               }
            });
         }
      }
   }
}
