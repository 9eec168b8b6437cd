package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.io.IOException;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;

/*
 * Magazine detail screen: loading and filling the detail views, the content
 * list, voucher and favorite state, and the edition children.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, Article.Onmagazinecontentloaded, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, ContentWriteListener, Article.OnmagazineloadedExtended, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    /**
     * True until a voucher answer has arrived.
     */
    public boolean checkClaimVoucher = true;
    TextView tv_podcast_title;
    private TextView voucherTextView;
    private ImageView magazine_detail_iv, iv_add_fav;
    private TextView title_tv, detail_text, description_text;
    private List<MagazineDetailDto> list;
    private Dialog myLoader;
    private TextView magazine_detail_text;
    private Button btn_look;
    private NestedScrollView nested_detail, nested_content;
    private LinearLayout content_list_ll;
    private List<StoreDto> stores;
    private static Button btn_download;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private int index, pos;
    private MagazineDetailDto magazineDetailObj;
    Activity context;

    boolean isTestAdded = false;
    private View view, view1;
    private boolean listing = true;

    private String MagazineID = "", mag_id;
    private boolean fromEdition = false;
    private String promoUrl = "";
    private TextView textView13;
    private String type = "";
    private boolean isAddedFavorite = false;

    private String PRODUCT_ID = "";
    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;

    /**
     * Asks the server for the voucher of the current edition and sets the voucher text visibility
     * when the answer arrives. Any failure while building the request is logged, and the
     * visibility is left unchanged.
     */
    void checkVoucherStatus() {
        try {
            String url = CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context, "" + magazineDetailObj.id);
            Log.d("mytag", "checkVoucherStatus: claim MagazineDetail url: " + url);
            Magazine.startLoadingVouchers(url, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher) {
                    // Cleared on any answer, even a null voucher, so set_detail does not request
                    // the voucher again for this fragment.
                    checkClaimVoucher = false;
                    if (voucher == null) {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        // The voucher text is shown only for a positive voucher on an edition that
                        // has not yet been claimed. A missing or non-positive voucher hides it.
                        if (voucher.isVaucherIsPositive()) {
                            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                                voucherTextView.setVisibility(View.GONE);
                            } else {
                                voucherTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            voucherTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkVoucherStatus: EXC: " + e);
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced.
     */
    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    /**
     * Fills the detail views for a magazine already set in magazineDetailObj, without loading a
     * list. Nothing happens when it is null.
     */
    private void set_detailFromSearch() {
        if (magazineDetailObj != null) {

            checkDownloadingStatus(magazineDetailObj);
            // Only editions that have not been claimed ask the server for a voucher; claimed ones
            // hide the voucher text directly.
            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                voucherTextView.setVisibility(View.GONE);
            } else {
                checkVoucherStatus();
            }
            Log.e("here", "====recall ");
            // Rows are cleared first because this runs again for each edition, and the rows would
            // otherwise pile up.
            content_list_ll.removeAllViews();
            // A null PromoUrl keeps the previous value of promoUrl.
            if (magazineDetailObj.PromoUrl != null) {
                promoUrl = magazineDetailObj.PromoUrl;
            }
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);
            if (magazine_detail_text.getText().length() != 0) {
                if (KIWIConstants.hideDetailsInMagazineDetail) {
                    detail_text.setVisibility(View.GONE);
                }
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();
            }
            // The content rows come from stored data for this edition id. A null or empty result
            // leaves the content section unchanged.
            List<MagazineDetailcontentDto> content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                Log.d("mytag", "set_detailFromSearch: content_list:" + content_list.size());
                for (int i = 0; i < content_list.size(); i++) {
                    final View vv = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView st_tv = vv.findViewById(R.id.text);
                    // Page numbers are shown one-based while the tag keeps the stored value, which
                    // is passed unchanged to openMagazine. For example, pagenumber 0 is shown as
                    // page 1 and opens with "0".
                    st_tv.setText(getResources().getString(R.string.index_page_text) + " " + (content_list.get(i).pagenumber + 1) + "        " + content_list.get(i).title);
                    st_tv.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(st_tv);
                    }
                    try {
                        st_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pageNum = (int) v.getTag();
                                Log.e("content_list", "onClick: " + String.valueOf(pageNum));
                                // A page is opened only when the downloaded list is non-empty and
                                // this edition is in it; otherwise the not-downloaded alert is
                                // shown. The downloaded list must be set before a row is tapped,
                                // since its size is read here.
                                if (previouslyDownloadedMagazines.size() > 0) {
                                    if (isMagazineDownloaded(magazineDetailObj)) {
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(pageNum));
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    content_list_ll.addView(vv);
                }
            }


            // The separator view is shown only when both the content list and the description have
            // something to show.
            if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0)
                view.setVisibility(View.VISIBLE);

            title_tv.setText(magazineDetailObj.title);
            String url = magazineDetailObj.thumbnail;
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
        }

    }

    /**
     * Rebuilds the whole detail screen for entry pos of the list chosen by fromEdition and type.
     * index selects the store, and isFirst together with listing decides whether add_data runs.
     * The temp fields keep the arguments of the latest call.
     */
    private void set_detail(int index, int pos, boolean isFirst) {
        Log.d("mytag", "set_detail:....... index:" + index + "pos: " + pos + " isAdded:" + isAdded());

        this.pos = pos;
        this.index = index;
        isTestAdded = false;
        tempFirst = isFirst;
        tempPos = pos;
        tempIndex = index;

        try {
            if (context != null) {
                context = requireActivity();
            }
            stores = FileUtility.getStores(context);
            if (stores != null) {
                Log.d("mytag", "set_detail:stores: " + stores.size());
            }
            // Editions always load by store index and ignore type.
            if (fromEdition) {
                list = FileUtility.getmagazine((FragmentActivity) context, index);

            } else {
                Log.d("mytag", "set_detail: type:" + type);
                String str = this.type;
                // 65535 is the largest char value and matches none of the cases below, so a type
                // other than the four known strings falls to the default branch and loads the list
                // by store index, the same as "all".
                char c = 65535;
                switch (str) {
                    case "all":
                        c = 0;
                        break;
                    case "personel":
                        c = 3;
                        break;
                    case "lastadded":
                        c = 1;
                        break;
                    case "downloaded":
                        c = 2;
                        break;
                }
                switch (c) {
                    case 0:
                        list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                    case 1:
                        list = FileUtility.getmagazine_lastadded((FragmentActivity) context);
                        break;
                    case 2:
                        list = FileUtility.getDownloadedMagazineList(context);
                        break;
                    case 3:
                        list = FileUtility.getpersonal_listing((FragmentActivity) context);
                        break;
                    default:
                        list = FileUtility.getmagazine((FragmentActivity) context, index);

                }

                Log.e("mytag", "type:=====> " + type);
                if (list != null) {
                    Log.e("mytag", "List Size" + list.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail: EXC:" + e);
        }

        try {
            // No cached list exists for this source, so a loader is shown and the magazines of the
            // store at index are requested. A null store list or an index out of range ends up in
            // the catch below, which closes the loader.
            if (list == null) {
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                String url_magazines;
                try {
                    url_magazines = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "set_detail: magazineUrl " + url_magazines);
                    if (KIWIConstants.isTijdschriftenPlazaApp) {
                        Article.startLoadingArticles_returnThread(url_magazines, index, this);
                    } else {
                        Article.startLoadingArticles_returnThread(url_magazines, index, this);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "set_detail: EXC1: " + e);
                    if (myLoader != null)
                        myLoader.dismiss();
                    Log.d("billing", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                }

            } else {
                if (list != null) {

                    // If pos is past the end of the list, the previously selected magazine stays
                    // in magazineDetailObj. If none was selected, the first field access below
                    // throws, and the outer catch ends the method.
                    if (pos < list.size()) {

                        magazineDetailObj = list.get(pos);

                        // When no activity is attached, the magazine is read from the saved
                        // "MAGAZINE_OBJ" object instead. On IOException the entry taken from the
                        // list is kept.
                        if (getActivity() == null) {
                            try {
                                magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: " + "MAGAZINE_OBJECT_BILLING_TAG" + " EXC: " + e);
                            }
                        }

                    }
                    Log.d("mytag", "set_detail: version:::" + magazineDetailObj.version);

                    PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                    Log.e("mytag", "magazineDetailObj " + String.valueOf(magazineDetailObj.id));
                    Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);

                    if (!BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if (checkClaimVoucher)
                            checkVoucherStatus();
                    }

                    checkDownloadingStatus(magazineDetailObj);
                    setContentData();

                    long id = list.get(pos).id;
                    mag_id = String.valueOf(magazineDetailObj.id);
                    Log.d("mytag", "set_detail: ID::" + mag_id);

                    Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(id));
                    Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread " + CoreApiConstants.getarticlelist(id));

                    // Cleared for the same reason: every call rebuilds the content rows.
                    content_list_ll.removeAllViews();
                    if (magazineDetailObj.PromoUrl != null) {
                        promoUrl = magazineDetailObj.PromoUrl;
                    }
                    Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
                    magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));

                    // The line count is only known after the text has been laid out, so the check
                    // is posted to run after layout instead of right after setText.
                    magazine_detail_text.post(new Runnable() {
                        @Override
                        public void run() {
                            // The description fits, so the expand toggle is not needed.
                            if (magazine_detail_text.getLineCount() <= 9) {
                                textView13.setVisibility(View.GONE);
                            }
                        }
                    });

                    Log.e("mytag", "set Detail text: " + magazineDetailObj.description);
                    MagazineID = String.valueOf(magazineDetailObj.id);
                    if (magazine_detail_text.getText().length() != 0) {
                        if (KIWIConstants.hideDetailsInMagazineDetail) {
                            detail_text.setVisibility(View.GONE);
                        }
                        detail_text.setVisibility(View.VISIBLE);
                        nested_detail.setVisibility(View.VISIBLE);
                        detail_text.performClick();

                    }
                    Log.e("MDFW", "magazine_detail_text: " + magazine_detail_text.getText().length());

                    // The look button is hidden in EPUB download mode.
                    if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                        btn_look.setVisibility(View.GONE);

                    }

                    getEditionChildrensByStores();
                    getVideoAndPodcast();
                    setContentData();
                    setFavoriteEdition();
                    getQuestionsAnswers(true);

                    // btn_download is static, so all instances of this fragment share the same
                    // button reference.
                    Log.d("mytag", "set_detail: btn_download: " + btn_download.getText().toString());
                    Log.d("mytag", "set_detail: price:" + magazineDetailObj.price);
                    Log.d("mytag", "set_detail: newPrice:" + magazineDetailObj.newPrice);
                    setValidText(magazineDetailObj, true, btn_download.getId());
                    title_tv.setText(magazineDetailObj.title);
                    Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                    CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
                    // add_data runs only for the first call and only in listing mode.
                    if (isFirst && listing) {
                        add_data();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail:  EXC:" + e);
        }
    }

    LinearLayout ll_edition_child;
    List<EditionChildren> editionChildList;

    /**
     * Shows the edition children section from magazineDetailObj.Children and passes the list to
     * onChildrenLoaded. magazineDetailObj must be non-null.
     */
    private void getEditionChildrensByStores() {

        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: " + magazineDetailObj.Children.size());

            // The children are taken only the first time, while editionChildList is still null. A
            // later edition with children does not replace them unless one without children has
            // reset the field to null first.
            if (magazineDetailObj.Children.size() > 0 && editionChildList == null) {

                editionChildList = magazineDetailObj.Children;
                Log.d("mytag", "getEditionChildrensByStores: editionChildList: " + editionChildList.size());

                if (editionChildList.size() > 0) {//if edition list size > 0 then Show ll, otherwise GONE
                    ll_edition_child.setVisibility(View.VISIBLE);
                    onChildrenLoaded(editionChildList);
                } else {
                    ll_edition_child.setVisibility(View.GONE);
                    Log.d("mytag", "getEditionChildrensByStores: editionChildList 0  ll_edition_child GONE:..... ");
                    tv_podcast_title.setVisibility(View.GONE);
                }
            }

        } else {
            // Reset so that the next edition that has children fills the section again.
            editionChildList = null;
            Log.d("mytag", "getEditionChildrensByStores: Magazine childList: NULL");
        }
    }

    /**
     * Sets the favorite icon and isAddedFavorite from the stored favorites for mag_id, so mag_id
     * must already be set for the current edition.
     */
    private void setFavoriteEdition() {

        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {
            // Having no stored favorite for this id means not favorite. The icon and flag are
            // reset, so a previous edition's state does not carry over.
            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) == null) {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
                return;
            }

            MagazineDetailDto dto = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));
            if (dto != null) {
                // The star is shown only when the stored entry has exactly this id.
                if (dto.id == Integer.parseInt(mag_id)) {
                    iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                    isAddedFavorite = true;
                    Log.d("mytag", "This is my Favorite Edition: ");
                } else {
                    iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                    isAddedFavorite = false;
                    Log.d("mytag", "This is not Favorite Edition: ");
                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }


}
