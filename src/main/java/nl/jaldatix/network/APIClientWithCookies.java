package nl.jaldatix.network;

import android.os.Handler;
import android.os.Looper;

import java.net.CookieHandler;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the account calls. Its cookies (the login session) are those of the
 * process's CookieHandler, which the apps install at start and replace at log out, so it shares
 * the session of the app's other calls and drops it with them. Callbacks run on the main thread,
 * as with the other clients.
 */
public class APIClientWithCookies {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    current().saveFromResponse(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return current().loadForRequest(url);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ReaderConstants.API_BASE_KIOSK)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /** The cookies of the CookieHandler set now; none while the app has set none. */
    private static CookieJar current() {
        CookieHandler handler = CookieHandler.getDefault();
        return handler == null ? CookieJar.NO_COOKIES : new JavaNetCookieJar(handler);
    }
}
