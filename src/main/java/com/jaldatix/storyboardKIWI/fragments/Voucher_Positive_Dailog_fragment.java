/*
 * Shows the result dialog after a successful voucher claim: a description string, optionally
 * followed by the voucher's items one per line. The voucher comes in through the constructor. When
 * the framework recreates the fragment through the no-arg constructor, the item text saved in
 * onSaveInstanceState is read back in onCreateView. The close icon dismisses the dialog and also
 * triggers the activity's back handling when the "isFromAcc" argument is true. The window is sized
 * like the claim dialog: 400dp wide on tablets, full width on phones.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

public class Voucher_Positive_Dailog_fragment extends DialogFragment {
    private Dialog dialog;
    Voucher voucher;
    boolean isFromAcc=false;
    /**
     * Built item list kept across recreation. It stays null when the item list is hidden.
     */
    private String itemsText;

    /**
     * Used on framework recreation, in which case voucher stays null.
     */
    public Voucher_Positive_Dailog_fragment() {
    }

    public Voucher_Positive_Dailog_fragment(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_positive_dialog_fragment, container, false);

        ImageView closelogin = (ImageView) view.findViewById(R.id.login_close_btn);
        CustomFontTextView description = (CustomFontTextView) view.findViewById(R.id.description);
        description.setText("");
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if(arguments.containsKey("isFromAcc")) {
                isFromAcc = arguments.getBoolean("isFromAcc");
            }
        }
        String MessageDescription =  getActivity().getResources().getString(R.string.voucher_positive_dialog_text_description);
        // When hideVoucherListDisplayInsideDialog is true, only the plain description is shown.
        if(!KIWIConstants.hideVoucherListDisplayInsideDialog) {

            // After recreation, the saved text is used. Otherwise items {"A","B"} build "\nA\nB",
            // which puts each item on its own line under the description.
            if (voucher == null && savedInstanceState != null) {
                itemsText = savedInstanceState.getString("voucherItems", "");
            } else {
                itemsText = "";
                for (int i = 0; i < voucher.items.length; i++) {
                    itemsText = itemsText + "\n" + voucher.items[i];
                }
            }
            MessageDescription = MessageDescription + itemsText;
        }
        description.setText(MessageDescription);

        closelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog was set in onCreateDialog, which runs before this view exists.
                dialog.dismiss();
                if(isFromAcc) {
                    getActivity().onBackPressed();
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the built item text so a recreated fragment can show the same message without the
        // voucher.
        outState.putString("voucherItems", itemsText);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();

        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(CommonUtility.dpToPx((getActivity().getResources()), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
