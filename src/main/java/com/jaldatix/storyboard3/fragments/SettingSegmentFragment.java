/*
 * A WebView is inflated, and loading of the contact content starts for the store main key and the
 * saved language. The callback renders the returned HTML with the assets folder as its base URL.
 * Close dismisses the dialog when the fragment is shown as one; otherwise it calls
 * pushDownActivity and finishes the host activity.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;

/**
 * The settings screen: the store's contact page. A dialog on tablets, the content of
 * SettingActivity on phones; the close button ends either.
 */
public class SettingSegmentFragment extends DialogFragment implements Settings.OnSettingContactLoadedListener, View.OnClickListener {

    private WebView contactWv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        contactWv = (WebView) view.findViewById(R.id.setting_contact_wv);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        // The language is read from preferences when the view is created, so a later language
        // change needs the screen to reopen.
        Settings.startLoadingContact(CoreApiConstants.getSettingContact(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                SharedPreferenceManager.get_language(getActivity())), this);
        return view;
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto settingsContactDto) {
        // Ignored when nothing was loaded or the fragment is detached.
        if (settingsContactDto != null && isAdded()) {
            // The asset base URL lets relative paths in the HTML resolve against the app's assets
            // folder.
            contactWv.loadDataWithBaseURL("file:///android_asset/", settingsContactDto.contactOutput, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        if (getShowsDialog()) {
            dismiss();
        } else {
            CommonUtility.pushDownActivity(getActivity());
            getActivity().finish();
        }
    }
}
