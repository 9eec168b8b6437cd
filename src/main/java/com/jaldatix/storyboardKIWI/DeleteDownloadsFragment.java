/*
 * Builds the edition-retention screen from ReadingModeFragment's shared choice list, with the
 * current setting preselected. Each pick updates the in-memory value and persists it.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

/**
 * How long downloaded editions are kept (str_never / str_week / str_month): saved for the next
 * start and set in KIWIConstants.deleteDownloadsSetting, which the home screen applies.
 */
public class DeleteDownloadsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setting's current value is passed in as the initial choice. The listener below
        // receives whichever choice the user picks.
        return ReadingModeFragment.showChoices(inflater, container, R.string.delete_downloads_title,
                new String[]{getString(R.string.str_never), getString(R.string.str_week), getString(R.string.str_month)},
                KIWIConstants.deleteDownloadsSetting, new ReadingModeFragment.OnChoiceListener() {
                    @Override
                    public void onChoice(String value) {
                        // Set in memory first so screens reading KIWIConstants see it at once. The
                        // preference write keeps it across restarts, and requireActivity throws if
                        // the fragment is already detached.
                        KIWIConstants.deleteDownloadsSetting = value;
                        SharedPreferenceManager.setDeleteDownloadsOption(requireActivity(), value);
                    }
                });
    }
}
