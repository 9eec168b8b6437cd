/*
 * One radio group picks the source, and onCheckedChanged reads it from storage. It then fills the
 * magazine ListView or the asymmetric grid, shows only that view, and shows the source's empty
 * text when there are no items. articleList and magazineList keep the last loaded lists so
 * onItemClick can map a tapped position back to its item. onResume replays the current check, so
 * the list is read again on each return. A click's source is told apart by the view that raised
 * it.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.AsymmetricAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * My magazines: the favourite articles, the read articles (history) or the downloaded magazines,
 * chosen with the segment buttons. An article opens in the article reader, a magazine in the
 * magazine reader.
 */
public class MyMagazinesFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private RadioGroup favoriteSg;
    private AsymmetricGridView favoriteGv;
    private ListView magazineLv;
    private TextView emptyTv;
    /**
     * Last loaded articles; grid position i is entry i, and the whole list goes to the reader.
     */
    private List<ArticleDTO> articleList;
    /**
     * Null when storage returned null; the list then has no rows to click.
     */
    private List<MagazineDetailDto> magazineList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_magazine, container, false);
        favoriteSg = (RadioGroup) v.findViewById(R.id.favorite_sg);
        favoriteGv = (AsymmetricGridView) v.findViewById(R.id.article_gv);
        magazineLv = (ListView) v.findViewById(R.id.magazine_lv);
        emptyTv = (TextView) v.findViewById(R.id.no_favorite_tv);
        favoriteSg.setOnCheckedChangeListener(this);
        favoriteGv.setOnItemClickListener(this);
        magazineLv.setOnItemClickListener(this);
        TagManagerUtil.pushScreen(getActivity(), "myMagazinesScreen", "MyMagazines");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lists are read again on every resume, so items added elsewhere show up on return.
        onCheckedChanged(favoriteSg, favoriteSg.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than magazine_btn shows articles: history_btn shows history, and everything
        // else shows favourites, including -1 when no button is checked.
        boolean showMagazines = checkedId == R.id.magazine_btn;
        int emptyText;
        int count;
        if (showMagazines) {
            magazineList = FileUtility.getDownloadedMagazineList(getActivity());
            List<String> titles = new ArrayList<>();
            // A null list from storage is shown as empty.
            if (magazineList != null) {
                for (MagazineDetailDto magazine : magazineList) {
                    titles.add(magazine.title);
                }
            }
            magazineLv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            count = titles.size();
            emptyText = R.string.sb3_no_magazines;
        } else {
            boolean history = checkedId == R.id.history_btn;
            articleList = history ? FileUtility.getHistoryArticlesList(getActivity()) : FileUtility.getFavArticlesList(getActivity());
            // Null becomes an empty list so the size and the adapter below still work.
            if (articleList == null) {
                articleList = new ArrayList<>();
            }
            List<AsymmetricGridItem> items = new ArrayList<>();
            for (int i = 0; i < articleList.size(); i++) {
                // One grid item per article, built in list order so grid position i is articleList
                // entry i.
                items.add(new AsymmetricGridItem(1, 1, i));
            }
            // isFavorite is true for history as well, so the history marker is hidden in both
            // article views.
            AsymmetricAdapter adapter = new AsymmetricAdapter(getActivity(), favoriteGv, new ArrayList<AsymmetricGridItem>(), articleList, CommonUtility.isTablet(getActivity()), true);
            adapter.appendItems(items);
            // The column count is set and applied before the adapter is attached.
            favoriteGv.setRequestedColumnCount(1);
            favoriteGv.determineColumns();
            favoriteGv.setAdapter(adapter);
            count = articleList.size();
            emptyText = history ? R.string.no_history : R.string.no_favorite_article;
        }
        magazineLv.setVisibility(showMagazines ? View.VISIBLE : View.GONE);
        favoriteGv.setVisibility(showMagazines ? View.GONE : View.VISIBLE);
        emptyTv.setText(emptyText);
        // Example: no downloaded magazines gives count 0, so sb3_no_magazines is shown.
        emptyTv.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == magazineLv) {
            CommonUtility.openMagazine(getActivity(), magazineList.get(position).id, CoreConstant.getMagazineFolder(), "0");
        } else {
            // The back stack entry returns here, and onResume then reloads the list. The reader
            // gets the favourite flag for history items too.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.core_container_fl, new ArticleDetailFragment(articleList, position, "", true))
                    .addToBackStack(null).commit();
        }
    }
}
