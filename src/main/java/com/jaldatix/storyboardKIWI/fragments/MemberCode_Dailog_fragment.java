/*
 * Reads a member code and, when it is non-empty and the device is online, sends it to the
 * member-code URL. The server's text reply decides the result line under the field: null shows
 * R.string.odd, a trimmed "1" stores the code and shows accepted, and anything else shows not
 * accepted.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

/**
 * Member-code entry (the login when loginShow is off): the server answers "1" for an accepted
 * code, which is then kept as this device's member-code login.
 */
public class MemberCode_Dailog_fragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_code_dialog_fragment, container, false);
        final EditText et_member_code = view.findViewById(R.id.et_member_code);
        final TextView tv_member_code_result = view.findViewById(R.id.tv_member_code_result);
        view.findViewById(R.id.btn_member_code_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so a field holding only spaces counts as empty.
                final String code = et_member_code.getText().toString().trim();
                // The empty check comes before connectivity, so an empty field shows this alert
                // even when offline.
                if (code.isEmpty()) {
                    CommonUtility.showAlert(getActivity(), getString(R.string.member_code), getString(R.string.member_code_cant_be_empty));
                } else if (!InternetUtility.isInternetAvailable(getActivity())) {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                } else {
                    // The activity is captured now, and the callback stores the code through this
                    // reference rather than calling getActivity later.
                    final FragmentActivity activity = getActivity();
                    Subscription.subscribeMemberCode(CoreApiConstants.getMemberCodeUrl(getActivity(), code, Core.getInstance().getCoreSetup().getVariableStoreMainKey()),
                            new Subscription.OnMemberCodeSubscribeListener() {
                                @Override
                                public void onMemberCodeSubscribed(String output) {
                                    // Trimming the reply makes " 1\n" count as accepted; a null
                                    // reply is never accepted.
                                    boolean accepted = output != null && output.trim().equals("1");
                                    if (accepted) {
                                        SharedPreferenceManager.storeMemberCodeLogin(activity, code);
                                    }
                                    // Null is tested first and gets its own message, apart from a
                                    // rejected code.
                                    tv_member_code_result.setText(output == null ? R.string.odd
                                            : accepted ? R.string.code_accepted : R.string.code_not_accepted);
                                }
                            });
                }
            }
        });
        return view;
    }
}
