/*
 * Shows one magazine's details in a dialog and drives a single action button through buy,
 * download, downloading, read and update. onCreateView restores the magazine, fills in the title,
 * description and cover, registers for download callbacks, then checkDownloadingStatus picks the
 * button label. That label comes from the per-instance download map, the files in the magazine
 * folder and the known price, and a fresh price is fetched from a service when none is known and
 * the device is online. onClick acts on the button's current text, so the label itself holds the
 * state. A purchase result leads to an alert, and clicking that alert starts the download. A
 * connectivity receiver, registered in onResume and removed in onPause, re-runs the status check
 * when the network returns.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;

import java.io.File;
import java.util.HashMap;

public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener,
		OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener {
	public static boolean isLoggedInFromDetailPage = false;

	// UI Objects
	private MagazineDetailDto magazineDetailObj;
	private View dialogView;
	/**
	 * Keys are "magazine_<id>" with the id as value, so id 42 is stored as "magazine_42" -> 42.
	 * The map is created lazily in startDownload, belongs to this instance only and loses its
	 * entry on a successful download.
	 */
	private HashMap<String, Integer> currentDownloadList;
	private TextView titleTv;
	private TextView descriptionTv;
	private ImageView coverIv;
	private Button downloadBtn;
	private ImageButton closeImgBtn;
	private ImageButton shareImgBtn;
	private Dialog myLoader;
	private ProgressBar coverProgressBar;
	public interface OnMagazineDetailDialogDismiss {
		void onMagazineDetailDialogDismiss(boolean dismissed);
	}

	private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;


	/**
	 * The framework re-creates the dialog through this constructor, after a rotation for example;
	 * the magazine then comes from the arguments.
	 */
	public MagazineDetailDialogFragment() {
	}

	/**
	 * The magazine goes both into the field and into the arguments, so a copy re-created through
	 * the no-arg constructor can read it back in onCreateView.
	 */
	public MagazineDetailDialogFragment(MagazineDetailDto obj, OnMagazineDetailDialogDismiss listner){
		magazineDetailObj = obj;
		magazineDetailDialogDismissListner = listner;
		Bundle arguments = new Bundle();
		arguments.putSerializable("magazine", obj);
		setArguments(arguments);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Android requires requestFeature before any content is added to the window, so this must
		// stay here rather than after the view is inflated.
		dialog.getWindow().requestFeature (Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The field is null only when the framework re-created the dialog, so the magazine is then
		// read from the serialized "magazine" argument.
		if (magazineDetailObj == null) {
			magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazine");
		}
		dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
		initView(dialogView);

		setUpListener();

		setDetails(magazineDetailObj);

		// The callback is pointed at this fragment before the status check, so a download already
		// in progress reports back to this dialog.
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

		checkDownloadingStatus(magazineDetailObj);

		return dialogView;
	}


	@Override
	public void onResume() {
		// A new receiver is built on each resume. onPause unregisters it, and the two calls must
		// stay paired, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		networkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		getActivity().registerReceiver(networkChangeReceiver, filter);
		super.onResume();
	}

	/**
	 * Initialize UI objects 
	 * @param view
	 */
	private void initView(View view){
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		descriptionTv = (TextView) view.findViewById(R.id.description_tv);
		coverIv = (ImageView) view.findViewById(R.id.cover_iv);
		downloadBtn = (Button) view.findViewById(R.id.download_btn);
		closeImgBtn = (ImageButton) view.findViewById(R.id.close_iv);
		shareImgBtn = (ImageButton) view.findViewById(R.id.share_iv);
		coverProgressBar = (ProgressBar) view.findViewById(R.id.cover_loading_pb);
	}


	/**
	 * Set magazine details to each UI objects
	 * @param magazineObj
	 */
	private void setDetails(MagazineDetailDto magazineObj){
		titleTv.setText(magazineObj.title);
		descriptionTv.setText(magazineObj.description);


		if(magazineObj.thumbnail != null){
		// The cover URL is the thumbnail URL with every "thumb" replaced by "background", e.g.
		// ".../thumb/7.jpg" becomes ".../background/7.jpg". The progress bar shows while it loads
		// and hides on every outcome.
		ImageLoader.getInstance().displayImage(magazineObj.thumbnail.replace("thumb", "background"), coverIv, 
				new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				coverProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				coverProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				coverProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				coverProgressBar.setVisibility(View.GONE);
			}
		});
		}

		// With no thumbnail the loader is never called, so no spinner shows and the default
		// drawable is set as the background.
		if(magazineObj.thumbnail == null){
			coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
		}

	}

	/**
	 * Set the OnClickListener to all UI objects
	 */
	private void setUpListener(){
		closeImgBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		shareImgBtn.setOnClickListener(this);
	}


	/**
	 * Check the downloading status of the magazine
	 * @param magazineObj
	 */
	private void checkDownloadingStatus(MagazineDetailDto magazineObj){
		// The downloading state wins over everything else and also makes the button unclickable,
		// so onClick cannot start a second download.
		if(currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)){
			downloadBtn.setClickable(false);
			downloadBtn.setText(R.string.downloading);
		}else{
			// A null newPrice or "-1" means no refreshed price is held. The stored price is then
			// shown first, and a fetch is started only when online.
			if(magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")){
				setValidText(magazineObj, true);

			}else{
				setValidText(magazineObj, false);
				if(InternetUtility.isInternetAvailable(getActivity())){
					getUpdatedPrice(magazineObj);
				}
			}
		}
	}

	/**
	 * Set the valid text of CTA button according to the status of downloading
	 * @param magazineObj
	 * @param useNewPrice
	 */
	private void setValidText(MagazineDetailDto magazineObj, boolean useNewPrice){
		String magazineFolderPath = CoreConstant.getMagazineFolder(magazineObj.id);
		File indexfile = new File(magazineFolderPath + "/" + 
		"index.xml");
		File pdfFile = new File(magazineFolderPath + "/"
				+ magazineObj.id + ".pdf");
		File versionTxtFile = new File(magazineFolderPath + "/" + 
				"version.txt");
		// A downloaded edition needs both index.xml and <id>.pdf. If version.txt is absent as
		// well, the label is left untouched.
		if(indexfile.exists() && pdfFile.exists()){
			if(versionTxtFile.exists()) {
				// The trimmed file text must parse as an int. For magazine version 3, a file
				// holding "3\n" gives Read and "2" gives Update.
				downloadBtn.setText(magazineObj.version == Integer.parseInt(FileUtility.readFromFile(versionTxtFile).trim()) ? R.string.read : R.string.update);
			}
		}else{ 
			// useNewPrice picks the refreshed newPrice over the stored price.
			String price = (useNewPrice) ? magazineObj.newPrice : magazineObj.price;
			if(!magazineDetailObj.checkFree(price)){
				downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
			}else{
				downloadBtn.setText(R.string.download);
			}
		}
	}

	/**
	 * Get the updated price of the magazine
	 */
	private void getUpdatedPrice(final MagazineDetailDto magazineObj){
		// Any earlier loader is dismissed first, so repeated price fetches, e.g. from several
		// network broadcasts, do not stack loaders.
		if(myLoader != null){
			myLoader.dismiss();
		}
		myLoader = CoreConstant.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);

		// The no-arg Handler binds to the calling thread's looper. The callers run on the main
		// thread, so handleMessage may touch views.
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				MagazineDetailDto obj = (MagazineDetailDto) msg.getData().get("download_object");
				// Only newPrice is copied from the service's reply. magazineObj is the dialog's
				// own magazine, so later label checks see the refreshed price.
				magazineObj.newPrice = obj.newPrice;
				if(myLoader != null){
					myLoader.dismiss();
				}

				// The label is left alone if the dialog was closed while the price was loading, and
				// also if a download started meanwhile, so "downloading" is not overwritten.
				if(!isAdded() || currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)){
					// do nothing
				}else{
					setValidText(magazineObj, true);
				}

			}
		};

		Intent intent = new Intent(getActivity(), GetPriceService.class);
		intent.putExtra("messenger", new Messenger(h));
		intent.putExtra("magazine_position", -1);
		intent.putExtra("download_object", magazineObj);
		getActivity().startService(intent);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_iv) {
			if(myLoader != null){	
				myLoader.dismiss();
			}

			// On a tablet only this dialog closes. Otherwise the whole hosting activity is
			// finished.
			if(CommonUtility.isTablet(getActivity())){
				getDialog().dismiss();
			}else{
				getActivity().finish();
			}
		} else if (id == R.id.download_btn) {
			// The buy label is "Buy" followed by the formatted price, so a contains test is used,
			// while the other labels are matched exactly, ignoring case.
			if (downloadBtn.getText().toString().contains(getString(R.string.buy))) {
				if (InternetUtility.isInternetAvailable(getActivity())) {
					Log.d("billing", "onClick: MagazineDetailDialogFragment");
					// A purchased edition shows the download alert; other answers come back as a purchase result.
					CoreChildActivity.launchMagazinePurchase(getActivity(), magazineDetailObj, this, this);
				} else {
					CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
				}
			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
				startDownload(magazineDetailObj, false);
			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
				// Open magazine
				CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, 
						CoreConstant.getMagazineFolder(), "0");
			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
				startDownload(magazineDetailObj, true);
			}
		} else if (id == R.id.share_iv) {
			if(InternetUtility.isInternetAvailable(getActivity())){
				InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, 
						magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
			}else{
				CommonUtility.showToast(getActivity(),
						getString(R.string.no_internet_connection));
			}
		}
	}

	/**
	 * Marks the magazine as downloading, registers this fragment as the download listener and
	 * starts the download
	 * @param magazineObj
	 * @param isUpdateAction
	 */
	private void startDownload(MagazineDetailDto magazineObj, boolean isUpdateAction) {
		if(InternetUtility.isInternetAvailable(getActivity())){
			if(currentDownloadList == null){
				currentDownloadList = new HashMap<String, Integer>();
			}
			// The magazine is marked before the label changes and the download starts, so a price
			// reply or network re-check arriving meanwhile leaves "downloading" in place.
			currentDownloadList.put("magazine_" + magazineObj.id, (int) magazineObj.id);

			downloadBtn.setClickable(false);
			downloadBtn.setText(R.string.downloading);

			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
			// The content is queued first and the service is started after it, so the service
			// finds the job when it runs.
			Magazine.startDownloadingMagazineContent(getActivity(), magazineObj, CoreConstant.getMagazineFolder());
			Magazine.startDownloadingMagazineService(getActivity());
		}else{
			CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
		}
	}


	@Override
	public void onMagazineContentDownloadingProgress(
			int progress) {
	}

	@Override
	public void onMagazineContentDownloaded(boolean success,
			MagazineDetailDto magazineObj) {
		// Callbacks for other magazines are ignored. A null magazine is treated as this dialog's
		// own.
		if(magazineObj != null && magazineObj.id != magazineDetailObj.id){
			return;
		}

		if(success){
			// The finished download leaves the list, so a later re-check does not show it as
			// downloading again.
			if(currentDownloadList != null){
				currentDownloadList.remove("magazine_" + magazineDetailObj.id);
			}
			// Success switches the button to Read and makes it clickable again.
			downloadBtn.setText(R.string.read);
			downloadBtn.setClickable(true);
		}else{
			// On failure only a toast shows; the label and the map entry are left as they were.
			CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
		}

	}

	/**
	 * Handle the click actions for the alert dialog
	 * @param actionType
	 * @param data
	 * @param isUpdate
	 */
	@Override
	public void onAlertClicked(String actionType, Object data, boolean isUpdate) {	
		// data must be a MagazineDetailDto.
		startDownload((MagazineDetailDto)data, isUpdate);
	}

	@Override
	public void onPurchaseFinished(Object data, SubscriptionDto subscriptionObj,
			int status, String send_receipt, String payment_method) {

		// Status 0 (success) and 7 (already owned) both offer the download alert, whose click
		// returns through onAlertClicked. Status 1 shows an error, and any other status is
		// ignored.
		switch (status) {
		case 0:
			CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), 
					getString(R.string.purchase_success_message), data, this);

			break;
		case 1:
			CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), 
					getString(R.string.try_again_message));
			break;

		case 7:
			CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), 
					getString(R.string.already_owned), data, this);
			break;

		default:
			break;
		}

	}

	
	@Override
	public void onPause() {

		getActivity().unregisterReceiver(networkChangeReceiver);
		super.onPause();
	}

	private NetworkChangeReceiver networkChangeReceiver;

	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A restored connection re-checks the status, which fetches the price when none is
			// known yet.
			if (InternetUtility.isInternetAvailable(getActivity())) {

				// A restored connection re-runs the status check, which fetches the price when
				// none is known yet.
				checkDownloadingStatus(magazineDetailObj);

			}
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is set only by the two-argument constructor. A dialog re-created by the
		// framework has none and reports nothing.
		if(magazineDetailDialogDismissListner != null){
			magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
		}
	}
}
