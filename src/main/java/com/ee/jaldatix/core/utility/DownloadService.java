/*
 * Runs a long-lived worker that watches a shared download queue and fetches one magazine at a time
 * into a per-magazine folder under the entry's download location. A ticker thread rebroadcasts the
 * volatile progress counter every 1.5 seconds, while the worker loop moves it through fixed
 * stages: 1 at the start, up to 30 for the main file, up to 70 for the PDF, then thumbnails toward
 * 100. A non-epub entry is an XML description whose pages drive further downloads; an epub entry
 * is a single file. Each finished entry is removed from the queue and from the persisted download
 * map, then announced by a complete or failed broadcast.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * An {@link android.app.IntentService} subclass that downloads the queued magazines
 * one by one and broadcasts progress, completion and failure.
 */
public class DownloadService extends IntentService {



    /**
     * Persisted map of pending downloads, reloaded through FileUtility before each change. Keys
     * are "magazine_" plus the magazine id, so finishing magazine 12 removes "magazine_12" and
     * writes the map back.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Id of the magazine being fetched, readable from any class. It is set when an entry is taken
     * up and reset to -1, meaning nothing in progress, on each completion and failure path.
     */
    public static long curDownloadId = -1;
    /**
     * Progress value, roughly 0 to 100. The download loop and listeners write it and the ticker
     * thread reads it, so it is volatile to make each write visible to the ticker.
     */
    volatile int incrementer = 0;

    /**
     * The name passed to the superclass labels the IntentService worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Builds a DOWNLOAD_PROGRESS broadcast, limited to this app's package, carrying the given
     * value and the id of the magazine at the head of the queue, or id 0 when the queue is empty.
     * Both the ticker thread and the download loop call it, so receivers may get the same value
     * twice.
     */
    void sendBroadCastToDownloadInProgress(int progress){
        Log.d("InterUtitlity", "DownloadService sendBroadCastToDownloadInProgress: " + progress);
        Log.d("InterUtitlity", "DownloadService sendBroadCastToDownloadInProgress: " + getPackageName());
        // The queue is read again inside the else branch while the worker thread may remove the
        // head in between. The catch below then logs and drops that one broadcast, so the ticker
        // thread does not end on an uncaught exception.
        if(QueueHandler.shared.getFromQueue()==null) {
            Intent downloadIntent = new Intent();
            downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
            downloadIntent.putExtra("download_download_count", progress);
            downloadIntent.putExtra("Magazine_Id", 0);
            downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
            downloadIntent.putExtra(CoreConstant.INTENT_CLASS,getClass());
            downloadIntent.setPackage(getPackageName());
            sendBroadcast(downloadIntent);
        }else {
            try {
                Intent downloadIntent = new Intent();
                downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
                downloadIntent.putExtra("download_download_count", progress);
                downloadIntent.putExtra("Magazine_Id", QueueHandler.shared.getFromQueue().magazineDetailDto.id);
                downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                // INTENT_CLASS carries this service's Class object, which Intent accepts as a
                // Serializable extra.
                downloadIntent.putExtra(CoreConstant.INTENT_CLASS,getClass());
                downloadIntent.setPackage(getPackageName());
                sendBroadcast(downloadIntent);
            }catch (Exception exc){
                Log.d("InterUtitlity", "sendBroadCastToDownloadInProgress: EXC: "+exc);
            }
        }
    }


    /**
     * Handles the first start intent and does not return through normal flow, because the
     * while(true) loop polls the queue once a second. IntentService handles intents one after
     * another on one worker thread, so later start intents wait behind this one. Only an exception
     * escaping the per-entry catch ends it, and the finally then stops the ticker.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Declared outside the try so the finally can interrupt it however the loop ends.
        Thread ticker = null;
        try {

            Log.d("InterUtitlity", "onHandleIntent: DownloadService intent " + intent);

            // Periodically broadcast the current progress
            ticker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This ticker runs until the handler returns and keeps running after each job. While nothing
                    // downloads it resends the last value, which is 0 after a job completes.
                    while (!Thread.currentThread().isInterrupted()){
                        SystemClock.sleep(1500);
                        sendBroadCastToDownloadInProgress(incrementer);
                    }
                }
            });
            ticker.start();

            while (true) {

                // One-second gap between polls, so an empty queue costs one check per second.
                SystemClock.sleep(1000);
                // getFromQueue is read several times per entry, and removeFromQueue is called only
                // on an outcome path. The entry therefore stays at the head while it is fetched,
                // which is what lets the progress broadcast report its id.
                if (QueueHandler.shared.getFromQueue() != null) {

                    try {
                        String downloadContentUrl = QueueHandler.shared.getFromQueue().downloadUrl;
                        MagazineDetailDto downloadObj = QueueHandler.shared.getFromQueue().magazineDetailDto;

                        String baseFolder = QueueHandler.shared.getFromQueue().downloadLocation;

                        // The extension comes from the URL path, and the checks below ignore case,
                        // so a URL ending in ".EPUB" takes the epub route. Any other extension,
                        // including an empty one, takes the XML route.
                        String extension = FilenameUtils.getExtension(downloadContentUrl);

                        Log.d("InterUtitlity", "baseFolder: :"+baseFolder);
                        Log.d("InterUtitlity", "downloadContentUrl: :"+downloadContentUrl);
                        Log.d("InterUtitlity", "extension: :"+extension);

                        curDownloadId = downloadObj.id;

                        File downloadFile = null;

                        // Progress starts at 1 so receivers see a started job before the first
                        // byte report arrives.
                        incrementer = 1;
                        sendBroadCastToDownloadInProgress(1);
                        boolean isEpub = false;
                        if(!extension.equalsIgnoreCase("epub")) {
                            Log.d("InterUtitlity", "onHandleIntent: !epub ");
                            // Saves the XML description in baseFolder + id + "/", for example
                            // "/files/" and 12 give "/files/12/", so baseFolder is expected to end
                            // with a separator. The listener maps a report n > 0 to n + 1, so 9
                            // becomes 10, and ignores 0.
                            downloadFile = InternetUtility.downloadToFile(downloadContentUrl, baseFolder + downloadObj.id + "/", true, 30, new InternetUtility.DownlonLoadProgressListner() {
                                @Override
                                public void downloadUpdated(int download_count) {
                                    Log.d("mytag", "downloadUpdated: value 1+ :" + download_count);
                                    if (download_count > 0)
                                        incrementer = download_count + 1;
                                }
                            });
                            // Whatever the listener last wrote, this stage closes at 30 so the PDF
                            // stage starts from there.
                            incrementer = 30;
                            sendBroadCastToDownloadInProgress(30);
                        }else{
                            Log.d("InterUtitlity", "onHandleIntent: epub downloading.... ");
                            // An epub is the whole job, so this one download spans the full 1 to
                            // 100 range, using the same n + 1 mapping.
                            downloadFile = InternetUtility.downloadToFile(downloadContentUrl, baseFolder + downloadObj.id + "/", true, 100, new InternetUtility.DownlonLoadProgressListner() {
                                @Override
                                public void downloadUpdated(int download_count) {
                                    Log.d("mytag", "downloadUpdated: value 1+ :" + download_count);
                                    if (download_count > 0)
                                        incrementer = download_count + 1;
                                }
                            });
                            incrementer = 100;
                            sendBroadCastToDownloadInProgress(100);
                        }
                        // Recomputed from the same extension, so it is the opposite of the branch
                        // condition above.
                        isEpub = extension.equalsIgnoreCase("epub");

                        // A null result means the main download produced no file, and the job
                        // falls to the "FAIL 4" branch.
                        if (downloadFile != null) {

                            if(!isEpub) {
                                FileInputStream inputStream = null;
                                try {
                                    // A file that cannot be opened leaves inputStream null, which
                                    // skips parsing and ends in the "FAIL 3" branch.
                                    inputStream = new FileInputStream(downloadFile);
                                } catch (FileNotFoundException e) {
                                }

                                String inputFileStr = null;
                                if (inputStream != null) {

                                    try {
                                        // Reads the whole XML into memory; this IOUtils.toString
                                        // overload decodes with the platform default charset.
                                        inputFileStr = IOUtils.toString(inputStream);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            // Closed in the finally so the stream is released even
                                            // when the read fails.
                                            inputStream.close();
                                        } catch (IOException e) {
                                        }
                                    }

                                }

                                if (inputFileStr != null) {

                                    // If the parser yields null, pages keeps its empty list rather
                                    // than null. The flow then goes on with zero pages and version
                                    // 0 instead of failing.
                                    XMLObject inputFileXml = new XMLHandler(inputFileStr).getXMLResult();

                                    long magazineVersion = 0;
                                    List<XMLObject> pages = new ArrayList<XMLObject>();

                                    if (inputFileXml != null) {
                                        magazineVersion = inputFileXml.getChild("Version").getLongValue();
                                        Log.d("InterUtitlity", "onHandleIntent: magazineVersion: " + magazineVersion);
                                        // Because null is passed as the fallback, a document
                                        // without Pages makes pages null and leads to the "FAIL 2"
                                        // branch.
                                        pages = inputFileXml.optChildren("Pages", null);
                                    }

                                    if (pages != null) {

                                        //Pdf
                                        try {
                                            Log.d("InterUtitlity", "onHandleIntent: getMagazinePdfUrl::: " + CoreApiConstants.getMagazinePdfUrl(downloadObj.id));
                                            // The PDF listener maps n to n + 30, so 25 becomes 55,
                                            // and together with the 40 passed in this stage runs
                                            // from 30 to 70. The returned file is not checked, so
                                            // a PDF that fails without throwing does not stop the
                                            // job.
                                            InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfUrl(downloadObj.id), baseFolder + downloadObj.id + "/", true, 40, new InternetUtility.DownlonLoadProgressListner() {
                                                @Override
                                                public void downloadUpdated(int download_count) {
                                                    if (download_count > 0)
                                                        incrementer = download_count + 30;
                                                }
                                            });
                                            // Until incrementer is set to 70 just below, the
                                            // ticker may still send the listener's last value.
                                            sendBroadCastToDownloadInProgress(70);

                                            //Thumbnails
                                            int pagesSize = pages.size();
                                            incrementer = 70;
                                            for (int i = 0; i < pagesSize; i++) {
                                                XMLObject currentPage = pages.get(i);
                                                String thumbnailLocation = currentPage.getChild("Thumbnail").getStringValue();

                                                // Existing files are matched by the last path
                                                // segment of the thumbnail location inside the
                                                // magazine folder, so a thumbnail already on disk is
                                                // not fetched again.
                                                File currentFile = getCurrentFile(thumbnailLocation, baseFolder + downloadObj.id + "/");

                                                if (!currentFile.exists())
                                                    currentFile = InternetUtility.downloadToFile(thumbnailLocation, baseFolder + downloadObj.id + "/", true);

                                                // Each page adds 30 / pagesSize by integer division:
                                                // 4 pages add 7 each and end at 98, while 31 or more
                                                // pages add 0, so progress waits at 70 until the
                                                // final 100. The body runs only when pagesSize > 0,
                                                // so the division never sees zero.
                                                sendBroadCastToDownloadInProgress(incrementer + (30 / pagesSize));
                                                incrementer += (30 / pagesSize);

                                                //Text Images
                                                List<XMLObject> modules = currentPage.getChild("Modules").getChildren();
                                                // Each page's Modules child is read directly; a
                                                // module without Images is skipped through the null
                                                // fallback below.
                                                for (int j = 0; j < modules.size(); j++) {

                                                    XMLObject module = modules.get(j);

                                                    List<XMLObject> images = module.optChildren("Images", null);
                                                    if (images != null) {
                                                        for (int k = 0; k < images.size(); k++) {
                                                            String imgLocation = images.get(k).getChild("Location").getStringValue();
                                                            // A boxed Integer, so a null ID selects the magazine
                                                            // folder itself instead of a module subfolder.
                                                            Integer moduleId = module.getChild("ID").getIntegerValue();
                                                            // Images go to modules/<ID>/ under the magazine
                                                            // folder, so magazine 12, module 5 gives
                                                            // "/files/12/modules/5/". Without an ID the path is
                                                            // the magazine folder plus an extra separator. The
                                                            // existence check uses the same folder, so images
                                                            // already present are skipped.
                                                            if (!getCurrentFile(imgLocation, (baseFolder + downloadObj.id + "/") + ((moduleId != null) ? ("modules" + File.separator + moduleId) : "") + File.separator).exists())
                                                                InternetUtility.downloadToFile(imgLocation, (baseFolder + downloadObj.id + "/") + ((moduleId != null) ? ("modules" + File.separator + moduleId) : "") + File.separator);
                                                        }
                                                    }

                                                }
                                            }


                                            //Articles
                                            InternetUtility.downloadToFile(CoreApiConstants.getMagazineArticleUrl(downloadObj.id), baseFolder + downloadObj.id + "/");
                                            // Sent once; incrementer keeps its thumbnail total,
                                            // which the ticker resends until success resets it to
                                            // 0.
                                            sendBroadCastToDownloadInProgress(100);

                                            // Connectivity is checked only after all downloads. If
                                            // offline at this point, the files already fetched
                                            // stay on disk, no version file is written, and the
                                            // entry is treated as failed.
                                            if (InternetUtility.isInternetAvailable(this)) {
                                                // Stores the version parsed from the XML, or 0 when
                                                // parsing gave nothing, next to the magazine's
                                                // files.
                                                FileUtility.writeVersionFile(baseFolder + downloadObj.id + File.separator + "version.txt", magazineVersion);

                                                String url = CoreApiConstants.getMagazineDownloadUrl(this, downloadObj.id);
                                                Log.d("mytag", "onHandleIntent: DownloadURL Called...............::");
                                                Log.d("mytag", "onHandleIntent: DownloadURL::" + url);
                                                try {
                                                    // Notify the server of the download; the response is not used
                                                    InternetUtility.getServerResponse(url);
                                                } catch (Exception exc) {
                                                    exc.printStackTrace();
                                                    Log.d("mytag", "onHandleIntent: EXCC:" + exc);
                                                }

                                                try {
                                                    // The map is reloaded from storage instead of
                                                    // reusing the field, and written back only when the
                                                    // key was present. Errors here are logged and do not
                                                    // block the completion broadcast.
                                                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                                    if (currentDownloadList != null) {
                                                        if (currentDownloadList.containsKey("magazine_" + downloadObj.id)) {
                                                            currentDownloadList.remove("magazine_" + downloadObj.id);
                                                            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                                        }
                                                    }
                                                } catch (Exception exc) {
                                                    Log.d("mytag", "DownloadService onHandleIntent: EXC::" + exc);
                                                }

                                                // Cleared before the complete broadcast, so
                                                // curDownloadId already reads -1 when the broadcast
                                                // goes out.
                                                curDownloadId = -1;


                                                // Removing the head is what lets the next poll take
                                                // the next entry.
                                                QueueHandler.shared.removeFromQueue();

                                                Intent downloadIntent = new Intent();
                                                downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
                                                // Receivers get the magazine object and the base
                                                // folder, not the per-magazine folder; the files sit
                                                // under download_location plus the id.
                                                downloadIntent.putExtra("download_object", downloadObj);
                                                downloadIntent.putExtra("download_location", baseFolder);
                                                downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                                downloadIntent.setPackage(getPackageName());
                                                sendBroadcast(downloadIntent);
                                                // Reset to 0 so the ticker reports idle between
                                                // jobs.
                                                incrementer = 0;
                                                continue;
                                            } else {
                                                Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");
                                                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                                curDownloadId = -1;
                                                if (currentDownloadList != null)
                                                    currentDownloadList.remove("magazine_" + downloadObj.id);
                                                if (currentDownloadList != null)
                                                    FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

                                                // As in the other failure branches, the map is
                                                // reloaded, the id cleared and the key dropped. The
                                                // entry returned by removeFromQueue goes onto the
                                                // failed list, a null return is skipped, and
                                                // DOWNLOAD_FAILED carries the magazine object.
                                                QueueSystem queueObj = QueueHandler.shared.removeFromQueue();
                                                if (queueObj != null) {
                                                    QueueHandler.shared.addToFailedDownloadList(queueObj);
                                                }
                                                Intent downloadIntent = new Intent();
                                                downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                                downloadIntent.putExtra("download_object", downloadObj);
                                                downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                                sendBroadcast(downloadIntent);

                                            }
                                        } catch (Exception exc) {
                                            // Handed on to the entry's own catch below, which takes
                                            // the magazine off the queue, onto the failed list, and
                                            // reports the failure, so the queue moves on.
                                            Log.d("InterUtitlity", "onHandleIntent: EXCEPTION PAGES " + exc);
                                            throw exc;
                                        }
                                    } else {
                                        // Reached when the XML had no Pages element, through
                                        // optChildren's null fallback.
                                        Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 2");
                                        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                        curDownloadId = -1;
                                        if (currentDownloadList != null)
                                            currentDownloadList.remove("magazine_" + downloadObj.id);
                                        QueueSystem queueObj = QueueHandler.shared.removeFromQueue();
                                        if (queueObj != null) {
                                            QueueHandler.shared.addToFailedDownloadList(queueObj);
                                            Log.d("InterUtitlity", "Added to FailedDownloadList ");
                                        }


                                        if (currentDownloadList != null)
                                            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

                                        Intent downloadIntent = new Intent();
                                        downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                        downloadIntent.putExtra("download_object", downloadObj);
                                        downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                        sendBroadcast(downloadIntent);

                                    }
                                } else {
                                    // Reached when the downloaded file could not be opened or read
                                    // into a string.
                                    Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 3");
                                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                    curDownloadId = -1;
                                    if (currentDownloadList != null)
                                        currentDownloadList.remove("magazine_" + downloadObj.id);
                                    QueueSystem queObj = QueueHandler.shared.removeFromQueue();
                                    if (queObj != null) {
                                        QueueHandler.shared.addToFailedDownloadList(queObj);
                                    }
                                    if (currentDownloadList != null)
                                        FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

                                    Intent downloadIntent = new Intent();
                                    downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                    downloadIntent.putExtra("download_object", downloadObj);
                                    downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());

                                    sendBroadcast(downloadIntent);

                                }
                            }else{
                                // Epub: no version file is written
                                try {



                                    // An epub counts as done once connectivity is present here.
                                    // When offline, nothing in this branch removes the entry from
                                    // the queue, so the next pass of the loop takes it up again.
                                    if (InternetUtility.isInternetAvailable(this)) {
                                        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                        if (currentDownloadList != null) {
                                            if (currentDownloadList.containsKey("magazine_" + downloadObj.id)) {
                                                currentDownloadList.remove("magazine_" + downloadObj.id);
                                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                            }
                                        }

                                        curDownloadId = -1;
                                        QueueHandler.shared.removeFromQueue();
                                        Intent downloadIntent = new Intent();
                                        downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
                                        downloadIntent.putExtra("download_object", downloadObj);
                                        downloadIntent.putExtra("download_location", baseFolder);
                                        downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                        sendBroadcast(downloadIntent);
                                        incrementer = 0;
                                    }
                                }catch (Exception ex){
                                    // Any exception in the epub completion steps becomes a failure
                                    // with the same map, queue and broadcast cleanup as the other
                                    // failure paths.
                                    ex.printStackTrace();
                                    Log.d("InterUtitlity", "onHandleIntent: Download Epub EXC:"+ex);
                                    Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");
                                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                                    curDownloadId = -1;
                                    if (currentDownloadList != null) {
                                        currentDownloadList.remove("magazine_" + downloadObj.id);
                                        FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
                                    }

                                    QueueSystem queueObj = QueueHandler.shared.removeFromQueue();
                                    if (queueObj != null) {
                                        QueueHandler.shared.addToFailedDownloadList(queueObj);
                                    }
                                    Intent downloadIntent = new Intent();
                                    downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                                    downloadIntent.putExtra("download_object", downloadObj);
                                    downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                                    sendBroadcast(downloadIntent);

                                }

                            }

                        } else {
                            // Reached when the main download returned no file.
                            Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 4");
                            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                            curDownloadId = -1;
                            if (currentDownloadList != null)
                                currentDownloadList.remove("magazine_" + downloadObj.id);
                            QueueSystem queueObj = QueueHandler.shared.removeFromQueue();
                            if (queueObj != null) {
                                QueueHandler.shared.addToFailedDownloadList(queueObj);
                            }
                            if (currentDownloadList != null)
                                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

                            Intent downloadIntent = new Intent();
                            downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                            downloadIntent.putExtra("download_object", downloadObj);
                            downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                            sendBroadcast(downloadIntent);
                        }


                    } catch (Exception e) {
                        // Catch-all for one entry, including exceptions rethrown from the pages
                        // stage. downloadObj is out of scope here, so the magazine id and object
                        // come from the entry returned by removeFromQueue.
                        Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 5"+e);
                        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        curDownloadId = -1;
                        QueueSystem afterDownloadObj = QueueHandler.shared.removeFromQueue();
                        if(afterDownloadObj!=null) {
                            QueueHandler.shared.addToFailedDownloadList(afterDownloadObj);
                        }
                        if(currentDownloadList!=null)
                            currentDownloadList.remove("magazine_" + afterDownloadObj.magazineDetailDto.id);
                        if(currentDownloadList!=null)
                            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(),currentDownloadList);
                        Intent downloadIntent = new Intent();
                        downloadIntent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
                        if(afterDownloadObj.magazineDetailDto!=null)
                            downloadIntent.putExtra("download_object", afterDownloadObj.magazineDetailDto);
                        downloadIntent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
                        sendBroadcast(downloadIntent);
                    }
                }
            }
        }catch (Exception ex){
            // Reached only when something throws outside the per-entry catch, which ends the
            // endless loop and with it the handler.
            ex.printStackTrace();
            Log.d("InterUtitlity", "onHandleIntent: DownloadService "+ex.getMessage());
        } finally {
            // SystemClock.sleep defers interrupts, so the ticker finishes its current pause and
            // sends one more update before its loop sees the flag and exits.
            if (ticker != null)
                ticker.interrupt();
        }

    }


    /**
     * Maps a URL or path to a local file in baseFolder by its last "/" segment, so "img/p1.jpg"
     * with "/files/12/" gives "/files/12/p1.jpg". A string without "/" is used whole, because
     * lastIndexOf returns -1 and substring then starts at 0.
     */
    private File getCurrentFile(String itemSrc, String baseFolder) {
        String fileName = itemSrc.substring(itemSrc.lastIndexOf("/") + 1);
        String location = baseFolder + fileName;
        return new File(location);
    }

}
