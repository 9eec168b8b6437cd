/*
 * Builds the rows from two parallel string arrays, the option keys and their labels, chosen by the
 * isAccount argument. Some keys are left out by KIWIConstants switches, and the logout row gets a
 * different label when someone is logged in. A tap casts the host activity to
 * OnOptionClickListener and passes the key, so the host has to implement that interface.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

/**
 * The options list of ServiceAndSettingActivity: the account options (isAccount) or the services
 * and settings. A tap hands the option's key to the host's OnOptionClickListener.
 */
public class ServiceAndSettingFragment extends Fragment {

    public interface OnOptionClickListener {
        void onOptionSelected(String option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_and_setting_fragment, container, false);
        Bundle args = getArguments();
        // Missing arguments read as false for both, which gives the settings list and the plain
        // logout label.
        boolean isAccount = args != null && args.getBoolean("isAccount");
        boolean isLoggedIn = args != null && args.getBoolean("isLoggedIn");
        ((TextView) view.findViewById(R.id.tv_service_title)).setText(isAccount ? R.string.kiwi_tab_account : R.string.kiwi_tab_settings);
        String[] options = getResources().getStringArray(isAccount ? R.array.kiwi_account_options : R.array.kiwi_setting_options);
        String[] labels = getResources().getStringArray(isAccount ? R.array.kiwi_account_option_labels : R.array.kiwi_setting_option_labels);
        LinearLayout ll_service_options = view.findViewById(R.id.ll_service_options);
        for (int i = 0; i < options.length; i++) {
            // Keys and labels are matched by index i, so both arrays need the same order and
            // length; a skipped key still uses up its index, which keeps the rest aligned.
            final String option = options[i];
            // The login row leads to the account screen once logged in; the account menu can
            // be set to have no login at all.
            if ((option.equals("logout") && KIWIConstants.disableLoginInAccountMenu)
                    || (option.equals("push_filter") && !KIWIConstants.service_push_filter)) {
                continue;
            }
            TextView row = (TextView) inflater.inflate(R.layout.service_option_row, ll_service_options, false);
            // When logged in, the logout row reads my_account, but the key it reports stays
            // "logout".
            row.setText(option.equals("logout") && isLoggedIn ? getString(R.string.my_account) : labels[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnOptionClickListener) requireActivity()).onOptionSelected(option);
                }
            });
            ll_service_options.addView(row);
        }
        return view;
    }
}
