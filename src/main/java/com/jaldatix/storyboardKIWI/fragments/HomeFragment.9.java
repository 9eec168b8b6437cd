package com.jaldatix.storyboardKIWI.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleDTO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the home screen. It shows one horizontal row of magazine tiles per store, pages through
 * each row in batches through a trailing "more" tile, and places top and bottom ads fetched by
 * getNewAdPositions.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener,
        Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener,
        Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener,
        Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener,
        DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {
    View view1;
    private LinearLayout last_add_linear, ll_all_stores_list;
    private TextView txtmore;
    private List<StoreDto> mStoresList, mStoresList_magazine;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    private String magazineUrl = null;
    private int count = 0;
    /**
     * This is the batch size in cells, including the "more" tile when there is one.
     */
    private int more = 8;
    private int Count = 0;
    private int imageCount = 25000;
    int hlv_height = 0;
    ArrayList<View> v = new ArrayList<>();

    private void start_articleFeedDetailScreen(ArticleDTO article, String title,
                                               String request_url, ArrayList<ArticleDTO> articles) {
        String[] categories = CoreConstant.categories;

        // An unmatched title falls back to index 0. If the title appears more than once, the first
        // match is used.
        int index = 0;// default index value
        for (int i = 0; i < categories.length; i++) {

            if (categories[i].equals(title)) {

                index = i;
                break;

            }

        }
        // Only the paging variant is put on the back stack. The other detail screen is added
        // without a back-stack entry.
        if (CoreConstant.isPagingFeedDeailPage) {

            Log.e("title", "load title== " + title);
            ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragment = new ArticleFeedDetailFragmentOnlyViewPager(
                    article, articles, false, request_url,
                    String.valueOf(index), true);

            // The detail fragment is told which container it lives in, which is the same one it is
            // added to.
            articleFeedDetailFragment.fragmentId = CoreKIWIActivity.getkiwicontent_layout();

            FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                    articleFeedDetailFragment, "article_feed_detail");
            fragmentTransaction.addToBackStack("article_feed_detail");
            fragmentTransaction.commit();
        } else {
            // Only this branch is guarded. A failure in the paging branch above propagates to the
            // caller.
            try {
                // article feed detail screen
                ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(
                        article, false, request_url, String.valueOf(index),
                        true);

                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(),
                        articleFeedDetailFragment, "article_feed_detail");
                fragmentTransaction.commit();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: Exc:" + e);
            }
        }
    }

    private String dateCalculator(String tempDate) {
        String newDate = null;
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew "
                + tempDate);
        newDate = new DateCalculation(getContext())
                .dateCalculator(tempDate);

        return newDate;
    }

    public void getNewAdPositions() {
        try {
            String StoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();


            Call<List<AdDTO>> call;
            // This is 1 on anything that is not a tablet and 0 on a tablet.
            int isPhone = CommonUtility.isTablet(getActivity()) ? 0 : 1;
            Log.d("mytag", "getNewAdPositions: StoreKey" + StoreMainKey);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            call = apiService.getNewAdsPositions("ads", StoreMainKey, isPhone, 1, 1);
            call.enqueue(new Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    // An unsuccessful response is dropped without logging. A successful response
                    // with a null or empty body counts as having no ads.
                    if (response.isSuccessful()) {
                        List<AdDTO> adList = (List<AdDTO>) response.body();
                        Log.d("mytag", "NEW AD: " + (adList != null ? adList.size() : 0));

                        if (adList != null && adList.size() > 0) {
                            AdDTO topAd = null;
                            AdDTO bottomAd = null;
                            // Only ads with ScreenINT 5 are considered. Position 1 is the top slot
                            // and position 2 is the bottom slot. When several ads share a slot,
                            // the last one in the list wins.
                            for (int i = 0; i < adList.size(); i++) {

                                AdDTO adDTO = adList.get(i);
                                if (adDTO.ScreenINT == 5) {

                                    if (adDTO.Position == 1) topAd = adDTO;
                                    else if (adDTO.Position == 2) bottomAd = adDTO;

                                }

                            }

                            // Both slots must be filled. If only one is found, neither ad is
                            // shown.
                            if (topAd != null && bottomAd != null) displayAdDetails(topAd, bottomAd);


                        }


                    }
                }

                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: " + e);
        }
    }


    /**
     * Each call appends an ad view to both containers. They are not cleared here, so calling it
     * twice shows two ads per slot.
     */
    private void displayAdDetails(AdDTO topAd, AdDTO bottomAd) {
        LinearLayout ads_view_top = (LinearLayout) view1.findViewById(R.id.ads_view_top);
        LinearLayout ads_view_bottom = (LinearLayout) view1.findViewById(R.id.ads_view_bottom);

        try {

            ads_view_top.setVisibility(View.VISIBLE);
            ads_view_bottom.setVisibility(View.VISIBLE);

            // The inflater comes from the application context held by Core, not from the activity.
            ads_view_top.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_view_top, topAd, getActivity(), true, false));
            ads_view_bottom.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_view_bottom, bottomAd, getActivity(), true, false));

            Log.d("mytag", "displayAdDetails::");

        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:" + e);
        }
    }

    /**
     * Clears the store rows and shows the "last added" section. After the loop, magazineUrl holds
     * the URL of the last store's magazines, and it stays unchanged when mStoresList is empty.
     * mStoresList_magazine must be at least as long as mStoresList or the loop throws.
     */
    private void set_All_stores_list() {
        Log.d("mytag", "set_All_stores_list: mStoresList:: " + mStoresList.size());
        // This logs the value left from the previous call, since the loop below reassigns it.
        Log.d("mytag", "set_All_stores_list: magazineUrl:: " + magazineUrl);
        ll_all_stores_list.removeAllViews();
        for (int i = 0; i < mStoresList.size(); i++) {
            magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
        }
        Log.d("mytag", "set_All_stores_list:  last_add_linear:::: " + last_add_linear.getChildCount());
        last_add_linear.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the row for store number count, inserts it at that position, and then fills it with
     * tiles. The click listeners capture this count parameter, not the field of the same name.
     */
    private void setdata_StoresHome(
            final List<MagazineDetailDto> currentMagazineContent, final int count) {
        try {
            final View v1 = LayoutInflater.from(getActivity()).inflate(
                    R.layout.home_listview_item, null);
            TextView txtTitle = (TextView) v1.findViewById(R.id.listview_item_title);
            // The field holds the label of the most recently built row and is handed on to the
            // tile builder.
            txtmore = (TextView) v1.findViewById(R.id.listview_item_more);
            // Every built row is kept in v, so the list grows by one on each call.
            v.add(v1);
            v1.setTag("all_stores");
            final HorizontalScrollView scrollview_main = (HorizontalScrollView) v1
                    .findViewById(R.id.scrollview_main);
            final LinearLayout hlv_ll = (LinearLayout) v1
                    .findViewById(R.id.hlv_ll);
            txtTitle.setText(mStoresList.get(count).storeTitle);

            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txtTitle);
                        textRegular(txtmore);
                    } else {
                        textRegular(txtmore);
                        textRegular(txtTitle);
                    }
                }
            }

            // The paging handlers are only attached to rows with more than `more` magazines. A row
            // with exactly `more` magazines shows them all and never pages.
            if (currentMagazineContent.size() > more) {
                txtmore.setText(getResources()
                        .getString(R.string.content_meer));
                // With tag 0 on the row, the hlv_ll click handler can find it through
                // findViewWithTag(0). That lookup checks the view itself first, so it returns this
                // same layout.
                hlv_ll.setTag(0);
                txtmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MagazineDetailDto> magazine = FileUtility
                                .getmagazine(getActivity(), count);

                        int currentsize = hlv_ll.getChildCount();
                        // The child count still includes the "more" tile at this point. With 20
                        // magazines and 8 children (7 tiles plus "more"), 12 remain, so the label
                        // is kept.
                        if (magazine.size() - currentsize < more) {
                            txtmore.setText("");
                        }

                        // Removing the trailing "more" tile first keeps the child count equal to
                        // the number of magazines already shown. The hlv_ll click handler relies
                        // on that count when it appends the next batch.
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                        // The delay gives the newly added tiles time to be laid out before the row
                        // scrolls to its right end.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollview_main.fullScroll(View.FOCUS_RIGHT);
                            }
                        }, 1000);
                    }
                });

                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout mHlv_ll = (LinearLayout) v
                                .findViewWithTag(((Integer) v.getTag())
                                        .intValue());
                        List<MagazineDetailDto> magazine = FileUtility
                                .getmagazine(getActivity(), count);
                        add_data_magazine_more_all_stores(magazine, mHlv_ll);
                    }
                });
            }
            try {
                Log.d("mytag", "setdata_StoresHome getChildCount: " + ll_all_stores_list.getChildCount());
                Log.d("mytag", "setdata_StoresHome mStoresList.size(): " + mStoresList.size());
                Log.d("mytag", "setdata_StoresHome count: " + count);

                // The guard stops rows being added twice when stores are reloaded. addView throws
                // when count is greater than the current child count, and the catch then appends
                // the row at the end instead.
                if (ll_all_stores_list.getChildCount() < mStoresList.size()) {
                    ll_all_stores_list.addView(v1, count);
                    Log.d("mytag", "setdata_StoresHome View Added.....: ");
                }
            } catch (Exception e) {
                Log.d("mytag", "setdata_StoresHome: EXCCC:: " + e);
                ll_all_stores_list.addView(v1);
            }
            add_data_magazine_all_stores(currentMagazineContent, hlv_ll, txtmore);

        } catch (Exception e) {
            Log.d("mytag", "setdata_StoresHome: Exc: " + e);
        }
    }

    /**
     * Adds the magazine tiles of one store row, followed by a "more" tile when
     * the store has more magazines than fit.
     *
     * @param magazine - the main list of MagazineDetailDto
     * @param hlv_ll  - Base linear layout for added all vertical view
     * @param txtmore - the "more" text of the row, cleared when nothing is left to show
     */
    private void add_data_magazine_all_stores(List<MagazineDetailDto> magazine,
                                              LinearLayout hlv_ll, TextView txtmore) {

        try {
            View view = null;
            Log.d("mytag", "add_data_magazine_all_stores: ");

            // The first batch takes the same number of cells whether or not a "more" tile is
            // needed. With more = 8 and 20 magazines, 7 tiles plus the "more" tile are shown. With
            // exactly 8 magazines, all 8 tiles are shown and no "more" tile is added.
            int count = magazine.size();

            if (count > more) {
                count = more - 1;
            } else {
                count = magazine.size();
            }
            // The row is cleared so that rebuilding it does not duplicate tiles.
            hlv_ll.removeAllViews();
            for (int i = 0; i < count; i++) {
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.horizontal_listview_item, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.horizontal_listview_item_only_image, null);
                }

                // Count and imageCount give every tile's type label and background image a runtime
                // id that is unique across all rows. Neither counter is ever reset. Count starts
                // at 1 and imageCount at 25001, so the two cannot collide until Count reaches
                // 25000.
                Count = Count + 1;
                imageCount = imageCount + 1;
                hlv_ll.addView(view);

                RelativeLayout rlkiwi_magazine = (RelativeLayout) view
                        .findViewById(R.id.rl_kiwi_magazine);
                ImageView imageViewListitem = (ImageView) view
                        .findViewById(R.id.list_item_hlv);

                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rlkiwi_magazine.setBackgroundResource(0);
                    // The cast assumes the image's parent is a RelativeLayout in both tile
                    // layouts.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewListitem
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);

                    imageViewListitem.setLayoutParams(lp);
                }
                TextView txt_hlv_item_type = (TextView) view
                        .findViewById(R.id.hlv_item_text_type);
                txt_hlv_item_type.setId(Count);

                TextView txt_hlv_item_type_bg = (TextView) view
                        .findViewById(R.id.hlv_item_text_bg);

                // With a single core font, both labels are regular. With more than one, the
                // background label is bold.
                if (fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(txt_hlv_item_type_bg);
                            textRegular(txt_hlv_item_type);
                        } else {
                            textRegular(txt_hlv_item_type);
                            textBold(txt_hlv_item_type_bg);
                        }
                    }
                }

                ImageView imageViewBg = (ImageView) view
                        .findViewById(R.id.imageview_bg);
                imageViewBg.setId(imageCount);

                RelativeLayout relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.relativeLayout_item);
                LinearLayout ll_download_or_not = (LinearLayout) view
                        .findViewById(R.id.ll_download_or_not);

                String imagePath = magazine.get(i).thumbnail;

                MagazineDetailDto magazineObj = magazine.get(i);

                final LinearLayout layout3 = (LinearLayout) view
                        .findViewById(R.id.loader);

                checkDownloadingStatus(magazineObj, txt_hlv_item_type,
                        txt_hlv_item_type_bg, imageViewBg, hlv_ll,
                        ll_download_or_not, txt_hlv_item_type.getId(),
                        imageCount, layout3);

                // The tag is "position,id". The click handler splits on the comma and only uses
                // the id.
                imageViewListitem.setTag(i + "," + magazineObj.id);
                imageViewListitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();// position in magazine list and magazine id

                        Log.e("trimmer", tag);
                        String[] tags = tag.split(",");
                        String pos = tags[0];
                        String m_id = tags[1];

                        magazine_detail_screen(m_id, true, false);
                    }
                });

                // The three-part tag is read by this fragment's own onClick handler.
                ll_download_or_not.setTag(i + ",last," + magazineObj.id);
                ll_download_or_not.setOnClickListener(HomeFragment.this);

                CommonUtilityKIWI.cacheLoadingImage(getActivity(),
                        String.valueOf(magazine.get(i).id), imageViewListitem);
            }

            // Inserting more icon to home screen if number of magazine is
            // greater than MORE
            if (magazine.size() > more) {
                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.more_layout, null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.more_layout_only_image, null);
                }

                RelativeLayout relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.relativeLayout_item);
                TextView txt_hlv_item_type = (TextView) view
                        .findViewById(R.id.hlv_item_text_type);
                final ImageView imageViewListitem = (ImageView) view
                        .findViewById(R.id.list_item_hlv);
                // The top padding applies to the whole row, and only rows that get a "more" tile
                // receive it.
                if (KIWIConstants.showMagazinecustomTitles) {
                    Log.d("mytag",
                            "add_data_magazine: set padding3.........");
                    txt_hlv_item_type.setLines(2);
                    txt_hlv_item_type.setGravity(Gravity.CENTER);
                    hlv_ll.setPadding(0, 10, 0, 0);
                }


                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            List<MagazineDetailDto> magazine = FileUtility
                                    .getmagazine(getActivity(), HomeFragment.this.count);
                            int currentsize = 0;
                            if (magazine != null) {
                                currentsize = hlv_ll.getChildCount();
                                if (magazine.size() - currentsize < more) {
                                    txtmore.setText("");
                                }
                            }
                            // The "more" tile has to go before performClick. The paging method
                            // takes the current child count as the index of the next magazine, so
                            // leaving the tile in would skip one entry.
                            hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                            hlv_ll.performClick();
                        } catch (Exception e) {
                            Log.d("mytag", "onClick: EXC::......." + e);
                        }

                    }
                });
                hlv_ll.addView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::" + e);
        }

    }

    /**
     * Pages in the next batch after the caller has removed the "more" tile, so pos equals the
     * number of magazine tiles already shown. If more than `more` remain, it shows more - 1 tiles
     * and another "more" tile. With 20 magazines and pos 7, 13 remain, so tiles 7 to 13 are added
     * (count = 7 + 8 - 1 = 14) followed by a "more" tile. On the next click pos is 14, 6 remain,
     * and all go in with no "more" tile.
     */
    private void add_data_magazine_more_all_stores(
            List<MagazineDetailDto> magazine, final LinearLayout hlv_ll) {

        View view;
        int pos = hlv_ll.getChildCount();
        int count = magazine.size();
        Log.d("mytag", "add_data_magazine_more_all_stores: ");
        if (count - pos > more) {
            count = pos + more - 1;
        } else {
            count = magazine.size();
        }

        for (int i = pos; i < count; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }

            Count = Count + 1;
            imageCount = imageCount + 1;
            hlv_ll.addView(view);

            RelativeLayout rlkiwi_magazine = (RelativeLayout) view
                    .findViewById(R.id.rl_kiwi_magazine);
            ImageView imageViewListitem = (ImageView) view
                    .findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                rlkiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewListitem
                        .getLayoutParams();
                lp.setMargins(0, 0, 0, 0);

                imageViewListitem.setLayoutParams(lp);
            }
            TextView txt_hlv_item_type = (TextView) view
                    .findViewById(R.id.hlv_item_text_type);
            txt_hlv_item_type.setId(Count);

            TextView txt_hlv_item_type_bg = (TextView) view
                    .findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(txt_hlv_item_type_bg);
                        textRegular(txt_hlv_item_type);
                    } else {
                        textRegular(txt_hlv_item_type);
                        textBold(txt_hlv_item_type_bg);
                    }
                }
            }

            ImageView imageViewBg = (ImageView) view
                    .findViewById(R.id.imageview_bg);
            imageViewBg.setId(imageCount);

            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view
                    .findViewById(R.id.ll_download_or_not);

            final LinearLayout layout3 = (LinearLayout) view
                    .findViewById(R.id.loader);

            String imagepath = magazine.get(i).thumbnail;
            MagazineDetailDto magazineObj = magazine.get(i);

            checkDownloadingStatus(magazineObj, txt_hlv_item_type,
                    txt_hlv_item_type_bg, imageViewBg, hlv_ll,
                    ll_download_or_not, txt_hlv_item_type.getId(), imageCount,
                    layout3);

            // This runs straight after addView and before any layout pass, so the height read here
            // is still 0.
            hlv_height = txt_hlv_item_type.getHeight();

            imageViewListitem.setTag(i + "," + magazineObj.id);
            imageViewListitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();// position in magazine list and magazine id
                    String[] tags = tag.split(",");
                    String pos = tags[0];
                    String m_id = tags[1];
                    magazine_detail_screen(m_id, true, false);
                }
            });

            ll_download_or_not.setTag(i + ",last," + magazineObj.id);
            ll_download_or_not.setOnClickListener(HomeFragment.this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(),
                    String.valueOf(magazine.get(i).id), imageViewListitem);

        }

        Log.d("mytag", "add_data_magazine_more: Count1:"
                + magazine.size() + " Pos:" + pos + " More:" + more);
        // Inserting more icon to stores screen if number of magazine is
        // greater than MORE
        if (magazine.size() - pos > more) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }

            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.relativeLayout_item);
            TextView txt_hlv_item_type = (TextView) view
                    .findViewById(R.id.hlv_item_text_type);
            final ImageView imageViewListitem = (ImageView) view
                    .findViewById(R.id.list_item_hlv);
            if (KIWIConstants.showMagazinecustomTitles) {
                Log.d("mytag", "add_data_magazine: set padding.........");
                txt_hlv_item_type.setLines(2);
                txt_hlv_item_type.setGravity(Gravity.CENTER);
                hlv_ll.setPadding(0, 10, 0, 0);
            }

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", " OnClick add_data_magazine_more_all_stores: ");
                    List<MagazineDetailDto> magazine = FileUtility
                            .getmagazine(getActivity(), HomeFragment.this.count);

                    int currentsize = hlv_ll.getChildCount();
                    int totalsize = magazine.size();
                    if (totalsize - currentsize < more) {

                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }

            });
            hlv_ll.addView(view);
        }

    }

    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> mDataContent, long id) {

    }

    @Override
    public void onArticleLoaded(int size, List<ArticleDTO> articles) {

    }
}
