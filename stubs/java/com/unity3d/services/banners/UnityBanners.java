/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: it shows no ads.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.services.banners.view.BannerPosition;

/**
 * A loaded banner is a plain orange placeholder of banner size (320 x 50 dp) at the set position.
 */
public class UnityBanners {
    private static BannerPosition position = BannerPosition.TOP_CENTER;
    private static IUnityBannerListener listener;
    private static View banner;

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        float density = activity.getResources().getDisplayMetrics().density;
        banner = new View(activity);
        banner.setBackgroundColor(Color.rgb(255, 140, 0));
        banner.setLayoutParams(new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density), position.gravity));
        listener.onUnityBannerLoaded(placementId, banner);
    }

    public static void destroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
