/*
 * Sends HTTP requests, downloads URLs to files and shares content through Android's chooser, all
 * as static helpers. postMethod, getServerResponse and getServerResponseNew return a response body
 * as a string, and null on any failure. The three download paths build the URL with
 * getURLFromString and the connection with openConnection, then stream the body to downloadPath
 * plus the base name and extension taken from the URL. They differ in threading and progress
 * reporting: one blocks the caller, one runs the same steps in an AsyncTask, and one reports
 * progress to a listener. The share overloads fill string-resource templates, then either open a
 * text-only chooser or start DownloadImageAsyncTask. That task saves the image as a PNG under
 * NM-Temp, and its background step and post-execute step pass the folder between them through the
 * static path field.
 */
package com.ee.jaldatix.core.utility;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.goebl.david.Response;
import com.goebl.david.Webb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.jaldatix.ReaderConstants;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class InternetUtility {

    /**
     * Written by DownloadImageAsyncTask.doInBackground and read back in its onPostExecute to
     * rebuild the saved file's location. Because it is static, every task instance reads and
     * writes this one value.
     */
    static String path = "";

    /**
     * Returns the response body from Webb as a string. Any failure returns null, whether it comes
     * from parsing, the network or a null URL.
     */
    public static String postMethod(String url, String requestBody) {
        String response = null;
        JSONObject jsonObject = null;
        try {
            // The body must be a JSON object string. Text such as "[1,2]" or "abc" throws here, so
            // no request is sent and the method returns null.
            jsonObject = new JSONObject(requestBody);
            Log.e("postMethod", "body:===> " + jsonObject);

            Webb webb = Webb.create();
            Response<String> strResponse = webb.post(url)
                    .body(jsonObject)
                    .retry(1, false) // retry 1 extra time
                    .asString();
            response = strResponse.getBody();
        } catch (Exception exception) {
            // The message is fetched and dropped, so the caller learns of a failure only through
            // the null result.
            exception.getLocalizedMessage();
        }
        return response;
    }

    /**
     * Fetches the URL with a GET through Webb and returns the body. An empty URL returns null
     * without contacting the network. A null URL throws NullPointerException at isEmpty, which the
     * catch turns into a null result.
     */
    public static String getServerResponse(String urlString) {
        String response = null;
        Log.d("mytag","getServerResponse: URL::: "+urlString);
        try {
            if (!urlString.isEmpty()) {
                Webb webb = Webb.create();
                Response<String> strResponse;
                // Caches are switched off so each call goes to the server instead of reusing a
                // stored response.
                strResponse = webb.get(urlString)
                        .retry(1, false) // retry 1 extra time
                        .useCaches(false)
                        .asString();
                response = strResponse.getBody();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
            Log.d("mytag","getServerResponse: Exception:"+exception);
        }
        return response;
    }

    /**
     * Does the same job as getServerResponse with plain HttpURLConnection. Only a 200 response is
     * read: any other status, and any exception, returns null. Lines are joined with no separator,
     * so a body of "a\nb" becomes "ab".
     */
    public static String getServerResponseNew(String urlString) {

        String response = null;
        try {
            URL obj = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            // getResponseCode sends the request, so the network round trip happens on this line.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                InputStream in = new BufferedInputStream(con.getInputStream());
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader streamReader = new BufferedReader(reader);

                String inputStr;
                StringBuilder result = new StringBuilder();
                while ((inputStr = streamReader.readLine()) != null)
                    result.append(inputStr);
                response = result.toString();
                // Closing the outer reader also closes the buffered and raw streams it wraps.
                streamReader.close();
            }
            // Runs for non-200 responses too, so the connection is released whenever no exception
            // occurred.
            con.disconnect();
        } catch (Exception er) {
        }
        return response;
    }

    /**
     * Reads the whole stream into one string, dropping line breaks.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset. The caller must not use inputStream after
        // this call, because it is closed before returning.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        if (null != inputStream)
            inputStream.close();
        return result;
    }
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        // A network that is still CONNECTING counts as available, so true can come
                        // back before data can actually flow.
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED || netInfo[i].getState() == NetworkInfo.State.CONNECTING){
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no network matches or when an exception was printed. Either way the answer
        // is false.
        return false;
    }

    /**
     * Download and Save file to the Given downloadPath
     *
     * @param urlString    [required]
     * @param downloadPath [required]
     */
    public static File downloadToFile(String urlString, String downloadPath) {
        // alwaysSave is false, so the existing-file length check runs only for png, jpg, jpeg and
        // epub names.
        return downloadToFile(urlString, downloadPath, false);
    }
    public static File downloadToFileInBackground(String urlString, String downloadPath) {
        // Returns null at once. The file is written later by DownloadFileConnectionAsync and is
        // never handed back to this caller.
        return downloadToFileInBackground(urlString, downloadPath, false);
    }

    /**
     * Download file from online url and save it to the downloadable path.
     */
    public static File downloadToFile(String urlString, String downloadPath, boolean alwaysSave) {
        Log.d("InterUtitlity", "downloadToFile: urlString: " + urlString);
        Log.d("InterUtitlity", "downloadToFile: downloadPath: " + downloadPath);
        // A malformed URL string gives null here, and the method returns null without touching the
        // disk.
        URL url = getURLFromString(urlString);
        if (url != null) {
            HttpURLConnection urlConnection = openConnection(url);
            InputStream inStream = null;
            try {
                // getInputStream sends the request. A failure, such as an error status for which
                // HttpURLConnection throws, ends the method with null before any file is created.
                inStream = urlConnection.getInputStream();
            } catch (IOException e) {
                Log.d("InterUtitlity", "downloadToFile: inStream EXC::" + e);
                e.printStackTrace();
                Log.d("InterUtitlity", "downloadToFile: EXC: " + e);
                return null;
            }
            // Copy buffer of 8192 bytes. Each read fills at most this many bytes.
            byte[] data = new byte[1024 * 8];
            final int contentLen = urlConnection.getContentLength();


            String fileName = FilenameUtils.getBaseName(urlString);
            String fileExt = FilenameUtils.getExtension(urlString);
            if (fileExt.isEmpty()) {
                fileExt = "tmp";
            }

            Log.e("InterUtitlity", "inStream: " + inStream);
            if (inStream != null) {
                try {
                    // downloadPath is joined without a separator, so it must end with one.
                    // "/data/books/" gives /data/books/cover.jpg, while "/data/books" gives
                    // /data/bookscover.jpg.
                    File outputFile = new File(downloadPath + fileName + "." + fileExt);

                    // Creates any missing parent folders. Its boolean result is ignored, so a
                    // folder that can't be made shows up later as a failure to open the output
                    // stream.
                    outputFile.getParentFile().mkdirs();
                    Log.e("InterUtitlity", "path: " + downloadPath + fileName);
                    Log.e("InterUtitlity", "extension:" + fileExt);
                    // For these extensions, or when alwaysSave is set, an existing file whose
                    // length differs from the server's Content-Length is deleted and recreated. A
                    // file of matching length is left as it is at this point.
                    if (alwaysSave ||
                            fileExt.equalsIgnoreCase("png") ||
                            fileExt.equalsIgnoreCase("jpg") ||
                            fileExt.equalsIgnoreCase("jpeg") ||
                            fileExt.equalsIgnoreCase("epub")) {
                        if (outputFile.exists()) {
                            urlConnection.connect();
                            // getContentLength is -1 when the server sends no length. An existing
                            // file then never matches and is recreated.
                            if (outputFile.length() != urlConnection.getContentLength()) {
                                outputFile.delete();
                                outputFile.createNewFile();
                            }
                        } else {
                            outputFile.createNewFile();
                        }
                    }
                    // FileOutputStream without append truncates any existing content, so after the
                    // loop the file holds exactly the bytes of this response.
                    OutputStream out = new FileOutputStream(outputFile);
                    try {
                        int len = 0;
                        // read returns -1 at end of stream. Only the len bytes actually read are
                        // written, so a final chunk of 300 bytes writes 300 bytes, not 8192.
                        while ((len = inStream.read(data)) != -1) {
                            out.write(data, 0, len);
                        }
                    } finally {
                        // The file handle is released even when a read fails halfway. The partial
                        // file stays on disk and the method then returns null.
                        out.close();
                    }

                    // Returned only after a full copy. The outer finally still closes inStream
                    // before the caller receives the file.
                    return outputFile;
                } catch (Exception ex) {
                    // Disk and stream errors land here and fall through to the final return null.
                    Log.d("InterUtitlity", "downloadToFile: EXCCCC::: " + ex);
                    ex.printStackTrace();
                } finally {
                    try {
                        // Runs on success and on failure alike. The Success log is written even
                        // after a failed copy.
                        inStream.close();
                        Log.d("InterUtitlity", "downloadToFile: Success ");
                    } catch (Exception e1) {
                        Log.d("InterUtitlity", "downloadToFile: Exc1" + e1);
                    }
                }
            } else {
                Log.d("InterUtitlity", "downloadToFile: Instream:::NULL ");
            }
        }
        return null;
    }
    /**
     * Runs the download on AsyncTask's default executor and returns null at once. The saved file
     * is only logged by the task's onPostExecute.
     */
    public static File downloadToFileInBackground(String urlString, String downloadPath, boolean alwaysSave) {
        Log.d("InterUtitlity", "downloadToFile: urlString: " + urlString);
        Log.d("InterUtitlity", "downloadToFile: downloadPath: " + downloadPath);
        new DownloadFileConnectionAsync(urlString, downloadPath, alwaysSave).execute();
        return null;
    }

    /**
     * Background twin of the three-argument downloadToFile. The varargs given to execute are
     * ignored; the inputs come from the fields set in the constructor.
     */
    public static class DownloadFileConnectionAsync extends AsyncTask<String, File, File> {

        private Exception exception;
        String urlString;
        String downloadPath;
        boolean alwaysSave;

        /**
         * All three values are fixed at construction, so one instance handles exactly one
         * download.
         */
        public DownloadFileConnectionAsync(String urlString, String downloadPath, boolean alwaysSave) {
            this.urlString = urlString;
            this.downloadPath = downloadPath;
            this.alwaysSave = alwaysSave;
            Log.d("InterUtitlity", "DownloadFileConeectionAsync: urlString " + urlString);
            Log.d("InterUtitlity", "DownloadFileConeectionAsync: downloadPath " + downloadPath);
            Log.d("InterUtitlity", "DownloadFileConeectionAsync: alwaysSave " + alwaysSave);
        }

        /**
         * Runs on a worker thread. The steps match downloadToFile line for line: same name and
         * extension rules, same length check, same 8 KB copy. A change to one copy of the logic
         * belongs in both.
         */
        @Override
        public File doInBackground(String... strings) {

            URL url = getURLFromString(urlString);
            if (url != null) {
                HttpURLConnection urlConnection = openConnection(url);
                InputStream inStream = null;
                try {
                    inStream = urlConnection.getInputStream();
                } catch (IOException e) {
                    Log.d("InterUtitlity", "downloadToFile: inStream EXC::" + e);
                    e.printStackTrace();
                    Log.d("InterUtitlity", "downloadToFile: EXC: " + e);
                    return null;
                }
                byte[] data = new byte[1024 * 8];
                final int contentLen = urlConnection.getContentLength();

                String fileName = FilenameUtils.getBaseName(urlString);
                String fileExt = FilenameUtils.getExtension(urlString);
                if (fileExt.isEmpty()) {
                    fileExt = "tmp";
                }

                Log.e("InterUtitlity", "inStream: " + inStream);
                if (inStream != null) {
                    try {
                        // Same rule as the blocking version: downloadPath must end with a
                        // separator, or the name is glued onto the last folder name.
                        File outputFile = new File(downloadPath + fileName + "." + fileExt);

                        outputFile.getParentFile().mkdirs();
                        Log.e("InterUtitlity", "path: " + downloadPath + fileName);
                        Log.e("InterUtitlity", "extension:" + fileExt);
                        if (alwaysSave ||
                                fileExt.equalsIgnoreCase("png") ||
                                fileExt.equalsIgnoreCase("jpg") ||
                                fileExt.equalsIgnoreCase("jpeg") ||
                                fileExt.equalsIgnoreCase("epub")) {
                            if (outputFile.exists()) {
                                urlConnection.connect();
                                if (outputFile.length() != urlConnection.getContentLength()) {
                                    outputFile.delete();
                                    outputFile.createNewFile();
                                }
                            } else {
                                outputFile.createNewFile();
                            }
                        }
                        OutputStream out = new FileOutputStream(outputFile);
                        try {
                            int len = 0;
                            while ((len = inStream.read(data)) != -1) {
                                out.write(data, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                        // This value reaches onPostExecute on the main thread. Every failure path
                        // gives it null instead.
                        return outputFile;
                    } catch (Exception ex) {
                        Log.d("InterUtitlity", "downloadToFile: EXCCCC::: " + ex);
                        ex.printStackTrace();
                    } finally {
                        try {
                            inStream.close();
                            Log.d("InterUtitlity", "downloadToFile: Success ");
                        } catch (Exception e1) {
                            Log.d("InterUtitlity", "downloadToFile: Exc1" + e1);
                        }
                    }
                } else {
                    Log.d("InterUtitlity", "downloadToFile: Instream:::NULL ");
                }
            }
            return null;
        }

        /**
         * Runs on the main thread with doInBackground's result. It only logs the saved path, and a
         * null result from any failure passes silently.
         */
        @Override
        public void onPostExecute(File file) {
            if (file!=null){
                Log.d("mytag","DownloadFileConeectionAsync onPostExecute: file"+file.getPath());
            }

        }
    }


    /**
     * Download and Save file to the Given downloadPath
     *
     * @param urlString    [required]
     * @param downloadPath [required]
     * @param alwaysSave   [required]
     * @param progress     [required]
     * @param listener     [required]
     */
    public static File downloadToFile(String urlString, String downloadPath, boolean alwaysSave, int progress, DownlonLoadProgressListner listener) {
        // Same flow as the three-argument overload, plus per-chunk progress reports to listener.
        // It returns the saved file, or null on any failure.
        URL url = getURLFromString(urlString);
        Log.d("InterUtitlity", "downloadToFile:url: " + url);
        Log.d("InterUtitlity", "downloadToFile:downloadPath: " + downloadPath);

        if (url != null) {
            HttpURLConnection urlConnection = openConnection(url);
            InputStream inStream = null;
            if (urlConnection != null) {
                try {
                    inStream = urlConnection.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("InterUtitlity", "downloadToFile: EXC e1:: " + e);
                    return null;
                }
            }

            byte[] data = new byte[1024 * 8];
            // Content-Length is -1 when unknown. In that case no progress is reported, but the
            // copy still runs to the end.
            int contentLen = urlConnection.getContentLength();

            String fileName = FilenameUtils.getBaseName(urlString);
            String fileExt = FilenameUtils.getExtension(urlString);
            if (fileExt.isEmpty()) {
                fileExt = "tmp";
            }
            Log.e("InterUtitlity", "inStream: " + inStream);
            if (inStream != null) {
                try {
                    File outputFile = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        outputFile = new File(downloadPath + fileName + "." + fileExt);
                    }
                    else{
                        outputFile = new File(downloadPath + fileName + "." + fileExt);
                    }

                    // The mkdirs inside this log call is what creates the folders. The mkdirs
                    // below then finds them present and does nothing.
                    Log.d("InterUtitlity", "downloadToFile: Parent file " + outputFile.getParentFile().mkdirs());
                    Log.d("InterUtitlity", "downloadToFile: Parent file " + outputFile.getParentFile());

                    try {
                        outputFile.getParentFile().mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("InterUtitlity", "downloadToFile: Exc Create File " + e);
                    }
                    Log.e("InterUtitlity", "File:isDirectory: " + outputFile.isDirectory() + " isExist: " + outputFile.exists());

                    Log.e("InterUtitlity", "path: " + downloadPath + fileName);
                    Log.e("InterUtitlity", "extension:" + fileExt);
                    if (alwaysSave ||
                            fileExt.equalsIgnoreCase("png") ||
                            fileExt.equalsIgnoreCase("jpg") ||
                            fileExt.equalsIgnoreCase("jpeg") ||
                            fileExt.equalsIgnoreCase("epub")) {
                        Log.d("InterUtitlity", "downloadToFile: alwaysSave " + alwaysSave);


                        if (outputFile.exists()) {
                            Log.d("InterUtitlity", "downloadToFile: File Exist.. ");
                            urlConnection.connect();
                            if (outputFile.length() != urlConnection.getContentLength()) {
                                Log.d("InterUtitlity", "downloadToFile: File len.. " + outputFile.length());
                                outputFile.delete();
                                outputFile.createNewFile();
                            } else {
                                Log.d("InterUtitlity", "downloadToFile: file len" + outputFile.length());
                            }
                        } else {
                            Log.d("InterUtitlity", "downloadToFile: Not Exist ");

                            try {
                                // A failure here is only logged. The FileOutputStream below still
                                // tries to create the file itself.
                                outputFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("InterUtitlity", "downloadToFile: Not Exist EX: " + e);
                            }
                        }
                    } else {
                        Log.d("InterUtitlity", "downloadToFile: Else alwaysSave:" + alwaysSave);
                    }
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(outputFile);
                        // total is a long, so progress * total is computed in long arithmetic and
                        // can't overflow int on large files before the division.
                        long total = 0;
                        int bytesRead;
                        while ((bytesRead = inStream.read(data)) != -1) {
                            Log.d("InterUtitlity", "downloadToFile: bytesRead:" + bytesRead);
                            total += bytesRead;
                            if (contentLen > 0) {
                                // Progress scales to the progress argument. With progress 100,
                                // contentLen 40000 and 10000 bytes read, the listener gets 100 *
                                // 10000 / 40000 = 25. It is called before the chunk is written, on
                                // the downloading thread.
                                listener.downloadUpdated((int) (progress * total / contentLen));
                            }
                            out.write(data, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        // A read or write error returns null right away. The finally blocks still
                        // close out and then inStream.
                        Log.d("InterUtitlity", "downloadToFile: Ex:" + e);
                        return null;
                    } finally {
                        out.close();
                    }
                    // Reached only after the whole stream is copied and out is closed.
                    return outputFile;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("InterUtitlity", "downloadToFile: EXCC:::" + ex);
                } finally {
                    try {
                        // Close errors are dropped, because the result has already been decided
                        // above.
                        inStream.close();
                    } catch (Exception e1) {
                    }
                }
            } else {
                Log.d("mytag", "downloadToFile: InputStream Null.. ");
            }
        }
        return null;
    }

    public static URL getURLFromString(String urlString) {
        try {
            // Wraps the checked MalformedURLException, so callers test for null instead of
            // catching. For example, "example.com/a.png" has no protocol and yields null.
            return new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * URL.openConnection makes no network request, so null comes back only when it throws.
     */
    public static HttpURLConnection openConnection(URL url) {
        try {
            // Callers must pass http or https URLs. For other schemes the cast fails with
            // ClassCastException, which is not caught here.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection != null) {
                return urlConnection;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Callback for the five-argument downloadToFile. downloadUpdated runs on the downloading
     * thread once per chunk when the length is known, with values from 0 up to that call's
     * progress argument.
     */
    interface DownlonLoadProgressListner {
        void downloadUpdated(int progress);
    }

    /**
     * Downloads the image at the given URL, saves it as a PNG, then opens a share chooser with
     * custom entries for some apps. A loader dialog shows from onPreExecute until onPostExecute.
     * If the image step fails, it falls back to a text-only share.
     */
    public static class DownloadImageAsyncTask extends AsyncTask<Void, Void, Void> {

        String shareSubject;
        String shareBody;
        String shareUri;
        String name;
        String shareURL;
        final Context context;
        /**
         * Set on the worker thread and read in onPostExecute. It is true only when every save step
         * succeeded.
         */
        boolean imagefound = false;
        private Dialog myLoader;

        public DownloadImageAsyncTask(Context mContext, String mSubjectText,
                                      String mText, String imgUri, String postName,
                                      String postLink) {

            this.context = mContext;
            this.shareSubject = mSubjectText;
            this.shareBody = mText;
            this.shareUri = imgUri;
            this.name = postName;
            this.shareURL = postLink;
            myLoader = ReaderConstants.showDialog(mContext);
            // Lets the user dismiss the loader by tapping outside it. The task keeps running, and
            // the chooser still opens afterwards.
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loader is visible during the
            // download.
            myLoader.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap mIcon_val = null;
            FileOutputStream fileOutput_stream = null;
            try {
                // A malformed or null image URL throws here and goes straight to the text-only
                // fallback.
                URL image_url = new URL(shareUri);
                HttpURLConnection conn = (HttpURLConnection) image_url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null when the bytes are not an image. The copy below then
                // throws, so imagefound stays false and only text is shared.
                mIcon_val = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();

                // Makes a mutable ARGB_8888 copy, and the PNG is written from this copy.
                mIcon_val = mIcon_val.copy(Bitmap.Config.ARGB_8888, true);

                // The folder is internal storage or the app's external files folder, chosen by
                // CoreConstant.useSDCard. onPostExecute rebuilds the file location from this same
                // path.
                if (!CoreConstant.useSDCard) {
                    path = Core.getInstance().getCoreSetup().getAppContext().getFilesDir()
                            + File.separator + "NM-Temp";
                } else {
                    path = Core.getInstance().getCoreSetup().getAppContext()
                            .getExternalFilesDir(null).getAbsolutePath() + "/NM-Temp";
                }
                Log.d("mytag","doInBackground: path: "+path);
                // Spaces become underscores and the name is cut to 30 characters. "My First Post"
                // becomes "My_First_Post", and a longer title keeps only its first 30 characters.
                name = name.replace(" ", "_");
                if (name.length() > 30) {
                    name = name.substring(0, 30);
                }
                Log.d("mytag","doInBackground: name:"+name);
                File dir = new File(path);
                if(!dir.exists()){
                    dir.mkdirs();
                    Log.d("mytag","doInBackground: dir created..");
                }else{
                    Log.d("mytag","doInBackground: dir already created..");
                }
                // Any earlier image with the same name is overwritten, because the name alone
                // decides the file.
                File file = new File(dir, name.trim() + ".png");
                fileOutput_stream = new FileOutputStream(file);
                // PNG is lossless, and Android ignores the quality value of 85 for this format.
                mIcon_val.compress(Bitmap.CompressFormat.PNG, 85, fileOutput_stream);

                fileOutput_stream.flush();
                fileOutput_stream.close();
                // Set last, so any exception above leaves it false.
                imagefound = true;

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, from network to decode to disk, ends up here and leads to the
                // text-only share.
                imagefound = false;
                Log.d("mytag","doInBackground: DownloadImageAsyncTask: EXC::"+e);
            }
            Log.e("mytag", "Share Image " + imagefound);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The loader is dismissed before any sharing starts, whether the image was saved or
            // not.
            if (myLoader != null) {
                myLoader.dismiss();
            }

            try {
                Log.e("mytag", "Share Image: " + imagefound + " uri " + shareUri);
                Log.e("mytag", "Share Subject: " + shareSubject + " shareBody: " + shareBody);

                if (imagefound) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    Uri imgUri=null;
                    try {
                        // The authority is the package name plus ".provider", and it must match a
                        // FileProvider in the manifest whose paths cover NM-Temp. Otherwise this
                        // throws, imgUri stays null and sharing goes on without an attached
                        // stream.
                        imgUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider",
                                new File(path + "/" + name + ".png"));
                        Log.d("mytag","onPostExecute: ImageURI: "+imgUri);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d("mytag","onPostExecute: EXC1: "+e);
                    }

                    String final_share = shareURL + " " + shareBody;

                    Log.i("mytag", "shareURL:: " + shareURL);
                    Log.i("mytag", "shareBody:: " + shareBody);
                    Log.i("mytag", "shareSubject:: " + shareSubject);

                    // The generic intent is text/plain, so the chooser's regular targets receive
                    // the subject and text.
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                            shareUri);
                    // The chooser is built from the generic intent. The app-specific intents are
                    // added below as extra entries at its start.
                    Intent chooserIntent = Intent.createChooser(shareIntent,
                            "Share via");

                    // Lists the activities that accept the text/plain send. Each one is checked
                    // against the package-name cases below.
                    List<ResolveInfo> actInfo = context.getPackageManager()
                            .queryIntentActivities(shareIntent, 0);
                    List<LabeledIntent> targetedShareIntents = new ArrayList<LabeledIntent>();

                    Log.d("mytag", "onPostExecute: resInfo:: " + actInfo);
                    Log.d("mytag", "onPostExecute: resInfo:: " + actInfo.size());
                    for (int i = 0; i < actInfo.size(); i++) {
                        ResolveInfo ri = actInfo.get(i);

                        String packageName = ri.activityInfo.packageName;
                        Intent targetShare;
                        // These apps get text only. The second EXTRA_TEXT put replaces the first:
                        // shareBody alone when shareURL is null or already contained in it,
                        // otherwise final_share.
                        if (packageName.contains("skype") || packageName.contains("facebook")) {
                            Log.d("mytag"," Application skype||FB::: ");
                            targetShare = new Intent();
                            targetShare.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            targetShare.setAction(Intent.ACTION_SEND);
                            targetShare.setType("text/plain");
                            targetShare.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            targetShare.putExtra(Intent.EXTRA_TITLE, shareSubject);
                            targetShare.putExtra(Intent.EXTRA_TEXT, shareBody);
                            targetShare.putExtra(Intent.EXTRA_TEXT,
                                    shareURL == null || shareBody.contains(shareURL) ? shareBody : final_share);

                            targetedShareIntents.add(new LabeledIntent(
                                    targetShare,
                                    packageName,
                                    ri.loadLabel(context.getPackageManager()),
                                    ri.icon));
                        } else if (packageName.contains("instagram")) {

                            Log.d("mytag", "Instagram detected: Sharing image");
                            // Instagram gets only the image, and the read grant lets it open the
                            // FileProvider URI.
                            targetShare = new Intent(Intent.ACTION_SEND);
                            targetShare.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            targetShare.setType("image/*");
                            targetShare.putExtra(Intent.EXTRA_STREAM, imgUri);
                            targetShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            targetedShareIntents.add(new LabeledIntent(
                                    targetShare,
                                    packageName,
                                    "Share to Instagram",
                                    ri.icon));
                        } else if (packageName.contains("twitter") || packageName.contains("x")) {

                            Log.d("mytag", "X/Twitter detected: Sharing image and text");
                            // Gets both the image and final_share. The read grant is needed so the
                            // target can read the stream URI.
                            targetShare = new Intent(Intent.ACTION_SEND);
                            targetShare.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            targetShare.setType("image/*");
                            targetShare.putExtra(Intent.EXTRA_STREAM, imgUri);
                            targetShare.putExtra(Intent.EXTRA_TEXT, final_share);
                            targetShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            targetedShareIntents.add(new LabeledIntent(
                                    targetShare,
                                    packageName,
                                    "Share to X (Twitter)",
                                    ri.icon));
                        }

                    }
                    // Apps that matched none of the cases get no labeled entry. They still appear
                    // through the chooser's generic intent.
                    LabeledIntent[] extraIntents = targetedShareIntents
                            .toArray(new LabeledIntent[targetedShareIntents.size()]);
                    Log.d("mytag", "onPostExecute: extraIntents:" + extraIntents);
                    // Initial intents are listed before the chooser's own targets, with the labels
                    // and icons set above.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            extraIntents);
                    // context must be able to start activities. Any exception here, including one
                    // caused by the context type, is caught below and only logged.
                    context.startActivity(chooserIntent);
                } else {
                    // Used when the image could not be fetched, decoded or saved.
                    shareTextWithoutImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onPostExecute: EXC:" + e);

            }
            // Called last, after the share attempt, whether or not the attempt succeeded.
            super.onPostExecute(unused);
        }

        /**
         * Same text-only chooser as the static shareWithoutImage, using this task's subject and
         * body.
         */
        private void shareTextWithoutImage() {

            Log.d("mytag", "shareTextWithoutImage:: " + shareSubject);
            Log.d("mytag", "shareTextWithoutImage:: " + shareBody);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

    }

    /**
     * Shares as a publication with no post link.
     */
    public static void share(final Context context, final String shareSubject, String description, final String imageUrl, String postName) {
        // Passes boolArticle false and an empty post URL, so the publication templates are used
        // and the task gets "" as its link.
        share(context, shareSubject, description, imageUrl, postName, false, "");
    }

    /**
     * Templates fill [TITLE] from shareSubject and [DESCRIPTION] from description. For articles the
     * post URL is appended after a space.
     */
    public static void share(final Context context, final String shareSubject, String description,
                             final String imageUrl, String postName,
                             boolean boolArticle, String sharePostUrl) {
        try {
            Log.e("mytag", "share " + description);
            Log.d("mytag", "share Article: " + imageUrl);
            Log.d("mytag", "share Article URL: " + sharePostUrl);
            Log.d("mytag", "share Article shareSubject: " + shareSubject);

            String final_subject = shareTextReplace(context, R.string.text_share_subject_publications, shareSubject, description);
            String finalShareText = shareTextReplace(context, R.string.text_share_publications, shareSubject, description);
            if (boolArticle) {
                final_subject = shareTextReplace(context, R.string.text_share_subject_articles, shareSubject, description);
                finalShareText = shareTextReplace(context, R.string.text_share_articles, shareSubject, description) + " " + sharePostUrl;

            }
            Log.e("mytag", "share " + "final_subject:" + final_subject);
            Log.e("mytag", "share " + finalShareText);

            // The task uses postName as the file name and sharePostUrl as the link. THREAD_POOL_EXECUTOR
            // lets it run alongside other AsyncTasks instead of queueing behind serial ones.
            new DownloadImageAsyncTask(context, final_subject, finalShareText,
                    imageUrl, postName, sharePostUrl)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "share EXC::" + e);
        }
    }

    /**
     * Uses the same template logic as the seven-argument overload. When isShareArticle is true it
     * shares text at once, with no download and no loader; otherwise it starts
     * DownloadImageAsyncTask on the thread pool.
     */
    public static void share(final Context context, final String shareSubject, String description,
                             final String imageUrl, String postName,
                             boolean boolArticle, String sharePostUrl, boolean isShareArticle) {
        try {
            Log.e("mytag", "share " + description);
            Log.d("mytag", "share Article: " + imageUrl);
            Log.d("mytag", "share Article URL: " + sharePostUrl);
            Log.d("mytag", "share Article shareSubject: " + shareSubject);

            String final_subject = shareTextReplace(context, R.string.text_share_subject_publications, shareSubject, description);
            String finalShareText = shareTextReplace(context, R.string.text_share_publications, shareSubject, description);
            if (boolArticle) {
                final_subject = shareTextReplace(context, R.string.text_share_subject_articles, shareSubject, description);
                finalShareText = shareTextReplace(context, R.string.text_share_articles, shareSubject, description) + " " + sharePostUrl;

            }
            Log.e("mytag", "share " + "final_subject:" + final_subject);
            Log.e("mytag", "share " + finalShareText);
            // This branch skips the image entirely, so imageUrl and postName are unused on this
            // path.
            if(isShareArticle){
              shareWithoutImage(context, final_subject, finalShareText);
            }
            else {
                new DownloadImageAsyncTask(context, final_subject, finalShareText,
                        imageUrl, postName, sharePostUrl)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "share EXC::" + e);
        }
    }

    /**
     * Plain text chooser with no stream and no per-app entries. context must be able to start
     * activities.
     */
    private static void shareWithoutImage(Context context, String subject, String text) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private static String shareTextReplace(Context context, int resID, String title, String name) {

        // Replaces every occurrence of each placeholder. A null title or name makes String.replace
        // throw NullPointerException, which the share methods catch and log.
        return context.getResources().getString(resID).replace("[TITLE]", title)
                .replace("[DESCRIPTION]", name);
    }

    /**
     * Opens the URL and scans the response headers for Set-Cookie. It returns the name=value part
     * of the last such value: for "sid=abc; Path=/; Secure" it returns "sid=abc". The attributes
     * are parsed only for logging, and null comes back when no cookie is found or the request
     * fails.
     */
    private static String getCookies(String urlstring) {
        String cookieValue = null;
        try {
            URL url = new URL(urlstring);
            URLConnection connection = url.openConnection();
            // getHeaderFields sends the request. The status line is stored under a null key, which
            // never equals "Set-Cookie".
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            Set<String> headerFieldsSet = headerFields.keySet();
            Iterator<String> headerFieldsIter = headerFieldsSet.iterator();

            while (headerFieldsIter.hasNext()) {
                String headerFieldKey = headerFieldsIter.next();
                if ("Set-Cookie".equalsIgnoreCase(headerFieldKey)) {

                    List<String> headerFieldValue = headerFields.get(headerFieldKey);
                    // With several Set-Cookie values, each overwrites cookieValue, so the last one
                    // wins.
                    for (String headerValue : headerFieldValue) {
                        CommonUtility.showLog("Cookie Found...");
                        String[] fields = headerValue.split(";");

                        //Here you can take full string as cookieValue based on requirement
                        cookieValue = fields[0];

                        String path =  null;
                        String expires = null;
                        String domain = null;
                        boolean secure = false;

                        // Starts at index 1 because index 0 holds the cookie's own name=value
                        // pair.
                        for (int j = 1; j < fields.length; j++) {
                            if ("secure".equalsIgnoreCase(fields[j])) {
                                secure = true;
                            } else if (fields[j].indexOf('=') > 0) {
                                String[] f = fields[j].split("=");
                                if ("expires".equalsIgnoreCase(f[0])) {
                                    expires = f[1];
                                } else if ("domain".equalsIgnoreCase(f[0])) {
                                    domain = f[1];
                                } else if ("path".equalsIgnoreCase(f[0])) {
                                    path = f[1];
                                }
                            }
                        }
                        CommonUtility.showLog("cookieValue:" + cookieValue);
                        CommonUtility.showLog("expires:" + expires);
                        CommonUtility.showLog("path:" + path);
                        CommonUtility.showLog("domain:" + domain);
                        CommonUtility.showLog("secure:" + secure);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when no Set-Cookie header was seen or an exception was printed.
        return cookieValue;
    }
}
