/*
 * Android list adapter that turns magazine editions into list rows, each with a cover, a price or
 * state label, a download/read button and preview, details, share and subscription actions. Either
 * constructor builds the row list and then calls sharedConstructor, which loads the persisted
 * in-progress download map, starts one GetPriceService request per edition, reads the login flag
 * and loads the list of downloaded magazines. getView binds each row, choosing the button label
 * from files on disk and the fetched prices, and passes clicks on to OnListItemClick. Price
 * replies come back through a Messenger to handler, which updates the matching row and refreshes
 * the list. The static currentCoverFlowPos is shared by all instances and marks the one row that
 * shows the preview cover flow.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

/**
 * Rows in allMagazineList can be null once setAds has run; every loop here that walks the list
 * skips null entries before reading a field.
 */
public class MagazineAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows backing the adapter, indexed by list position; getCount, getView, the click handlers
     * and the price replies all address rows by this index.
     */
    private List<MagazineDetailDto> allMagazineList;
    /**
     * In store mode, index i holds the store of row i; it stays null when the second constructor
     * gets no stores, and the first constructor never sets it.
     */
    private List<StoreDto> storeList;
    private List<Integer> selectedCategoryFilters;
    private OnListItemClick listItemClick;
    private String magazineTitle;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Shared by every adapter instance; -1 means no row shows the cover flow. A preview click sets
     * it to that row, and the close and header clicks reset it to -1.
     */
    public static int currentCoverFlowPos = -1;
    /**
     * Maps "magazine_<id>" to the id as an int and is persisted through FileUtility; a row whose
     * key is present shows the download bar in place of its option buttons.
     */
    public HashMap<String, Integer> currentDownloadList;
    private boolean isStoreFirstMagazine;
    /**
     * Progress dialog shown while price requests are outstanding; the field is replaced on each
     * getUpdatedPrice call that finds a connection.
     */
    private Dialog myLoader;
    /**
     * Raised once per started price request and lowered once per reply; when it falls to zero or
     * below, the loader is dismissed.
     */
    private int pendingPriceReplies = 0;
    /**
     * Cover bitmaps keyed by thumbnail URL, filled when ImageLoader finishes, so rebinding a row
     * sets the cached bitmap at once instead of loading it again.
     */
    Map<String, Bitmap> map = new HashMap<>();
    private boolean hasInternet = true;

    /**
     * Builds the rows from one flat list of editions, keeping the given order; _title is stored in
     * magazineTitle.
     */
    public MagazineAdapter(Context _context, List<MagazineDetailDto> _list, String _title, OnListItemClick _listItemClick, boolean _isStoreFirstMagazine) {
        Log.e("here", "fdfdfdfdfdfdfd");
        hasInternet = InternetUtility.isInternetAvailable(_context);
        mContext = _context;
        selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        allMagazineList = new ArrayList<MagazineDetailDto>();
        // Only the editions of the chosen categories are listed; all of them while none is chosen.
        for (MagazineDetailDto magazine : _list) {
            if (selectedCategoryFilters.isEmpty() || magazine.containsCategory(selectedCategoryFilters)) {
                allMagazineList.add(magazine);
            }
        }
        listItemClick = _listItemClick;
        isStoreFirstMagazine = _isStoreFirstMagazine;
        magazineTitle = _title;
        sharedConstructor();
    }

    /**
     * Store mode: each inner list is one store's editions, and only its first edition becomes a
     * row. Example: groups [[a,b], [], null, [c]] with stores [S1,S2,S3,S4] give rows [a,c] and
     * storeList [S1,S4], so row and store indexes stay aligned.
     */
    public MagazineAdapter(Context _context, List<List<MagazineDetailDto>> _list, List<StoreDto> _stores, OnListItemClick _listItemClick, boolean _isStoreFirstMagazine) {
        Log.e("here", "here1==");
        hasInternet = InternetUtility.isInternetAvailable(_context);
        mContext = _context;
        // A fresh list is made only when stores are given, so the loop below pairs stores with
        // rows only in that case.
        storeList = _stores == null ? null : new ArrayList<StoreDto>();
        listItemClick = _listItemClick;
        isStoreFirstMagazine = _isStoreFirstMagazine;
        selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        allMagazineList = new ArrayList<MagazineDetailDto>();
        // Only the first magazine of each store group is kept. Null or empty groups are skipped,
        // together with their store.
        for (int i = 0; i < _list.size(); i++) {
            if (_list.get(i) != null) {
                if (_list.get(i).size() > 0) {
                    allMagazineList.add(_list.get(i).get(0));
                    if (storeList != null) {
                        storeList.add(_stores.get(i));
                    }
                }
            }
        }
        sharedConstructor();
    }

    /**
     * Runs last in both constructors because getUpdatedPrice needs the finished row list. loggedIn
     * is declared further down, but field initializers run before the constructor body, so the
     * value read here is not overwritten by its false default.
     */
    private void sharedConstructor() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        // Falls back to an empty map when nothing is persisted, so the containsKey and put calls
        // in getView and the download click never see null.
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<String, Integer>();
        }
        getUpdatedPrice(allMagazineList);
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        updatePreviouslyDownloadedMagazines();
    }

    /**
     * Reloads the downloaded-magazine list from storage; a null result becomes an empty list so
     * setValidTexts can iterate it without a check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> temp = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = temp == null ? new ArrayList<MagazineDetailDto>() : temp;
    }

    /**
     * Ad list used by setAds and by the ad check in getView; null until setAds is called.
     */
    private List<AdDTO> _ads = null;

    /**
     * For each index where AdManager reports an ad, the magazine there is moved one slot right and
     * the slot becomes null. Example: rows [A,B] with an ad at index 1 become [A,null,B]. The size
     * is re-read on each pass, so the loop also reaches the moved entries. storeList is not
     * shifted.
     */
    public void setAds(List<AdDTO> ads) {
        _ads = ads;
        for (int i = 0; i < allMagazineList.size(); i++) {
            AdPosition pos = AdManager.isAdOnPosition(_ads, i);
            if (pos.hasAd) {
                allMagazineList.add(i + 1, allMagazineList.get(i));
                allMagazineList.set(i, null);
            }
        }
    }

    /**
     * Read by the download click when CoreConstant.loginRequiredForFreeMagazines is set; it is
     * read once in sharedConstructor and not refreshed later.
     */
    private boolean loggedIn = false;

    @Override
    public int getCount() {
        return allMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return allMagazineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one inflated row. It is stored as the tag of the row and of its close,
     * preview, download and cover views, so a click handler can recover the holder of the row that
     * was actually clicked.
     */
    class ViewHolder {
        TextView storeNameTv, magazineTitleTv, previewBtn, detailsBtn, shareBtn, abboBtn;
        LinearLayout group_abbo, group_preview, group_share;
        ImageView magazineCoverIv, closeIv;
        TextView downloadBtn, allEditionsTv;
        LinearLayout magazineHeaderLl;
        RelativeLayout magazineContentLl;
        TextView magazinePriceTv;
        LinearLayout coverflowLl;
        CoverFlow coverFlowView;
        ImageButton closeBtn;
        LinearLayout optionButtonsLl;
        ProgressBar progressBar, coverProgressBar, downloadBar;
    }

    /**
     * Rereads the persisted download map, which other code may have changed, and rebinds every
     * visible row.
     */
    public void updateView() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<String, Integer>();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies isDownloading from the given edition to every row with the same id; with _updatePrice
     * set it also requests all prices again, which shows the loader again.
     */
    public void updatePrice(MagazineDetailDto _senderObj, boolean _updatePrice) {
        if (_senderObj != null) {
            for (int i = 0; i < allMagazineList.size(); i++) {
                if (allMagazineList.get(i) != null) {
                    if (allMagazineList.get(i).id == _senderObj.id) {
                        allMagazineList.get(i).isDownloading = _senderObj.isDownloading;
                    }
                }
            }
        }
        if (_updatePrice) {
            getUpdatedPrice(allMagazineList);
        }

    }

    /**
     * Clears the in-progress download map, persists the empty map, clears every row's
     * isDownloading flag and rebinds.
     */
    public void resetDownloads() {
        currentDownloadList = new HashMap<String, Integer>();
        FileUtility.addDownloadMagazine(mContext, currentDownloadList);
        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null) {
                allMagazineList.get(i).isDownloading = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AdPosition pos = AdManager.isAdOnPosition(_ads, position, 0);
        // Ad views get a null tag, so if one comes back as convertView the check below inflates a
        // fresh magazine row instead of casting it to a ViewHolder.
        if (pos.hasAd) {
            View v = AdManager.createNewView(inflater, parent, pos.ad, (Activity) mContext, false);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            v.setTag(null);
            return v;
        }

        // Inflates only for a new row or a recycled ad view; any other convertView already carries
        // its ViewHolder as the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.magazine_content, parent, false);
            holder = new ViewHolder();
            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (TextView) convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (TextView) convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (TextView) convertView.findViewById(R.id.share_btn);
            holder.abboBtn = (TextView) convertView.findViewById(R.id.abbo_btn);
            holder.downloadBtn = (TextView) convertView.findViewById(R.id.download_btn);
            holder.group_abbo = (LinearLayout) convertView.findViewById(R.id.abbo_button_group);
            holder.group_preview = (LinearLayout) convertView.findViewById(R.id.preview_button_group);
            holder.group_share = (LinearLayout) convertView.findViewById(R.id.share_button_group);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);
            holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            holder.optionButtonsLl = (LinearLayout) convertView.findViewById(R.id.options_ll);
            holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_pb);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);
            holder.closeBtn.setTag(holder);
            holder.previewBtn.setTag(holder);
            holder.downloadBtn.setTag(holder);
            holder.magazineCoverIv.setTag(holder);

            // These groups are hidden once, when the row is inflated; nothing in getView shows
            // them again, so recycled rows keep the setting.
            if (CoreConstant.HideMagazinePreviewButton) {
                holder.group_preview.setVisibility(View.GONE);
            }

            if (CoreConstant.HideMagazineShareButton) {
                holder.group_share.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // reset enabled state of the download button
        holder.downloadBtn.setEnabled(true);

        // Store mode shows the store name in the header with the all-editions label and a tappable
        // header. Otherwise the edition title takes the header, the header is disabled and the
        // subscription group appears only when PromoUrl is non-empty.
        if (isStoreFirstMagazine) {
            holder.storeNameTv.setText(storeList.get(position).storeTitle);
            holder.allEditionsTv.setVisibility(View.VISIBLE);
            holder.magazineTitleTv.setText(allMagazineList.get(position).title);
        } else {
            holder.storeNameTv.setText(allMagazineList.get(position).title);
            holder.allEditionsTv.setVisibility(View.GONE);
            holder.magazineHeaderLl.setEnabled(false);
            holder.magazineTitleTv.setText("");
            // Hidden first and then shown if needed, so a recycled row does not keep the
            // visibility it had for an earlier edition.
            holder.group_abbo.setVisibility(View.GONE);
            if (allMagazineList.get(position).PromoUrl != null && !allMagazineList.get(position).PromoUrl.isEmpty()) {
                holder.group_abbo.setVisibility(View.VISIBLE);
            }

        }

        // remove image flickering
        holder.magazineCoverIv.setVisibility(View.INVISIBLE);

        // Cached bitmap: shown at once. Otherwise ImageLoader loads the thumbnail; the listener
        // drives the cover spinner, puts the fallback image on failure and caches the bitmap on
        // success.
        if (map.containsKey(allMagazineList.get(position).thumbnail)) {
            holder.magazineCoverIv.setImageBitmap(map.get(allMagazineList.get(position).thumbnail));
            holder.magazineCoverIv.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(allMagazineList.get(position).thumbnail, holder.magazineCoverIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.coverProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.coverProgressBar.setVisibility(View.GONE);
                    holder.magazineCoverIv.setImageResource(R.drawable.no_image_default);
                    holder.magazineCoverIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap is cached under the thumbnail of the position captured when this
                    // row was bound.
                    map.put(allMagazineList.get(position).thumbnail, bitmap);
                    // remove image flickering
                    holder.magazineCoverIv.setVisibility(View.VISIBLE);

                    holder.coverProgressBar.setVisibility(View.GONE);
                    // A null thumbnail gets the default image as background as well.
                    if (allMagazineList.get(position).thumbnail == null)
                        holder.magazineCoverIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.coverProgressBar.setVisibility(View.GONE);
                }
            });
        }

        // While downloading, or while this edition is DownloadService.curDownloadId, the price
        // label shows a zero price and the button keeps its current text. Otherwise setValidTexts
        // uses newPrice when a reply set it to something other than "-1", and falls back to the
        // original price for "-1" or null.
        if (!allMagazineList.get(position).isDownloading) {
            if (allMagazineList.get(position).id == DownloadService.curDownloadId) {
                holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
            } else {
                if (allMagazineList.get(position).newPrice != null) {
                    if (allMagazineList.get(position).newPrice.equals("-1")) {
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), false);
                    } else {
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), true);
                    }
                } else {
                    setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), false);
                }
            }

        } else {
            holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
        }
        // make the cover visible if we need to
        if (currentCoverFlowPos != position) {
            // Every row other than currentCoverFlowPos shows its normal content, so a recycled row
            // never keeps a cover flow from another position.
            holder.coverflowLl.setVisibility(View.GONE);
            holder.coverFlowView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.magazineContentLl.setVisibility(View.VISIBLE);
        } else {
            // The spinner stays visible here until the listener code filling the cover flow hides
            // it.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.coverflowLl.setVisibility(View.VISIBLE);
            holder.coverFlowView.setVisibility(View.VISIBLE);
            holder.magazineContentLl.setVisibility(View.GONE);
        }

        // Boxed so the key below reads "magazine_" followed by the id, the same format the
        // download click writes.
        final Long magazineId = allMagazineList.get(position).id;

        // A row with an in-progress download shows only the download bar; the options come back
        // when the map no longer holds its key.
        if (currentDownloadList.containsKey("magazine_" + magazineId.toString())) {
            holder.downloadBar.setVisibility(View.VISIBLE);
            holder.optionButtonsLl.setVisibility(View.GONE);
        } else {
            holder.downloadBar.setVisibility(View.GONE);
            holder.optionButtonsLl.setVisibility(View.VISIBLE);
        }

        // Requires a connection. The flip animation starts on the flow container, and the listener
        // gets the CoverFlow and spinner to fill for this edition; setting currentCoverFlowPos and
        // rebinding makes only this row show the flow.
        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is read from the clicked view's tag, set at inflation, rather than
                // the one captured when the listener was attached.
                ViewHolder holder = (ViewHolder) v.getTag();

                // Check internet connection.
                if (InternetUtility.isInternetAvailable(mContext)) {
                    Animator anim = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                    anim.setTarget(holder.coverflowLl);
                    anim.start();

                    holder.coverFlowView.setVisibility(View.INVISIBLE);
                    listItemClick.onListPreviewClicked(holder.coverFlowView, holder.progressBar, allMagazineList.get(position).id);
                    currentCoverFlowPos = position;

                    notifyDataSetChanged();
                } else {
                    CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                }
            }
        });

        holder.detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the whole list with the position, which may index a shifted
                // list after setAds.
                listItemClick.onListDetailClicked(position, allMagazineList);
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListShareClicked(position, allMagazineList);
            }
        });

        holder.abboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only this row's edition to the subscription handler.
                listItemClick.onListAbboClicked(position, allMagazineList.get(position));
            }
        });

        // The action follows the current button label. A label containing the buy string opens the
        // details. Download or update, when login is satisfied and a connection exists, records
        // the download and starts it through the listener. Read always goes to the listener. Any
        // label other than read shows the login dialog when login is not satisfied.
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("click","download");
                ViewHolder holder = (ViewHolder) v.getTag();

                boolean loginOk = true;

                // loginOk turns false only when the configuration requires a login and the flag
                // read at construction says the user is not logged in.
                if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                    loginOk = false;
                }

                String buttonText = holder.downloadBtn.getText().toString();
                Log.d("DEVUSERDBG", "buttonText " + buttonText);
                if (buttonText.contains(mContext.getString(R.string.buy))) {
                    listItemClick.onListDetailClicked(position, allMagazineList);
                }

                if (loginOk) {
                    if (buttonText.equalsIgnoreCase(mContext.getString(R.string.download)) || buttonText.equalsIgnoreCase(mContext.getString(R.string.update))) {
                        // Check internet connection for download.
                        Log.d("DEVUSER", "DOWNLOAD from download or update!!!");
                        if (InternetUtility.isInternetAvailable(mContext)) {
                            // The download is recorded and persisted before the listener starts
                            // it, so the rebind already shows the download bar on this row.
                            currentDownloadList.put("magazine_" + magazineId.toString(), magazineId.intValue());
                            FileUtility.addDownloadMagazine(mContext, currentDownloadList);
                            notifyDataSetChanged();
                            listItemClick.onListDownloadClicked(position, allMagazineList.get(position), buttonText);
                        } else {
                            CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                        }
                    }
                }

                if (!buttonText.equalsIgnoreCase(mContext.getString(R.string.read))) {
                    if (!loginOk) {
                        showLoginRequiredDialog();
                    }
                }

                // Reading opens an existing download, so it skips both the login check and the
                // connection check.
                if (buttonText.equalsIgnoreCase(mContext.getString(R.string.read))) {
                    listItemClick.onListDownloadClicked(position, allMagazineList.get(position), buttonText);
                }

            }
        });

        // Opens StoreMagazineActivity for this row's store. Outside store mode the header is
        // disabled at bind time, and a disabled view does not deliver clicks.
        holder.magazineHeaderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "magazineHeaderLl onCLick: ");
                // Reset before leaving, so no row shows a cover flow when the list is bound again.
                currentCoverFlowPos = -1;
                Intent intent = new Intent(mContext, StoreMagazineActivity.class);
                intent.putExtra("store_title", storeList.get(position).storeTitle);
                intent.putExtra("store_key", storeList.get(position).storeKey);
                mContext.startActivity(intent);
                CommonUtility.pushUpActivity(mContext);

            }
        });

        // The content panel comes back only at the end of the flip, so the animation plays over
        // the flow. No rebind happens here; the next one keeps the flow hidden because the
        // position is already -1.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End cover flow.
                currentCoverFlowPos = -1;
                final ViewHolder coverFlowViewHolder = (ViewHolder) v.getTag();
                final Animator anim = AnimatorInflater.loadAnimator(mContext, R.anim.flip_right);

                anim.setTarget(coverFlowViewHolder.coverflowLl);
                anim.start();

                // The listener is added after start(), which still happens before the animation
                // can end, so onAnimationEnd is still delivered.
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coverFlowViewHolder.magazineContentLl.setVisibility(View.VISIBLE);
                        coverFlowViewHolder.coverflowLl.setVisibility(View.INVISIBLE);
                        coverFlowViewHolder.progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }
        });
        // Tapping the cover opens the details, as the details button does.
        holder.magazineCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(position, allMagazineList);
            }
        });

        // With paid magazines hidden, every row starts hidden and is shown only after a price
        // reply has checked it and found it free; until its reply arrives the row stays hidden.
        if (CoreConstant.HidePaidMagazines) {
            convertView.setVisibility(View.GONE);
            if (allMagazineList.get(position).visibilityChecked && !allMagazineList.get(position).hideMe) {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Sets the price label's visibility and the button text for one edition; doNew picks newPrice
     * over price. Button text: read, update or download for a downloaded edition with index.xml
     * and the PDF on disk, otherwise the formatted price or download when the edition is free.
     */
    private void setValidTexts(View txt1, View txtBtn, MagazineDetailDto mag, boolean doNew) {
        if (mag != null) {
            String price = doNew ? mag.newPrice : mag.price;
            // A free price hides the price label and any other price shows it again.
            if (mag.checkFree(price)) {
                ((TextView) txt1).setVisibility(View.GONE);
            } else {
                ((TextView) txt1).setVisibility(View.VISIBLE);
            }

            // All three files live in the edition's folder from CoreConstant.getMagazineFolder;
            // the PDF is named after the edition id.
            File index = new File(CoreConstant.getMagazineFolder(mag.id) + "/index.xml");
            File pdfFile = new File(CoreConstant.getMagazineFolder(mag.id) + "/" + mag.id + ".pdf");
            File versionFile = new File(CoreConstant.getMagazineFolder(mag.id) + "/version.txt");
            // Reloads the downloaded list when both files exist, so a download finished after
            // construction is found by the loop below.
            if (index.exists() && pdfFile.exists()) {
                updatePreviouslyDownloadedMagazines();
            }

            boolean wasDownloadedBefore = false;
            if (previouslyDownloadedMagazines.size() > 0) {
                for (MagazineDetailDto downloadedMag : previouslyDownloadedMagazines) {
                    if (mag.id == downloadedMag.id) {
                        wasDownloadedBefore = true;
                        break;
                    }
                }
            }
            // A downloaded edition needs both files and an entry in the downloaded list. With a
            // version file, equal versions give read and different ones give update; without one
            // the button shows download.
            if (index.exists() && pdfFile.exists() && wasDownloadedBefore) {
                String myVersion = null;
                if (versionFile.exists()) {
                    myVersion = FileUtility.readFromFile(versionFile);
                }
                if (myVersion != null) {
                    // Example: a version file holding "3" followed by a newline trims to 3; with
                    // mag.version 4 the button shows update. Text that is not an integer makes
                    // parseInt throw NumberFormatException, which this method does not catch.
                    int verDigit = Integer.parseInt(myVersion.trim());
                    if (mag.version == verDigit) {
                        ((TextView) txtBtn).setText(R.string.read);
                    } else {
                        ((TextView) txtBtn).setText(R.string.update);
                    }
                } else {
                    ((TextView) txtBtn).setText(R.string.download);
                }

            } else {
                // Not on disk: a paid edition shows its formatted price on the button, a free one
                // shows download.
                if (!mag.checkFree(price)) {
                    ((TextView) txtBtn).setText(CommonUtility.formatPrice(price, true));
                } else {
                    ((TextView) txtBtn).setText(R.string.download);
                }
            }
        }
    }

    /**
     * Receives the GetPriceService replies sent through the Messenger. The no-argument Handler
     * binds to the looper of the thread that creates the adapter, so replies are handled on that
     * thread. Each reply's bundle carries the edition with its new price and the position it was
     * requested for.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                // Lowered before any other work, so a reply that fails below still counts as
                // answered.
                pendingPriceReplies--;
                MagazineDetailDto d = (MagazineDetailDto) b.get("download_object");
                // The requested position can be outdated once setAds shifted the rows. Example:
                // requested at 1, the edition now sits at 2 and index 1 is null, so the search
                // returns 2.
                int pos = findMagazinePosition(d, b.getInt("magazine_position"));
                if (pos >= 0) {
                    allMagazineList.get(pos).newPrice = d.newPrice;
                    // A checked edition whose new price is not free is marked hidden; this code
                    // only ever sets hideMe, never clears it.
                    if (CoreConstant.HidePaidMagazines) {
                        allMagazineList.get(pos).visibilityChecked = true;
                        if (!allMagazineList.get(pos).checkFree(allMagazineList.get(pos).newPrice)) {
                            allMagazineList.get(pos).hideMe = true;
                        }
                    }
                }
                // Every reply refreshes the list. The loader closes 2000 ms after the last pending
                // reply.
                notifyDataSetChanged();
                // The delayed task reads myLoader when it runs, so it dismisses whichever loader
                // is current at that moment.
                if (pendingPriceReplies <= 0) {
                    if (myLoader != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
            } catch (Exception ex) {
                // Any failure while handling a reply is printed and dropped, so the list keeps its
                // previous price for that row.
                ex.printStackTrace();
            }

        }

    };

    /**
     * Without a connection nothing is requested, no loader is shown and the rows keep their
     * previous prices. Otherwise the loader is shown and one GetPriceService start is made per
     * non-null row, carrying the edition, its index, whether it is the final index and the reply
     * messenger.
     */
    private void getUpdatedPrice(List<MagazineDetailDto> magList) {
        if (!InternetUtility.isInternetAvailable(mContext)) {
            Log.d("DEVUSER-PRICE", "NO INTERNET ! ");
            return;
        }
        try {
            Log.d("DEVUSER-PRICE", "getUpdatedPrice!? ");
            myLoader = ReaderConstants.showDialog(mContext);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

            Messenger messenger = new Messenger(handler);

            int i = 0;
            for (i = 0; i < magList.size(); i++) {
                if (magList.get(i) != null) {
                    Intent mIntent = new Intent(mContext, GetPriceService.class);
                    mIntent.putExtra("download_object", magList.get(i));
                    mIntent.putExtra("magazine_position", i);
                    // isLast is true only for the final index of the list; when that entry is
                    // null, no request carries it.
                    if (i == magList.size() - 1) {
                        mIntent.putExtra("isLast", true);
                    } else {
                        mIntent.putExtra("isLast", false);
                    }
                    mIntent.putExtra("messenger", messenger);
                    pendingPriceReplies++;
                    mContext.startService(mIntent);
                }
            }
            // An empty list has no replies to wait for, so the loader is dismissed at once.
            if (magList.size() == 0 && myLoader != null) {
                myLoader.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the hinted position when it is in range, non-null and has the same id; otherwise the
     * first row with that id, or -1 when no row matches.
     */
    private int findMagazinePosition(MagazineDetailDto d, int pos) {
        if (pos >= 0 && pos < allMagazineList.size() && allMagazineList.get(pos) != null && allMagazineList.get(pos).id == d.id) {
            return pos;
        }
        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null && allMagazineList.get(i).id == d.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows a Holo light alert with a login button and a cancel button; each button only cancels
     * the dialog.
     */
    private void showLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(mContext.getString(R.string.login_required_title));
        builder.setMessage(mContext.getString(R.string.login_required_message_alternate));
        builder.setPositiveButton(mContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel and hide dialog.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
