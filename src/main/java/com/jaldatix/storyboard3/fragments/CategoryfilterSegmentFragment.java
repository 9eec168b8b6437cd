/*
 * Edition filters load asynchronously into a multiple-choice list, and each row is checked when
 * its filter Id is in the saved selection. Each tap rebuilds the selection from all checked rows
 * and saves it at once. On close, a dialog reloads the MagazineFragment held in currentFragment
 * and dismisses itself, while a non-dialog finishes its activity. The filters list and the list
 * rows share indexes.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The magazine category filter: the edition categories with a check box each. Every change is
 * saved as the selected filters; on close the magazine list shown before reloads with them (a
 * dialog on tablets; on phones CategoryFilterActivity returns OKstatus for that).
 */
public class CategoryfilterSegmentFragment extends DialogFragment implements MagazineFilter.OnMagazineFilterLoadedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /** The fragment that was showing when the filter was opened. */
    public Fragment currentFragment;
    private ListView filterLv;
    /**
     * Replaced by the loaded list; index i is list row i.
     */
    private List<MagazineFilterDto> filters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_filter, container, false);
        filterLv = (ListView) view.findViewById(R.id.filter_lv);
        // Multiple-choice mode keeps a checked state per row, which onItemClick reads back.
        filterLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filterLv.setOnItemClickListener(this);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
        return view;
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilterDtos) {
        // A null load is ignored, and so is a load after detach, where getActivity would be null.
        if (magazineFilterDtos == null || !isAdded()) {
            return;
        }
        filters = magazineFilterDtos;
        List<String> names = new ArrayList<>();
        for (MagazineFilterDto filter : filters) {
            names.add(filter.Name);
        }
        filterLv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        // Rows are matched by Id, e.g. saved [4, 7] with filter Ids [7, 9] checks row 0 only.
        List<Integer> selected = MagazineFilter.getSelectedFilters(getActivity());
        for (int i = 0; i < filters.size(); i++) {
            filterLv.setItemChecked(i, selected.contains(filters.get(i).Id));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt from every row rather than toggled at the tapped position, so the saved list
        // always equals the check boxes.
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < filters.size(); i++) {
            if (filterLv.isItemChecked(i)) {
                selected.add(filters.get(i).Id);
            }
        }
        MagazineFilter.saveSelectedFilters(getActivity(), selected);
    }

    @Override
    public void onClick(View v) {
        // Only a MagazineFragment is reloaded; any other current fragment just sees the dialog
        // dismissed.
        if (getShowsDialog()) {
            if (currentFragment instanceof MagazineFragment) {
                ((MagazineFragment) currentFragment).reloadDataFromPopup();
            }
            dismiss();
        } else {
            getActivity().finish();
        }
    }
}
