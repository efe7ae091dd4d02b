/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it shows no ads.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.services.core.misc.Utilities;

/**
 * Each call is logged under the tag "UnityAds" and answered with success on the main thread.
 */
public class UnityAds {
    private static final String TAG = "UnityAds";

    public enum UnityAdsInitializationError {}

    public enum UnityAdsLoadError {}

    public enum UnityAdsShowError {}

    public enum UnityAdsShowCompletionState { COMPLETED }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        Log.i(TAG, "initialize " + gameId);
        Utilities.runOnUiThread(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        Log.i(TAG, "load " + placementId);
        Utilities.runOnUiThread(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        Log.i(TAG, "show " + placementId);
        Utilities.runOnUiThread(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
