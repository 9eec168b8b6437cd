package com.jaldatix.storyboardKIWI.fragments;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Builds the home screen by appending one inflated block per loaded feed to feedApiLinearLayout.
 * Blocks appear in the order their load callbacks arrive, and nothing here removes earlier blocks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener,Article.OnArticleLoadedListener,Store.OnlastAddedListener,Store.OnPersonalListListener,
                                                      Article.Onmagazinecontentloaded,
                                                      Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener,DynamicPage.OnFeedApiLoadListner,
                                                      DynamicPage.OnFeedListApiLoadListner{
    View view1;
    CoreSetup setup;
    private LayoutInflater layoutInflater;
    private int count = 0;
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<ArticleDTO>();
    private LinearLayout feedApiLinearLayout;
    /**
     * These flags are read once, when the fragment is created. A later change to CoreConstant does
     * not affect an existing instance.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;

    private boolean fontChangeCore= KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    /**
     * Builds one feed block and appends it. Before any call, layoutInflater and
     * feedApiLinearLayout must be set, or this throws NullPointerException. A null list or a
     * detached fragment adds nothing.
     */
    private void setData(ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean darkMode, int AdPageId, int itemCount) {
        if(feedApiData != null &&  getActivity() != null) {
            // The category response is written to file before any view work. A failure further
            // down therefore still leaves the cache updated.
            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);
            View item_view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
            CustomFontTextView title = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_main_title);
            CustomFontTextView more = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_more);
            more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

            // This is only the starting visibility. Case 1 and the default case set it again
            // below. If both flags are false, the layout's own visibility is kept.
            if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                more.setVisibility(View.GONE);
            }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                more.setVisibility(View.VISIBLE);
            }
            else if (KIWIConstants.homeFeedVerticalList ) {
                more.setVisibility(View.VISIBLE);
            }

            // With a single configured font, title and more both use it. With two or more, the
            // title is bold and the more link regular.
            if (fontChangeCore && fontsListCore.length > 0) {
                if (fontsListCore.length==1) {
                    textRegular(title);
                    textRegular(more);
                }else {
                    textBold(title);
                    textRegular(more);
                }
            }
            LinearLayout ads_container = (LinearLayout) item_view.findViewById(com.example.nmcore.R.id.ads_container);
            View divider_highlight = item_view.findViewById(com.example.nmcore.R.id.divider_highlight);
            View divider_highlight2 = item_view.findViewById(com.example.nmcore.R.id.divider_highlight2);

            // An empty category skips all title styling and text. A null category throws here,
            // because equals is called on it.
            if (!category.equals("") && CoreConstant.ShowTitle) {
                if (darkMode) {
                    title.setBackgroundColor(Color.BLACK);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));
                    if (mensenBackgroundColorChange) {
                        title.setBackgroundColor(Color.parseColor("#191919"));
                        title.setTextColor(Color.parseColor("#AFAFAF"));
                    }
                } else {
                    title.setBackgroundColor(Color.WHITE);
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.feed_title_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    // This overrides the colour set two lines up, so feed_title_color never shows
                    // in light mode.
                    title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));
                    if (mainCategoryFont) {
                        // This replaces the pixel size set above, and only in light mode.
                        title.setTextSize(21f);
                    }
                }
                // View types 0 and 2 keep the title visibility from the layout.
                if (viewType != 0 && viewType != 2) {
                    title.setVisibility(View.VISIBLE);

                }
                title.setText(category);
                // For view type 3, the category name is replaced by the bundels string.
                if (viewType == 3) {
                    title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
                }
                if (viewType == 4) {
                    title.setVisibility(View.GONE);
                }
            }


            RecyclerView recyclerView = (RecyclerView) item_view.findViewById(com.example.nmcore.R.id.recycler_view);

            // View type 3 gets no adapter, only the layout manager set in case 3.
            if (viewType != 3) {

                ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, category, darkMode, CoreConstant.UseArticleType.getValue(), recyclerView, count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO feedApiDataDTO, String articleFeedEventName, String articleFeedEventContentName) {
                        Log.e("title","else title== "+articleFeedEventName);
                        // The whole list is passed along with the tapped item.
                        start_articleFeedDetailScreen(feedApiDataDTO, articleFeedEventName, articleFeedEventContentName, feedApiData);
                    }
                });
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);

            }

            switch (viewType) {
                case 0:
                    if (getActivity() != null) {
                        if (CommonUtility.isTablet(getActivity())) {
                            Log.i("mytag", "HomeFragment::If Tablet View");

                            // On tablets, view type 0 adds a separate three-tile view filled from
                            // items 0, 1 and 2. It is added before item_view, so the tiles sit
                            // above this block's title and list.
                            View custom_feed = layoutInflater.inflate(com.example.nmcore.R.layout.view_type_zero, null);
                            RelativeLayout left_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.left_rl);
                            RelativeLayout right_top_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.right_top_rl);
                            RelativeLayout right_bottom_rl = (RelativeLayout) custom_feed.findViewById(com.example.nmcore.R.id.right_bottom_rl);

                            ImageView article_image_left = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_left);
                            ImageView article_image_right_top = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_right_top);
                            ImageView article_image_right_bottom = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.article_image_right_bottom);

                            ImageView premium_left = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_left);
                            ImageView premium_right_top = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_right_top);
                            ImageView premium_right_bottom = (ImageView) custom_feed.findViewById(com.example.nmcore.R.id.premium_right_bottom);

                            CustomFontTextView tv_article_premiuml0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiuml0);
                            CustomFontTextView tv_article_premiumr0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiumr0);
                            CustomFontTextView tv_article_premiumr1 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_premiumr1);

                            CustomFontTextView tv_article_extra_category_labell0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labell0);
                            CustomFontTextView tv_article_extra_category_labelr0 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr0);
                            CustomFontTextView tv_article_extra_category_labelr1 = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr1);

                            CustomFontTextView title_left = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_left);
                            CustomFontTextView title_right_top = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_right_top);
                            CustomFontTextView title_right_bottom = (CustomFontTextView) custom_feed.findViewById(com.example.nmcore.R.id.article_title_right_bottom);
                            LinearLayout main_ll = (LinearLayout) custom_feed.findViewById(com.example.nmcore.R.id.main_ll);

                            if (fontChangeCore && fontsListCore.length > 0) {
                                textBold(title_left);
                                textBold(title_right_top);
                                textBold(title_right_bottom);

                            }

                            set_data(feedApiData, 0, left_rl, article_image_left, premium_left, tv_article_premiuml0, tv_article_extra_category_labell0, title_left, main_ll);
                            set_data(feedApiData, 1, right_top_rl, article_image_right_top, premium_right_top, tv_article_premiumr0, tv_article_extra_category_labelr0, title_right_top, main_ll);
                            set_data(feedApiData, 2, right_bottom_rl, article_image_right_bottom, premium_right_bottom, tv_article_premiumr1, tv_article_extra_category_labelr1, title_right_bottom, main_ll);
                            // The height is 800 pixels, not density-scaled.
                            main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                            feedApiLinearLayout.addView(custom_feed);

                        } else {

                            Log.i("mytag", "HomeFragment::Else Mobile View");
                            // Phones get a 2-column grid where the first item spans both columns.
                            // For example, 5 items give one full-width row, then two rows of two.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        Log.i("mytag", "HomeFragment::getSpanSize 2");

                                        return 2;
                                    } else {
                                        Log.i("mytag", "HomeFragment::getSpanSize 1");

                                        return 1;
                                    }
                                }
                            });

                            recyclerView.setLayoutManager(mLayoutManager);


                        }
                    }
                    break;
                case 1:

                    if (!darkMode) {
                        divider_highlight.setVisibility(View.VISIBLE);
                        if (CoreConstant.hideDividerInArticleFragment) {
                            divider_highlight.setVisibility(View.GONE);
                        }
                    }
                    //EXTRA LOGIC for more button categories

                    more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                    // The more link carries the category's index in CoreConstant.categories. With
                    // duplicates, the first match is used. A category not in the array falls back
                    // to index 0, the first category.
                    String[] category_array = CoreConstant.categories;

                    int category_array_index = 0;
                    for (int i = 0; i < category_array.length; i++) {
                        if (category_array[i].equals(category)) {
                            category_array_index = i;
                            break;
                        }
                    }
                    more.setTag(category_array_index);

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The comparison is case-sensitive. Only exactly "Kiwi" opens the
                            // detail inside the Kiwi content layout; anything else shows it as a
                            // dialog.
                            if(setup.getStotryboardType().equals("Kiwi")){
                                try{
                                    Log.e("setup","here== ");
                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString(),true,CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransactions1 = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else{
                                try {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    DialogFragment article_contaner_detail = new ArticleContainerDetailFragment(view.getTag().toString());
                                    article_contaner_detail.show(ft, "article_contaner_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    });

                    // In case 1, meerOverHide hides the link only in dark mode. The default case
                    // hides it in both modes.
                    if(meerOverHide){
                        if (darkMode) {
                              more.setVisibility(View.GONE);
                        }
                        else {
                            more.setVisibility(View.VISIBLE);
                      }
                    }else{
                        more.setVisibility(View.VISIBLE);
                    }


                    RecyclerView.LayoutManager mLayoutManager;
                    // Tablets show 3 columns, phones a single column.
                    if (CommonUtility.isTablet(getActivity())) {
                        mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    } else {
                        mLayoutManager = new LinearLayoutManager(getActivity());
                    }
                    recyclerView.setLayoutManager(mLayoutManager);
                    break;
                case 3:
                    divider_highlight.setVisibility(View.VISIBLE);
                    divider_highlight2.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    break;

                case 4:

                    // View type 4 never shows a title, whatever category is passed.
                    Log.e("ACFN", "viewType: "+4 + " : "+AdPageId);
                    title.setVisibility(View.GONE);

                    // The ad loads asynchronously, so the block is already added when the callback
                    // fires.
                    AdManager.loadAdsLateExtended("apppageid", AdPageId + "", new AdManager.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(List<AdDTO> ads) {
                            // Only the first ad is shown. A null or empty result leaves the
                            // container as it was.
                            if (ads != null && ads.size() >=1) {
                                ads_container.setVisibility(View.VISIBLE);

                                ads_container.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_container, ads.get(0), getActivity(), true, false));
                            }
                        }
                    });
                    break;
                default:

                    // The same index lookup and fallback to 0 as in case 1.
                    more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                    more.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    String[] category_array1 = CoreConstant.categories;

                    int category_array_index1 = 0;
                    for (int i = 0; i < category_array1.length; i++) {
                        if (category_array1[i].equals(category)) {
                            category_array_index1 = i;
                            break;
                        }
                    }
                    more.setTag(category_array_index1);

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                if(setup.getStotryboardType().equals("Kiwi")){
                                    Log.e("setup","here== ");
                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString(),true,CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransactions1 = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }else{
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                                    ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(view.getTag().toString());
                                    FragmentTransaction fragmentTransactions1 = fragmentManager.beginTransaction();
                                    fragmentTransactions1.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                    fragmentTransactions1.commit();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    if(meerOverHide){

                            more.setVisibility(View.GONE);


                    }else{
                        more.setVisibility(View.VISIBLE);
                    }

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    break;
            }
            // This runs for every view type. It replaces the text and click listener set in the
            // switch, but keeps the visibility set there. The flag only decides whether " >" is
            // appended.
            if(KIWIConstants.hideLatestNewsArrow) {
                more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
            }else {
                more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" " + getString(com.example.nmcore.R.string.latest_news_more).concat(" >")));
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is handed to the listener from CoreSetup with "home" and the core
                    // container id. setup must be set by then, or the tap throws.
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                }
            });

            // Appending last means a block that throws earlier is never shown.
            feedApiLinearLayout.addView(item_view);
        }
    }

    /**
     * A null list throws at the size log before anything is built.
     */
    @Override
    public void onFeedListApiLoaded(List<ArticleDTO> articleFeedList, String articleFeedEventContentName, int viewType, boolean darkMode, int AdPageId) {
        Log.e("HomeFragment", "onFeedApiLoaded: " +"======================>");
        Log.e("HomeFragment", "onFeedApiLoaded:"+articleFeedList.size());
        // The same field is cleared and refilled on every call, rather than a new list being made.
        feedListApiData.clear();
        feedListApiData.addAll(articleFeedList);
        setDataVerticalList(feedListApiData,articleFeedEventContentName, viewType, darkMode, AdPageId);
    }

    /**
     * Builds a vertical-list block. The adapter always gets view type 2, whatever viewType is
     * passed, and AdPageId is not used. Any exception is logged and the block is skipped.
     */
    private void setDataVerticalList(ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean darkMode, int AdPageId) {

        if (feedApiData != null) {
            try {
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);
                View item_view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
                CustomFontTextView title = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_main_title);
                CustomFontTextView more = (CustomFontTextView) item_view.findViewById(com.example.nmcore.R.id.feed_more);
                more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

                // These rules are the reverse of setData's for the banner flag. With both flags
                // on, the link is visible here but hidden there; with only the banner flag, it is
                // hidden here but visible there.
                if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    more.setVisibility(View.VISIBLE);
                }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                    more.setVisibility(View.GONE);
                }
                else if (KIWIConstants.homeFeedVerticalList) {
                    more.setVisibility(View.VISIBLE);
                }

                RecyclerView recyclerView = (RecyclerView) item_view.findViewById(com.example.nmcore.R.id.recycler_view);

                // The same font rule as in setData: one font means both are regular, more fonts
                // mean a bold title.
                if (fontChangeCore && fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(title);
                        textRegular(more);
                    } else {
                        textBold(title);
                        textRegular(more);
                    }
                }

                Log.e("HomeFragment","ArticleFeedApiAdapter :"+feedApiData.size());

                ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, 2, category, darkMode, CoreConstant.UseArticleType.getValue(), recyclerView, count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO feedApiDataDTO, String articleFeedEventName, String articleFeedEventContentName) {
                        start_articleFeedDetailScreen(feedApiDataDTO, articleFeedEventName, articleFeedEventContentName, feedApiData);
                    }
                });
                // This is always a single-column list, on phones and tablets alike.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);

                // The same more-link text as setData, with or without the trailing " >".
                if(KIWIConstants.hideLatestNewsArrow) {
                    more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
                }else {
                    more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" " + getString(com.example.nmcore.R.string.latest_news_more).concat(" >")));
                }
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // It opens the same "home" layout update as the setData blocks.
                        setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                    }
                });
                feedApiLinearLayout.addView(item_view);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag","setDataVerticalList:Exc: "+e);
            }
        }

    }

}
