package com.jaldatix.storyboardKIWI.network;

import android.os.Handler;
import android.os.Looper;

import com.ee.jaldatix.core.constants.CoreConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The KIWI app's Retrofit client of the content server; paths are relative to
 * CoreConstant.API_BASE_KIOSK. Rebuilt when that base changes. Callbacks run on the main thread,
 * as Retrofit does on a device.
 */
public class APIClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(CoreConstant.API_BASE_KIOSK)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CoreConstant.API_BASE_KIOSK)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
