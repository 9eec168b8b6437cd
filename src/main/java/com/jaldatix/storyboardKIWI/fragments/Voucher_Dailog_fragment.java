/*
 * Shows a dialog for entering a voucher code. The "FromAccMenu" argument picks its layout: a
 * full-screen page with a top bar and privacy/terms links, or a centered popup with a close icon.
 * onCreateDialog builds the title-less dialog and stores it in a field; onCreateView reads the
 * arguments, sets up the views and wires the clicks; onActivityCreated, which runs after both,
 * sizes the window. Submitting a non-blank code shows a loader and sends a claim request through
 * Magazine.startLoadingVouchers. A positive Voucher dismisses the dialog and goes to the listener
 * set by setOnVoucherPositiveClaimListner; blank input or a negative answer shows an alert
 * instead.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class Voucher_Dailog_fragment extends DialogFragment {

    /**
     * Set in onCreateDialog. The close, back and positive-claim paths all dismiss the dialog
     * through this field.
     */
    private Dialog dialog;
    /**
     * Receives the voucher after a positive claim. When it is null, the success is only logged.
     */
    VoucherPositiveClaimListner listner;
    LinearLayout ll_bottom_line;

    /**
     * Read from the "FromAccMenu" argument. True selects the full-screen page layout; false
     * selects the centered popup.
     */
    boolean FromAccMenu = false;
    CustomFontTextView tv_claim_title;
    CustomFontTextView tv_claim_subtitle;
    View claim_line_view;
    LinearLayout ll_claim_main_layout;
    LinearLayout ll_claim_topbar;
    ImageButton btn_back_claim;
    LinearLayout ll_privacy_terms;
    TextView tv_term_of_use, tv_privacy;
    private TextView tv_service_title;

    /**
     * Together with fontsList, this decides whether text views get asset typefaces. fontsList[0]
     * is the regular face and fontsList[1], when present, the bold one.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Read from the "magId" argument; this class only logs it.
     */
    long magId = 0;
    ProgressDialog progressDialog;
    /**
     * Loader shown while a claim request is running. hideProgressDialog dismisses it.
     */
    Dialog myLoader;

    /**
     * Re-reads the arguments and sizes the window. It runs after onCreateView, so its setLayout
     * call replaces any size set there. Tablets get a 400dp width with content height; phones get
     * full width, and full height only when FromAccMenu is true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            if (getArguments() != null) {
                Bundle arguments = getArguments();

                if (arguments.containsKey("magId")) {
                    magId = arguments.getLong("magId");
                    Log.d("mytag", "onActivityCreated VoucherDialogFragment magId: " + magId);
                }

                if (arguments.containsKey("FromAccMenu")) {
                    FromAccMenu = arguments.getBoolean("FromAccMenu");
                    Log.d("mytag", "onActivityCreated :FromAccMenu: " + FromAccMenu);
                }
            }
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                // Stops taps outside the window from closing the dialog, matching the flag set in
                // onCreateDialog.
                getDialog().setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams params = window.getAttributes();

                if (CommonUtility.isTablet(getActivity())) {
                    window.setLayout(CommonUtility.dpToPx((getActivity().getResources()), 400), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    if (FromAccMenu) {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    } else {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout and reads the arguments again, because this runs before
     * onActivityCreated and needs the mode now to choose view visibility and gravity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_dialog_fragment, container, false);

        try {

            if (getArguments() != null) {
                Bundle arguments = getArguments();

                if(arguments.containsKey("magId")) {
                    magId = arguments.getLong("magId");
                    Log.d("mytag", "onCreateView VoucherDialogFragment magId: " + magId);
                }

                if (arguments.containsKey("FromAccMenu")) {
                    FromAccMenu = arguments.getBoolean("FromAccMenu");
                    Log.d("mytag", "onCreateView :FromAccMenu: " + FromAccMenu);
                }
            }

            ImageView closelogin = (ImageView) view.findViewById(R.id.login_close_btn);
            ll_claim_main_layout = (LinearLayout) view.findViewById(R.id.ll_claim_main_layout);
            ll_claim_topbar = (LinearLayout) view.findViewById(R.id.ll_claim_topbar);
            btn_back_claim = (ImageButton) view.findViewById(R.id.btn_back_claim);
            tv_claim_subtitle = (CustomFontTextView) view.findViewById(R.id.tv_claim_subtitle);
            tv_claim_title = (CustomFontTextView) view.findViewById(R.id.tv_claim_title);
            claim_line_view = view.findViewById(R.id.claim_line_view);


            ll_privacy_terms = (LinearLayout) view.findViewById(R.id.ll_privacy_terms);
            tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
            tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
            tv_service_title = (TextView) view.findViewById(R.id.tv_service_title);
            ll_bottom_line = (LinearLayout) view.findViewById(R.id.ll_bottom_line);

            // These are the views' own layout params, so changing their gravity below changes the
            // views directly, without a setLayoutParams call.
            final LinearLayout.LayoutParams claim_title_layout = (LinearLayout.LayoutParams) tv_claim_title.getLayoutParams();
            final LinearLayout.LayoutParams claim_sub_title_layout = (LinearLayout.LayoutParams) tv_claim_subtitle.getLayoutParams();

            Log.d("mytag", "onCreateView:FromAccMenu: " + FromAccMenu);
            // Account-menu mode: the content fills the window from the top, the close icon gives
            // way to the top bar with its back button, titles align left, and the privacy/terms
            // row and bottom line are shown.
            if (FromAccMenu) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.TOP;
                ll_claim_main_layout.setLayoutParams(params);

                closelogin.setVisibility(View.GONE);
                ll_claim_topbar.setVisibility(View.VISIBLE);
                claim_title_layout.gravity = Gravity.LEFT;
                claim_sub_title_layout.gravity = Gravity.LEFT;
                claim_line_view.setVisibility(View.GONE);
                ll_privacy_terms.setVisibility(View.VISIBLE);
                ll_bottom_line.setVisibility(View.VISIBLE);

            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // onCreateDialog has already run at this point, so dialog is set.
                // onActivityCreated later calls setLayout again and overrides this 1000×1000 pixel
                // size.
                dialog.getWindow().setLayout(1000, 1000);
                ll_claim_main_layout.setLayoutParams(params);


                closelogin.setVisibility(View.VISIBLE);
                ll_claim_topbar.setVisibility(View.GONE);
                claim_title_layout.gravity = Gravity.CENTER;
                claim_sub_title_layout.gravity = Gravity.CENTER;
                claim_line_view.setVisibility(View.VISIBLE);
                ll_privacy_terms.setVisibility(View.GONE);
                ll_bottom_line.setVisibility(View.GONE);
            }
            closelogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing through the stored dialog closes the whole DialogFragment window.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            btn_back_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored dialog, the back button falls back to the activity's own back
                    // handling.
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
            tv_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL starting with "extern" opens in the external browser; any other URL
                    // opens in-app through webview_call.
                    if (CoreConstant.Privacy_url.startsWith("extern"))
                        CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Privacy_url);
                    else
                        webview_call("webview", CoreConstant.Privacy_url);
                }
            });
            tv_term_of_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CoreConstant.Term_and_condition_url.startsWith("extern"))
                        CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Term_and_condition_url);
                    else
                        webview_call("webview", CoreConstant.Term_and_condition_url);
                }
            });

            final CustomFontEditTextView customFontEditTextView = (CustomFontEditTextView) view.findViewById(R.id.loginINPUT);
            final CustomFontButtonView login_button = (CustomFontButtonView) view.findViewById(R.id.login_button);
            // Typefaces are applied only when manual font change is on and the list is non-empty.
            // The length check also guards the fontsList[0] read in textRegular and textBold.
            if (fontChangeManual && fontsList.length > 0) {
                textBold(tv_service_title);
                textRegular(tv_claim_title);

                textRegular(tv_claim_subtitle);

                textRegular(tv_privacy);

                textRegular(tv_term_of_use);


            }


            login_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Blank or whitespace-only input shows the same alert as a rejected voucher
                    // and sends no request. Otherwise the untrimmed text is claimed.
                    if (customFontEditTextView.getText().toString().trim().equals("")) {
                        showNegativeDialog();
                    } else {
                        claimVocherCode(customFontEditTextView.getText().toString());
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while setting up views is logged, and the partly configured view is
            // still returned.
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Voucher EXC:" + e);
        }

        return view;
    }

    /**
     * Alert shared by blank input and rejected vouchers. Its only button cancels it, and the
     * voucher dialog stays open so the user can retry.
     */
    private void showNegativeDialog() {
        try {
            Log.d("mytag", "claim showNegativeDialog: ");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            dialogBuilder.setTitle(getActivity().getString(R.string.voucher_alert_dialog_title));
            dialogBuilder.setMessage(getActivity().getString(R.string.voucher_alert_dialog_sub_title));
            dialogBuilder.setPositiveButton(getActivity().getString(R.string.voucher_alert_dialog_positive_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showNegativeDialog: Exc:" + e);
        }

    }

    /**
     * The loader comes from ReaderConstants.showDialog. Unlike the voucher dialog, it can be
     * dismissed by tapping outside it.
     */
    void showProgressDialog() {
        try {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showProgressDialog: Exc:" + e);
        }
    }

    /**
     * The null check lets this run even if showProgressDialog failed before assigning myLoader.
     */
    void hideProgressDialog() {
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }


    /**
     * Starts the claim request. The loader stays up until the callback hides it, whatever the
     * result.
     */
    void claimVocherCode(String code) {
        try {
            showProgressDialog();
            // The claim URL is built from the store main key of the core setup, the context and
            // the code as the user typed it.
            String URL = CoreApiConstants.getClaimVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getContext(), code);
            Log.d("mytag", "claimVocherCode: VoucherDialogFragment url: " + URL);

            Magazine.startLoadingVouchers(URL, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher) {
                    try {
                        hideProgressDialog();
                        // A null voucher only hides the loader. No alert is shown and the dialog
                        // stays open.
                        if (voucher != null) {
                            if (voucher.isVaucherIsPositive()) {
                                Log.d("mytag", "onVoucherLoaded: claim Vaucher Positive...... ");

                                // The voucher dialog is dismissed first, then the listener gets
                                // the voucher. With no listener, the dialog closes and the result
                                // is only logged.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (listner != null) {
                                    listner.OnPositiveButtonClicked(voucher);
                                } else {
                                    Log.d("mytag", "onVoucherLoaded: claim listener NULL ");
                                }

                            } else {
                                showNegativeDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onVoucherLoaded: EXC VDF::" + e);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "claimVocherCode: Exc:" + e);
        }
    }


    /**
     * requestFeature has to be called before the dialog has content. Doing it here, before
     * onCreateView's view is attached, keeps that order.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void textRegular(TextView customFontTextView) {
        // Every "regular" view uses the first font in fontsList.
        customFontTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView customFontTextView) {
        // Bold uses fontsList[1] when there is one. For example, a one-entry list gives bold and
        // regular views the same typeface.
        customFontTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]));
    }


    /**
     * Callback for a positively claimed voucher, called from onVoucherLoaded after this dialog is
     * dismissed.
     */
    public interface VoucherPositiveClaimListner {
        void OnPositiveButtonClicked(Voucher voucher);
    }

    public void setOnVoucherPositiveClaimListner(VoucherPositiveClaimListner listner) {
        this.listner = listner;
    }

    /**
     * Opens WebActivity with the link name, the URL and two colors from resources as extras. Only
     * Resources.NotFoundException is caught here.
     */
    private void webview_call(String urlName, String Url) {
        try {
            Intent intent_webview = new Intent(getActivity(), WebActivity.class);
            intent_webview.putExtra("loadWebUrl", urlName);
            intent_webview.putExtra("url", Url);
            intent_webview.putExtra("color", getActivity().getResources().getColor(R.color.webview_bg_color));
            intent_webview.putExtra("textcolor", getActivity().getResources().getColor(R.color.webview_text_color));
            startActivity(intent_webview);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
