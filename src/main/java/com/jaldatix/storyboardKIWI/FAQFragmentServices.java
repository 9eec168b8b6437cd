/*
 * Fetches the store's FAQ in the device language from the kiosk API and parses the JSON into
 * FAQModel items. It shows them in a vertical RecyclerView, or a no-items message when the list is
 * empty or unreadable. The adapter receives this fragment as its ReloadFragment. reloadFragment
 * then toggles the two static containers so the question list shows and the answer container
 * hides.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.FAQAdapter;
import com.jaldatix.storyboardKIWI.model.FAQModel;

import java.util.List;
import java.util.Locale;

/**
 * The store's questions (ll_ffaq); a tapped question's answer opens over them in
 * ll_faq_container (FAQAdapter), and closing it shows the list again.
 */
public class FAQFragmentServices extends Fragment implements FAQDetailFragment.ReloadFragment {

    /**
     * Static so other classes can reach the list and answer containers. They point at the views of
     * the most recently created instance, and each onCreateView replaces them.
     */
    public static LinearLayout ll_faq_container, ll_ffaq;
    RecyclerView rv_settings_list;
    TextView tv_no_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_fragment_services, container, false);
        ll_faq_container = view.findViewById(R.id.ll_faq_container);
        ll_ffaq = view.findViewById(R.id.ll_ffaq);
        rv_settings_list = view.findViewById(R.id.rv_settings_list);
        tv_no_items = view.findViewById(R.id.tv_no_items);
        ((TextView) view.findViewById(R.id.tv_service_title)).setText(R.string.faq_title);
        tv_no_items.setText(R.string.no_faq_found);
        // The back button is shown only when CommonUtility.isTablet is false. It forwards to the
        // activity's own back handling rather than popping a fragment.
        view.findViewById(R.id.ib_back_list).setVisibility(CommonUtility.isTablet(getActivity()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ib_back_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        rv_settings_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadFaq();
        return view;
    }

    private void loadFaq() {
        // Example: store key K with a German locale gives API_BASE_KIOSK +
        // "Articles.ashx?StoreKey=K&Call=faq&Language=de".
        String url = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=" + Core.getInstance().getCoreSetup().getVariableStoreMainKey()
                + "&Call=faq&Language=" + Locale.getDefault().getLanguage();
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<FAQModel> faqList = null;
                // A JSON syntax error is logged and leaves faqList null, and Gson also yields null
                // for a null or empty result. Either way the empty-state message is shown.
                try {
                    faqList = new Gson().fromJson(result, new TypeToken<List<FAQModel>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Log.d("mytag", "onTaskComplete FAQ EXC:: " + e);
                }
                // The request completes asynchronously. If the fragment has lost its activity by
                // then, no views are touched.
                if (getActivity() == null) {
                    return;
                }
                boolean empty = faqList == null || faqList.isEmpty();
                tv_no_items.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    // The adapter is set only for a non-empty list. With no items, the
                    // RecyclerView keeps no adapter and only the message shows.
                    rv_settings_list.setAdapter(new FAQAdapter(getActivity(), faqList, FAQFragmentServices.this));
                }
            }
        }).execute();
    }

    @Override
    public void reloadFragment() {
        // Acts on the static fields, so it affects the containers of the latest created view, not
        // necessarily this instance's.
        ll_faq_container.setVisibility(View.GONE);
        ll_ffaq.setVisibility(View.VISIBLE);
    }
}
