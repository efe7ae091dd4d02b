package org.garranix.garranix.network;

import android.os.Handler;
import android.os.Looper;

import org.garranix.garranix.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private static final RestClient instance = new RestClient();

    public static RestClient getInstance() {
        return instance;
    }

    /**
     * Built on each call so that a changed Constants.BASE_URL is used. Callbacks are posted to the
     * main looper, as Retrofit does by itself only on a phone's VM.
     */
    public ApiServices getApiServices() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiServices.class);
    }
}
