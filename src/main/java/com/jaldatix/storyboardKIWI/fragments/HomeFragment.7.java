package com.jaldatix.storyboardKIWI.fragments;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Home screen fragment. It builds the personal magazine row and the feed banner cells, and reacts
 * to the store, article, feed and download callbacks it implements.
 */
public class HomeFragment extends Fragment implements
        View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener
        , Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    private LayoutInflater layoutInflater;

    private LinearLayout progresshome;
    private TextView textremaining;
    private ProgressBar progressloader;

    View view1;
    CoreSetup setup;
    private TextView txtmore;
    private boolean personalCreated = false;
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();

    private boolean fontChangeCore =KIWIConstants. FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;

    private LinearLayout last_add_linear, ll_personal_list;
    /**
     * Page size of the personal row: a page shows more - 1 magazine cells plus one "more" tile.
     */
    private int more = 8;
    private int Count = 0;
    /**
     * Background image ids start at 25001 while text ids come from Count starting at 1, so the two
     * ranges cannot collide until 25000 cells have been built. Neither counter is reset, so ids
     * keep growing across reloads.
     */
    private int imageCount = 25000;
    ArrayList<View> v =new ArrayList<>();

    private void set_personal_data(List<MagazineDetailDto> MainHorizontaList) {

        View viewHorizontal = layoutInflater.inflate(R.layout.home_listview_item, null);
        removeContainsTag("personal");
        // Views kept in this list are removed from last_add_linear when a download finishes,
        // before the sections are rebuilt.
        v.add(viewHorizontal);
        viewHorizontal.setTag("personal");

        Log.d("mytag", "set_personal_data::" + viewHorizontal.getTag());
        TextView tv = (TextView) viewHorizontal.findViewById(R.id.listview_item_title);
        txtmore = (TextView) viewHorizontal.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = (HorizontalScrollView) viewHorizontal.findViewById(R.id.scrollview_main);

        LinearLayout hlv_ll = (LinearLayout) viewHorizontal.findViewById(R.id.hlv_ll);
        tv.setText(getResources().getString(R.string.my_personal_offer));

        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(tv);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(tv);
                }

            }
        }
        // Paging controls exist only when the list is longer than more. Otherwise hlv_ll gets no
        // tag or click listener, and txtmore keeps its layout text.
        if (MainHorizontaList.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is re-read from storage on every click instead of being taken from
                    // the caller. Paging positions only line up while the stored personal list
                    // keeps the same order and size.
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = hlv_ll.getChildCount();
                    // The child count still includes the "more" tile here. With 20 items and 7
                    // cells plus the tile, 20 - 8 = 12, so the header link stays. It is cleared
                    // once fewer than more items remain beyond the visible children.
                    if (MainHorizontaList_personal.size() - listsize < more) {
                        txtmore.setText("");
                    }
                    // This assumes the last child is the "more" tile. It is removed before
                    // performClick so that the child count read by the hlv_ll listener covers
                    // magazine cells only.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                    // The one-second delay lets the cells added by performClick be laid out before
                    // fullScroll runs, so the scroll reaches the new right edge.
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
                    // The clicked view is hlv_ll itself. Its tag is Integer 0, and findViewWithTag
                    // checks the view before its children, so lltaged resolves to hlv_ll. The
                    // match depends on the tag set in set_personal_data being the boxed value 0.
                    LinearLayout lltaged = (LinearLayout) v.findViewWithTag((Integer) v.getTag());
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(MainHorizontaList_personal, lltaged);
                }
            });
        }
        ll_personal_list.addView(viewHorizontal);
        add_data_magazine_personal(MainHorizontaList, hlv_ll, txtmore);
    }

    private void add_data_magazine_more_personal(List<MagazineDetailDto> MainHorizontaList, final LinearLayout lltaged) {

        final int listsize = lltaged.getChildCount();
        int size = MainHorizontaList.size() - listsize;
        int countsize = listsize;
        int show = 0;
        if (size > more) {
            // Paging rule: each page adds more - 1 cells and keeps the last slot for another
            // "more" tile. With 20 items and 7 cells shown, size is 13 and show is 7 + 8 - 1 = 14,
            // so cells 7 to 13 are added and a new tile follows. On the next click size is 6, so
            // the remaining 6 are added with no tile.
            show = listsize + more - 1;
        } else {
            show = MainHorizontaList.size();
        }

        for (; countsize < show; countsize++) {

            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            lltaged.addView(view);
            final RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView imageview = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                // The cast requires the image to sit directly in a RelativeLayout in both cell
                // layouts; otherwise it throws ClassCastException.
                RelativeLayout.LayoutParams  layoutParams_imageview = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams_imageview.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams_imageview);

            }
            final TextView text = (TextView) view.findViewById(R.id.hlv_item_text_type);
            text.setId(Count);
            final TextView bgtext = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            // With one configured font, both texts use the regular face. With several fonts, the
            // background text switches to bold.
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(bgtext);
                        textRegular(text);
                    } else {
                        textRegular(text);
                        textBold(bgtext);
                    }

                }
            }
            ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String filepath = MainHorizontaList.get(countsize).thumbnail;
            final MagazineDetailDto magazineObj = MainHorizontaList.get(countsize);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            checkDownloadingStatus(magazineObj, text, bgtext, imageview_bg, lltaged, ll_download_or_not, text.getId(), imageCount, loader);

            // The tag format is "position,magazineId". The click handler below reads the id from
            // the second field, so the order must stay.
            imageview.setTag(countsize + "," + magazineObj.id);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] countsizeStr = tag.split(",");
                    String item_pos = countsizeStr[0];
                    String magazineidd = countsizeStr[1];
                    magazine_detail_screen(magazineidd, false, true);
                }
            });

            // This fragment's own onClick receives the three-part tag
            // "position,personal,magazineId" for the download area of personal cells.
            ll_download_or_not.setTag(countsize + ",personal," + magazineObj.id);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(MainHorizontaList.get(countsize).id), imageview);
        }

        if (size > more) {
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView bg_more = (TextView) view.findViewById(R.id.hlv_item_text_type);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = lltaged.getChildCount();
                    if (MainHorizontaList_personal.size() - listsize < more) {
                        txtmore.setText("");
                    }
                    lltaged.removeViewAt(lltaged.getChildCount() - 1);
                    lltaged.performClick();
                }
            });
            lltaged.addView(view);
        }

    }


    private void add_data_magazine_personal(List<MagazineDetailDto> MainHorizontaList, final LinearLayout hlv_ll, TextView txtmore) {

        int show = 0;
        int size = MainHorizontaList.size();
        if (size > more) {
            // First page: with more than more items, more - 1 cells are shown and the last slot
            // holds the "more" tile, so 20 items give 7 cells plus the tile. With at most more
            // items, all are shown and there is no tile.
            show = more - 1;
        } else {
            show = MainHorizontaList.size();
        }
        // Clearing first stops repeated loads from stacking a second set of cells in the same row.
        hlv_ll.removeAllViews();
        for (int a = 0; a < show; a++) {

            // This is only set when at least one cell is built, so an empty list leaves
            // personalCreated false.
            personalCreated = true;
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(view);
            final RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView imageview = (ImageView) view.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams  layoutParams_imageview = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams_imageview.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams_imageview);

            }
            final TextView text = (TextView) view.findViewById(R.id.hlv_item_text_type);
            text.setId(Count);
            final TextView bgtext = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeCore){
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(bgtext);
                        textRegular(text);
                    } else {
                        textRegular(text);
                        textBold(bgtext);
                    }

                }
            }
            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String filepath = MainHorizontaList.get(a).thumbnail;
            final MagazineDetailDto magazineObj = MainHorizontaList.get(a);
            LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            checkDownloadingStatus(magazineObj, text, bgtext, imageview_bg, hlv_ll, ll_download_or_not, text.getId(), imageCount, loader);

            imageview.setTag(a + "," + magazineObj.id);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] countsizeStr = tag.split(",");
                    String item_pos = countsizeStr[0];
                    String magazineidd = countsizeStr[1];
                    magazine_detail_screen(magazineidd, false, true);
                }
            });

            ll_download_or_not.setTag(a + ",personal," + magazineObj.id);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(MainHorizontaList.get(a).id), imageview);
        }
        if (MainHorizontaList.size() > more) {
            View view;
            if (! KIWIConstants.homeFragmentOnlyImageCell) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView bg_more = (TextView) view.findViewById(R.id.hlv_item_text_type);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> MainHorizontaList_personal = FileUtility.getpersonal_listing(getActivity());
                    int listsize = hlv_ll.getChildCount();
                    if (MainHorizontaList_personal.size() - listsize < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Shows the download manager as a dialog under the tag "downloadManager".
     */
    void launchDownloadManager() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        downloadManagerFragment.show(ft, "downloadManager");
    }

    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto mMagazineDetail) {
        startCachedLoading();
    }
    /**
     * Runs after each magazine download to rebuild the home sections. Any exception stops the
     * remaining reloads and is discarded.
     */
    void startCachedLoading(){
        try {
            for (View vi :  v){
                last_add_linear.removeView(vi);
                Log.d("mytag", "removeContainsTag: last_add_linear Remove View...... ");
            }
            onStoreLoadedReloader();
            onPersonaLsitloadedReload();
            onLastDataLoadedReload();
        }
        catch (Exception e){

        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
        // Progress events are ignored while the fragment is not visible.
        if (!isVisible()) {
            return;
        }
        Log.d("downloading", "Its me Home Now");

        if (QueueHandler.shared.getFromQueue() == null) {
            progresshome.setVisibility(View.GONE);
        } else {
            progresshome.setVisibility(View.VISIBLE);
        }

        int queueCount = QueueHandler.shared.getQueueCount();
        // Failed downloads only take priority once the queue is empty. The banner then shows the
        // failure count with the bar reset to 0. An empty queue with no failures hides the banner.
        if (QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && queueCount == 0) {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText((QueueHandler.shared.getFailedDownloadsList().size()) + " " + getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
        } else if (queueCount == 0) {
            progresshome.setVisibility(View.GONE);
        } else {
            textremaining.setText(queueCount + " " + getResources().getString(R.string.downloading));
            progresshome.setVisibility(View.VISIBLE);
            progressloader.setProgress(progress);
        }
    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedApiData, DynamicPageDto pageDto, String typeCode, int typeAmount, boolean horizontalList, int SpaceVertical, int forDevice) {

        Log.e("HomeFragment", "onFeedApiLoaded: ======================>");
        // A null result keeps the previous banner data; a non-null result replaces it entirely.
        if (feedApiData != null) {
            Log.e("HomeFragment", "onFeedApiLoaded:" + feedApiData.size());
            feedBannerApiData.clear();
            feedBannerApiData.addAll(feedApiData);
        }
        if (KIWIConstants.homeFeedVerticalList){
            try {
                if (CommonUtility.isTablet(getContext())){
                    String feedApiUrl = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 2, 3, CoreConstant.UseArticleType.getValue(), "", getContext());
                    Log.e("FeedAPI Url :==> ", feedApiUrl);
                    DynamicPage.getfeedapiHomeList(feedApiUrl,this);
                }else {
                    // On a phone this static flag is switched off, so every later feed load in the
                    // process also skips the vertical-list request.
                    KIWIConstants.homeFeedVerticalList=false;
                }

            }catch (Exception e){
                Log.e("HomeFragment", "isTablet home crash Test");

            }

        }

        if (pageDto != null) {
            int ViewAmountTablet = pageDto.ViewAmountTablet;
        }

        Log.d("mytag", "onFeedApiLoaded: forDevice: " + forDevice);
        // forDevice selects the audience: 0 for all devices, 1 for phones only, 2 for tablets
        // only. Any other value draws nothing.
        if (forDevice == 0) {
            setData(feedBannerApiData, typeCode, typeAmount, horizontalList, SpaceVertical, forDevice);
        } else if (forDevice == 1) {
            if (!CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, typeCode, typeAmount, horizontalList, SpaceVertical, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }
        } else if (forDevice == 2) {
            if (CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, typeCode, typeAmount, horizontalList, SpaceVertical, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }
        }
    }

    private void set_data(final ArrayList<ArticleDTO> feedApiData, final int i, RelativeLayout rl_article, ImageView afterAddURL, ImageView iv_premium_article_lock, CustomFontTextView tv_premium_article, CustomFontTextView tv_article_category, CustomFontTextView tv_article_titel, final LinearLayout main_ll) {
        String categoryname = null;
        String date = null;
        boolean isPremium = false;

        try {
            // An index past the end of the list leaves the cell untouched.
            if (feedApiData.size() <= i) {
                return;
            }
            final List<ArticleContentDTO> mContentList = feedApiData.get(i).contentList;

            // The first item is the lead cell. It gets a larger title and a height tied to its
            // image.
            if (i == 0) {
                final ImageView finalAfterAddURL = afterAddURL;
                afterAddURL.getViewTreeObserver()
                        .addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw() {
                                        final int currentOrientation = getContext().getResources().getConfiguration().orientation;

                                        // The listener is removed on its first call, so the resize
                                        // runs once per bind, after measurement has happened.
                                        finalAfterAddURL.getViewTreeObserver().removeOnPreDrawListener(this);
                                        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                            int finalHeight = finalAfterAddURL
                                                    .getMeasuredWidth();
                                            // The height is three quarters of the image's width in
                                            // portrait, or of its height in landscape, using
                                            // integer division. 800 gives 800 - 200 = 600; 801
                                            // gives 801 - 200 = 601.
                                            int width = finalHeight - (finalHeight/4);
                                            main_ll.getLayoutParams().height=width;
                                        } else {
                                            int finalHeight = finalAfterAddURL
                                                    .getMeasuredHeight();
                                            int width = finalHeight - (finalHeight/4);
                                            main_ll.getLayoutParams().height=width;
                                        }
                                        return true;
                                    }
                                });
                // Sizes are raw pixels, so the title does not scale with screen density or the
                // user's font setting.
                tv_article_titel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);

            } else {
                tv_article_titel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
            }

            tv_article_titel.setText(feedApiData.get(i).articleTitle);
            Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(i).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());
            tv_article_titel.setTextColor(getResources().getColor(com.example.nmcore.R.color.white));

            afterAddURL.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder is set first so items without a type-3 entry still show an image.
            afterAddURL.setImageResource(com.example.nmcore.R.drawable.no_image_default);

            String imageURL;
            boolean addimage = true;
            for (int i2 = 0; i2 < mContentList.size(); i2++) {
                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i2).isType);
                int field = mContentList.get(i2).isType;
                String content = mContentList.get(i2).content;

                // An article is premium only when the content is exactly "1"; any other value
                // leaves it non-premium.
                if (field == 33  && content.equals("1")) {
                    Log.d("mytag", "set_data: field == 33 Premium............................" + content);
                    isPremium = true;
                }

                // Only the first type-3 entry becomes the thumbnail. For types 8 and 4, a later
                // entry overwrites an earlier one.
                if (field == 3 && addimage) {
                    imageURL = mContentList.get(i2).content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + imageURL);
                    ImageLoader.getInstance().displayImage(imageURL, afterAddURL);
                    addimage = false;
                }
                if (field == 8) {
                    categoryname = mContentList.get(i2).content;

                }
                if (field == 4) {
                    date = dateCalculator(mContentList.get(i2).content);
                }

                if (field == 58) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::" + content);
                    // An empty label leaves the category view's visibility unchanged.
                    if (!content.isEmpty()) {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                        tv_article_category.setVisibility(View.VISIBLE);
                        tv_article_category.setText(content);
                    } else {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");
                    }
                }
            }

            final String finalCategoryname = categoryname;
            final String finalDate = date;

            Log.d("mytag", "set_data: isPremium:: " + isPremium);
            if (isPremium) {
                //Premium Article Items
                if (CoreConstant.showPremiumArticleTextLabel) {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                    tv_premium_article.setVisibility(View.VISIBLE);
                } else {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                    iv_premium_article_lock.setVisibility(View.VISIBLE);
                }
            } else {
                // Both premium markers are hidden for non-premium items. A premium item shows
                // exactly one of them, chosen by showPremiumArticleTextLabel.
                tv_premium_article.setVisibility(View.GONE);
                iv_premium_article_lock.setVisibility(View.GONE);
            }

            afterAddURL.setTag(i);
            afterAddURL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article is looked up at click time from the tag position, so it reflects
                    // the list's contents at that moment. Category and date were fixed when the
                    // cell was bound.
                    int pos = Integer.parseInt(v.getTag().toString());
                    Log.e("Omega pos", "== " + pos);
                    ArticleDTO articleDTO = feedApiData.get(pos);
                    start_articleFeedDetailScreen(articleDTO, finalCategoryname, finalDate, feedApiData);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_data: " + e);
        }

    }

}
