/*
 * Shows the magazines of one store in a grid and turns each item's buttons into actions: detail,
 * share, cover-flow preview, and buy, download, read or update. onCreate registers three broadcast
 * receivers, which onDestroy unregisters. It then waits for ads to load before running initView
 * and loadContent, because the grid, title and ad list must exist before any list is bound. A
 * loaded list arrives through onMagazineLoaded (or the Handler). It is merged into a stored map
 * keyed by list URL and bound to a new MagazineAdapter. Downloads start in onAlertClicked, which
 * records the magazine, flags it as downloading and starts the download;
 * onMagazineContentDownloaded clears the flag and refreshes the adapter.
 */
package com.jaldatix.storyboard3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.receiver.PDFReaderReciever;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboard3.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoreMagazineActivity extends CoreChildActivity implements OnListItemClick,
		Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener,
		OnAlertClickListener, OnPurchaseFinishListener,
		MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Magazine.OnMagazineLoadListenerWithUrl {


	private GridView magazineGv;
	private MagazineAdapter magazineAdapter;
	private TextView magazineTitleTv;
	private String magazineTitle, magazineUrl;
	/**
	 * Written as the value of every new entry in the stored download map; nothing in this class
	 * assigns it, so those entries get the int default 0.
	 */
	private int currentDownloadPos;
	private NetworkChangeReceiver networkChangeReceiver;
	private ProgressBar loaderbar;
	private PDFReaderReciever pdfReaderReciever;
	private DownloadReceiver downloadReceiver;
	private String storeKey;
	private View shadow_dividerView;
	/**
	 * Ads for the all-magazines screen; initView fills it and setListToAdapter hands it to each
	 * new adapter.
	 */
	private List<AdDTO> _ads = new ArrayList<>();

	/**
	 * Reads the list URL and list from the message Bundle keys "magazineUrl" and "magazineList"
	 * and stores and binds them the same way onMagazineLoaded does.
	 */
	Handler magazinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String magazineListUrl = data.getString("magazineUrl");
			List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) data.getSerializable("magazineList");
			
			boolean isLast = data.getBoolean("magazineLastStore", false);
			
			// reuse the stored lists instead of starting a new map
			HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
			if (magazineHashmap == null) {
				magazineHashmap = new HashMap<String, List<MagazineDetailDto>>();
			}
			
			// add list
			if (null != magazineListUrl && null != magazineList) {
				// put replaces any earlier list stored under the same URL, so reopening a store
				// overwrites its old list while other stores' lists stay in the map that is
				// written back.
				magazineHashmap.put(magazineListUrl, magazineList);
				FileUtility.addMagazine(StoreMagazineActivity.this, magazineHashmap);
			}
			
			
			if (null != magazineList) {
				setListToAdapter(magazineList);
			}
			// The loader is hidden even when no list came with the message, so a failed load ends
			// with an empty grid rather than a spinner.
			loaderbar.setVisibility(View.GONE);
		}
	};
	private LinearLayout ad_bottomLL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// removing title bar..
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storemagazine);

		// registering pdfReaderReceiver..
		pdfReaderReciever = new PDFReaderReciever();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent.action.SHOW_ARTICLE_DETAIL");
		// Each receiver registered here is unregistered in onDestroy.
		registerReceiver(pdfReaderReciever, intentFilter);

		// registering networkChangeReceiver..
		networkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(networkChangeReceiver, mIntentFilter);

		// registering downloadReceiver..
		downloadReceiver = new DownloadReceiver();

		IntentFilter downloadIntentFilter = new IntentFilter();
		downloadIntentFilter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
		downloadIntentFilter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
		registerReceiver(downloadReceiver, downloadIntentFilter);

		loaderbar = (ProgressBar) findViewById(R.id.loading_pb);
		// Stays visible until a list is bound or the offline path in loadContent finishes.
		loaderbar.setVisibility(View.VISIBLE);

		// fetching passed key and title.
		magazineTitle = (String) getIntent().getSerializableExtra("store_title");
		storeKey = (String) getIntent().getSerializableExtra("store_key");
		// Key for the stored-list map; offline, a list can only be found if an earlier online load
		// stored it under this same URL.
		magazineUrl = CoreApiConstants.getMagazines(storeKey);

		
		// initView and loadContent run only once ads have loaded, so until then magazineGv and
		// magazineAdapter are null; onResume checks the adapter for this reason.
		AdManager.loadAdsLate(new AdLoadedListener() {
			@Override
			public void onLoadCompleted() {
				
				initView();
				loadContent();

			}
		});

		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen","Magazines");
	}

	/**
	 * initialize views from layout and set values.
	 */
	private void initView() {

		// initialization of views.
		magazineGv = (GridView) findViewById(R.id.magazine_gv);
		magazineTitleTv = (TextView) findViewById(R.id.magazine_title_tv);
		magazineTitleTv.setText(magazineTitle);

		shadow_dividerView = findViewById(R.id.shadow_divider);
		if(CoreConstant.ShadowsDisabled) {
			shadow_dividerView.setVisibility(View.GONE);
		}

		ad_bottomLL = (LinearLayout) findViewById(R.id.magazinespage_ad_bottom);

		_ads = AdManager.getAdsForScreen(AdDTO.AdScreen.AllMagazines);
		
		// Only when the lookup for position -1 reports an ad is the bottom container shown and
		// filled with a newly inflated ad view.
		AdPosition adPos = AdManager.isAdOnPosition(_ads,-1);

		if(adPos.hasAd) {
			ad_bottomLL.setVisibility(View.VISIBLE);
			
			LayoutInflater inflater = LayoutInflater.from(Core.getInstance()
					.getCoreSetup().getAppContext());
			View adView=AdManager.createNewView(inflater,null,adPos.ad,this,true,true);
			ad_bottomLL.addView(adView);
		}

	}

	/**
	 * to load magazine of selected category.
	 */
	private void loadContent() {

		// Online, the load is asynchronous and reports back to onMagazineLoaded. Offline, the
		// stored map is used: if the map exists but has no entry for this store, the grid stays
		// empty with no alert; the alert appears only when no map is stored at all.
		Log.d("EELCO-NET", "loadcontent, WE HAVE ITNENRER?");
		// checking internet connection..
		if (InternetUtility.isInternetAvailable(this)) {
			Magazine.startLoadingStoreMagazines(storeKey,this);
		} else {
			Log.d("EELCO-NET", "loadcontent, NOT INTENRET");
			// getting stored data in case of unavailability of internet.
			HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(this);

			if (magazineHashmap != null) {
				if (magazineHashmap.containsKey(magazineUrl)) {
					List<MagazineDetailDto> magazines = magazineHashmap.get(magazineUrl);
					setListToAdapter(magazines);
				}
			} else {
				CommonUtility.showAlert(
						this,
						getString(R.string.no_internet_title),
						getString(R.string.no_internet_message));
			}
			loaderbar.setVisibility(View.GONE);

		}
	}

	/**
	 * Refresh the magazine list when returning to this screen.
	 */
	@Override
	public void onResume() {
		// The content-download listener is a single setter on the shared core setup, so this
		// activity registers itself again whenever it comes to the front.
		loadActionbar = false;
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
		if(magazineAdapter!=null) {
			magazineAdapter.updateView();
		}

		super.onResume();

	}

	/**
	 * Set list to magazine adapter.
	 */
	private void setListToAdapter(List<MagazineDetailDto> magazineList) {
		// Builds a new adapter on every call, replacing the grid's old one; ads are set before the
		// adapter is attached so the first layout can include them.
		magazineAdapter = new MagazineAdapter(this, magazineList,
				magazineTitle, this, false);
		magazineAdapter.setAds(_ads);

		magazineGv.setAdapter(magazineAdapter);
	}

	/**
	 * Handling click event of close button.
	 */
	public void onCloseButtonClicked(View view) {
		finish();
	}

	/**
	 * Finishing this activity and apply animation.
	 */
	@Override
	public void finish() {
		super.finish();
		// Resets the static cover-flow position shared by MagazineAdapter so it does not carry
		// over to the next list that is opened.
		MagazineAdapter.currentCoverFlowPos = -1;
		CommonUtility.pushDownActivity(this);
	}

	@Override
	public void onListAbboClicked(int index,
								  MagazineDetailDto magazineDetailDto) {
		Log.d("EELCOCLICK2","storemagazineLCick " + magazineDetailDto.PromoUrl);
	}

	@Override
	public void onListDetailClicked(int index,
									List<MagazineDetailDto> magazineList) {

		// Tablets show a dialog fragment. Any dialog already holding the "detail_dialog" tag is
		// removed in the same transaction, so only one is shown. Phones open a separate detail
		// activity with the item as an extra.
		if (CommonUtility.isTablet(this)) {

			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
			MagazineDetailDialogFragment magazineDialogFragment = new MagazineDetailDialogFragment(magazineList.get(index), this);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Fragment alerdDialog = fragmentManager.findFragmentByTag("detail_dialog");

			if (alerdDialog != null) {
				fragmentTransaction.remove(alerdDialog);
			}
			magazineDialogFragment.show(fragmentTransaction, "detail_dialog");

		} else {
			startActivity(new Intent(StoreMagazineActivity.this,MagazineDetailActivity.class)
					.putExtra("magazine_content", magazineList.get(index)));
		}
	}

	@Override
	public void onListShareClicked(int index,
								   List<MagazineDetailDto> magazineList) {
		// Offline, sharing is refused with a toast and nothing is logged to the tag manager.
		if (InternetUtility.isInternetAvailable(this)) {
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineList.get(index).title);

			InternetUtility.share(StoreMagazineActivity.this,
					magazineList.get(index).title,
					magazineList.get(index).description,
					magazineList.get(index).thumbnail,
					String.valueOf(magazineList.get(index).id));

		} else {
			CommonUtility.showToast(
					this,
					getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onListPreviewClicked(CoverFlow coverFlow, ProgressBar pbList,
									 long magazineId) {
		// The cover flow is hidden until OnCoverflowLoaded gets the page images, makes it visible
		// again and hides the progress bar.
		coverFlow.setVisibility(View.INVISIBLE);
		Magazine.startLoadingCoverflowPages(this, coverFlow, pbList,
				magazineId, CoreConstant.getMagazineFolder());
	}

	@Override
	public void OnCoverflowLoaded(ArrayList<Bitmap> coverflowList,
								  CoverFlow coverFlow, ProgressBar pbList) {

		// With a null list, the view is still made visible and keeps whatever adapter it had
		// before.
		if (null != coverflowList) {
			// set coverflow adapter to coverflow list that was loaded from SD card or internet.
			coverFlow.setAdapter(new ResourceImageAdapterBitMap(this,
					coverflowList));
		}
		coverFlow.setVisibility(View.VISIBLE);
		pbList.setVisibility(View.GONE);
	}

	@Override
	public void onListDownloadClicked(int index,
									  MagazineDetailDto magazineDetailDto, String label) {

		
		//to handle button according to the magazine status..

		if (label.equalsIgnoreCase(getString(R.string.buy))) {
			if (InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {

				Log.d("EELCO","BUY!!");

				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailDto.title);
				Log.d("billing", "onClick: StoreMagazineActivity");
			} else {
				CommonUtility.showToast(
						this,
						getString(R.string.no_internet_message));
			}

		} else if (label.equalsIgnoreCase(getString(R.string.download))) {

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailDto.title);
			onAlertClicked("start_download", magazineDetailDto, false);
		} else if (label.equalsIgnoreCase(getString(R.string.read))) {

			CommonUtility.openMagazine(StoreMagazineActivity.this,
					magazineDetailDto.id, CoreConstant.getMagazineFolder(), "0");
		} else if (label.equalsIgnoreCase(getString(R.string.update))) {

			onAlertClicked("start_download", magazineDetailDto, true);

		}
	}

	@Override
	protected void onPause() {
		loadActionbar = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {

		// The three calls share one try, so an IllegalArgumentException from one skips the
		// unregisters after it.
		try {
			unregisterReceiver(networkChangeReceiver);
			unregisterReceiver(downloadReceiver);
			unregisterReceiver(pdfReaderReciever);
		} catch (IllegalArgumentException illegalArgumentException) {

			Log.e("SB3", illegalArgumentException.getMessage());
		}

		super.onDestroy();
	}

	@Override
	public void onMagazineContentDownloaded(boolean downloadStatus,
											MagazineDetailDto magazineDetailDto) {
		Log.e("download", "activity"
		);
		// A failure only adds a toast; in both cases the downloading flag is cleared and the
		// adapter is refreshed, with true passed to updatePrice where onAlertClicked passes false.
		if (!downloadStatus) {
			CommonUtility.showToast(
					this,
					getString(R.string.downloading_failed));
		}
		magazineDetailDto.isDownloading = false;
		magazineAdapter.updateView();
		magazineAdapter.updatePrice(magazineDetailDto, true);
	}

	@Override
	public void onMagazineContentDownloadingProgress(int percentage) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAlertClicked(String action, Object object,
							   boolean updateMagazine) {


		// Only the "start_download" action is handled; any other action is ignored.
		if (action.equals("start_download")) {
			if (InternetUtility.isInternetAvailable(this)) {

				MagazineDetailDto magazineDetailDto = (MagazineDetailDto) object;
				Long magazineId = magazineDetailDto.id;

				HashMap<String, Integer> downloadhashmap = FileUtility
						.getDownloadMagazineHashmap(this);
				if (downloadhashmap == null) {
					downloadhashmap = new HashMap<String, Integer>();
				}
				// Keys have the form "magazine_" plus the id, so id 42 gives "magazine_42"; an id
				// already in the map keeps its old value and the map is not rewritten.
				if (!downloadhashmap.containsKey("magazine_"
						+ magazineId.toString())) {
					downloadhashmap.put("magazine_" + magazineId.toString(),
							currentDownloadPos);
					FileUtility.addDownloadMagazine(this, downloadhashmap);

				}

				magazineDetailDto.isDownloading = true;
				magazineAdapter.updateView();
				magazineAdapter.updatePrice(magazineDetailDto, false);

				// For an update, the magazine's folder is deleted first so the download writes
				// fresh content instead of mixing with old files.
				if (updateMagazine) {
					File dir = new File(CoreConstant.getMagazineFolder(magazineDetailDto.id));
					FileUtility.deleteDirectory(dir);
				}
				// This activity is set as the listener before the download starts, so the
				// completion callback reaches onMagazineContentDownloaded here.
				Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
				Magazine.startDownloadingMagazineContent(this, magazineDetailDto,
						CoreConstant.getMagazineFolder());
				Magazine.startDownloadingMagazineService(this);
			} else  {
				CommonUtility.showToast(this, getString(R.string.no_internet_title));
			}
		}

	}

	@Override
	public void onPurchaseFinished(Object object,
								   SubscriptionDto subscriptionDto, int result, String message,
								   String fulfillType) {

		// Success (0) and already owned (7) both open a download alert with this activity as its
		// click listener, so confirming it leads to onAlertClicked. Failure (1) shows a retry
		// alert. Any other result code shows nothing.
		switch (result) {
			case 0: // purchase succeeded
				CommonUtility.showDownloadAlert(StoreMagazineActivity.this,
						getString(R.string.purchase_success_title),
						getString(R.string.purchase_success_message), object,
						this);

				break;
			case 1: // purchase failed
				CommonUtility.showAlert(this, getString(R.string.purchase_error_title), getString(R.string.try_again_message));
				break;
			case 7: // item already owned
				CommonUtility
						.showDownloadAlert(StoreMagazineActivity.this, getString(R.string.purchase_success_title),
								getString(R.string.already_owned), object,
								this);
				break;
		}
	}

	@Override
	public void onMagazineDetailDialogDismiss(boolean isDataChanged) {
		// Only a dismissal that changed data takes the listener back and refreshes the grid,
		// because the dialog may have changed download state.
		if (isDataChanged) {
			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
			if (magazineAdapter != null)
				magazineAdapter.updateView();
		}
	}

	/**
	 * Receives the list from Magazine.startLoadingStoreMagazines, started in loadContent, and
	 * stores and binds it by the same steps as the Handler.
	 */
	@Override
	public void onMagazineLoaded(List<MagazineDetailDto> magazine, String magazineListUrl) {
		// reuse the stored lists instead of starting a new map
		HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(this);
		if (magazineHashmap == null) {
			magazineHashmap = new HashMap<String, List<MagazineDetailDto>>();
		}

		// add list
		if (null != magazineListUrl && null != magazine) {
			magazineHashmap.put(magazineListUrl, magazine);
			FileUtility.addMagazine(this, magazineHashmap);
		}
		if (null != magazine) {
			setListToAdapter(magazine);
		}
		loaderbar.setVisibility(View.GONE);
	}

	/**
	 * NetworkChangeReceiver class to receive and handle to network connected and disconnected state.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reacts to both connectivity and Wi-Fi state broadcasts, but only when the network is
			// gone; regaining a connection does nothing here.
			if (!InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {
				CommonUtility.showLog("Store Activity BROADCAST");
				if (magazineAdapter != null) {
					magazineAdapter.resetDownloads();
				}
			}
		}
	}
}
