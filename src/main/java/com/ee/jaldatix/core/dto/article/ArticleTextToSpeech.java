/*
 * Builds a tts.wav target file and feeds text to a TextToSpeech engine to be written into it.
 * fileCreate makes the file, reports it through OnFileCreatedListener and records its Uri in a
 * static field shared by all callers. synthesizeTtsFile first splits the text into chunks in the
 * task's background step, then in onPostExecute hands each chunk to synthesizeToFile. It reports
 * each returned status through OnsSynthesizeTtsFileListener.
 */
package com.ee.jaldatix.core.dto.article;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.common.base.Splitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ArticleTextToSpeech {
    /**
     * Seeded from the statusTts argument, then replaced by each synthesizeToFile return value.
     */
    protected int statusTs;
    /**
     * Static, so one value serves every caller; it is reassigned on each fileCreate run that
     * reaches Uri.fromFile.
     */
    private static Uri fileUri;

    /**
     * If the given file exists it is deleted and tts.wav is made in a hidden folder under the
     * app's files dir. Otherwise tts.wav is made in the CoreConstant app folder.
     */
    public static void fileCreate(Context context, File fileToSynthesize, OnFileCreatedListener listener) {
        try {
            if (fileToSynthesize != null && fileToSynthesize.exists()) {
                Log.d("mytag", "fileCreate: fileToSynthesize already exists....");

                deletefile(fileToSynthesize);

                // The folder name is a dot plus the app name's hashCode: a hash of 42 gives a path
                // ending in files/.42/.
                String path =
                        Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator
                                + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode()
                                + File.separator;

                File subdir = new File(path);
                subdir.mkdirs();
                File fileTTS = new File(path, "tts" + ".wav");
                // An IOException here is only logged, and the listener still receives fileTTS.
                // createNewFile leaves an existing file in place without error.
                try {
                    //noinspection ResultOfMethodCallIgnored
                    fileTTS.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile EXC::" + e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created new file" + fileTTS);
                // In this branch the listener runs before fileUri is updated; in the other branch
                // it runs after.
                listener.OnFileCreated(fileTTS);

                fileUri = Uri.fromFile(fileTTS);
                Log.d("mytag", "fileCreate successfully created new uri1 link: " + fileUri.getPath());
            } else {
                Log.d("mytag", "fileCreate: fileToSynthesize Null !exists");
                File subdir = new File(CoreConstant.getAppFolder());
                //noinspection ResultOfMethodCallIgnored
                subdir.mkdirs();
                File fileTTS = new File(subdir,"tts"+".wav");
                try {
                    //noinspection ResultOfMethodCallIgnored
                    fileTTS.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile::" + e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created file" + fileTTS);

                fileUri = Uri.fromFile(fileTTS);
                Log.d("mytag", "fileCreate successfully created uri link: " + fileUri.getPath());
                listener.OnFileCreated(fileTTS);
            }
        } catch (Exception e) {
            Log.d("mytag", "failed while creating fileTTS::" + e.getMessage());
        }
    }


    /**
     * The argument must be non-null, since exists() is called on it directly; a failed delete is
     * only logged.
     */
    public static void deletefile(File fileToSynthesize) {
        if (fileToSynthesize.exists()) {
            boolean result = fileToSynthesize.delete();
            Log.d("mytag", "fileCreate file deleted ??" + result);
        }
    }

    public void synthesizeTtsFile(Context context, boolean ttsWorks, String ttsContent,
                                  TextToSpeech ttsObj, List<String> ttsList, final int statusTts,
                                  File fileToSynt, OnsSynthesizeTtsFileListener synthesizeTtsFileListener) {
        Log.d("mytag", "synthesizeTtsFile: inside.....");
        statusTs = statusTts;
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                Log.d("mytag", "synthesizeTtsFile: inside.asyncTask....");
                // ttsList belongs to the caller; it is emptied and refilled in place and returned
                // as parts.
                ttsList.clear();

                // Long texts are split into fixed-size chunks for the TTS engine
                if (ttsContent.length() > 3999) {
                    // Chunks are at most 3999 characters: 8500 characters give 3999, 3999 and 502.
                    // Text of exactly 3999 characters stays as one piece.
                    ttsList.addAll(Splitter.fixedLength(3999)
                            .splitToList(ttsContent));
                } else
                    ttsList.add(ttsContent);
                Log.d("mytag", "doInBackground: TTS playing BG.....");
                return ttsList;
            }


            @Override
            protected void onPostExecute(List<String> parts) {
                // Nothing is synthesized unless ttsWorks is true and ttsObj is non-null, but
                // super.onPostExecute still runs.
                if (ttsWorks) {
                    if (ttsObj != null) {
                        if (parts != null) {
                            if (parts.size() > 0) {
                                // Every chunk goes to the same file with the same utterance id.
                                // The listener fires once per chunk with that call's status, for
                                // example TextToSpeech.SUCCESS or ERROR.
                                for (int i = 0; i < parts.size(); i++) {
                                    if (i == 0) {
                                        statusTs = ttsObj.synthesizeToFile(
                                                parts.get(i), null,
                                                new File(fileToSynt.getAbsolutePath()), "tts_file.wav");
                                        Log.d("mytag", "synthesize returns1 >= " + statusTs);
                                        Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()1 >= " + fileToSynt.getAbsolutePath());
                                        synthesizeTtsFileListener.
                                                OnFileSynthesSized(statusTs, fileToSynt);
                                    } else if (i > 0) {
                                        statusTs = ttsObj.synthesizeToFile(
                                                parts.get(i), null,
                                                new File(fileToSynt.getAbsolutePath()), "tts_file.wav");
                                        Log.d("mytag", "synthesize returns3 >= " + statusTs);
                                        Log.d("mytag", "synthesize fileToSynthesize.getAbsolutePath()3 >= " + fileToSynt.getAbsolutePath());
                                        synthesizeTtsFileListener.
                                                OnFileSynthesSized(statusTs, fileToSynt);
                                    }
                                }
                            } else {
                                // With an empty list there is nothing to write, so the engine is
                                // told to stop.
                                ttsObj.stop();
                            }
                        }
                    }
                }
                super.onPostExecute(parts);
            }
        }.execute();
    }

    /**
     * Receives the tts.wav file that fileCreate made.
     */
    public interface OnFileCreatedListener {
        void OnFileCreated(File fileToSynthesize);
    }

    /**
     * Called once per synthesized chunk with the engine's status and the target file.
     */
    public interface OnsSynthesizeTtsFileListener {
        void OnFileSynthesSized(int vStatus, File fileToSynthesize);
    }
}
