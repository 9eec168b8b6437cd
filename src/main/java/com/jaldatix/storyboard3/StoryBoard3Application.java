/*
 * Sets up process-wide services when the app starts: a default cookie handler, the image loader
 * singleton, and a default HTTPS socket factory that trusts one certificate bundled in the app's
 * assets. attachBaseContext installs MultiDex before onCreate runs. onCreate configures image
 * loading and then calls setValidation. setValidation builds the socket factory and, when online,
 * starts UpdateTask, whose HTTPS fetch uses that factory and writes the body to standard output.
 * getTracker is separate and builds a new Google Analytics tracker on each call, using the ID from
 * the core setup.
 */
package com.jaldatix.storyboard3;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;

public class StoryBoard3Application extends Application {

    /**
     * Synchronized, yet each call still creates a new Tracker; advertising-ID collection is turned
     * on for every tracker it returns.
     */
    public synchronized Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        // verbose logging
        analytics.getLogger().setLogLevel(0);
        Tracker tracker = analytics.newTracker(Core.getInstance().getCoreSetup().getGoogleAnalyticID());
        tracker.enableAdvertisingIdCollection(true);
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A CookieManager is installed only when no handler exists, so one set earlier is kept; it
        // gives HttpURLConnection in-memory cookie storage.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }

        new WebView(this).destroy();

        // image loader cofiguartion
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image_default).showImageOnFail(R.drawable.no_image_default).delayBeforeLoading(500)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
        // The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and the disk cache is 50 * 1024 *
        // 1024 = 52,428,800 bytes. LIFO processing serves the newest requests first, which favours
        // the images currently on screen while scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null).threadPriority(5)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions).build();
        L.writeLogs(false);
        // The loader singleton must be initialized before any screen uses it, which is why this
        // runs in Application.onCreate.
        ImageLoader.getInstance().init(config);

        // Failures are only printed and startup continues; if one happens before
        // setDefaultSSLSocketFactory is reached, the platform's default factory stays in place.
        try {
            setValidation();
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
            // files can load from then on.
            MultiDex.install(this);
        }catch(Exception e){
            e.printStackTrace();
            Log.d("mytag", "attachBaseContext: EXC: " + e);

        }
    }
    /**
     * Runs the fetch on a background thread, because network access on the main thread throws
     * NetworkOnMainThreadException. Its connection uses the default factory set just before, so it
     * gets through only if the server's chain validates against the bundled certificate. It
     * returns null and has no completion handler.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL("https://certs.cac.washington.edu/?req=svpem");
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                try {
                    // The response body is streamed to standard output and not kept.
                    IOUtils.copy(in, System.out);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "doInBackground: EXC: "+e);
                } finally {
                    if(in!=null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.d("mytag", "doInBackground: EXC: "+ex);
            }
            return null;
        }
    }

    /**
     * Reads the bundled certificate, places it alone in an empty key store, builds a TLS context
     * from a trust manager over that store, and makes it the default for HttpsURLConnection.
     */
    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        AssetManager am = getApplicationContext().getAssets();
        InputStream caInput = null;
        X509Certificate ca;
        try {
            caInput = am.open("load-der.cer");
            ca = (X509Certificate) cf.generateCertificate(caInput);
            Log.i("StoryBoard3Application", "ca=" + ca.getSubjectDN());
        } finally {
            // The asset stream is closed even when parsing fails, and the exception still
            // propagates to onCreate.
            if (caInput != null)
                caInput.close();
        }


        // creating an empty KeyStore
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty key store, so the certificate added next is
        // its only trusted entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // creating a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // creating an SSLSocketFactory that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

        // Affects every HttpsURLConnection the process opens afterwards that does not set its own
        // factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        // The fetch is started only when a connection is available; offline, the socket factory is
        // still installed.
        if (InternetUtility.isInternetAvailable(this)) {
            UpdateTask updateTask = new UpdateTask();
            updateTask.execute();
        }
    }

}
