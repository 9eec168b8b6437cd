/*
 * Prepares the WAV file that text-to-speech output is written to, then splits page text into
 * chunks and synthesizes each chunk into that file. fileCreate creates or recreates tts.wav,
 * stores its URI in the static fileUri, and hands the file to OnFileCreatedListener. The caller
 * then passes that file and a TextToSpeech engine to synthesizeTtsFile. That method fills the
 * caller's list with chunks in a background step and, afterwards, reports each chunk's synthesis
 * status through OnsSynthesizeTtsFileListener. fileUri is static, so all instances see the file
 * prepared last.
 */
package nl.jaldatix.dto;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.google.common.base.Splitter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Class used for generating the speech from the document pages
 */

public class ArticleTextToSpeech
{
    /**
     * Set by both branches of fileCreate; it always points to the last tts.wav prepared.
     */
    private static Uri fileUri;
    /**
     * Holds the status passed in, then the status returned by the last synthesizeToFile call.
     */
    protected int statusTs;

    /**
     * Helper method for creating a new file
     */
    public static void fileCreate(Context mContext,File fileToSythensized,OnFileCreatedListener fileCreatedListener)
    {
        try
        {
            // When an existing file is given, it is deleted and tts.wav is prepared in a hidden
            // folder under the app's internal files directory. That folder is named "." plus the
            // hash code of the app name. Otherwise tts.wav is placed in the app folder instead.
            if( fileToSythensized != null && fileToSythensized.exists())
            {
                Log.d("mytag", "fileCreate: fileToSynthesize already exists....");
                // Only the file passed in is deleted. If tts.wav already exists in the hidden
                // folder, createNewFile below leaves it as it is.
                deletefile(fileToSythensized);
                //Create a new folder at given path and creates file in it
                String folderPath = mContext.getApplicationContext().getFilesDir()+File.separator+"."+ ReaderConstants.getCurrentAppName(mContext).hashCode()+File.separator;
                File folder = new File(folderPath);
                folder.mkdirs();
                File audioFile = new File(folderPath, "tts.wav");
                try
                {
                    //Creates a new empty file with a path speacified by the file
                    //If files exists then it returns false
                    audioFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile EXC::"+e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created new file"+audioFile);
                //initialized the file here(using call back listener)
                fileCreatedListener.OnFileCreated(audioFile);
                //Create a link(using uri) of newly provided created file
                fileUri = Uri.fromFile(audioFile);
                Log.d("mytag", "fileCreate successfully created new uri1 link: "+fileUri.getPath());

            }
            else
            {
                Log.d("mytag", "fileCreate: fileToSynthesize Null !exists");
                //Create new one if file is not exists and add it initialize it (using call back listener)
                File folder = new File(ReaderConstants.getAppFolder(mContext));
                folder.mkdirs();
                File audioFile = new File(folder, "tts.wav");
                try {
                    //Creates a new empty file with a path speacified by the file
                    //If files exists then it returns false
                    audioFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.d("mytag", "fileCreate createNewFile::"+e.getMessage());
                }
                Log.d("mytag", "fileCreate successfully created file"+audioFile);
                //Create a link(using uri) of newly created file
                fileUri = Uri.fromFile(audioFile);
                Log.d("mytag", "fileCreate successfully created uri link: "+fileUri.getPath());
                //initialized the file here(using call back listener)
                fileCreatedListener.OnFileCreated(audioFile);
            }
        }
        catch (Exception exception)
        {
            // Any failure, including a null listener or context, is only logged. The listener is
            // then not called.
            Log.d("mytag", "failed while creating fileTTS::"+exception.getMessage());
        }


    }

    /**
     * Helper method for sound which deletes file
     * @param fileToSythensized
     */
    public static void deletefile(File fileToSythensized)
    {
        // Deleting only happens when the file exists; the log shows whether delete() succeeded. A
        // null file throws, and fileCreate checks for null before calling.
        if(fileToSythensized.exists())
        {
            Log.d("mytag", "fileCreate file deleted ??"+fileToSythensized.delete());
        }
    }

    /**
     * For starting and synthesizing
     */
    public void synthesizeTtsFile(Context mcontext,boolean isAutoPlayTss,String contentSelectedcurrentPage,TextToSpeech textToSpeech,List<String> fileDataList,int statusTextToSpeech,File fileToSynt, OnsSynthesizeTtsFileListener synthesizeTtsFileListener)
    {
        Log.d("mytag", "synthesizeTtsFile: inside.....");
        // This initial value is replaced by the first synthesizeToFile result.
        this.statusTs =statusTextToSpeech;
       new AsyncTask<Void, Void, List<String>>()
       {
           @Override
           protected List<String> doInBackground(Void... voids)
           {
               Log.d("mytag", "synthesizeTtsFile: inside.asyncTask....");

               // The caller's list is cleared and refilled, so the caller sees the new chunks in
               // the same list object.
               fileDataList.clear();
                // Text longer than 3999 characters is cut into fixed pieces. For example, 9000
                // characters give 3999, 3999 and 1002.
                int maxLength = 3999;
                if (contentSelectedcurrentPage.length() > maxLength )
                {
                    fileDataList.addAll(Splitter.fixedLength(maxLength).splitToList(contentSelectedcurrentPage));
                }
                else
                {
                    // Text of 3999 characters or fewer, including an empty string, becomes a
                    // single entry, so the list is never empty when it is returned.
                    fileDataList.add(contentSelectedcurrentPage);
                }
                Log.d("mytag", "doInBackground: TTS playing BG.....");
                return fileDataList;
           }

           @Override
           protected void onPostExecute(List<String> fileDataList)
           {
               // When autoplay is off, nothing is synthesized and the listener is never called.
               if(isAutoPlayTss==true)
               {
                   if (textToSpeech != null)
                   {
                       if (fileDataList != null && fileDataList.size() > 0)
                       {
                           // Each chunk is synthesized to the same file path with the same
                           // utterance id, and the listener is called once per chunk with that
                           // chunk's status.
                           for (int utteranceId = 0; utteranceId < fileDataList.size(); utteranceId++)
                           {
                               statusTs = textToSpeech.synthesizeToFile(fileDataList.get(utteranceId), null, new File(fileToSynt.getAbsolutePath()), "tts_file.wav");
                               Log.d("mytag", "synthesize returns >= " +statusTs);
                               synthesizeTtsFileListener.OnFileSynthesSized(statusTs,fileToSynt);
                           }
                       }
                       else
                       {
                           // Only reached when the list is null or empty. Since the background
                           // step always adds at least one entry, a list from doInBackground never
                           // leads here.
                           textToSpeech.stop();
                       }
                   }
               }

               super.onPostExecute(fileDataList);
           }
       }.execute();

    }
//======================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
    //==========================================================================================      CALL BACK      ===============================================================================================
//======================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================

    /**
     * Call back listener for creating file or the file to synchronise TTS
     */
    public interface OnFileCreatedListener
    {
        /**
         * Receives the prepared tts.wav file from fileCreate.
         */
        void OnFileCreated(File fileToSynt);
    }


    /**
     * CallBack for sinthesizing the file
     */

    public interface OnsSynthesizeTtsFileListener
    {
        /**
         * Called once per chunk with the synthesizeToFile status and the target file.
         */
        void OnFileSynthesSized(int statusTs,File fileToSynthesize);
    }





}
