// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): every load succeeds and
// delivers its ad on the main thread after load returns; show opens a plain placeholder that
// the user closes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // The ad unit id and request are ignored, unlike the real load.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Ad").setPositiveButton("Close", null).show();
    }
}
