/*
 * Keeps a download queue of QueueSystem entries stored in app storage through BaseFileUtility
 * under one fixed key, plus an in-memory list of failed downloads, both reached through one shared
 * instance. Each queue method reads the whole stored list, changes it if needed and writes it
 * back, so the stored list alone holds queue order, and its head at index 0 is treated as the
 * running download. addToQueue caps the stored queue at five entries and clears the same magazine
 * id from the failed list whenever that id is found or added. A Context must be set, by setContext
 * or addToQueue, before any disk call. After each save, registered callbacks hear
 * queueFileWriteUpdated on the main thread about a second later.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.IOException;
import java.util.ArrayList;

import nl.jaldatix.utility.BaseFileUtility;

public class QueueHandler {
    /**
     * The single shared instance; the private constructor leaves this as the only one.
     */
    public static QueueHandler shared = new QueueHandler();
    /**
     * Held only in memory and never written to disk; entries are matched by magazineDetailDto.id.
     */
    public ArrayList<QueueSystem> failedDownloadsList = new ArrayList<>();
    QueueCallbacks callbacks;
    private Context context;

    private QueueHandler() {
    }

    public void setQueueCallbacks(QueueCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Forwards progress on the caller's thread; with no callbacks registered the call throws and
     * the catch drops the update.
     */
    public void updateDownloadManagerPercentage(int progress) {
        try {
            callbacks.queueProgressUpdated(progress);
        } catch (Exception e) {

        }
    }

    /**
     * Skips an entry whose magazine id is already listed, so the first entry for an id is the one
     * kept.
     */
    public void addToFailedDownloadList(QueueSystem failedQueue) {
        if (!checkIfFailedDoownloadListAlreadyContainsSystem(failedQueue)) {
            failedDownloadsList.add(failedQueue);
        }
    }

    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(QueueSystem failedQueue) {

        for (QueueSystem queue : failedDownloadsList) {
            if (queue.magazineDetailDto.id == failedQueue.magazineDetailDto.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id-only form used by addToQueue, which has an id but no QueueSystem for the failed list.
     */
    public boolean checkIfFailedDoownloadListAlreadyContainsSystem(long id) {

        for (QueueSystem queue : failedDownloadsList) {
            if (queue.magazineDetailDto.id == id) {
                Log.d("mytag", "checkIfFailedDoownloadListAlreadyContainsSystem: " + id);
                return true;
            }

        }
        return false;
    }

    /**
     * Removes only the first entry with the id; stopping at once also avoids stepping past the
     * element that shifts into index i.
     */
    public void removeFailedDoownloadListBasedOnId(long id) {

        for (int i = 0; i < failedDownloadsList.size(); i++) {
            if (failedDownloadsList.get(i).magazineDetailDto.id == id) {
                failedDownloadsList.remove(i);
                //Stop the loop
                break;
            }
        }

    }

    /**
     * Same search as the void form, but hands back the removed entry, or null when no entry has
     * the id; f only selects this overload and is not read.
     */
    public QueueSystem removeFailedDoownloadListBasedOnId(long id, boolean f) {

        for (int i = 0; i < failedDownloadsList.size(); i++) {
            if (failedDownloadsList.get(i).magazineDetailDto.id == id) {
                //Stop the loop
                return failedDownloadsList.remove(i);
            }
        }

        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Writes the whole list under the fixed key, then a background thread waits 1000 ms and posts
     * queueFileWriteUpdated to the main looper; the callback is scheduled even when the write
     * threw IOException.
     */
    private void saveDataToDisk(ArrayList<QueueSystem> queueSystemArrayList) {
        try {
            BaseFileUtility.writeObject(context, "QueueHandler_Data_Base", queueSystemArrayList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                try {
                                    callbacks.queueFileWriteUpdated();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {

        }

    }

    /**
     * Any read or cast failure, as well as an absent file, comes back as null, which callers treat
     * as an empty queue.
     */
    private ArrayList<QueueSystem> getDataFromDisk() {

        try {
            return (ArrayList<QueueSystem>) BaseFileUtility.readObject(context, "QueueHandler_Data_Base");
        } catch (Exception e) {
            return null;
        }
    }

    public ArrayList<QueueSystem> getQueueList() {
        return getDataFromDisk();
    }

    public ArrayList<QueueSystem> getFailedDownloadsList() {

        return failedDownloadsList;
    }


    public enum AddQueueStatus {
        success,
        queueOverFlow,
        alreadyInQueue
    }


    /**
     * Also stores the given context for later disk calls. Example: with five stored entries and a
     * new id the result is queueOverFlow, nothing is written and the failed list is left as it
     * was.
     */
    public AddQueueStatus addToQueue(String downloadUrl, MagazineDetailDto magazineDetailDto, String downloadLocation, Context context) {
        this.context = context;

        // Null means no readable stored list, so a new list holding only this entry is saved.
        if (getDataFromDisk() == null) {
            //First time operation
            Log.d("mytg", "addToQueue: Success1 ");
            ArrayList<QueueSystem> queueSystemArrayList = new ArrayList<>();
            queueSystemArrayList.add(new QueueSystem(downloadUrl, magazineDetailDto, downloadLocation));
            saveDataToDisk(queueSystemArrayList);
            if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)) {
                removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
            }
            return AddQueueStatus.success;
        } else {
            // The duplicate check runs before the size check, so an id already queued reports
            // alreadyInQueue even when the queue is full.
            if (checkIfMagazineIDFoundInQueue(magazineDetailDto.id)) {

                Log.d("mytg", "addToQueue: alreadyInQueue ");
                if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)) {
                    removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
                }
                return AddQueueStatus.alreadyInQueue;
            } else if (getDataFromDisk().size() >= 5) {
                Log.d("mytg", "addToQueue: queueOverFlow ");
                return AddQueueStatus.queueOverFlow;
            } else {

                //QUEUE HAS EXISTING RECORDS & SIZE IS LESSER THAN 5
                //LETS ADD RECORD
                Log.d("mytg", "addToQueue: success2 ");
                // The list is read from disk again here rather than reusing an earlier read.
                ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
                queueSystemArrayList.add(new QueueSystem(downloadUrl, magazineDetailDto, downloadLocation));
                saveDataToDisk(queueSystemArrayList);
                if (checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailDto.id)) {
                    removeFailedDoownloadListBasedOnId(magazineDetailDto.id);
                }
                return AddQueueStatus.success;
            }
        }

    }

    /**
     * Takes the head entry at index 0 and saves the rest; returns null when the stored list is
     * missing or empty.
     */
    public QueueSystem removeFromQueue() {
        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList != null && queueSystemArrayList.size() >= 1) {

            QueueSystem queueSystem = queueSystemArrayList.remove(0);
            saveDataToDisk(queueSystemArrayList);
            return queueSystem;
        }
        return null;
    }


    /**
     * Looks at the head entry without writing anything back.
     */
    public QueueSystem getFromQueue() {
        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList == null) {
            return null;
        } else if (queueSystemArrayList.size() >= 1) {
            return queueSystemArrayList.get(0);
        }
        return null;
    }



    /**
     * Returns 0 both for a missing stored list and for an empty one.
     */
    public int getQueueCount(){
        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList == null) {
            return 0;
        } else if (queueSystemArrayList.size() >= 1) {
            return queueSystemArrayList.size();
        }
        return 0;
    }


    /**
     * Linear search over the stored list by magazine id; a missing list counts as not found.
     */
    public boolean checkIfMagazineIDFoundInQueue(long magazineID) {

        Log.d("mytag", "checkIfMagazineIDFoundInQueue: MagazineID  " + magazineID);

        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList == null) {

            return false;

        }
        for (QueueSystem system : queueSystemArrayList) {
            Log.d("mytag", "checkIfMagazineIDFoundInQueue: system.magazineDetailDto.id:: " + system.magazineDetailDto.id);
            if (magazineID == system.magazineDetailDto.id) {
                Log.d("mytag", "checkIfMagazineIDFoundInQueue: system.magazineDetailDto.id Matched..!:: " + system.magazineDetailDto.id);
                return true;
            }
        }

        return false;
    }


    /**
     * Reads the stored list afresh, so index must refer to the list as currently saved.
     */
    private void removeFromQueueByIndex(int index) {
        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList.size() >= index) {
            queueSystemArrayList.remove(index);
            saveDataToDisk(queueSystemArrayList);
        }
    }

    /**
     * Example: stored [A, B, C]; removing B saves [A, C] and returns true, while removing A
     * returns false and leaves the list as it is.
     */
    public boolean removeMagazineFoundInQueue(long magazineID) {

        ArrayList<QueueSystem> queueSystemArrayList = getDataFromDisk();
        if (queueSystemArrayList == null) {
            return false;
        }
        // The head of the queue is the running download and is never removed here
        QueueSystem runningSystem = getFromQueue();
        if (runningSystem != null && runningSystem.magazineDetailDto.id == magazineID) {
            return false;
        }

        // Index 0 holds a different id, since a match there returned above, so the search only
        // removes later entries.
        for (int i = 0; i < queueSystemArrayList.size(); i++) {
            if (magazineID == queueSystemArrayList.get(i).magazineDetailDto.id) {
                removeFromQueueByIndex(i);
                return true;
            }
        }

        return false;
    }


    private boolean checkIfMagazineAlreadyExists() {
        return true;
    }


    /**
     * queueFileWriteUpdated arrives on the main thread after each save; queueProgressUpdated
     * arrives on whatever thread calls updateDownloadManagerPercentage.
     */
    public interface QueueCallbacks {

        public void queueFileWriteUpdated();

        public void queueProgressUpdated(int progress);
    }


}
