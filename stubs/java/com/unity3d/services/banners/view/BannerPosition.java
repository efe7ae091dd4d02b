/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it shows no ads.
 */
package com.unity3d.services.banners.view;

import android.view.Gravity;

public enum BannerPosition {
    TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    public final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }
}
