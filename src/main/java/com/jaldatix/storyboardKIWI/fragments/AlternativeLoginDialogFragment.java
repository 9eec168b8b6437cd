package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The login of ShowAlternativeLogin mode, as a bottom sheet (isDialog) or in a container. With
 * isLogout and a logged-in user it offers the logout instead. The latest sheet is kept in dialog,
 * where the edition detail also keeps the sheet that its video plays in.
 */
public class AlternativeLoginDialogFragment extends Login_Dailog_fragment {

    public static Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new BottomSheetDialog(requireContext(), getTheme());
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean logout = getArguments() != null && getArguments().getBoolean("isLogout") && SharedPreferenceManager.loggedIn(requireActivity());
        ll_login_form.setVisibility(logout ? View.GONE : View.VISIBLE);
        view.findViewById(com.example.KIWI.R.id.btn_logout).setVisibility(logout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != com.example.KIWI.R.id.btn_logout) {
            super.onClick(v);
            return;
        }
        Subscription.logoutcalling(CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), requireActivity()),
                new Subscription.OnlogoutListener() {
                    @Override
                    public void onlogout() {
                    }
                });
        SharedPreferenceManager.clearCredentails(requireActivity());
        closeAfter(true);
    }
}
