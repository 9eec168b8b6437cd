/*
 * Before showing the dialog, the caller sets filtersG, filtersGInt and the dismiss listener.
 * onCreateView hands both list objects to EditiesFullScrollFilterAdapter, and the Done button only
 * dismisses. onDismiss then notifies the listener. A DialogFragment's onDismiss also runs when the
 * dialog is cancelled by back or an outside tap, so the listener is told in every case, not only
 * on Done.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;

import java.util.ArrayList;

/**
 * The category filter of the full editions list: a switch per category. The switches change
 * filtersG / filtersGInt, the caller's own lists, in place; closing the dialog tells the
 * listener, which then filters with them.
 */
public class EditiesFullScreenFilterFragment extends DialogFragment {

    /**
     * These lists start empty, so the adapter gets empty lists rather than null if the caller sets
     * none.
     */
    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    public ArrayList<Integer> filtersGInt = new ArrayList<>();
    public EditiesFullScreenFilterFragmentDismissListner editiesFullScreenFilterFragmentDismissListner;

    public interface EditiesFullScreenFilterFragmentDismissListner {
        void onDismissCliked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edities_full_screen_filter_fragment, container, false);
        RecyclerView filterRv = view.findViewById(R.id.rv_edities_filter);
        filterRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list objects the caller holds, which is how the switch
        // changes reach the caller.
        filterRv.setAdapter(new EditiesFullScrollFilterAdapter(getActivity(), filtersG, filtersGInt));
        view.findViewById(R.id.tv_edities_filter_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is dismissed first; only then does the listener run its filtering.
        super.onDismiss(dialog);
        // The listener is optional; without one, closing only dismisses.
        if (editiesFullScreenFilterFragmentDismissListner != null) {
            editiesFullScreenFilterFragmentDismissListner.onDismissCliked();
        }
    }
}
