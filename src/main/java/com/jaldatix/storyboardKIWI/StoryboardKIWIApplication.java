/*
 * Application setup that runs once per process: it installs a default cookie manager, forces
 * portrait orientation on each activity as it is created, creates and destroys a WebView,
 * configures the shared Universal Image Loader, and builds an SSL socket factory that trusts only
 * a CA certificate bundled in the assets. Once that factory exists, and only when the device
 * reports connectivity, a background task opens one HTTPS connection through it and prints the
 * response. The static context stored in onCreate is read by the nested trust manager to build its
 * localized error message, so that class depends on onCreate having run. The saved locale is
 * reapplied on each configuration change, and getTracker builds an analytics tracker on request.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public class StoryboardKIWIApplication extends Application {
    /**
     * Public and static; nothing in this class assigns it, so it stays null unless assigned
     * outside this class.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set at the start of onCreate and read by HttpsTrustManager for its failure message; holding
     * the Application rather than an activity keeps it valid for the life of the process.
     */
    private static Context sAppContext;
    /**
     * Built by setValidation and read only by UpdateTask, so the pinned trust applies to that one
     * connection and not to the process-wide HTTPS default.
     */
    private SSLSocketFactory pinnedSocketFactory;

    @Override
    public void onCreate() {
        // Installed before super.onCreate so that HttpURLConnection requests opened later in the
        // process store and resend cookies; an existing default handler is kept rather than
        // replaced.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }


        super.onCreate();
        sAppContext = this;
        // Orientation is fixed here for all activities rather than per activity; the remaining
        // callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // open a WebView once, then initialize universal image loader
        try {
            // The WebView has its own try block, so an error creating it is only printed and the
            // image-loader setup below still runs.
            WebView wv = new WebView(this);
            wv.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images with no URI or a failed load show no_image_default, each load waits 500 ms, and
        // results are cached on disk but not in memory unless a request overrides this. Decoding
        // subsamples by powers of two. The global config caps decoded in-memory size at 480x800,
        // names disk files by MD5, uses a 2 MB LRU memory cache and a 50 MB disk cache, and
        // processes queued tasks LIFO so the newest request is served first. If anything here
        // throws, the exception is printed and this method does not initialize ImageLoader.
        try {

        // display options
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image_default)
                .showImageOnFail(R.drawable.no_image_default)
                .delayBeforeLoading(500).cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();

        // global configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions).build();

        // Turns off the loader's internal logging before init.
        L.writeLogs(false);
        ImageLoader.getInstance().init(config);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Each checked exception from setValidation is logged and swallowed, so the app still
        // starts. They can only be thrown before the socket factory is assigned, so
        // pinnedSocketFactory then stays null and UpdateTask is not started.
        try {

            setValidation();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException c) {
            Log.d("CA", "onCreate: CA EXC:"+c);
            c.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException k) {
            Log.d("CA", "onCreate: KeyStore EXC:"+k);
            k.printStackTrace();
        } catch (KeyManagementException k) {
            Log.d("CA", "onCreate: KeyManagementException EXC:"+k);
            k.printStackTrace();
        }


    }


    /**
     * Returns the static field as it is; the context argument is not read.
     */
    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return mFirebaseAnalytics;
    }

    /**
     * Builds a TLS socket factory whose only trust anchor is the X.509 certificate in the asset
     * load-der.cer. The asset is parsed, placed in a fresh KeyStore under alias "ca", turned into
     * trust managers and used to init a TLS SSLContext, so a server chain is accepted only if it
     * leads to that certificate. The factory is stored before the download task starts because the
     * task reads it.
     */
    private void setValidation() throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, CertificateException {
        String CERT_DER = "load-der.cer";

        Certificate ca = null;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        AssetManager mAssets = getApplicationContext().getAssets();

        InputStream caInput = null;
        try {
            caInput = mAssets.open(CERT_DER);
        } catch (IOException e) {
            Log.d("CA", "setValidation:IS EXC: "+e);
            e.printStackTrace();
        }

        InputStream caInputBufferedInput = new BufferedInputStream(caInput);

        try {
            ca = cf.generateCertificate(caInputBufferedInput);
            // Prints the subject DN so the loaded certificate can be checked in the log; a parse
            // failure is only logged and leaves ca null.
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } catch (Exception e) {
            Log.d("mytag", "setValidation: EXC:"+e);
        } finally {
            // Closing the buffered stream also closes the underlying asset stream.
            caInputBufferedInput.close();
        }


        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and password creates an empty store, so the bundled CA is its
        // only entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered; a null SecureRandom uses the
        // default source.
        context.init(
                null,
                tmf.getTrustManagers(),
                null);
        pinnedSocketFactory = context.getSocketFactory();

        // The download runs only when connectivity is reported, and only after the factory above
        // exists.
        if (InternetUtility.isInternetAvailable(this)) {
            new UpdateTask().execute();
        }

    }

    /**
     * Downloads a certificate in the background and prints it to standard output.
     */
    private class UpdateTask extends AsyncTask<String, String, String> {
        /**
         * Runs off the main thread. Each step catches and prints its own IOException. If a
         * response arrives, it is copied byte for byte to standard output and closed before the
         * connection is disconnected. The result is always null. Setting pinnedSocketFactory on
         * this one connection means its handshake trusts only the bundled CA.
         */
        @Override
        protected String doInBackground(String... params) {

            URL url = null;
            try {
                url = new URL("https://certs.cac.washington.edu/?req=svpem");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpsURLConnection myConnection = null;
            try {
                myConnection = (HttpsURLConnection) url.openConnection();
                // Must be set before getInputStream, which performs the connect and handshake.
                myConnection.setSSLSocketFactory(pinnedSocketFactory);
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream responseStream = null;
            try {
                responseStream = myConnection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responseStream != null) {
                try {
                    IOUtils.copy(responseStream, System.out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(responseStream);
                }
            }
            if (myConnection != null) {
                myConnection.disconnect();
            }

            return null;
        }

    }


    /**
     * X509TrustManager that delegates each check to a wrapped trust manager. On any exception it
     * rethrows a CertificateException carrying the localized certificate_not_valid_or_trusted
     * string from sAppContext. getAcceptedIssuers passes through unchanged.
     */
    private static class HttpsTrustManager implements X509TrustManager {

        /**
         * Filled on the first allowAllSSL call and reused on later calls, so the wrapper is
         * created once per process.
         */
        private static TrustManager[] trustManagers;

        private X509TrustManager standardTrustManager=null;

        HttpsTrustManager(TrustManager tm) {
            standardTrustManager=(X509TrustManager)tm;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            try {
                standardTrustManager.checkClientTrusted(x509Certificates, s);
                Log.e("BoardKIWI", "checkClientTrusted: ");
            }catch(Exception e) {
                throw new CertificateException(sAppContext.getString(R.string.certificate_not_valid_or_trusted));
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            try {
                standardTrustManager.checkServerTrusted(x509Certificates, s);
                // Logs the leaf certificate at index 0 only after the delegate has accepted the
                // chain.
                Log.e("BoardKIWI", "checkServerTrusted: "+ x509Certificates[0].toString());
            }catch(Exception e) {
                throw new CertificateException(sAppContext.getString(R.string.certificate_not_valid_or_trusted));
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return standardTrustManager.getAcceptedIssuers();
        }


        /**
         * Install a hostname verifier that delegates to the previous default verifier and a default
         * trust manager wrapping the standard trust manager
         */
        static void allowAllSSL() throws KeyStoreException, NoSuchAlgorithmException{

            // The previous default is captured before it is replaced, so the new verifier
            // delegates to the old one instead of to itself.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier(){
                @Override

                public boolean verify(String hostname, SSLSession session) {
                    return defaultVerifier.verify(hostname, session);
                }

            });

            SSLContext context = null;
            // Built once: a single wrapper around the default trust manager.
            if (trustManagers == null) {
                //init the standard tm
                trustManagers = new TrustManager[]{new HttpsTrustManager(createTrustManager(null))};
            }

            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            // Becomes the default for every HttpsURLConnection created afterwards that does not
            // set its own factory, as UpdateTask does.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }

        private static X509TrustManager createTrustManager(final KeyStore store) throws NoSuchAlgorithmException, KeyStoreException {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            // Init with a null store uses the platform's default trust store; the first trust
            // manager returned is cast and wrapped.
            return (X509TrustManager) tmf.getTrustManagers()[0];
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the saved language after each configuration change, since the new
        // configuration can carry a different locale.
        setLocale();
    }

    /**
     * Set the locale from the shared preferences
     */
    public void setLocale() {
        // An empty stored language leaves the current locale untouched. For "de", Locale("de") is
        // set on the application's resources configuration, and the same update is then applied a
        // second time on a freshly read configuration.
        String lang = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("KIWI APPLICATION", "set_language: " + lang);
        if (!lang.isEmpty()) {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            Locale locale = new Locale(lang);
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
            Resources res1 = getResources();
            Configuration conf1 = res1.getConfiguration();
            conf1.setLocale(locale);
            res1.updateConfiguration(conf1, res1.getDisplayMetrics());
            Log.e("KIWI APPLICATION", "Language set to: " + lang);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loadable by the setup code there.
        MultiDex.install(this);
    }

    /**
     * google analytics
     *
     * @return the tracker for the configured analytics id
     */
    synchronized public Tracker getTracker() {
        // Each call creates a new Tracker; synchronized serializes concurrent callers. Dry run off
        // means hits are dispatched, and advertising ID collection is enabled. The tracking ID
        // comes from Core's setup, so Core must be configured before this is called.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.getLogger().setLogLevel(0);
        Tracker t = analytics.newTracker(Core.getInstance().getCoreSetup().getGoogleAnalyticID());
        t.enableAdvertisingIdCollection(true);
        return t;
    }



}
