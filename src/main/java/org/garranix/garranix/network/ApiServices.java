/*
 * Declares the Retrofit request that fetches the ad-control list for an app id, as
 * adscontrol?app_id=ID.
 */
package org.garranix.garranix.network;

import org.garranix.garranix.utils.AdsControlResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServices {

    @GET("adscontrol")
    Call<List<AdsControlResponse>> requestForAdsControl(@Query("app_id") String appId);
}
