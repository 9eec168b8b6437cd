/*
 * Backs a list of magazine editions: each row shows a cover, a price label and an action button
 * whose text depends on local files and prices, and it hands preview, details, share, promo and
 * download clicks to an OnListItemClick listener. Rows come either from a category-filtered list
 * of editions or from the first edition of each store, in which case storeList supplies the row
 * headers. On construction the adapter loads the persisted map of running downloads and the list
 * of past downloads, then asks for prices twice per magazine: through Magazine.getMagazinePrice,
 * whose onGetPrice reply fills newPrice, and through one GetPriceService start per magazine, whose
 * reply overwrites price. Replies refresh the list, and getView then picks the button text in
 * setValidTexts. setAds inserts null placeholders at ad positions, and getView draws an ad view
 * wherever AdManager reports one.
 */
package com.jaldatix.storyboard3.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.listener.OnListItemClick;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

/**
 * Implements both price listener interfaces so getPriceCall can pass the adapter itself; only the
 * extended onGetPrice does any work.
 */
public class MagazineAdapter extends BaseAdapter implements Magazine.OnGetMagazinePriceListener, Magazine.OnGetMagazinePriceExtendedListener {

	/**
	 * Store headers indexed like the rows; set only by the store-list constructor and read in
	 * getView and in the header click when isStoreFirstMagazine is true.
	 */
	private  List<StoreDto> storeList;
    private Context mContext;
	private OnListItemClick listItemClick;
	/**
	 * The rows shown, in display order. After setAds it also holds null entries for ad slots,
	 * which is why loops over it check for null.
	 */
	private List<MagazineDetailDto> allMagazineList;
	/**
	 * True for the store overview: rows then show store names, the all-editions label and a header
	 * that opens StoreMagazineActivity.
	 */
	private boolean isStoreFirstMagazine;
    private String magazineTitle;
    
    /**
     * Row whose cover-flow preview is open, or -1 for none. It is static, so every adapter
     * instance shares it and it outlives any one adapter.
     */
    public static int currentCoverFlowPos = -1;

    /**
     * Running downloads keyed "magazine_<id>" with the id as int value, for example id 42 gives
     * key "magazine_42" mapped to 42; persisted through FileUtility.addDownloadMagazine.
     */
    public HashMap<String, Integer> currentDownloadList;
    
    /**
     * Cover bitmaps keyed by thumbnail URL, filled by the Picasso callbacks so later getView calls
     * skip the load; entries are never removed.
     */
    Map<String, Bitmap> map=new HashMap<String, Bitmap>();


    private  List<Integer> selectedCategoryFilters;
    /**
     * Editions already downloaded, read from storage; never null once
     * updatePreviouslyDownloadedMagazines has run.
     */
    private  List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Progress dialog shown by getUpdatedPrice and dismissed either right after the requests go
     * out or 2 s after a reply.
     */
    private Dialog myLoader;
    /**
     * Counts getView calls; its only use is keeping the cover spinner off during the very first
     * call.
     */
    private int count=0;

    /**
     * Applies a price reply sent as a message: "download_object" carries the new price and
     * "magazine_position" the row index. Only a message with "isLast" true refreshes the list and
     * schedules the loader dismissal, so a sender can redraw once per batch by flagging its final
     * message. Any exception, such as a position outside the list, is printed and the message is
     * dropped.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	try{
                Bundle data = msg.getData();
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) data.get("download_object");

                int magazinePosition = data.getInt("magazine_position");

                allMagazineList.get(magazinePosition).newPrice = magazineDetailDto.newPrice;
                // With HidePaidMagazines on, a row counts as checked once a price arrives and is
                // marked hidden unless checkFree accepts the new price; getView keeps unchecked
                // rows hidden as well.
                if(CoreConstant.HidePaidMagazines) {

                    allMagazineList.get(magazinePosition).visibilityChecked = true;
                    if(!allMagazineList.get(magazinePosition).checkFree(allMagazineList.get(magazinePosition).newPrice))
                    {
                        allMagazineList.get(magazinePosition).hideMe=true;
                    }
                }

                if(data.getBoolean("isLast",false)){

                    notifyDataSetChanged();
                    if (myLoader != null) {
                        // The dismissal waits 2 s and runs only while the activity is not
                        // finishing; mContext must be an Activity for the cast.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Activity activity = ((Activity) mContext);
                                if (activity != null && !activity.isFinishing()) {
                                    if (myLoader != null) {
                                        myLoader.dismiss();
                                    }
                                }

                            }
                        }, 2000);

                    }
                }

        	}
         catch (Exception e) {
            e.printStackTrace();
        }
        }
    };
	
	/**
	 * Flat list of editions; rows keep the input order, filtered by the saved category selection.
	 * storeList stays null in this form.
	 */
	public MagazineAdapter(Context context, List<MagazineDetailDto> magazineObj, String magazineTitle, OnListItemClick onListItemClick, boolean isStoreFirstMagazine) {
		Log.e("MagazineAdapter","here2==");
        hasInternet = InternetUtility.isInternetAvailable(context);
		this.mContext = context;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(context);
		this.allMagazineList = new ArrayList<MagazineDetailDto>();
		// Only the editions of the chosen categories are listed; all of them while none is chosen.
		for (MagazineDetailDto magazine : magazineObj) {
			if (selectedCategoryFilters.isEmpty() || magazine.containsCategory(selectedCategoryFilters)) {
				allMagazineList.add(magazine);
			}
		}
		this.listItemClick = onListItemClick;
		this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = magazineTitle;
        sharedConstructor();
	}

	/**
	 * Store overview: one row per store, showing the first edition of each inner list. Null or
	 * empty inner lists are skipped, so row indexes line up with storeHeader indexes only when
	 * none is skipped. The category filters are loaded but not applied here.
	 */
	public MagazineAdapter(Context context, List<List<MagazineDetailDto>> magazineObj, List<StoreDto> storeHeader, OnListItemClick onListItemClick, boolean isStoreFirstMagazine) {
        Log.e("here","here1==");
        hasInternet = InternetUtility.isInternetAvailable(context);
        this.mContext = context;
		this.storeList = storeHeader;
		this.listItemClick = onListItemClick;
		this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(context);
        this.allMagazineList = new ArrayList<MagazineDetailDto>();
        for (int i = 0; i < magazineObj.size(); i++) {
            if(magazineObj.get(i) !=null) {
                if (magazineObj.get(i).size() > 0) {
                    allMagazineList.add(magazineObj.get(i).get(0));
                }
            }

        }
        sharedConstructor();
    }

    /**
     * Loads the running-download map (empty when none is stored), requests prices through
     * Magazine, reads the login flag and past downloads, then starts one GetPriceService per
     * magazine. currentDownloadList is set first because the GetPriceService reply handler reads
     * it.
     */
    private void sharedConstructor(){
        // Load the list of running downloads
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if(currentDownloadList == null) {
            currentDownloadList = new HashMap<>();
        }


        getUpdatedPrice(allMagazineList);
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        updatePreviouslyDownloadedMagazines();
        getUpdatedPriceNew(allMagazineList);
    }
    private void updatePreviouslyDownloadedMagazines(){
        List<MagazineDetailDto> prevDownloads = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = (null == prevDownloads) ? new ArrayList<MagazineDetailDto>() : prevDownloads;
    }

    /**
     * Read once when the adapter is built and not refreshed afterwards.
     */
    private boolean loggedIn = false;

    /**
     * Null until setAds; AdManager is asked about it for every row.
     */
    private List<AdDTO> _ads = null;
    private boolean hasInternet = true;
    /**
     * Where AdManager reports an ad at index i, the magazine moves one place down and null is left
     * at i. Example: rows [A,B,C] with an ad at 1 become [A,null,B,C]; the loop then continues
     * over the grown list, so B is checked again at index 2. Price replies find rows with indexOf,
     * so they still land on the shifted rows.
     */
    public void setAds(List<AdDTO> ads) {
        _ads = ads;

        // Replace advertisement spots
        for (int i=0; i<this.allMagazineList.size(); i++) {
            AdPosition ad_found = AdManager.isAdOnPosition(_ads, i);

            if (ad_found.hasAd) {
                this.allMagazineList.add(i+1, this.allMagazineList.get(i));
                this.allMagazineList.set(i, null);
            }
        }

    }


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
	 * One view type per row means a recycled view is only offered back to its own position; the
	 * list needs at least one type, hence 1 when empty.
	 */
	@Override
	public int getViewTypeCount() {
		if (allMagazineList.size() > 0) {
            return allMagazineList.size();
        }
        else
        {
            return 1;
        }
	}
	
	// Each position has its own view type
	@Override
	public int getItemViewType(int pos) {
		return pos;
	}

	/**
	 * Re-reads the persisted download map and redraws, so rows show the progress bar for exactly
	 * the downloads stored now.
	 */
	public void updateView() {
        // Load the list of running downloads
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        if(currentDownloadList == null) {
        	currentDownloadList = new HashMap<>();
        }

		notifyDataSetChanged();
	}

	/**
	 * Copies isDownloading onto every non-null row with the same id, duplicates included; with
	 * update true it also re-requests all prices, which shows the loader again.
	 */
	public void updatePrice(MagazineDetailDto downloadObject, boolean update) {
		if (null != downloadObject) {
			for (int i = 0; i < allMagazineList.size(); i++) {
				if (allMagazineList.get(i) != null && allMagazineList.get(i).id == downloadObject.id) {
					allMagazineList.get(i).isDownloading = downloadObject.isDownloading;
				}
			}
		}
		if (update) {
			getUpdatedPrice(allMagazineList);
		}
	}

	/**
	 * Empties both the in-memory and the persisted download map and clears isDownloading on every
	 * non-null row.
	 */
	public void resetDownloads()  {
		// Clear all downloads
		currentDownloadList = new HashMap<>();
		FileUtility.addDownloadMagazine(mContext, currentDownloadList);

		for (int i = 0; i < allMagazineList.size(); i++) {
			if (null != allMagazineList.get(i)) {
				allMagazineList.get(i).isDownloading = false;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Binds a row in steps: ad check, holder reuse, header texts, cover, price and button text,
	 * cover-flow or content panel, download bar, click handlers, paid-row hiding. Handlers are set
	 * on each call because they capture finalPos and this holder.
	 */
	@Override
	public View getView(final int finalPos, View convertView, ViewGroup parent) {
		count++;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Ad rows are built fresh each time; the null tag makes the next magazine use of this view
        // inflate a new row layout.
        AdPosition ad_found = AdManager.isAdOnPosition(_ads, finalPos, 0);
		if (ad_found.hasAd) {
            convertView = AdManager.createNewView(mInflater, parent, ad_found.ad, (Activity)mContext, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            convertView.setTag(null);
            return convertView;
		}


		final ViewHolder holder;

		// A null tag means either a new view or a recycled ad view; both need the magazine layout
		// inflated.
		if (convertView == null || convertView.getTag() == null) {

			convertView = mInflater.inflate(R.layout.magazine_content, parent, false);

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
			holder.magazineContentLl= (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
			holder.magazineHeaderLl= (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
			holder.allEditionsTv= (TextView) convertView.findViewById(R.id.all_editions);
			holder.magazinePriceTv= (TextView) convertView.findViewById(R.id.magazine_price_tv);

			holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
			holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
			holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
			holder.optionButtonsLl = (LinearLayout) convertView.findViewById(R.id.options_ll);

			holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_pb);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);

			// The holder is tagged on these views so their click handlers can read it back from
			// v.getTag().
			holder.closeBtn.setTag(holder);
			holder.previewBtn.setTag(holder);
			holder.downloadBtn.setTag(holder);
			holder.magazineCoverIv.setTag(holder);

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
        holder.downloadBtn.setEnabled(true);
        // Store mode reads storeList at the row index, so storeList must have an entry for every
        // row.
        if (isStoreFirstMagazine) {
			holder.storeNameTv.setText(storeList.get(finalPos).storeTitle);
			holder.allEditionsTv.setVisibility(View.VISIBLE);
            holder.magazineTitleTv.setText(allMagazineList.get(finalPos).title);
        }
		else {
			holder.storeNameTv.setText(allMagazineList.get(finalPos).title);
			holder.allEditionsTv.setVisibility(View.GONE);
			holder.magazineHeaderLl.setEnabled(false);
			holder.magazineTitleTv.setText("");
			holder.group_abbo.setVisibility(View.GONE);

			// Show abbo button if there is a promo url available
			if (null != allMagazineList.get(finalPos).PromoUrl && !allMagazineList.get(finalPos).PromoUrl.isEmpty()) {
				holder.group_abbo.setVisibility(View.VISIBLE);
			}
		}

		// The cover stays invisible until a bitmap is set, either from the cache or from the
		// Picasso target.
		holder.magazineCoverIv.setVisibility(View.INVISIBLE);

		if(map.containsKey(allMagazineList.get(finalPos).thumbnail)){
			holder.magazineCoverIv.setImageBitmap(map.get(allMagazineList.get(finalPos).thumbnail));
			holder.magazineCoverIv.setVisibility(View.VISIBLE);

        }else {
			// On success the bitmap is cached under the thumbnail URL. The spinner appears in
			// onPrepareLoad only after the first getView call and never for row 0; a failed load
			// hides it and leaves the cover invisible.
			Picasso.get()
					.load(allMagazineList.get(finalPos).thumbnail)
					.error(mContext.getResources().getDrawable(R.drawable.no_image_default))
					.into(new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							holder.magazineCoverIv.setImageBitmap(bitmap);
							map.put(allMagazineList.get(finalPos).thumbnail, bitmap);
							holder.magazineCoverIv.setVisibility(View.VISIBLE);
							holder.coverProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
							if (count > 1 && finalPos != 0)
								holder.coverProgressBar.setVisibility(View.VISIBLE);

						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							holder.coverProgressBar.setVisibility(View.GONE);

						}
					});
        }

        // Show price and button texts when not downloading
        if (!allMagazineList.get(finalPos).isDownloading) {

            // Skip the magazine the download service is working on
            if (allMagazineList.get(finalPos).id != DownloadService.curDownloadId) {
                // CHeck if there is a new price for the magazine
                if (null != allMagazineList.get(finalPos).newPrice) {

                    // Check if it failed
                    if(allMagazineList.get(finalPos).newPrice.equals("-1")){
                        // A newPrice of "-1" marks a failed price reply, so the original price is
                        // used instead.
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), false);
                    }else{
                        // If no failure use new price
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), true);
                    }
                } else {
                    // No price reply yet: fall back to the price the magazine came with.
                    setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), false);
                }

            } else {
                // The edition DownloadService is currently working on shows a zero price and keeps
                // whatever button text it already had.
                holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));

            }
        } else {
            holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
        }
		// Only the row in currentCoverFlowPos shows the cover-flow panel and its progress bar;
		// every other row shows its normal content.
		if(currentCoverFlowPos != finalPos)
		{
			holder.coverflowLl.setVisibility(View.GONE);
			holder.coverFlowView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.magazineContentLl.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.coverflowLl.setVisibility(View.VISIBLE);
			holder.coverFlowView.setVisibility(View.VISIBLE);
			holder.magazineContentLl.setVisibility(View.GONE);
		}


        final Long magazineId = allMagazineList.get(finalPos).id;

        // Rows with a running download swap the option buttons for the progress bar.
        if(!currentDownloadList.containsKey("magazine_" + magazineId.toString())){
            holder.downloadBar.setVisibility(View.GONE);
            holder.optionButtonsLl.setVisibility(View.VISIBLE);
        }else{
            holder.downloadBar.setVisibility(View.VISIBLE);
            holder.optionButtonsLl.setVisibility(View.GONE);
        }
        
        
		// Requires internet; flips the cover-flow panel in, lets the listener fill the CoverFlow
		// for this id, then records the row as the open preview and redraws, which closes a
		// preview open on any other row.
		holder.previewBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder fromTag = (ViewHolder)v.getTag();
				if (!InternetUtility.isInternetAvailable(mContext)) {
					CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
					return;
				}
				
				Animator flipOut = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
				flipOut.setTarget(fromTag.coverflowLl);
				flipOut.start();
				fromTag.coverFlowView.setVisibility(View.INVISIBLE);
				
				listItemClick.onListPreviewClicked(fromTag.coverFlowView, fromTag.progressBar,allMagazineList.get(finalPos).id);
                currentCoverFlowPos = finalPos;
                notifyDataSetChanged();
			}
		});

		holder.detailsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listItemClick.onListDetailClicked(finalPos, allMagazineList);
			}
		});

		holder.shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listItemClick.onListShareClicked(finalPos, allMagazineList);
			}
		});

		holder.abboBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listItemClick.onListAbboClicked(finalPos, allMagazineList.get(finalPos));
			}
		});

		holder.downloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Downloads are blocked only when loginRequiredForFreeMagazines is set and the
				// user was not logged in when the adapter was built.
				boolean continueDownload = true;
				if(CoreConstant.loginRequiredForFreeMagazines) {
                    continueDownload = false;
                    if(loggedIn){
                        continueDownload = true;
                    }
                }

                ViewHolder fromTag = (ViewHolder)v.getTag();
				// The action is chosen from the text setValidTexts put on the button, so the
				// string resources and these checks must stay in step. Buy, login-buy and
				// not-available texts are matched by contains; download, update and read by exact
				// case-insensitive match.
				String button_text = fromTag.downloadBtn.getText().toString();
				Log.d("DEVDBG", "buttonText " + button_text);

				// This if/else-if chain picks at most one action, but the checks after it run
				// independently, so one click can reach them as well.
				if(button_text.contains(mContext.getString(R.string.buy))) {
					listItemClick.onListDetailClicked(finalPos, allMagazineList);
				}

                else if(button_text.contains(mContext.getString(R.string.login_buy)) && !loggedIn) {
                    showLoginRequiredDialog();
                }

                else if(button_text.contains(mContext.getString(R.string.not_available)) && !loggedIn && !continueDownload) {
                    showLoginRequiredDialog();
                }

                else if(button_text.contains(mContext.getString(R.string.not_available)) && continueDownload) {
                    listItemClick.onListDetailClicked(finalPos, allMagazineList);
				}

				// Check if the button_text refers to download, if so process the download first
                if (continueDownload && (button_text.equalsIgnoreCase(mContext.getString(R.string.download)) || button_text.equalsIgnoreCase(mContext.getString(R.string.update)))) {
                    Log.d("DEV", "DOWNLOAD uit download of update!!!");
                    if (!InternetUtility.isInternetAvailable(mContext)) {
                        CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                    } else {
						// The download is recorded in memory and on disk before the listener
						// starts it, so the redraw already shows the progress bar.
						currentDownloadList.put("magazine_" + magazineId.toString(), magazineId.intValue());
						FileUtility.addDownloadMagazine(mContext, currentDownloadList);
						notifyDataSetChanged();
						listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), button_text);
					}
				}

                // Any text other than read asks for login while downloads are blocked, unless
                // SetPriceNotAvailable is set.
                if(!button_text.equalsIgnoreCase(mContext.getString(R.string.read)) && !continueDownload && !CoreConstant.SetPriceNotAvailable)
                {
                    showLoginRequiredDialog();

                }

                // Read also goes to the download callback; the button text is passed so the
                // listener can tell read from download or update.
                if(button_text.equalsIgnoreCase(mContext.getString(R.string.read))) {
                    listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), button_text);
                }

            }
		});

		// Clears the open preview and opens the store's magazine list; it reads storeList, and
		// only store mode leaves the header enabled.
		holder.magazineHeaderLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                currentCoverFlowPos = -1;
				Intent intent = new Intent(mContext, StoreMagazineActivity.class);
				intent.putExtra("store_title", storeList.get(finalPos).storeTitle);
				intent.putExtra("store_key", storeList.get(finalPos).storeKey);
				mContext.startActivity(intent);
				CommonUtility.pushUpActivity(mContext);
			}
		});

		// The open preview is reset at once, but the panels swap back only when the flip-right
		// animation ends.
		holder.closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                currentCoverFlowPos = -1;
				final ViewHolder fromTag = (ViewHolder)v.getTag();
				Animator flipOut = AnimatorInflater.loadAnimator(mContext, R.anim.flip_right);
				flipOut.setTarget(fromTag.coverflowLl);
				flipOut.start();
				flipOut.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						fromTag.magazineContentLl.setVisibility(View.VISIBLE);
						fromTag.coverflowLl.setVisibility(View.INVISIBLE);

						fromTag.progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {						
					}
				});
			}
		});

		holder.magazineCoverIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listItemClick.onListDetailClicked(finalPos, allMagazineList);
			}
		});

		// With HidePaidMagazines on, a row stays GONE until a price reply marked it checked and
		// not paid. Example: a row whose new price fails checkFree gets hideMe true and stays GONE
		// after every redraw.
		if (CoreConstant.HidePaidMagazines) {
			convertView.setVisibility(View.GONE);

            if (allMagazineList.get(finalPos).visibilityChecked && !allMagazineList.get(finalPos).hideMe) {
                convertView.setVisibility(View.VISIBLE);
            }
		}
		return convertView;
	}

    /**
     * Picks the button text: read when the files and a matching version are on disk, update when
     * the stored version differs, download when the edition is free or on disk without a version
     * file, otherwise the formatted price or not_available. It also hides the price label for free
     * editions.
     */
    private void setValidTexts(View magazinePriceTv, View downloadBtn, MagazineDetailDto magazine, boolean useNewPrice){
        if(null != magazine) {
            String price = useNewPrice ? magazine.newPrice : magazine.price;
            // Hide the price for free magazines
            if (magazine.checkFree(price)) {
                ((TextView) magazinePriceTv).setVisibility(View.GONE);
            }
            // An edition counts as downloaded only if index.xml and <id>.pdf exist in its folder
            // and its id is in the saved downloaded list.
            File fFolder = new File(CoreConstant.getMagazineFolder(magazine.id) + "/index.xml");
            File fPdf = new File(CoreConstant.getMagazineFolder(magazine.id) + "/" + magazine.id + ".pdf");
            File fVersion = new File(CoreConstant.getMagazineFolder(magazine.id) + "/version.txt");


            // Files on disk trigger a re-read of the saved list, so a download finished after
            // construction is recognised.
            if (fFolder.exists() && fPdf.exists()) {
                updatePreviouslyDownloadedMagazines();
            }


            boolean contains = false;

            if (previouslyDownloadedMagazines.size() > 0) {
                for (MagazineDetailDto previouslyDownloadedMagazine : previouslyDownloadedMagazines) {
                    if (magazine.id == previouslyDownloadedMagazine.id) {
                        contains = true;
                        break;
                    }
                }
            }


            // Check if file exists,
            if (fFolder.exists() && fPdf.exists() && contains) {

                // Check if it is up to date
                String magazineVersionString = null;
                // version.txt holds the local version as an integer. Example: content "3\n" trims
                // to 3, so an edition with version 3 shows read and one with version 4 shows
                // update; non-numeric content makes Integer.parseInt throw NumberFormatException.
                if (fVersion.exists()) {
                    magazineVersionString = FileUtility.readFromFile(fVersion);
                }

                if (null != magazineVersionString) {
                    int localVersionNumber = Integer.parseInt(magazineVersionString.trim());

                    // Check if the version numbers are different
                    if (magazine.version == localVersionNumber) {
                        ((TextView) downloadBtn).setText(R.string.read);
                    } else {
                        ((TextView) downloadBtn).setText(R.string.update);
                    }
                } else {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
            } else {

                Log.e("magazineadpater","== " + magazine.checkFree(price));
                Log.e("magazineadpater","== " + price);
                // Not downloaded and not free: show the price, or not_available when
                // SetPriceNotAvailable is set.
                if(!magazine.checkFree(price)) {
                    Log.e("magazineadpater", "here== ");
                    if(CoreConstant.SetPriceNotAvailable){
                        Log.e("magazineadpater", "here if== ");

                    ((TextView) downloadBtn).setText(R.string.not_available);

                    } else {
                        ((TextView) downloadBtn).setText(CommonUtility.formatPrice(price, true));
                        Log.e("magazineadpater", "here else== ");
                    }
                }
                else{
                    ((TextView) downloadBtn).setText(R.string.download);
                    Log.e("magazineadpater", "here  out side else== ");
                }
            }
        }
    }

    /**
     * Starts one price service request per row index; unlike getUpdatedPrice, no internet check is
     * made here.
     */
    private void getUpdatedPriceNew (  final List<MagazineDetailDto> magazineObj){


            for (int i=0;i<magazineObj.size();i++) {

                handLoopForPrice(i, magazineObj);


            }


    }

    /**
     * One GetPriceService start is made per magazine, each with its own handler. The row is found
     * by the magazine asked for, as ad slots added later shift it, and "magazine_position" is -1.
     * The reply's newPrice overwrites price, not newPrice.
     */
    private void handLoopForPrice(final int i, final List<MagazineDetailDto> magazineObj){
        // Kept so the reply can find its row by object rather than by i.
        final MagazineDetailDto requested = magazineObj.get(i);
        // The handler is bound to the Looper of the thread building the adapter, and the Messenger
        // wrapping it is how GetPriceService replies.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                MagazineDetailDto download_object = (MagazineDetailDto)data.get("download_object");
                int index = magazineObj.indexOf(requested);
                Log.e("MagazineAdapter","oldprice: " +magazineObj.get(index).price);
                magazineObj.get(index).price = download_object.newPrice;
                Log.e("MagazineAdapter","newldprice: " +magazineObj.get(index).price);

                // Skip the refresh while a download is running
                if (null != currentDownloadList && currentDownloadList.containsKey("magazine_"+magazineObj.get(index).id)) {
                    return;
                }
                String setNewPrice = magazineObj.get(index).newPrice;
                if(!CoreConstant.validateAPIPrices) {
                    setNewPrice = magazineObj.get(index).price;
                }

                notifyDataSetChanged();

            }
        };

        Intent pricePullIntent = new Intent(mContext, GetPriceService.class);
        pricePullIntent.putExtra("messenger", new Messenger(handler));
        pricePullIntent.putExtra("magazine_position", -1);
        pricePullIntent.putExtra("index", i);
        pricePullIntent.putExtra("download_object", magazineObj.get(i));
        mContext.startService(pricePullIntent);

    }

    /**
     * Requests prices through Magazine.getMagazinePrice for every non-null row, passing its index
     * and update true, so each reply redraws. Nothing happens offline. Any exception is shown as a
     * toast with its text and logged.
     */
    private void getUpdatedPrice(   final List<MagazineDetailDto> magazineObj) {




        if (!InternetUtility.isInternetAvailable(mContext)) {
            Log.d("DEV-PRICE", "NO INTERNET ! ");
            return;
        }
        try{


            Log.d("DEV-PRICE", "getUpdatedPrice!? ");

            // The loader is shown while the requests are issued, touching outside cancels it, and
            // the loop below is followed by an immediate dismissal; replies schedule another
            // dismissal.
            myLoader = ReaderConstants.showDialog(mContext);
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

            Messenger messenger=new Messenger(handler);

            for (int i = 0; i < magazineObj.size(); i++) {



                if(null != magazineObj.get(i)) {
                    // Origin and reason are -1 here; onGetPrice looks the row up again instead of
                    // trusting position i.
                    getPriceCall(magazineObj.get(i), -1, -1, i, true);
                }
            }


            if (myLoader != null ) {
                myLoader.dismiss();
            }






        }catch (Exception e){
            Toast.makeText(mContext,"exception= "+e, Toast.LENGTH_SHORT).show();
            Log.e("exception= ","error= "+e+"  magazinelis= "+magazineObj.size());
            e.printStackTrace();
        }



    }




    /**
     * The positive button asks the core layout listener to show the subscriber screen in
     * core_container_fl, which needs mContext to be a FragmentActivity; the negative button only
     * closes the dialog.
     */
    private void showLoginRequiredDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle(mContext.getString(R.string.login_required_title));
        alertDialogBuilder.setMessage(mContext.getString(R.string.login_required_message_alternate));

        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner((FragmentActivity) mContext, R.id.core_container_fl, "subscriber");
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Forwards to Magazine.getMagazinePrice with the store main key and this adapter as the
     * listener, so replies arrive through onGetPrice.
     */
    void getPriceCall(MagazineDetailDto magazine, int origin, int reason, final int position,  boolean update) {
        Magazine.getMagazinePrice(mContext, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.id, magazine, origin, reason, position, update, this);
    }
    /**
     * The short reply form does nothing; only the extended form updates rows.
     */
    @Override
    public void onGetPrice(String method_text, MagazineDetailDto magazineDetailDto) {

    }
    /**
     * Stores the reply's newPrice on the matching row, applies the HidePaidMagazines check, and
     * with update true redraws and schedules the loader dismissal 2 s later. indexOf uses
     * MagazineDetailDto.equals; if the magazine is no longer in the list it gives -1, get throws,
     * and the catch drops the reply.
     */
    @Override
    public void onGetPrice(String method_text, MagazineDetailDto magazineDetailDto, int origin, int reason, int position, Boolean update) {
        // The row is found by the magazine asked for, as ad slots added after the request shift it.
        position = allMagazineList.indexOf(magazineDetailDto);
        try {
        allMagazineList.get(position).newPrice = magazineDetailDto.newPrice;
        if(CoreConstant.HidePaidMagazines) {

            allMagazineList.get(position).visibilityChecked = true;
            if(!allMagazineList.get(position).checkFree(allMagazineList.get(position).newPrice))
            {
                allMagazineList.get(position).hideMe=true;
            }
        }


        if(update){
            notifyDataSetChanged();


        if (myLoader != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Activity activity = ((Activity) mContext);
                    if (activity != null && !activity.isFinishing()) {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                    }

                }
            }, 2000);

        }
        }

    }
    catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Caches a row's views so getView binds without findViewById; each inflated row gets one
     * holder, stored as the row's tag.
     */
    class ViewHolder {
		CoverFlow coverFlowView;
		ProgressBar progressBar, downloadBar, coverProgressBar;
		LinearLayout coverflowLl, group_abbo, group_preview, group_share, magazineHeaderLl, optionButtonsLl;
		TextView storeNameTv, magazineTitleTv, previewBtn, detailsBtn, shareBtn, abboBtn, downloadBtn;
        RelativeLayout magazineContentLl;
        TextView allEditionsTv;
        TextView magazinePriceTv;
		ImageView magazineCoverIv, closeIv;
        ImageButton closeBtn;
	}
	
}
