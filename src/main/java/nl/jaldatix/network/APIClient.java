package nl.jaldatix.network;

import android.os.Handler;
import android.os.Looper;

import nl.jaldatix.ReaderConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit client of the content server; paths are relative to
 * ReaderConstants.API_BASE_KIOSK. Callbacks run on the main thread, as Retrofit does on a device.
 */
public class APIClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ReaderConstants.API_BASE_KIOSK)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
