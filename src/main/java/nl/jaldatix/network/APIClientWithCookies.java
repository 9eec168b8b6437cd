package nl.jaldatix.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the account calls: cookies the server sets (the login session) are kept in
 * memory for the life of the process and sent back on later calls.
 */
public class APIClientWithCookies {

    private static Retrofit retrofit;
    private static final List<Cookie> cookies = new ArrayList<>();

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
                    synchronized (cookies) {
                        for (Cookie cookie : newCookies) {
                            // A cookie with the same name, domain and path replaces the old one.
                            Iterator<Cookie> it = cookies.iterator();
                            while (it.hasNext()) {
                                Cookie old = it.next();
                                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path()))
                                    it.remove();
                            }
                            cookies.add(cookie);
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> result = new ArrayList<>();
                    synchronized (cookies) {
                        for (Cookie cookie : cookies) {
                            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url))
                                result.add(cookie);
                        }
                    }
                    return result;
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ReaderConstants.API_BASE_KIOSK)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
