/*
 * A ViewPager holds one ArticleGridFragment per entry of CoreConstant.categories. Each page gets
 * its category name, the category article URL built from the store main key, and its index. Once
 * the pager is on the stored page, article filters load asynchronously. If they change the
 * category array, every page is rebuilt and the pager goes back to the stored page. The field page
 * is the shared state: the constructor and setPagerPostionTo write it, and view creation and the
 * filter callback read it.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.example.nmstoryboard3.R;

import java.util.Arrays;
import java.util.List;

/**
 * The article screen: a pager with one ArticleGridFragment per article category
 * (CoreConstant.categories), opened on the given page. Searches go to the grid of page 0.
 */
public class ArticleContainerFragment extends Fragment implements MagazineFilter.OnMagazineFilterLoadedListener {

    /**
     * Index of the page to show; 0 with the no-argument constructor.
     */
    private int page;
    /**
     * Null until onCreateView runs, so setPagerPostionTo must not be called before then.
     */
    private ViewPager pager;

    public ArticleContainerFragment() {
    }

    public ArticleContainerFragment(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_container, container, false);
        pager = (ViewPager) view.findViewById(R.id.article_container_vp);
        // With this behaviour only the current page's fragment reaches RESUMED; the other pages
        // stay at most STARTED.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The categories are read when the page is created, so pages built after
                // setCategories get the new names and URLs.
                String category = CoreConstant.categories[position];
                return new ArticleGridFragment(category, CoreApiConstants.getCategoryArticleURL(
                        Core.getInstance().getCoreSetup().getVariableStoreMainKey(), category), position);
            }

            @Override
            public int getCount() {
                return CoreConstant.categories.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CoreConstant.categories[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged, so no page keeps an old category.
                return PagerAdapter.POSITION_NONE;
            }
        });
        // ViewPager clamps an index past the last page to the last page.
        pager.setCurrentItem(page);
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, this);
        return view;
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
        // An empty or failed load keeps the categories shown so far; unchanged ones keep the pages.
        if (filterList != null && !filterList.isEmpty() && pager != null) {
            // The array held before setCategories is compared by content with the one after it;
            // equal contents return below without touching the pages.
            String[] shown = CoreConstant.categories;
            MagazineFilter.setCategories(filterList);
            if (Arrays.equals(shown, CoreConstant.categories)) {
                return;
            }
            pager.getAdapter().notifyDataSetChanged();
            // The rebuild can move the pager, so it is put back on the stored page.
            pager.setCurrentItem(page);
        }
    }

    /**
     * Shows the first page and hands the search URL to its grid.
     */
    public void onSearchQueryInitiated(String url) {
        // This also stores 0 as page, so a later filter reload stays on the first page.
        setPagerPostionTo(0);
        // With no listener registered the search URL is dropped.
        OnSearchQueryListner listener = Core.getInstance().getCoreSetup().getSearchQueryListner();
        if (listener != null) {
            listener.onSearchQuery(url);
        }
    }

    /**
     * Storing the position lets a later filter reload return to it.
     */
    public void setPagerPostionTo(int position) {
        page = position;
        pager.setCurrentItem(position);
    }
}
