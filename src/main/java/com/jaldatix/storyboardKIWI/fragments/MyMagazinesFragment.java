/*
 * Shows the user's saved content (favorite articles, reading history and downloaded magazines) in
 * one of two layouts, chosen by device type. On tablets, each list read through FileUtility is cut
 * into pages of three by the static paging helpers. Each list then goes in its own ViewPager with
 * a dots indicator. On phones, a single AsymmetricGridView shows one list at a time, switched by a
 * segmented radio group. Content is rebuilt from storage in onResume, so onCreateView must have
 * bound the views first. The fields isMagazine, favoriteList and favoriteMagazineList record which
 * list the grid shows, and the click handlers index into them by position.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.AsymmetricAdapter;
import com.jaldatix.storyboardKIWI.adapters.MyMagazineAdapter;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Acts as its own grid click listener, its own segment change listener, and the page callback
 * handed to each MyMagazineAdapter.
 */
public class MyMagazinesFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnMyMagazineContentClickListner {

    private AsymmetricGridView favoriteGv;
    private AsymmetricAdapter favoriteAdapter;
    private CustomFontTextView noFavoriteArtilcesTv, noHistoryTv, noFavoriteMagazinesTv;
    /**
     * Running index for grid items built by getMoreItems; it only grows, so indices continue
     * across reloads rather than restarting at zero.
     */
    private int currentOffset = 0;
    /**
     * On phones this holds favorites or history, depending on the checked segment; after a tablet
     * load it holds the history list. onItemClick indexes into it by grid position.
     */
    private List<ArticleDTO> favoriteList;
    private List<MagazineDetailDto> favoriteMagazineList;
    private SegmentedGroup favoriteSg;
    /**
     * True when the phone grid shows magazines; it decides which list onItemClick reads.
     */
    private boolean isMagazine;
    private ViewPager myFavoriteVp, myHistoryVp, myMagazineVp;
    private MyMagazineAdapter myArticleAdapter, myHistoryAdapter, myMagazineAdapter;
    private LinearLayout section_articles, section_history, section_magazines;
    private RadioButton btn_favorite, btn_history;
    private DotsIndicator magazineIndicator, historyIndicator, favoriteIndicator;
    /**
     * Page maps keyed from 1, built on tablets; only their entry counts are passed on to the pager
     * adapters here.
     */
    private HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticlesMap, historyArticlesMap;
    private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;

    /**
     * Groups block into pages of size items keyed 1, 2, 3 and so on. A full page is stored when i
     * reaches a multiple of size. A shorter last page is caught with remainder, which starts at
     * (block.size() % size) - 1 and counts down near the end until it reaches zero at the last
     * item. For 8 items and size 3, remainder starts at 1 and drops to 0 at i = 7, and at i = 8
     * page 3 gets the last two items. An even split leaves remainder at -1, which never matches.
     * An empty list gives an empty map. size must be above zero, as it is a modulus.
     */
    public static HashMap<Integer, ArrayList<ArticleDTO>> getFavoriteArticles(int size, List<ArticleDTO> block) {
        HashMap<Integer, ArrayList<ArticleDTO>> detailbaseGroupItems = new HashMap<Integer, ArrayList<ArticleDTO>>();
        int count = 1;
        ArrayList<ArticleDTO> grpDetail = new ArrayList<ArticleDTO>();
        int remainder = (block.size() % size) - 1;
        // Splits the list into numbered pages of "size" items each
        for (int i = 1; i <= block.size(); i++) {
            ArticleDTO detailRow = block.get(i - 1);
            grpDetail.add(detailRow);
            if (i % size == 0) {
                detailbaseGroupItems.put(count, grpDetail);
                grpDetail = new ArrayList<ArticleDTO>();
                count = count + 1;
            } else {
                // Only true near the end: remainder equals the number of items still to come after
                // i.
                if (remainder == block.size() - i) {
                    // At the last item of a short final page the page is stored; count need not
                    // grow since the loop ends here.
                    if (remainder == 0) {
                        detailbaseGroupItems.put(count, grpDetail);
                        grpDetail = new ArrayList<ArticleDTO>();
                    }
                    if (remainder >= 1) {
                        remainder = remainder - 1;
                    }
                }
            }
        }
        return detailbaseGroupItems;
    }

    /**
     * Same paging as getFavoriteArticles, for magazine details. For 7 items and size 3, remainder
     * is 0, so pages 1 and 2 are stored at i = 3 and i = 6, and page 3 holds the seventh item
     * alone.
     */
    public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int size, List<MagazineDetailDto> block) {
        HashMap<Integer, ArrayList<MagazineDetailDto>> detailbaseGroupItems = new HashMap<Integer, ArrayList<MagazineDetailDto>>();
        int count = 1;
        ArrayList<MagazineDetailDto> grpDetail = new ArrayList<MagazineDetailDto>();
        int remainder = (block.size() % size) - 1;
        // Splits the list into numbered pages of "size" items each
        for (int i = 1; i <= block.size(); i++) {
            MagazineDetailDto detailRow = block.get(i - 1);
            grpDetail.add(detailRow);
            if (i % size == 0) {
                detailbaseGroupItems.put(count, grpDetail);
                grpDetail = new ArrayList<MagazineDetailDto>();
                count = count + 1;
            } else {
                if (remainder == block.size() - i) {
                    if (remainder == 0) {
                        detailbaseGroupItems.put(count, grpDetail);
                        grpDetail = new ArrayList<MagazineDetailDto>();
                    }
                    if (remainder >= 1) {
                        remainder = remainder - 1;
                    }
                }
            }
        }
        return detailbaseGroupItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = null;
        // The layout variant is picked by the global isBaseSecondry flag; either one must declare
        // the ids that initView looks up.
        if (CoreConstant.isBaseSecondry) {
            v = inflater.inflate(R.layout.fragment_my_magazine_base_secondry, container, false);

        } else {
            v = inflater.inflate(R.layout.fragment_my_magazine, container, false);
        }

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"myMagazinesScreen","MyMagazines");

        // initView must run before setListener, which attaches listeners to the views it binds.
        // Lists are not filled here but in onResume.
        initView(v);
        setListener();

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads every list from storage each time the fragment resumes, so entries saved or
        // removed while away appear on return.
        setListContent(CommonUtility.isTablet(getActivity()));
    }

    /**
     * Binds the views for both the tablet pagers and the phone grid; which ones get used depends
     * on isTablet in setListContent.
     */
    private void initView(View v) {

        myFavoriteVp = (ViewPager) v.findViewById(R.id.my_favorite_vp);
        myHistoryVp = (ViewPager) v.findViewById(R.id.my_history_vp);
        myMagazineVp = (ViewPager) v.findViewById(R.id.my_magazine_vp);
        favoriteIndicator = (DotsIndicator) v.findViewById(R.id.favorite_indicator);
        historyIndicator = (DotsIndicator) v.findViewById(R.id.history_indicator);
        magazineIndicator = (DotsIndicator) v.findViewById(R.id.magazine_indicator);
        noFavoriteArtilcesTv = (CustomFontTextView) v.findViewById(R.id.no_favorite_tv);
        noHistoryTv = (CustomFontTextView) v.findViewById(R.id.no_history_tv);
        noFavoriteMagazinesTv = (CustomFontTextView) v.findViewById(R.id.no_magazines_tv);
        favoriteGv = (AsymmetricGridView) v.findViewById(R.id.article_gv);
        favoriteSg = (SegmentedGroup) v.findViewById(R.id.favorite_sg);
        section_articles = (LinearLayout) v.findViewById(R.id.section_favorite_articles);
        section_history = (LinearLayout) v.findViewById(R.id.section_history_articles);
        section_magazines = (LinearLayout) v.findViewById(R.id.section_magazines);
        btn_favorite = (RadioButton) v.findViewById(R.id.favorite_btn);
        btn_history = (RadioButton) v.findViewById(R.id.history_btn);


    }

    /**
     * Only phones register the grid click and segment listeners; on tablets, clicks come back
     * through onMyMagazineContentClickListner from the pager pages.
     */
    private void setListener() {
        if (!CommonUtility.isTablet(getActivity())) {
            favoriteGv.setOnItemClickListener(this);
            favoriteSg.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Fills the screen from storage. On tablets all sections are filled at once, each as pages of
     * three. On phones only the list for the checked segment is loaded into the grid.
     */
    private void setListContent(boolean isTablet) {

        // Favorites are read first; the phone branch reuses them when the favorite segment is
        // checked or none is.
        favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
        if (isTablet) {

            // With articles disabled, both article sections are hidden and only magazines are
            // loaded.
            if (CoreConstant.DisableArticles) {
                section_articles.setVisibility(View.GONE);
                section_history.setVisibility(View.GONE);
            } else {
                if (favoriteList != null && favoriteList.size() > 0) {

                    // Pages of three: for example, 7 favorites give 3 pages, so the adapter gets a
                    // count of 3 and the dots are shown. The adapter receives only the page count,
                    // a tag and this fragment as click callback.
                    favoriteArticlesMap = getFavoriteArticles(3, favoriteList);
                    int size = favoriteArticlesMap.entrySet().size();

                    noFavoriteArtilcesTv.setVisibility(View.GONE);
                    myArticleAdapter = new MyMagazineAdapter(getChildFragmentManager(),size,"fav",MyMagazinesFragment.this);
                    myFavoriteVp.setAdapter(myArticleAdapter);
                    // Dots are shown only for more than one page; a single page hides them.
                    if (size > 1) {
                        favoriteIndicator.setViewPager(myFavoriteVp);
                        favoriteIndicator.setVisibility(View.VISIBLE);

                    } else {
                        favoriteIndicator.setVisibility(View.GONE);
                    }

                } else {
                    noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
                }

                // The favorites list is emptied before favoriteList is pointed at the history
                // list, so favoriteList holds history after this block.
                if (favoriteList != null)
                    favoriteList.clear();

                favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if (favoriteList != null && favoriteList.size() > 0) {

                    // History is paged the same way, three per page, and gets its own adapter
                    // tagged differently from favorites.
                    historyArticlesMap = getFavoriteArticles(3, favoriteList);
                    int size = historyArticlesMap.entrySet().size();

                    myHistoryAdapter = new MyMagazineAdapter(getChildFragmentManager(),size,"his",MyMagazinesFragment.this);
                    myHistoryVp.setAdapter(myHistoryAdapter);
                    if (size > 1) {
                        historyIndicator.setViewPager(myHistoryVp);
                        historyIndicator.setVisibility(View.VISIBLE);

                    } else {
                        historyIndicator.setVisibility(View.GONE);
                    }

                } else {
                    noHistoryTv.setVisibility(View.VISIBLE);
                }
            }


            // Magazines are filled on tablets whether or not articles are disabled.
            favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());

            if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {

                magazineMap = getFavoriteMagazines(3, favoriteMagazineList);
                int size = magazineMap.entrySet().size();

                myMagazineAdapter = new MyMagazineAdapter(getChildFragmentManager(),size,"his",MyMagazinesFragment.this);
                myMagazineVp.setAdapter(myMagazineAdapter);

                if (size > 1) {
                    magazineIndicator.setViewPager(myMagazineVp);
                    magazineIndicator.setVisibility(View.VISIBLE);

                } else {
                    magazineIndicator.setVisibility(View.GONE);
                }

            } else {
                noFavoriteMagazinesTv.setVisibility(View.VISIBLE);
            }

            // Each of these listeners removes itself on its first layout pass, so it runs once per
            // load and only logs the section's measured height.
            section_articles.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_articles.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height =  section_articles.getMeasuredHeight();
                    Log.e("height", "1=" +height);
                }
            });

            section_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_history.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height =  section_history.getMeasuredHeight();
                    Log.e("height", "2=" +height);
                }
            });

            section_magazines.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_magazines.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height =  section_magazines.getMeasuredHeight();
                    Log.e("height", "3=" +height);
                    if(height >= 366){
                        Log.e("height", "here" );
                    }
                }
            });

        } else {
            // Phones with articles disabled hide the two article segments and go straight to
            // magazines.
            if (CoreConstant.DisableArticles) {
                btn_history.setVisibility(View.GONE);
                btn_favorite.setVisibility(View.GONE);
                isMagazine = true;
                favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
                loadMagazineContent(favoriteMagazineList);
            } else {
                // Replays the checked segment so that a resume restores the same tab; favorite, or
                // nothing checked, falls back to the favorites already read above.
                int checkedId = favoriteSg.getCheckedRadioButtonId();
                if (checkedId == R.id.history_btn || checkedId == R.id.magazine_btn) {
                    onCheckedChanged(favoriteSg, checkedId);
                } else {
                    isMagazine = false;
                    loadFavoriteContent(favoriteList, true);
                }
            }
        }
    }

    /**
     * Makes total grid items, each 1 by 1, with the running index currentOffset + i. Since
     * currentOffset is never reset, a first load of 4 items uses 0 to 3, and a second load of 2
     * uses 4 and 5.
     */
    private List<AsymmetricGridItem> getMoreItems(int total) {
        List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>();
        for (int i = 0; i < total; i++) {
            items.add(new AsymmetricGridItem(1, 1, currentOffset + i));
        }
        currentOffset += total;
        return items;
    }

    /**
     * Rebuilds the grid with a fresh adapter for an article list, one item per article in a single
     * column. A null or empty list hides the grid and shows a message, with isFavorite choosing
     * the favorites or history text.
     */
    private void loadFavoriteContent(List<ArticleDTO> list, boolean isFavorite) {

        if (list != null && !list.isEmpty()) {
            noFavoriteArtilcesTv.setVisibility(View.GONE);
            favoriteGv.setVisibility(View.VISIBLE);
            favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv, new ArrayList<AsymmetricGridItem>(), list, CommonUtility.isTablet(getActivity()), true);
            // The adapter starts with no grid items; appending one per article keeps item count
            // equal to list size.
            favoriteAdapter.appendItems(getMoreItems(list.size()));
            favoriteGv.setRequestedColumnCount(1);
            favoriteGv.determineColumns();
            favoriteGv.setAdapter(favoriteAdapter);
        } else {
            list = new ArrayList<ArticleDTO>();
            noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
            favoriteGv.setVisibility(View.GONE);
            if (isFavorite)
                noFavoriteArtilcesTv.setText(R.string.no_favorite_article);
            else
                noFavoriteArtilcesTv.setText(R.string.no_history);

        }

    }

    /**
     * Magazine counterpart of loadFavoriteContent. The adapter gets the magazine list plus an
     * extra true flag, and the empty message reuses the favorites text view.
     */
    private void loadMagazineContent(List<MagazineDetailDto> list) {

        if (list != null && !list.isEmpty()) {
            noFavoriteArtilcesTv.setVisibility(View.GONE);
            favoriteGv.setVisibility(View.VISIBLE);
            favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv, new ArrayList<AsymmetricGridItem>(), list, CommonUtility.isTablet(getActivity()), true, true);
            favoriteAdapter.appendItems(getMoreItems(list.size()));
            favoriteGv.setRequestedColumnCount(1);
            favoriteGv.determineColumns();
            favoriteGv.setAdapter(favoriteAdapter);
        } else {
            list = new ArrayList<>();
            noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
            favoriteGv.setVisibility(View.GONE);
            noFavoriteArtilcesTv.setText(R.string.no_favorite_magazines);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes whichever list the grid was last built from. isMagazine and that list
        // are set together in onCheckedChanged and setListContent, so the two stay in step.
        if (isMagazine) {
            long m_id = favoriteMagazineList.get(position).id;
            String title = favoriteMagazineList.get(position).title;
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"openfavoritemagazineButton",title);
            // Opens the downloaded magazine by id from the magazine folder.
            CommonUtility.openMagazine(getActivity(), m_id, CoreConstant.getMagazineFolder(), "0");
        } else {

            // Logs the tap, then puts the article detail in place over the core container, passing
            // the whole list and the tapped position. The transaction is added to the back stack
            // so Back returns here. The cast requires the host activity to be a CoreChildActivity.
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"openfavoritearticleButton","Open favorite article");
            ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, new ArticleDetailFragment(favoriteList, position, "", true)).addToBackStack(null).commit();
        }

    }

    /**
     * Each switch re-reads its list from storage and sets isMagazine before loading, so a later
     * grid click reads the matching list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.favorite_btn) {
            isMagazine = false;
            favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
            loadFavoriteContent(favoriteList, true);
        } else if (checkedId == R.id.history_btn) {
            favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
            isMagazine = false;
            loadFavoriteContent(favoriteList, false);
        } else if (checkedId == R.id.magazine_btn) {
            isMagazine = true;
            favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
            loadMagazineContent(favoriteMagazineList);
        }
    }

    /**
     * Called back from the tablet pager pages with what to open: a magazine by id, or an article
     * list and position shown in the detail fragment, added to the back stack.
     */
    @Override
    public void onMyMagazineContentClickListner(boolean isMagazine, int position,List<ArticleDTO> articleList, long magazineId) {
        if (isMagazine) {
            CommonUtility.openMagazine(getActivity(), magazineId, CoreConstant.getMagazineFolder(), "0");
        } else {
            getFragmentManager().beginTransaction().replace(R.id.core_container_fl, new ArticleDetailFragment(articleList, position, "", true)).addToBackStack(null).commit();
        }

    }
}
