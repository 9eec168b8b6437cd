/*
 * Shows one question and its HTML-formatted answer from the fragment's arguments. The back button
 * pops this fragment off the parent manager's back stack. On view teardown it calls the static
 * reloadCallback so the hosting list can reappear.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.KIWI.R;

/**
 * One FAQ answer (arguments "ques", "answer"); when it closes, reloadCallback shows the question
 * list again.
 */
public class FAQDetailFragment extends Fragment {

    public interface ReloadFragment {
        void reloadFragment();
    }

    /**
     * Static, so it is shared by every instance. Whichever object set it last is called, and it
     * stays set until replaced.
     */
    public static ReloadFragment reloadCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set. String.valueOf turns a missing
        // answer into the text "null" instead of passing null to Html.fromHtml.
        View view = inflater.inflate(R.layout.faq_detail_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_faq_detail_ques)).setText(requireArguments().getString("ques"));
        ((TextView) view.findViewById(R.id.tv_faq_detail_answer)).setText(Html.fromHtml(String.valueOf(requireArguments().getString("answer"))));
        view.findViewById(R.id.ib_back_faq_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, whether from the back button, a system back press or a
        // replacement. The list is restored however the answer closes.
        if (reloadCallback != null) {
            reloadCallback.reloadFragment();
        }
    }
}
