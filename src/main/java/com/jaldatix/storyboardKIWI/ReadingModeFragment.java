/*
 * Reads the saved reading mode, offers the two mode labels as radio choices and writes the tapped
 * label back under READING_MODE. The static showChoices builds this kind of one-choice page from
 * its parameters alone: a title, a back button for phones, and one radio button per value, with
 * taps handed to an OnChoiceListener.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

import nl.jaldatix.SPLib;

/**
 * The reading mode an edition opens in: pages (reading_mode_pdf) or articles
 * (reading_mode_text_display), kept in the reader's "PDF" preference.
 */
public class ReadingModeFragment extends Fragment {

    interface OnChoiceListener {
        void onChoice(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SPLib spLib = new SPLib(requireActivity());
        // The stored value is the label text itself. An empty value means nothing has been chosen
        // yet, and the pages label is checked in that case.
        String current = spLib.getPref(SPLib.Key.READING_MODE);
        return showChoices(inflater, container, R.string.reading_mode_title,
                new String[]{getString(R.string.reading_mode_pdf), getString(R.string.reading_mode_text_display)},
                current.isEmpty() ? getString(R.string.reading_mode_pdf) : current, new OnChoiceListener() {
                    @Override
                    public void onChoice(String value) {
                        // commit writes at once, so the choice is saved before the page is left.
                        spLib.sharedpreferences.edit().putString(SPLib.Key.READING_MODE, value).commit();
                    }
                });
    }

    /** A settings page with one radio button per value, current checked; a tap reports the value. */
    static View showChoices(LayoutInflater inflater, ViewGroup container, int title, String[] values, String current, final OnChoiceListener listener) {
        final View view = inflater.inflate(R.layout.setting_choice_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_service_title)).setText(title);
        View back = view.findViewById(R.id.ib_back_choice);
        back.setVisibility(CommonUtility.isTablet(inflater.getContext()) ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((android.app.Activity) v.getContext()).onBackPressed();
            }
        });
        RadioGroup rg_setting_choice = view.findViewById(R.id.rg_setting_choice);
        for (final String value : values) {
            RadioButton button = new RadioButton(inflater.getContext());
            button.setText(value);
            rg_setting_choice.addView(button);
            // Matching ignores case; a current value equal to no label leaves every button
            // unchecked.
            button.setChecked(value.equalsIgnoreCase(current));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener holds its own value, so the value reported is that of the
                    // tapped button; the listener runs on every tap, including a tap on the button
                    // that is already checked.
                    listener.onChoice(value);
                }
            });
        }
        return view;
    }
}
