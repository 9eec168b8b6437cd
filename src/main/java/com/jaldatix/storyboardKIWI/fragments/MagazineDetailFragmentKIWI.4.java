package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;

/**
 * Shows one magazine's detail and its table of contents, plus a horizontal strip of magazines
 * loaded in pages of size more. Prices are fetched for those not yet downloaded.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded , OnStorageAlertClickListener {
    private LinearLayout content_list_ll;
    private LinearLayout listview_ll;
    private List<MagazineDetailDto> list;
    private View view;
    private View view1;
    private int pos;
    List<EditionChildren> editionChildList;
    private NestedScrollView nested_content;
    private TextView txtmore,detail_text, description_text;
    /**
     * Starting points for runtime view ids. Each cell bumps both counters, so type-text ids and
     * background-image ids stay apart until 10000 cells have been built.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    private int more = 20;
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private TextView magazine_detail_text;
    private HashMap<String, Integer> currentDownloadList;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private String MagazineID = "";
    private SPLib spLib;
    Activity context;
    private int index;

    public boolean checkClaimVoucher = true;
    private static Button btn_download;

    private void setContentData() {

        Log.d("mytag", "setContentData: ");

        List<MagazineDetailcontentDto> content_list = null;

        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);

            if (content_list != null && content_list.size() > 0) {

                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detail content_list:" + content_list.size());


                //set Index

                if (KIWIConstants.ShowIndexInMagazineDetail ) {
                    content_list_ll.setVisibility(View.VISIBLE);
                } else {
                    content_list_ll.setVisibility(View.GONE);
                }

                // setContentData can run again for another magazine, so old index rows are cleared
                // before new ones are added.
                content_list_ll.removeAllViews();

                for (int i = 0; i < content_list.size(); i++) {

                    View view = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    final TextView tv_item = (TextView) view.findViewById(R.id.text);
                    // pagenumber is zero-based, so an entry with pagenumber 0 is labeled page 1.
                    // The tag keeps the zero-based value that is handed to the reader.
                    tv_item.setText(getResources().getString(R.string.index_page_text) + " " + ((content_list.get(i).pagenumber) + 1) + "        " + content_list.get(i).title);
                    tv_item.setTag(content_list.get(i).pagenumber);


                    // Fonts are applied only when manual font change is on and at least one font
                    // is listed.
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(tv_item);
                    }
                    tv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            int pageno = (int) view.getTag();

                            // Page links open only when this magazine is in the downloaded list;
                            // otherwise the not-downloaded alert is shown.
                            if (previouslyDownloadedMagazines.size() > 0) {

                                if (isMagazineDownloaded(magazineDetailObj)) {

                                    if (KIWIConstants.showAllServicesAndSetting) {
                                        // The "PDF" preference picks the reader. Any value
                                        // matching neither reading mode string falls back to the
                                        // page reader.
                                        if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                            Log.e("content_list", "Page NO: " + String.valueOf(pageno));
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                        } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                            Log.e("content_list", "Page NO: " + pageno);
                                            CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(pageno), "");
                                        } else {
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                        }
                                    }
                                    else {
                                        Log.e("content_list", "onClick: " + String.valueOf(pageno));
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageno));
                                    }


                                } else {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");
                            }

                        }
                    });
                    content_list_ll.addView(view);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);

        }

        // Runs even when loading the content failed or was empty. When both tabs are visible, the
        // flag picks which one starts selected, overriding the earlier click on description_text.
        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");

            if (KIWIConstants.showDescriptionFirstMagazineDetail) {
                detail_text.performClick();
            } else {
                description_text.performClick();
            }


        } else {
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        }
        // The section is made visible only when there is a content list and the detail text is
        // non-empty; otherwise its visibility is left as it was.
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
            this.view.setVisibility(View.VISIBLE);
        }

    }

    private void add_data() {

        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        final LinearLayout hlv_ll;
        TextView pageTitle;
        Log.e("MagazineDetailFragment", "List Size" + String.valueOf(list.size()));
        // A list with exactly one magazine gets no strip at all.
        if (list.size() != 1) {

            View view = LayoutInflater.from(context).inflate(R.layout.home_listview_item, null);
            pageTitle = (TextView) view.findViewById(R.id.listview_item_title);
            txtmore = (TextView) view.findViewById(R.id.listview_item_more);

            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(pageTitle);
                    textRegular(txtmore);
                } else {
                    textRegular(txtmore);
                    textRegular(pageTitle);
                }
            }

            pageTitle.setText(context.getResources().getString(R.string.all_expenses));

            // The link text is set only when the list spans more than one page.
            if (list.size() > more) //if size is greater than more than only show more button
                txtmore.setText(context.getResources().getString(R.string.content_meer));

            // The strip index is stored in tags so the shared listeners can tell which strip was
            // used.
            txtmore.setTag(index);
            hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);

            try {
                txtmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        List<MagazineDetailDto> detailDtos = FileUtility.getmagazine((FragmentActivity) context, pos);
                        int start = hlv_ll.getChildCount();

                        // start is counted while the more cell is still attached, so it is one
                        // past the cells shown. Once fewer than a page remain, the header link is
                        // blanked. With 45 magazines, 45 - 20 = 25 keeps it and 45 - 39 = 6 clears
                        // it.
                        if ((detailDtos.size() - start) < more)
                            txtmore.setText("");

                        // The more cell is always the last child. Removing it before the click
                        // keeps hlv_ll's child count equal to the number of magazine cells, which
                        // add_data_magazine_more uses as its start index.
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                    }
                });
                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // findViewWithTag checks the view itself first, and hlv_ll carries this
                        // same tag, so ll is the strip that was clicked.
                        LinearLayout ll = (LinearLayout) v.findViewWithTag(index);
                        add_data_magazine_more(list, ll, index);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            listview_ll.addView(view);
            add_data_magazine(list, hlv_ll, txtmore, MagazineID);
        }
    }

    private void add_data_magazine(List<MagazineDetailDto> list, LinearLayout hlv_ll, TextView txtmore, String magazineid) {

        try {
            int max_size;
            View view;
            if (list.size() > more) {
                // One slot of the page is kept for the more cell, so a strip shows at most more -
                // 1 magazines (19 with more at 20) plus that cell.
                max_size = more - 1;
            } else
                max_size = list.size();
            for (int i = 0; i < max_size; i++) {

                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    //not only image cell
                    view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
                } else {
                    //only image cell than get only image layout
                    view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image, null);
                }
                Count++;
                imageCount++;

                hlv_ll.addView(view);

                RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
                ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

                // Removes the cell frame and the image margins so the cover fills the cell.
                if (KIWIConstants.RemoveBackgroundMagazines) {

                    relativeLayout_item.setBackgroundResource(0);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    list_item_hlv.setLayoutParams(layoutParams);
                }


                final TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
                // The runtime id and imageCount travel with the price request and come back in the
                // callback, marking which cell's text and image to update.
                hlv_item_text_type.setId(Count);
                final TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

                if (fontChangeManual && fontsList.length > 0) {
                    // With more than one font, the background text uses the bold face.
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }


                final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
                imageview_bg.setId(imageCount);
                final RelativeLayout relativeLayout_item_bg = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);



                final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

                String imagepath = list.get(i).thumbnail;
                checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

                // The tag is "position,index", and magazine_detail_screen splits it back on the
                // comma.
                list_item_hlv.setTag(i + "," + index);

                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("mytag", "Magazine Detail List click: ");
                        magazine_detail_screen(v);
                        btn_download.setClickable(true);
                    }
                });
                ll_download_or_not.setTag(i + "," + index);
                // The download area carries the same "position,index" tag for the fragment's own
                // click handler.
                ll_download_or_not.setOnClickListener(this);
                // The cover image is looked up by magazine id, not by list position.
                CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), list_item_hlv);
            }

            if (list.size() > more) {

                if (!KIWIConstants.homeFragmentOnlyImageCell) {
                    //not only image cell
                    view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
                } else {
                    //only image cell than get only image layout
                    view = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image_bottom, null);
                }
                RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                relativeLayout_item.setTag(index);
                relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (int) v.getTag();
                        int start = hlv_ll.getChildCount();
                        if ((list.size() - start) < more)
                            txtmore.setText("");
                        // The more cell must go before the click so the strip's child count equals
                        // the magazine cells shown.
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                        hlv_ll.performClick();

                    }
                });
                hlv_ll.addView(view);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "add_data_magazine" + e.getMessage());
        }
    }

    private void magazine_detail_screen(View v) {
        String tag[] = v.getTag().toString().split(",");
        int pos = Integer.valueOf(tag[0]);
        int index = Integer.valueOf(tag[1]);
        editionChildList = null;
        // Opening another magazine drops the previous child editions and re-enables the voucher
        // check before the detail is rebuilt.
        checkClaimVoucher = true;
        set_detail(index, pos, false);
    }

    /**
     * Loads the next page of cells into a strip. start is the number of magazine cells already
     * shown, so the trailing more cell must be removed before this runs. If more than a page
     * remains, it adds more - 1 cells and a new more cell; otherwise it adds the rest. With 45
     * magazines, start 19 adds cells 19..37 plus a more cell, and then start 38 adds 38..44 with
     * no more cell.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> list, LinearLayout hlv_ll, int index) {
        int start = hlv_ll.getChildCount();
        int max_size;
        if ((list.size() - start) > more) {
            max_size = start + more - 1;
        } else
            max_size = list.size();

        View view;

        for (int i = start; i < max_size; i++) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                //not only image cell
                view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            } else {
                //only image cell than get only image layout
                view = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image_bottom, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(view);

            ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            hlv_item_text_type.setId(Count);

            if (fontChangeManual && fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(hlv_item_text_bg);
                    textRegular(hlv_item_text_type);
                } else {
                    textRegular(hlv_item_text_type);
                    textBold(hlv_item_text_bg);
                }
            }

            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item_bg = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);


            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String imagepath = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);

            list_item_hlv.setTag(i + "," + index);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });

            ll_download_or_not.setTag(i + "," + this.index);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), list_item_hlv);
        }

        if ((list.size() - start) > more) {

            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                //not only image cell
                view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            } else {
                //only image cell than get only image layout
                view = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(list.size());
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    int start = hlv_ll.getChildCount();

                    if ((list.size() - start) < more)
                        txtmore.setText("");
                    // The more cell must go before the click so the strip's child count equals the
                    // magazine cells shown.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(view);
        }
    }

    private void checkDownloadingStatus_new(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int ele_id, final int position) {
         /* checking whether magazine already downloaded by the user */

        if (getActivity() != null)
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        else
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);


        // Only magazines missing from the downloaded map get price text, and downloaded ones keep
        // the layout as inflated. A null map counts every magazine as not downloaded.
        if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + downloadObject.id)) { //if not downloaded
            // A null price or "-1" means the price has not been fetched yet. The cell shows its
            // placeholder state, and a request goes out only when the network is available, so
            // offline cells keep the placeholder.
            if (downloadObject.newPrice != null && !downloadObject.newPrice.equals("-1")) {//price already asked and updated
                setValidText_new(downloadObject, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, ele_id, position);
            } else {
                setValidText_new(downloadObject, false, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, ele_id, position);

                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + downloadObject.id + " " + ele_id);
                    getUpdatedPrice_new(downloadObject, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, ele_id, position);
                }
            }
        }
    }

    private void getUpdatedPrice_new_t(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        // Built without a Looper, this Handler binds to the calling thread's looper, so the method
        // must be called from a thread that has one. The service replies through the Messenger
        // with the id and imgid it was given.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto returnevent = (MagazineDetailDto) bundle.get("download_object");
                int id = bundle.getInt("id", -1);
                int returnimgid = bundle.getInt("imgid", -1);
                if (downloadObject.id == id) {
                    downloadObject.newPrice = returnevent.newPrice;
                }
                setValidText_new(returnevent, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, id, returnimgid);

            }
        };
        Intent intent = new Intent(context, GetPriceService.class);
        Messenger messenger = new Messenger(handler);
        intent.putExtra("messenger", messenger);
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", downloadObject);
        Log.e("id", "id: "+id);

        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);


        context.startService(intent);
    }

    private void getUpdatedPrice_new(final MagazineDetailDto downloadObject, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), downloadObject.id, downloadObject, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(final String price, final MagazineDetailDto myEvent) {
                // The price listener may run off the main thread, and posting to the main looper
                // keeps the view updates on the UI thread. The price is written into the cell's
                // dto, so a later rebuild of that cell skips the request. It is also written into
                // magazineDetailObj, which therefore must be set before any price arrives.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadObject.newPrice = price;
                        magazineDetailObj.newPrice = price;
                        setValidText_new((MagazineDetailDto) myEvent, true, hlv_item_text_type, hlv_item_text_bg,imageview_bg, ll_download_or_not, id, imgid);
                    }
                });
            }
        });
    }
}
