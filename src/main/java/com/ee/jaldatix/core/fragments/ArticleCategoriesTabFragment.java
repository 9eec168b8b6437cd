/*
 * Shows article categories as swipeable tabs. The view binds two tab strips to one pager and reads
 * container, category and service flags from the arguments. onViewCreated then calls
 * getCategories, which picks the category and feed type from the globally active bottom tab and
 * fetches the category list through CommonAsyncTask. The JSON is parsed with Gson, a home tab with
 * id 0 is optionally put first, and the list goes to ArticleCategoriesTabAdapter. Selecting or
 * unselecting a tab in the main strip toggles this fragment's user-visible hint.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.adapters.ArticleCategoriesTabAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.CategoryDataDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ArticleCategoriesTabFragment extends Fragment {
    View layout;
    TabLayout tab_layout_article;
    TabLayout tab_layout_article_subCategories;
    ViewPager viewpager_categories_tabs;
    boolean isCategoryClicked = false;
    private boolean isKoBRService = false;
    ArticleCategoriesTabAdapter adapter;
    /**
     * Set from the arguments, then replaced in getCategories when the active bottom tab is news,
     * podcast or second feed. Otherwise the argument value, or 0, is sent as the Type query
     * parameter.
     */
    private int categoryID;
    /**
     * Stays 0 unless getCategories matches one of its three bottom tabs. Compared with the podcast
     * type to decide whether the home tab is dropped.
     */
    private int FeedType;
    /**
     * Passed to the adapter in place of categoryID when isKoBRService is false.
     */
    private int container_id;
    private boolean isFromNews;
    private List<StoreDto> stores;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.article_categories_tab_fragment, container, false);
        tab_layout_article = layout.findViewById(R.id.tab_layout_article);
        viewpager_categories_tabs = layout.findViewById(R.id.viewpager_categories_tabs);

        // Both strips follow the same pager, so they show the same page titles. They are bound
        // before any adapter exists and fill in once setAdapter runs in the fetch callback.
        tab_layout_article.setupWithViewPager(viewpager_categories_tabs);
        tab_layout_article.setTabGravity(TabLayout.GRAVITY_CENTER);
        
        tab_layout_article_subCategories = layout.findViewById(R.id.tab_layout_article_subCategories);
        tab_layout_article_subCategories.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab_layout_article_subCategories.setupWithViewPager(viewpager_categories_tabs);

        
        
        // Each key is read only when present, so a missing key leaves the field default (0 or
        // false). categoryID may still be replaced later in getCategories.
        if (getArguments() != null) {
            if (getArguments().containsKey("ContainerID")) {
                container_id = getArguments().getInt("ContainerID");
                Log.d("mytag", "ContainerID: " + container_id);
            }
            if (getArguments().containsKey("isFromNews")) {
                isFromNews = getArguments().getBoolean("isFromNews");
                Log.d("mytag", "isFromNews: " + isFromNews);
            }
            if (getArguments().containsKey("categoryID")) {
                categoryID = getArguments().getInt("categoryID");
                Log.d("mytag", "categoryID: " + categoryID);
            }
            if (getArguments().containsKey("isKoBRService")) {
                isKoBRService = getArguments().getBoolean("isKoBRService");
                Log.d("mytag", "isKoBRService: " + isKoBRService);
            }
        }

        // Selecting a tab in the main strip marks this fragment user-visible and unselecting
        // clears the hint. Reselecting does nothing.
        tab_layout_article.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("mytag","onTabSelected:ArticleCategoriesTabFragment::"+tab.getText());
                setUserVisibleHint(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("mytag","onTabUnselected:ArticleCategoriesTabFragment::"+tab.getText());
                setUserVisibleHint(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fetch starts only once the views exist, because the completion callback writes to
        // viewpager_categories_tabs.
        getCategories();

    }

    /**
     * Resolves the category and feed type, then fetches categories asynchronously only when
     * online. Offline it does nothing and the pager stays empty. Any exception while building the
     * request, including requireActivity on a detached fragment, is logged and swallowed.
     */
    public void getCategories() {
        try {
            Log.d("mytag", "getCategories: ArticleTab::" + CoreConstant.CurrentActiveTab);
            // Example: with the podcast bottom tab active, categoryID becomes the podcast category
            // value and FeedType the podcast type. For any other tab, both keep their earlier
            // values.
            if (CoreConstant.CurrentActiveTab == CoreConstant.ArticleBottomTab.NEWS) {
                categoryID = CoreConstant.FeedCategoryID.ARTICLE_CATEGORYID.getValue();
                FeedType = CoreConstant.ArticleType.SUB.getValue();
                Log.d("mytag", "getCategories: categoryID::" + categoryID);
            } else if (CoreConstant.CurrentActiveTab == CoreConstant.ArticleBottomTab.PODCAST) {
                categoryID = CoreConstant.FeedCategoryID.PODCAST_CATEGORYID.getValue();
                FeedType=CoreConstant.ArticleType.PODCAST.getValue();
            } else if (CoreConstant.CurrentActiveTab == CoreConstant.ArticleBottomTab.SECOND_FEED) {
                categoryID = CoreConstant.FeedCategoryID.SECONDFEED_CATEGORYID.getValue();
                FeedType=CoreConstant.ArticleType.SECOND_FEED.getValue();
            }
            Log.d("mytag", "getCategories:ArticleCategoriesTabFragment:: categoryID::" + categoryID);
            if (InternetUtility.isInternetAvailable(requireActivity())) {
                String catUrl = "";
                if(!isKoBRService){
                    // The Type query parameter carries the resolved categoryID.
                    catUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=" + categoryID;
                }else if(isKoBRService){
                    catUrl=CoreConstant.API_BASE_KIOSK+"Categories.ashx?StoreKey="+CoreConstant.storeKey+"&Type="+categoryID;
                }

                Log.d("mytag","getCategories:ArticleCategoriesTabFragment:: catUrl:: "+catUrl);

                CommonAsyncTask task = new CommonAsyncTask(catUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        // A null result ends without any change, so no adapter is set.
                        if (result != null) {
                            try {
                                    Log.d("mytag", "ArticleCategoriesTabFragment::Tab getCategories:::: "+result);
                                    // Null when the body is not a valid JSON category list.
                                    List<CategoryDataDto> data = parseCategoriesData(result);

                                            if (data != null) {
                                                Log.d("mytag", "ArticleCategoriesTabFragment::Tab getCategories:::: "+data.size());
                                                // An empty list sets no adapter, so no tabs appear.
                                                if (data.size() > 0) {
                                                    List<CategoryDataDto> temp_data = new ArrayList<>();

                                                    // Synthetic home tab with id 0, titled with
                                                    // CoreConstant.ArticleFirstTab.
                                                    CategoryDataDto obj = new CategoryDataDto();
                                                    obj.name = CoreConstant.ArticleFirstTab;
                                                    obj.id = 0;
                                                    // The home tab is left out for podcast feeds when
                                                    // removeHomeTabPodcastCategories is set, and for
                                                    // every feed when removeHomeTabFromCategories is
                                                    // set. Otherwise it becomes page one. Example: a
                                                    // podcast feed returning 3 categories with both
                                                    // flags false gives 4 pages.
                                                    if(FeedType==CoreConstant.ArticleType.PODCAST.getValue() && CoreConstant.removeHomeTabPodcastCategories){
                                                        Log.d("mytag", "onTaskComplete:ArticleCategoriesTabFragment:: removeHomeTabPodcastCategories");

                                                    }else {
                                                        if (!CoreConstant.removeHomeTabFromCategories) {
                                                            temp_data.add(obj);
                                                        }
                                                    }
                                                    temp_data.addAll(data);
                                                    Log.d("mytag", "onTaskComplete::isKoBRService::"+isKoBRService);
                                                    // The adapter's fourth argument is categoryID for
                                                    // this service and container_id otherwise.
                                                    if (isKoBRService) {
                                                        adapter = new ArticleCategoriesTabAdapter(requireActivity(), getChildFragmentManager(), temp_data, categoryID, isFromNews,FeedType);
                                                    } else if (!isKoBRService) {
                                                        adapter = new ArticleCategoriesTabAdapter(requireActivity(), getChildFragmentManager(), temp_data, container_id, isFromNews,FeedType);
                                                    }


                                                    // Setting the adapter fills both tab strips through
                                                    // their shared pager binding.
                                                    viewpager_categories_tabs.setAdapter(adapter);
                                                }
                                            }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mytag", "Tab getCategories: EXC::" + e);

                            }
                        }
                    }
                });

                task.execute();


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getCategories: Exc::" + e);
        }
    }




    /**
     * Deserializes a JSON array of categories with Gson. Malformed JSON is caught and returns null
     * instead of throwing, and an empty body also gives null.
     */
    private static List<CategoryDataDto> parseCategoriesData(String result) throws JSONException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(result, new TypeToken<List<CategoryDataDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

    }


}
