/*
 * Search dialog with a text field, a close button and an OK button. Close only dismisses it. OK
 * dismisses it and hands the layout update listener the activity, the content layout and
 * "article#searchfeed_" followed by the typed query. The dialog has no title, opens with the
 * keyboard hidden, ignores outside touches, and is 1000 pixels wide on tablets or full width
 * elsewhere.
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
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

public class SearchDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private CoreSetup setup;
    private ImageView search_close_btn;
    private CustomFontButtonView search_button;
    private SearchView searchview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_dialog_fragment, container, false);
        search_close_btn = rootView.findViewById(R.id.search_close_btn);
        search_button = rootView.findViewById(R.id.searchok_button);
        searchview = rootView.findViewById(R.id.searchview);
        search_close_btn.setOnClickListener(this);
        search_button.setOnClickListener(this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set, which is why it is requested
        // here and not after onCreateView's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Window window = getDialog().getWindow();

        getDialog().setCanceledOnTouchOutside(false);

        // setLayout takes raw pixels, so the tablet width is 1000 px whatever the screen density.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(1000, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_close_btn) {
            getDialog().dismiss();

        } else if (id == R.id.searchok_button) {
            getDialog().dismiss();
            // getQuery() returns a CharSequence; an empty field gives the key
            // "article#searchfeed_" with nothing after it.
            String query = String.valueOf(searchview.getQuery());

            Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                    onLayoutUpdateListner(getActivity(), CoreKIWIActivity.getkiwicontent_layout(), "article#searchfeed_" + query);

        }
    }

}
