/*
 * Shows a non-cancelable yes/no dialog about the reading mode stored under the "PDF" preference
 * key. Yes flips the stored mode between "PDF" and "Text display"; No keeps it. For either of
 * those two modes, both buttons also write false under the "true" key.
 */
package nl.jaldatix.reader.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.nmreaderlib.R;

import nl.jaldatix.SPLib;

public class SettingViews {

    public static void showPreferedSettingPopup(Context packageContext) {
        SPLib spLib = new SPLib(packageContext);

        String readingbymode = spLib.getPref("PDF");
        // An empty stored value is treated as the "PDF" mode.
        if (readingbymode == "") readingbymode = "PDF";


        Log.d("mytag", "Reading Mode: "+readingbymode);
        // Copied into a final local so the anonymous click listeners can capture it.
        final String finalReading_mode = readingbymode;
        new AlertDialog.Builder(packageContext, R.style.AlertDialogTheme)
                .setMessage(packageContext.getResources().getString(R.string.reader_preferd_setting_dialog))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A stored value other than the two known modes matches neither branch, so
                        // nothing is written.
                        if (finalReading_mode.equals("Text display")) {
                            spLib.sharedpreferences.edit().putString("PDF", "PDF").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        } else if (finalReading_mode.equals("PDF")) {
                            spLib.sharedpreferences.edit().putString("PDF", "Text display").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No keeps the current mode and only writes false under "true", again just
                        // for the two known mode values.
                        if (finalReading_mode.equals("Text display")) {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();

                        } else if (finalReading_mode.equals("PDF")) {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();

                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
