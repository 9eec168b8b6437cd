/*
 * Builds the downloaded-editions page from the shared settings list layout. It sets the title and
 * the empty text and hides the back button on tablets, then reads the downloaded list from
 * FileUtility once, as the view is made. A null or empty list shows only the no-downloads text;
 * otherwise a two-column grid gets a DownloadMagazineAdapter over that list.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.DownloadMagazineAdapter;

import java.util.List;

/**
 * The downloaded editions, in a grid of DownloadMagazineAdapter cells.
 */
public class MyDownloadsFragments extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list_fragment, container, false);
        RecyclerView rv_settings_list = view.findViewById(R.id.rv_settings_list);
        TextView tv_no_items = view.findViewById(R.id.tv_no_items);
        ((TextView) view.findViewById(R.id.tv_service_title)).setText(R.string.my_downloads);
        tv_no_items.setText(R.string.no_downloads);
        view.findViewById(R.id.ib_back_list).setVisibility(CommonUtility.isTablet(getActivity()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ib_back_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        // The list is read only here, so an edition downloaded while the page is open appears only
        // when the view is built again.
        List<MagazineDetailDto> downloaded = FileUtility.getDownloadedMagazineList(getActivity());
        boolean empty = downloaded == null || downloaded.isEmpty();
        tv_no_items.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The grid is set up only when there is something to show; with no items the RecyclerView
        // is left without a layout manager or adapter.
        if (!empty) {
            rv_settings_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            rv_settings_list.setAdapter(new DownloadMagazineAdapter(getActivity(), downloaded));
        }
        return view;
    }
}
