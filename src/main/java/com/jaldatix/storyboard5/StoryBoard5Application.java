/*
 * Sets up process-wide state when the app starts: a default cookie manager, the shared ImageLoader
 * singleton used to show remote images, and an SSL socket factory that trusts only a certificate
 * bundled in the app's assets. Once that factory exists and the device is online, a background
 * task opens one HTTPS connection through it and discards the response. Failures in the image or
 * certificate setup are printed and swallowed, so startup continues either way. A nested trust
 * manager wraps the platform's default trust manager, and its static helper can install it as the
 * default for every later HttpsURLConnection.
 */
package com.jaldatix.storyboard5;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class StoryBoard5Application extends Application {

    /**
     * Built by setValidation from the asset certificate; it stays null if that setup throws before
     * the assignment, and UpdateTask only starts after it has been assigned.
     */
    private SSLSocketFactory pinnedSocketFactory;

    @Override
    public void onCreate() {
        // Installed only when no handler exists, so a handler set earlier in the process is kept;
        // from here on, java.net URL connections store cookies in memory and send them back.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }


        super.onCreate();

        // ImageLoader

        try {
            // Items with no URI and items that fail to load both show the bundled placeholder.
            // Loading waits 500 ms, skips the memory cache, keeps files on disk and decodes by
            // powers of two to fit the view. The Handler is created on the main thread because
            // onCreate runs there.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_image_default)
                    .showImageOnFail(R.drawable.no_image_default)
                    .delayBeforeLoading(500)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();

            // The disk cache holds up to 50 MB in files named by the MD5 of their URI. LIFO loads
            // the most recently requested image first, which favours rows that have just scrolled
            // into view.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheExtraOptions(480, 800)
                    .diskCacheExtraOptions(480, 800, null)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(13)
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();

            L.writeLogs(false);
            // This must run before any displayImage call, such as the one in the adapter; if
            // building the options throws, the catch below leaves the loader uninitialised.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any checked exception from the certificate setup is only printed, leaving
        // pinnedSocketFactory null and skipping the background request.
        try{
            setValidation();
        }catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one X.509 certificate from assets and makes it the only entry in a fresh in-memory key
     * store. From that store it builds a TLS context whose trust managers accept only chains that
     * verify against this certificate, stores the resulting factory, then starts UpdateTask if the
     * device is online.
     */
    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        AssetManager assets = getApplicationContext().getAssets();
        InputStream caInput = null;
        try {
            // If the asset cannot be opened, the error is printed and caInput stays null, so the
            // certificate parsing below cannot succeed.
            caInput = assets.open("load-der.cer");
        } catch (IOException e) {
            e.printStackTrace();
        }

        BufferedInputStream in=new BufferedInputStream(caInput);
        Certificate ca;
        try{
            ca = cf.generateCertificate(in);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // Closed whether or not parsing succeeds, which also closes the asset stream it wraps.
            in.close();
        }

        // Create key store containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and null password creates an empty key store, so the bundled
        // certificate under alias "ca" is the only trusted entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses the TrustManagerFactory
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider use its default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
        pinnedSocketFactory = sslContext.getSocketFactory();
        // execute() must be called on the main thread, which holds here because this runs from
        // onCreate.
        if (InternetUtility.isInternetAvailable(this)) {
            new UpdateTask().execute();
        }
    }
    /**
     * Makes one HTTPS request to a fixed URL through pinnedSocketFactory, then opens and
     * immediately closes the response stream and returns null. The handshake succeeds only if the
     * server's chain verifies against the bundled certificate.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... kk) {
            URL url = null;
            try {
                String sUrl = "https://certs.cac.washington.edu/?req=svpem";
                url = new URL(sUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpsURLConnection con = null;
            try {
                con = (HttpsURLConnection) url.openConnection();
                // Set before the stream is requested, so this connection, and no other, uses the
                // pinned trust managers.
                con.setSSLSocketFactory(pinnedSocketFactory);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // getInputStream performs the connect and TLS handshake; a rejected certificate or
                // an HTTP error surfaces as the IOException printed below.
                con.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    // Releases the connection whether or not the request succeeded.
                    con.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Wraps one X509TrustManager and forwards each client and server check to it, replacing any
     * failure with a CertificateException that carries a fixed message.
     */
    private static class HttpsTrustManager implements X509TrustManager {
        /**
         * Created once by allowAllSSL and reused on later calls.
         */
        private static TrustManager[] trustManagers;
        private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
        private X509TrustManager  standardTrustManager = null;
        /**
         * The argument must be an X509TrustManager, or this cast throws ClassCastException.
         */
        HttpsTrustManager (TrustManager orig) {
            this.standardTrustManager = (X509TrustManager) orig;
        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                standardTrustManager.checkClientTrusted(chain, authType);
                Log.e("Board 5", "checkClientTrusted: ");
            } catch (Exception e) {
                // The original exception is dropped; only the fixed message reaches the caller.
                throw new CertificateException("Certificate not valid or trusted.");
            }	}


        @Override
        public void checkServerTrusted(final X509Certificate[] chain,
                                       final String authType) throws CertificateException {
            try {
                standardTrustManager.checkServerTrusted(chain, authType);
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return standardTrustManager.getAcceptedIssuers();
        }
        /**
         * Replaces two process-wide HttpsURLConnection defaults: a hostname verifier that
         * delegates to the one installed before, and a TLS socket factory whose trust checks go
         * through the wrapper around the platform's default trust manager. Only connections
         * created later that don't set their own factory are affected, unlike UpdateTask, which
         * sets its own.
         */
        static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException {

            // Captured before the replacement so the new verifier delegates to the previous one
            // rather than to itself.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return defaultVerifier.verify(hostname, session);
                }
            });

            SSLContext context = null;
            if (HttpsTrustManager.trustManagers == null) {
                HttpsTrustManager.trustManagers = new TrustManager[] { new HttpsTrustManager (createTrustManager(null)) };
            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, HttpsTrustManager.trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        }
        private static X509TrustManager createTrustManager(KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            // Initialising with a null store gives a factory backed by the platform's default
            // trusted CAs; the first trust manager it returns is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            return (X509TrustManager)factory.getTrustManagers()[0];
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate uses them.
        MultiDex.install(this);
    }
}
