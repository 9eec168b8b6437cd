/*
 * Shows one magazine from a category list read through FileUtility, with its cover, its
 * description and a download button, plus a horizontal strip of the category's other issues that
 * pages in groups. The download button's label is the screen's state: checkDownloadingStatus and
 * setValidText write "downloading", a price, "download", "read" or "update", and onClick picks the
 * purchase, download, open or update path by comparing that text. Price labels are refreshed
 * through GetPriceService, whose reply comes back via a Messenger to a main-thread Handler.
 * Download, purchase and storage-alert outcomes return through the listener callbacks, which
 * re-render the button or the whole detail. Both receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Implements the download, purchase, alert, billing and storage-alert listener interfaces so that
 * it can pass itself as the callback to each of those flows.
 */
public class Magazine_detail extends CoreKIWIActivity implements View.OnClickListener,
		OnMagazineContentDownloadListener, OnPurchaseFinishListener,
		OnAlertClickListener, PurchasesUpdatedListener, OnStorageAlertClickListener {

	/**
	 * Magazines of the current category, reloaded from FileUtility on every set_detail call; pos
	 * indexes into it.
	 */
	private List<MagazineDetailDto> list;
	private ImageView magazine_detail_iv;
	private TextView detail_text;
	private TextView description_text;
	private TextView magazine_detail_text;
	private TextView magazine_content_text;
	private Button btn_look;
	private Button btn_subscribe;
	private Button btn_download;
	/**
	 * pos is the magazine's position inside the category list and index is the category. Both come
	 * from the intent extras and are replaced when a strip item is tapped.
	 */
	private int pos, index;
	private ProgressBar progress_detail;
	private View view;
	private LinearLayout previous_button_detail;
	private LinearLayout listview_ll;
	private NestedScrollView nested_content, nested_detail;
	/**
	 * Read once in onCreate and not refreshed afterwards, so a login made elsewhere is not seen
	 * until the screen is recreated.
	 */
	private boolean loggedIn = false;
	/**
	 * Set to true after a successful download so that onBackPressed reports result "1" instead of
	 * "2".
	 */
	private boolean download = false;
	/**
	 * Page size of the strip. When a list has more than 8 items, each page shows 7 items and one
	 * "more" tile, so the tile fills the eighth slot.
	 */
	private int more = 8;
	private TextView txtmore;
	private TextView title_tv;
	private List<StoreDto> stores;
	/**
	 * Count and imageCount are the runtime ids given to each strip item's label and background
	 * image. Each added item increments both, and they start 10000 apart so the two ranges do not
	 * meet until 10000 items are added. Price replies find the views again by these ids, and the
	 * counters are reset only in onCreate, not when the strip is rebuilt.
	 */
	private int Count = 10000;
	private int imageCount = 20000;
	/**
	 * When false, onCreate hides the subscribe button.
	 */
	boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;
	/**
	 * A store identifier is added only when the list is empty, so it holds at most the first
	 * magazine bought from this screen. It is handed to handlePurchases in onPurchasesUpdated.
	 */
	List<String> purchaseItemIDs = new ArrayList<>();

	public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<MagazineDetailDto>();
	/** Network Change Receiver */
	private NetworkChangeReceiver networkChangeReceiver;
	/** Download Receiver */
	private DownloadReceiver downloadReceiver;
	/** Magazine model object */
	private MagazineDetailDto magazineDetailObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_detail_fragment);

		Bundle bundle = getIntent().getExtras();
		Count = 10000;
		imageCount = 20000;
		// Both extras must be present as Integer values; a missing one fails the unboxing cast
		// before any view is set up.
		pos = (int) bundle.get("pos");
		index = (int) bundle.get("index");

		// Register for Network Change Receiver
		networkChangeReceiver = new NetworkChangeReceiver();
		// Connectivity broadcasts let NetworkChangeReceiver recompute the button label when the
		// connection drops.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(networkChangeReceiver, filter);

		// Download Receiver
		downloadReceiver = new DownloadReceiver();
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from DownloadReceiver.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
		filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
		registerReceiver(downloadReceiver, filter1, RECEIVER_NOT_EXPORTED);

		loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

		magazine_detail_iv = (ImageView) findViewById(R.id.magazine_detail_iv);

		progress_detail = (ProgressBar) findViewById(R.id.progress_detail);
		magazine_detail_text = (TextView) findViewById(R.id.magazine_detail_text);
		magazine_content_text = (TextView) findViewById(R.id.magazine_content_text);
		previous_button_detail = (LinearLayout) findViewById(R.id.previous_button_detail);
		view = findViewById(R.id.view);
		detail_text = (TextView) findViewById(R.id.detail_text);
		description_text = (TextView) findViewById(R.id.description_text);
		nested_content = (NestedScrollView)findViewById(R.id.nested_content);
		nested_detail = (NestedScrollView)findViewById(R.id.nested_detail);
		// Tapping the description header swaps the visible scroll view from the detail pane to the
		// content pane.
		description_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nested_detail.setVisibility(View.GONE);
				nested_content.setVisibility(View.VISIBLE);
			}
		});
		detail_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btn_look = (Button) findViewById(R.id.btn_look);
		btn_subscribe = (Button) findViewById(R.id.btn_subscribe);
		btn_download = (Button) findViewById(R.id.btn_download);

		btn_look.setOnClickListener(this);
		btn_subscribe.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		previous_button_detail.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		listview_ll = (LinearLayout) findViewById(R.id.listview_ll_detail);

		// This must run before set_detail, because the label code iterates
		// previouslyDownloadedMagazines and needs it to be non-null.
		updatePreviouslyDownloadedMagazines();

		// detailInit true builds the strip as well; taps on strip items later call set_detail with
		// false so the strip stays as it is.
		set_detail(index, pos, true);
		if (!btn_subscriber) {
			btn_subscribe.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the top of the screen for list.get(pos): title, HTML description, cover and
	 * download label. A null list leaves the screen untouched, and pos must be within the list's
	 * range.
	 */
	private void set_detail(int index, int pos, boolean detailInit) {

		this.pos = pos;
		this.index = index;
		list = FileUtility.getmagazine(Magazine_detail.this, index);
		stores = FileUtility.getStores(Magazine_detail.this);

		if (list != null) {

			magazineDetailObj = list.get(pos);
			title_tv.setText(magazineDetailObj.title);

			final String thumbnailUrl = magazineDetailObj.thumbnail;
			Log.d("mytag", "Magazine URL: " + magazineDetailObj.PromoUrl);

			magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));

			// The check runs on the rendered text, so a description made only of markup that
			// renders to nothing also hides the divider and header.
			if(magazine_detail_text.getText().length() == 0) {
				view.setVisibility(View.GONE);
				detail_text.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				detail_text.setVisibility(View.VISIBLE);
			}
			// The spinner stays visible until Picasso reports success or failure, and both
			// outcomes hide it.
			progress_detail.setVisibility(View.VISIBLE);
			// thumbnail must be non-null; an empty string loads the bundled placeholder instead of
			// a URL.
			if (!thumbnailUrl.isEmpty()) {
				Picasso.get().load(thumbnailUrl).placeholder(R.drawable.no_image_default)
						.into(magazine_detail_iv, new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
								progress_detail.setVisibility(View.GONE);
							}

							@Override
							public void onError(Exception e) {
								progress_detail.setVisibility(View.GONE);
							}
						});
			} else {
				Picasso.get().load(R.drawable.no_image_default).placeholder(R.drawable.no_image_default)
						.into(magazine_detail_iv, new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
								progress_detail.setVisibility(View.GONE);
							}

							@Override
							public void onError(Exception e) {
								progress_detail.setVisibility(View.GONE);
							}
						});
			}
			// Sets the download button label, which decides what the next button click does.
			checkDownloadingStatus(magazineDetailObj);
			if (detailInit) {
				add_data();
			}
		}
	}

	/**
	 * Clears listview_ll, inflates one row whose hlv_ll container is tagged with the category
	 * index, and fills the first page. Paging is a chain: a "more" click removes the last child
	 * (the tile), then performClick on hlv_ll runs its listener, which appends the next page
	 * through add_data_magazine_more.
	 */
	private void add_data() {
		Log.e("MagazineDetail", "AddData:" + listview_ll.getChildCount());
		if (listview_ll.getChildCount() > 0) {
			listview_ll.removeAllViews();
		}
		if (list != null) {
			final View v = LayoutInflater.from(this).inflate(R.layout.home_listview_item, null);
			TextView txt_title = (TextView) v.findViewById(R.id.listview_item_title);
			txtmore = (TextView) v.findViewById(R.id.listview_item_more);
			txt_title.setText(getResources().getString(R.string.all_expenses));
			// With 8 items or fewer, the "more" text keeps whatever the layout defines.
			if (list.size() > more) {
				txtmore.setText(getResources().getString(R.string.content_meer));
			}
			txtmore.setTag(index);
			final LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);
			hlv_ll.setTag(index);

			// remaining is computed before the tile is removed, so the tile counts as a visible
			// child. Example: 20 items, 7 items plus the tile gives 8 children, remaining is 12,
			// which is not below 8, so the text stays.
			txtmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, index);

					int visibleCounts = hlv_ll.getChildCount();
					int remaining = list1.size() - visibleCounts;

					if (remaining < more) {
						txtmore.setText("");
					}
					// Assumes the last child is the "more" tile; removing it first lets the next
					// page start right after the last real item.
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
				}
			});
			hlv_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					// v carries this tag itself, and findViewWithTag checks the view before its
					// children, so this resolves to v.
					LinearLayout hlv_ll = (LinearLayout) v.findViewWithTag(index);
					List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, index);

					add_data_magazine_more(list1, hlv_ll, index);
				}
			});

			listview_ll.addView(v);

			add_data_magazine(list, hlv_ll, txtmore);

		}
	}

	// on click of more list of magazine
	private void add_data_magazine_more(List<MagazineDetailDto> list1, final LinearLayout hlv_ll, int index) {

		// visibleCounts is read after the tile was removed, so it equals the number of items
		// shown. Example: 20 items with 7 shown gives remaining 13, which is above 8, so till is
		// 7+8-1=14 and items 7 to 13 are added, followed by a new tile. On the next click, 14 are
		// shown, remaining is 6, till is 20 and items 14 to 19 are added with no tile. If
		// remaining is exactly 8, all 8 are added and no tile is added.
		final int visibleCounts = hlv_ll.getChildCount();
		int remaining = list1.size() - visibleCounts;
		int till = list1.size();
		if (remaining > more) {
			till = (visibleCounts + more) - 1;
		}
		for (int j = visibleCounts; j < till; j++) {
			View item = LayoutInflater.from(this).inflate(R.layout.horizontal_listview_item, null);
			// Advance both id counters so this item's label and background ids are unique among
			// the views created so far.
			Count = Count + 1;
			imageCount = imageCount + 1;
			hlv_ll.addView(item);
			ImageView image = (ImageView) item.findViewById(R.id.list_item_hlv);
			TextView txt_type = (TextView) item.findViewById(R.id.hlv_item_text_type);
			TextView txt_bg = (TextView) item.findViewById(R.id.hlv_item_text_bg);
			// The id is set after inflation so that later findViewById(Count) calls in
			// setValidText_new reach this label.
			txt_type.setId(Count);
			ImageView imageview_bg = (ImageView) item.findViewById(R.id.imageview_bg);
			imageview_bg.setId(imageCount);
			RelativeLayout relativeLayout_item = (RelativeLayout) item.findViewById(R.id.relativeLayout_item);
			String thumbnailUrl = list1.get(j).thumbnail;
			checkDownloadingStatus_new(list1.get(j), txt_type, txt_bg, imageview_bg, relativeLayout_item, txt_type.getId(), imageCount);

			// The "position,index" tag is split in onClick to find which magazine was tapped.
			image.setTag(j + "," + index);

			relativeLayout_item.setTag(j + "," + index);

			// Item taps go to the activity's onClick, which parses the tag.
			relativeLayout_item.setOnClickListener(this);

			if (!thumbnailUrl.isEmpty()) {
				Picasso.get().load(thumbnailUrl).placeholder(R.drawable.no_image_default).into(image);
			} else {
				Picasso.get().load(R.drawable.no_image_default).into(image);
			}
		}

		if (remaining > more) {
			View item1;
			if (!KIWIConstants.homeFragmentOnlyImageCell) {
				item1 = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
			} else {
				item1 = LayoutInflater.from(this).inflate(R.layout.more_layout_only_image, null);
			}
			final RelativeLayout relativeLayout_item = (RelativeLayout) item1.findViewById(R.id.relativeLayout_item);
			relativeLayout_item.setTag(list1.size());
			relativeLayout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					// Reloads the list by the activity's current category index.
					List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, Magazine_detail.this.index);

					int visibleCounts = hlv_ll.getChildCount();
					int remaining = list1.size() - visibleCounts;

					if (remaining < more) {
						txtmore.setText("");
					}
					// Removes this tile and then triggers hlv_ll, whose listener appends the next
					// page.
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
				}
			});
			hlv_ll.addView(item1);
		}
	}

	/**
	 * Fills the first page. Example: 8 items shows all 8 with no tile; 9 items shows 7 and a tile,
	 * because till drops from 8 to 7.
	 */
	private void add_data_magazine(List<MagazineDetailDto> list2, final LinearLayout hlv_ll, final TextView txtmore) {
		int till = more;
		if (list2.size() > more) {
			till -= 1;
		} else {
			till = list2.size();
		}
		for (int i = 0; i < till; i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.horizontal_listview_item, null);
			Count = Count + 1;
			imageCount = imageCount + 1;
			hlv_ll.addView(item);
			ImageView image = (ImageView) item.findViewById(R.id.list_item_hlv);
			TextView txt_type = (TextView) item.findViewById(R.id.hlv_item_text_type);
			txt_type.setId(Count);
			TextView txt_bg = (TextView) item.findViewById(R.id.hlv_item_text_bg);
			ImageView imageview_bg = (ImageView) item.findViewById(R.id.imageview_bg);
			imageview_bg.setId(imageCount);
			RelativeLayout relativeLayout_item = (RelativeLayout) item.findViewById(R.id.relativeLayout_item);
			String thumbnailUrl = list2.get(i).thumbnail;
			// Count here equals the id just given to txt_type, so the label can be found again by
			// that id.
			checkDownloadingStatus_new(list2.get(i), txt_type, txt_bg, imageview_bg, relativeLayout_item, Count, imageCount);

			// Uses the activity's current index field as the category part of the tag.
			image.setTag(i + "," + index);
			relativeLayout_item.setTag(i + "," + index);

			relativeLayout_item.setOnClickListener(this);

			if (!thumbnailUrl.isEmpty()) {
				Picasso.get().load(thumbnailUrl).placeholder(R.drawable.no_image_default).into(image);
			} else {
				Picasso.get().load(R.drawable.no_image_default).into(image);
			}
		}

		if (list2.size() > more) {
			View item1;
			if (!KIWIConstants.homeFragmentOnlyImageCell) {
				item1 = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
			} else {
				item1 = LayoutInflater.from(this).inflate(R.layout.more_layout_only_image, null);
			}

			RelativeLayout relativeLayout_item = (RelativeLayout) item1.findViewById(R.id.relativeLayout_item);
			// The tile's listener reads this tag back as the category index.
			relativeLayout_item.setTag(index);

			relativeLayout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					List<MagazineDetailDto> list1 = FileUtility.getmagazine(Magazine_detail.this, index);

					int visibleCounts = hlv_ll.getChildCount();
					int remaining = list1.size() - visibleCounts;

					if (remaining < more) {
						txtmore.setText("");
					}
					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
				}
			});
			hlv_ll.addView(item1);
		}
	}

	/**
	 * Works out a strip item's label. If the persisted download map has the key "magazine_<id>",
	 * the label reads downloading. Otherwise a fetched price other than "-1" is used. Failing
	 * that, the stored price is shown first and a refresh is requested when online. It overwrites
	 * the shared currentDownloadList field.
	 */
	private void checkDownloadingStatus_new(MagazineDetailDto magazineObj, TextView hlv_item_text_type, TextView hlv_item_text_bg,
											ImageView imageview_bg, RelativeLayout relativeLayout_item, int id, int imgid) {
		// check if magazine is already being downloaded
		currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		if (currentDownloadList != null
				&& currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
			hlv_item_text_type.setText(R.string.downloading);
		}
		// has Already price
		else if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
			setValidText_new(magazineObj, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);

		} else {
			// show old price, if no new price found!
			setValidText_new(magazineObj, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);
			// get new price, only if internet is available!!
			if (InternetUtility.isInternetAvailable(this)) {
				getUpdatedPrice_new(magazineObj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgid);
			}
		}
	}


	/**
	 * Asks GetPriceService for a fresh price. The Handler is created on the UI thread, so
	 * handleMessage runs there and can touch views. id and imgid are sent with the request, and
	 * the handler reads them back from the reply, using -1 when they are missing; findViewById(-1)
	 * then returns null and the passed views are used.
	 */
	private void getUpdatedPrice_new(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg,
									 final ImageView imageview_bg, final RelativeLayout relativeLayout_item, final int id, final int imgid) {
		/**Get updated price**/
		// Creating messenger to get price
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				MagazineDetailDto downloadObject = (MagazineDetailDto) b.get("download_object");
				int sid = b.getInt("id", -1);
				int imgsid = b.getInt("imgid", -1);
				// Stores the fetched price on the caller's object so that a later check on the
				// same instance takes the "has price" branch.
				magazineObj.newPrice = downloadObject.newPrice;
				Log.e("update", "update== " + sid + "price== " + magazineObj.newPrice);
				setValidText_new(downloadObject, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, sid, imgsid);
			}
		};

		// getting price in background
		Intent intent = new Intent(this, GetPriceService.class);
		intent.putExtra("messenger", new Messenger(handler));
		intent.putExtra("magazine_position",
				-1);
		intent.putExtra("download_object", magazineObj);
		Log.e("id", "id: " + id);
		intent.putExtra("id", id);
		intent.putExtra("imgid", imgid);
		startService(intent);
	}

	/**
	 * Cache of the persisted downloaded-magazine list. After updatePreviouslyDownloadedMagazines
	 * it is never null, only possibly empty.
	 */
	private List<MagazineDetailDto> previouslyDownloadedMagazines;

	/**
	 * Check downloading status on updated price.
	 */
	private void setValidText_new(MagazineDetailDto magazineObject, boolean isNewPrice, TextView hlv_item_text_type, TextView hlv_item_text_bg,
								  ImageView imageview_bg, RelativeLayout relativeLayout_item, int sid, int imgsid) {

		// Shows read or update when the magazine is complete on disk and recorded as downloaded.
		// Otherwise it shows a buy label with the price, or download when checkFree says the price
		// is free.
		if (getApplicationContext() != null && magazineObject != null) {

			File indexFile, pdfFile = null, versionFile = null;

			// check if magazine content is already downloaded
			indexFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/index.xml");
			pdfFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/" + magazineObject.id + ".pdf");
			versionFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/version.txt");
			String versionText = null;

			// check if this magazine was downloaded in previous session
			if (indexFile.exists() && pdfFile.exists()) {
				// update master list
				updatePreviouslyDownloadedMagazines();
			}
			boolean previouslyDownloaded = false;
			if (previouslyDownloadedMagazines.size() > 0) {
				for (MagazineDetailDto previousMag : previouslyDownloadedMagazines) {
					if (magazineObject.id == previousMag.id) {
						// found magazine in downloaded list
						previouslyDownloaded = true;
						break;
					}
				}
			}

			// if magazine content is already downloaded, show read.
			if (indexFile.exists() && pdfFile.exists() && previouslyDownloaded) {
				if (versionFile.exists()) {
					versionText = FileUtility.readFromFile(versionFile);
				}
				// Without version.txt, versionText stays null and the label keeps its previous
				// text.
				if (versionText != null) {
					// version.txt must hold an integer, possibly with surrounding whitespace;
					// anything else makes parseInt throw.
					int version = Integer.parseInt(versionText.trim());
					if (magazineObject.version == version) {
						// the item may have been re-created, so prefer the view currently holding the id
						TextView id_item = (TextView) findViewById(sid);
						if (id_item != null) {
							id_item.setText(getString(R.string.read));
						} else {
							hlv_item_text_type.setText(getString(R.string.read));
						}

						ImageView ingsid_item = (ImageView) findViewById(imgsid);
						if (ingsid_item != null) {
							ingsid_item.setColorFilter(getResources().getColor(R.color.download_color));
						} else {
							imageview_bg.setColorFilter(getResources().getColor(R.color.download_color));
						}
					} else {
						// The update branch writes to the passed views directly, without the id
						// lookup.
						hlv_item_text_type.setText(getString(R.string.update));
						imageview_bg.setColorFilter(getResources().getColor(R.color.update_color));
					}
				}
			} else {

				// set price on button
				String price;
				// The fetched price is used only when isNewPrice is true and
				// CoreConstant.validateAPIPrices is set; in every other case the stored price is
				// used.
				if (isNewPrice) {
					if (!CoreConstant.validateAPIPrices)
						price = magazineObject.price;
					else {
						price = magazineObject.newPrice;
					}
				} else
					price = magazineObject.price;

				// Paid items get the buy string plus CommonUtility.getPriceWithCurrency(price).
				if (!magazineObject.checkFree(price)) {
					TextView id_item = (TextView) findViewById(sid);
					if (id_item != null) {
						id_item.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));

					} else {
						hlv_item_text_type.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
					}
				} else {
					TextView id_item = (TextView) findViewById(sid);

					if (id_item != null)
						id_item.setText(getString(R.string.download));
					else {
						hlv_item_text_type.setText(getString(R.string.download));
					}
				}
			}
			// onClick compares the content description with the read string to decide between
			// opening the magazine and showing its detail, so this copy must follow every label
			// change.
			relativeLayout_item.setContentDescription(hlv_item_text_type.getText().toString());
		}
	}

	/**
	 * Falls back to an empty list so callers can iterate without a null check.
	 */
	private void updatePreviouslyDownloadedMagazines() {
		previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(
				Core.getInstance().getCoreSetup().getAppContext());
		if (previouslyDownloadedMagazines == null) {
			previouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();
		}
	}

	/**
	 * Persisted map of running downloads keyed "magazine_<id>", refetched before each status check
	 * and in startDownload.
	 */
	private HashMap<String, Integer> currentDownloadList;

	/**
	 * Determines and displays the current downloading status of the magazine
	 * whether downloading is running, completed, or not available.
	 * 
	 * @param magazineObj
	 */
	private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
		// check if magazine is already being downloaded
		currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		// Clickability is reset first so that a previous downloading state does not leave the
		// button disabled.
		btn_download.setClickable(true);
		if (currentDownloadList != null
				&& currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
			btn_download.setClickable(false);
			btn_download.setText(R.string.downloading);
		}
		// has Already price
		else if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
			setValidText(magazineObj, true, btn_download.getId());

		} else {
			// show old price, if no new price found!
			setValidText(magazineObj, false, btn_download.getId());
			// get new price, only if internet is available!!
			if (InternetUtility.isInternetAvailable(this)) {
				getUpdatedPrice(magazineObj);
			}
		}
	}

	/**
	 * Same request as getUpdatedPrice_new, but the reply relabels the main download button.
	 */
	private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
		/**Get updated price**/
		// Creating messenger to get price
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				MagazineDetailDto downloadObject = (MagazineDetailDto) b.get("download_object");

				magazineObj.newPrice = downloadObject.newPrice;
				int id = b.getInt("id", -1);
				Log.e("update", "update=" + downloadObject.toString());
				setValidText(magazineObj, true, id);
			}
		};

		// getting price in background
		Intent intent = new Intent(this, GetPriceService.class);
		intent.putExtra("messenger", new Messenger(handler));
		intent.putExtra("magazine_position",
				-1);
		intent.putExtra("download_object", magazineObj);
		intent.putExtra("id", btn_download.getId());
		startService(intent);
	}

	/**
	 * Check downloading status on updated price.
	 */
	private void setValidText(MagazineDetailDto magazineObject, boolean isNewPrice, int id) {
		// Same decision as setValidText_new, but it writes to btn_download. onClick treats the
		// button as a purchase only when this label contains the buy string.
		if (getApplicationContext() != null && magazineObject != null) {
			File indexFile, pdfFile = null, versionFile = null;
			// check if magazine content is already downloaded
			indexFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/index.xml");
			pdfFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/" + magazineObject.id + ".pdf");
			versionFile = new File(CoreConstant.getMagazineFolder(magazineObject.id) + "/version.txt");
			String versionText = null;

			// check if this magazine was downloaded in previous session
			if (indexFile.exists() && pdfFile.exists()) {
				updatePreviouslyDownloadedMagazines();
			}
			boolean previouslyDownloaded = false;
			if (previouslyDownloadedMagazines.size() > 0) {
				for (MagazineDetailDto previousMag : previouslyDownloadedMagazines) {
					if (magazineObject.id == previousMag.id) {
						// found magazine in downloaded list
						previouslyDownloaded = true;
						break;
					}
				}
			}

			// if magazine content is already downloaded, show read.
			if (indexFile.exists() && pdfFile.exists() && previouslyDownloaded) {
				if (versionFile.exists()) {
					versionText = FileUtility.readFromFile(versionFile);
				}
				if (versionText != null) {
					int version = Integer.parseInt(versionText.trim());
					if (magazineObject.version == version) {
						btn_download.setText(getString(R.string.read));
					} else {
						btn_download.setText(getString(R.string.update));
					}
				}
			} else {

				// set price on button
				String price;
				if (isNewPrice) {
					if (!CoreConstant.validateAPIPrices)
						price = magazineObject.price;
					else {
						price = magazineObject.newPrice;
					}
				} else
					price = magazineObject.price;

				Log.e("price", "detail== " + price);
				if (!magazineObject.checkFree(price)) {
					btn_download.setText(CommonUtility.formatPrice(price, true));
				} else {
					btn_download.setText(getString(R.string.download));
				}
			}
		}
	}

	/**
	 * Both paths return RESULT_OK; the "result" extra is "1" when a download finished on this
	 * screen and "2" otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (download) {
			Intent i = new Intent();
			i.putExtra("result", "1");
			setResult(Activity.RESULT_OK, i);
			this.finish();
		} else {
			Intent i = new Intent();
			i.putExtra("result", "2");
			setResult(Activity.RESULT_OK, i);
			this.finish();
		}
		this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		super.onBackPressed();
	}

	/**
	 * Static, so it outlives this activity. Once true, later download clicks skip the disk-space
	 * checks entirely.
	 */
	static boolean hasSpace;
	/**
	 * Static like hasSpace. Each download button click starts it at true; the login and storage
	 * checks may set it to false for that click.
	 */
	static boolean okToContinue = true;

	/**
	 * Dispatches by view id, then handles tagged strip items. The download branch chooses its
	 * action from the button's current label, not from stored state.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_look) {
			Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
			startDownloadDemo();
		}
		else if (id == R.id.btn_download) {
			// Reset on each click; the login and storage checks below may clear it for this click.
			okToContinue = true;
			if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {

				if (!hasSpace) {
					hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
					Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);

					if (!hasSpace) {
						// Internal storage is short, so external storage is tried. If that is
						// short too, an alert is shown and the click ends. If it has room, the
						// storage-switch prompt is shown and the answer arrives in
						// onStorageAlertClicked.
						if (!CoreConstant.hasEnoughSpaceExternal(
								Core.getInstance().getCoreSetup().getAppContext())) {
							long freeSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
							Log.d("mytag", "onClick: freespace: " + freeSpace);
							// A free space of -1 is taken as no SD card being present, and the
							// alert then reports zero space.
							if(freeSpace == -1){
								Log.d("mytag", "No SDcard available: ");
								CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
										getString(R.string.error_diskspace_title),
										getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(),0)));

							} else {
								Log.d("mytag", "Not enough space in SDCard..");
								CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
										getString(R.string.error_diskspace_title),
										getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(
												Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
							}
							return;
						} else {
							okToContinue = false;
							CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
									Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),
									Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message),
									this);
						}
					}
				} else {
					Log.d("mytag", "onClick: hasSpace else");
				}
			}

            // okToContinue gates only the buy and download branches; the read and update branches
            // below do not check it.
            if (CoreConstant.loginRequiredForFreeMagazines) {
                if (!loggedIn) {
					okToContinue = false;
                }
            }
            // The button stays unclickable until onPurchaseFinished re-enables it.
            if (btn_download.getText()
					.toString()
					.contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
				Log.e("BUYDBG", "koop random");
				btn_download.setClickable(false);
				if (InternetUtility.isInternetAvailable(this)) {
					if (okToContinue) {
						Log.e("BUYBUTTON", "preflow");
						TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
								"buyButton",magazineDetailObj.title);
						CoreKIWIActivity.launchPurchaseFlow((Activity)Core.getInstance().getCoreSetup().getAppContext(), magazineDetailObj, this);
						// Records the store identifier that onPurchasesUpdated passes to
						// handlePurchases.
						if (purchaseItemIDs!= null  && purchaseItemIDs.size()==0)
					 purchaseItemIDs.add(magazineDetailObj.storeKitIdentifier);
					}
				} else {
					CommonUtility.showToast(this, getString(R.string.no_internet_message));
				}
			} else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
				Log.d("mytag", "onClick:Download clicked.. ");
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),
						"downloadButton",magazineDetailObj.title);
				
				if (okToContinue) {
					startDownload(false);
				}
			} else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
				CommonUtility.openMagazine(this, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
			} else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
				startDownload(true);
			}
			// Runs after any download-button branch, so the login prompt also follows read and
			// update clicks.
			if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
				showLoginRequiredDialog();
			}
		} else if (id == R.id.btn_subscribe) {
			// A subscribe URL starting with "extern" opens in the browser; any other URL opens in
			// WebActivity with the app's web view colors.
			if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
				if (CoreConstant.Subscribe_url.startsWith("extern")) {
					CommonUtility.openURLINBrowser(this, CoreConstant.Subscribe_url);
				} else {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("loadWebUrl", "subscribe");
					intent.putExtra("subscribeurl", CoreConstant.Subscribe_url);
					intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
					intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
					startActivity(intent);
				}
			} else {
				new Subscribe_Dailog().show(Magazine_detail.this.getSupportFragmentManager(), "subscribe_dialog");
			}
		
		} else if (id == R.id.previous_button_detail) {
			onBackPressed();
		}
		// list items carry a "position,index" tag
		if(v.getTag() != null && !v.getTag().equals("")) {
			String tag = (String) v.getTag();
			String[] items = tag.split(",");
			String pos1 = items[0];
			String index = items[1];
			// An item already labelled read opens straight away; any other item is shown in the
			// detail area without rebuilding the strip.
			if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {
				List<MagazineDetailDto> magazines = FileUtility.getmagazine(Magazine_detail.this, Integer.parseInt(index));
				CommonUtility.openMagazine(this, magazines.get(Integer.parseInt(pos1)).id, CoreConstant.getMagazineFolder(), "0");
			} else {
				set_detail(Integer.valueOf(index),Integer.valueOf(pos1),false);
			}
		}
	}

	/**
	 * Both buttons only close the dialog.
	 */
	private void showLoginRequiredDialog() {
		Context ct = Core.getInstance().getCoreSetup().getAppContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ct.getString(R.string.login_required_title));
		builder.setMessage(ct.getString(R.string.login_required_message));
		builder.setPositiveButton(ct.getString(R.string.login_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton(ct.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// create alert dialog
		builder.show();
	}

	/**
	 * Shown in startDownload and dismissed in onMagazineContentDownloaded.
	 */
	private Dialog myLoader;

	/**
	 * Start downloading the full magazine content: .pdf, .xml and all
	 * other content.
	 */
	private void startDownload(boolean isUpdate) {
		// Records the magazine in the persisted download map before starting, so every status
		// check shows downloading while it runs.
		Log.d("mytag", "startDownload: " + isUpdate);
		// checking if internet connection is available
		if (InternetUtility.isInternetAvailable(this)) {
			currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			if (currentDownloadList == null) {
				currentDownloadList = new HashMap<String, Integer>();
			}
			currentDownloadList.put("magazine_" + magazineDetailObj.id, (int) magazineDetailObj.id);
			FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
			btn_download.setClickable(false);
			btn_download.setText(R.string.downloading);

			myLoader = ReaderConstants.showDialog(this);
			myLoader.show();
			myLoader.setCanceledOnTouchOutside(true);
			// if download is triggered via Update
			// need to delete folder prior
			if (isUpdate) {
				// An update deletes the old folder first, so stale index.xml and PDF files cannot
				// make the label read before the new content arrives.
				File file = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
				FileUtility.deleteDirectory(file);
			}

			// Download Magazine Custom Content
			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
			Magazine.startDownloadingMagazineContent(this, magazineDetailObj, CoreConstant.getMagazineFolder());
		} else {
			CommonUtility.showToast(this, getString(R.string.no_internet_message));
		}
	}

	/**
	 * Download the preview PDF of the magazine and open it.
	 */
	private void startDownloadDemo() {
			// The preview is fetched off the UI thread by ShowPreviewPDFTask.
			new ShowPreviewPDFTask().execute("");
	}

	@Override
	public void onMagazineContentDownloadingProgress(int progress) {
		// do nothing
	}

	/**
	 * On success the whole detail and strip are rebuilt so the labels read from the new files. On
	 * failure the button is relabelled from the price, taking the fetched price only when it is
	 * set and not "-1".
	 */
	@Override
	public void onMagazineContentDownloaded(boolean successful, MagazineDetailDto magazine) {
		// when finished downloading
		if (myLoader != null) {
			myLoader.dismiss();
		}
		Log.d("mytag", "onMagazineContentDownloaded: ");
		if (successful) {
			Log.d("mytag", "onMagazineContentDownloaded: if ");
			btn_download.setClickable(true);
			download = true;
			set_detail(this.index, this.pos, true);
		} else {
			Log.d("mytag", "onMagazineContentDownloaded: else ");
			btn_download.setClickable(true);
			setValidText(magazineDetailObj, magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1"), btn_download.getId());
			
			CommonUtility.showToast(this, getString(R.string.downloading_failed));
		}
	}

	/**
	 * isUpdate is forwarded to startDownload; true deletes the magazine folder before downloading.
	 */
	@Override
	public void onAlertClicked(String alertType, Object magazineObj, boolean isUpdate) {
		// trigger magazine download.
		startDownload(isUpdate);
	}

	/**
	 * Status 0 (success) and 7 (already owned) offer the download alert, status 1 shows a retry
	 * alert, and any other code only re-enables the button.
	 */
	@Override
	public void onPurchaseFinished(Object magazineObj, SubscriptionDto subscriptionObj, int statusCode, String message,
			String message1) {
		btn_download.setClickable(true);
		switch (statusCode) {
		case 0:
			CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
					getString(R.string.purchase_success_message), magazineObj, this);
			break;
		case 1:
			CommonUtility.showAlert(this, getString(R.string.purchase_error_title),
					getString(R.string.try_again_message));
			break;
		case 7:
			// already owned
			CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
					getString(R.string.already_owned), magazineObj, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Undoes both registerReceiver calls from onCreate.
	 */
	@Override
	public void onDestroy() {
		// unregister receiver
		unregisterReceiver(networkChangeReceiver);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/**
	 * Show preview of PDF
	 */
	private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
		/**
		 * Null when downloadToFile returned nothing, which onPostExecute reports as not available.
		 */
		private File PreviewPDF;

		@Override
		protected Void doInBackground(String... parameters) {
			PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id),
					CoreConstant.getMagazineFolder(), true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (PreviewPDF == null) {
				Context ct = Core.getInstance().getCoreSetup().getAppContext();
				CommonUtility.showAlert(Magazine_detail.this, ct.getString(R.string.not_available_title),
								ct.getString(R.string.not_available_message));
			} else {
				// Passes the current download label along to the preview screen.
				CommonUtility.openDemoMagazine(Magazine_detail.this, magazineDetailObj.id,magazineDetailObj.title,magazineDetailObj.thumbnail,btn_download.getText().toString(),0,"","");
			}
		}
	}

	/**
	 * BroadcastReceiver that listens for network connectivity changes and
	 * re-checks the download status of the magazine when the connection is lost.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only a lost connection triggers a recheck. When offline, checkDownloadingStatus
			// skips the price service and shows the stored price.
			if (!(InternetUtility.isInternetAvailable(Magazine_detail.this))) {
				CommonUtility.showLog("Mag. Detail BROADCAST");
				checkDownloadingStatus(magazineDetailObj);
			}
		}
	}

	/**
	 * A successful purchase with a non-null purchase list is handled with the recorded store ids
	 * and followed by the download alert. Response 7 is only logged, a user cancel shows a toast
	 * and a retry alert, and any other response shows a toast with the debug message.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
		Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI ");

		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			billingHelper.handlePurchases(this, billingClient, purchases, purchaseItemIDs);
			CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
					getString(R.string.purchase_success_message), magazineDetailObj, this);

		} else if ( billingResult.getResponseCode() == 7){
			Log.d("billing", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");


		}else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
			CommonUtility.showAlert(this, getString(R.string.purchase_error_title),
					getString(R.string.try_again_message));
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Switches to SD card storage and retries the download when confirmed.
	 * @param sdcard
	 */
	@Override
	public void onStorageAlertClicked(boolean sdcard) {

		Log.d("mytag", "onStorageAlertClicked: switchStorage3:" + sdcard);
		// Confirming switches to SD card storage, sets hasSpace so the space checks are skipped,
		// and replays the download click through performClick.
		if (sdcard) {
			CoreConstant.useSDCard = true;
			// reset parameters
			hasSpace = true;
			okToContinue = true;
			btn_download.performClick();
		} else {
			okToContinue = false;
		}
	}

}
