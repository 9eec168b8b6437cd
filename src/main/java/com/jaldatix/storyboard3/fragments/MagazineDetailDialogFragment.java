/*
 * Shows one magazine's details (title, HTML description, cover, an optional preview coverflow)
 * with a single action button whose label decides what a click does. checkDownloadingStatus and
 * setValidText set that label from the persisted map of running downloads, the files in the
 * magazine folder and a price that GetPriceService may refresh; onClick then reads the label text
 * back to pick buy, download, read, update or a login prompt. Downloads are added to that map and
 * their results come back through onMagazineContentDownloaded, because the fragment registers
 * itself as the core's download listener. Login runs isLoggedIn when the view opens, then
 * callLogin, getUserDetail and finally getUpdatedPrice. The broadcast receivers are registered in
 * onResume and removed in onPause.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * The fragment dealing with Login, Download and Description of a magazine.
 */
public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener,
		OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener, Magazine.OnCoverflowLoadedListener {

	/**
	 * dialogView holds the root inflated in onCreateView, which initView then searches for every
	 * child view.
	 */
	private View dialogView, lastMagazineContentView, lastCoverFlowView;
	private TextView titleTv;
	private WebView descriptionTv;
	private ImageView coverIv, closeImgBtn, shareImgBtn;
	private Button downloadBtn, subscribeBtn, loginBtn;
	private EditText userNameEt, passwordEt;
	private LinearLayout loginContainer;
	/**
	 * The magazine on display. Its id keys the download map and builds the folder paths, and its
	 * version and prices decide the button label.
	 */
	private MagazineDetailDto magazineDetailObj;
	/**
	 * One progress dialog shared by the price lookup, the login check and the login call.
	 * Whichever callback finishes dismisses the instance the field holds at that moment.
	 */
	private Dialog myLoader;
	/**
	 * Set from the server answer in isLoggedIn. While it is true, callLogin sends no request.
	 */
	private boolean isUserLoggedIn = false;
	private ProgressBar coverProgressBar, preview_loading_progressBar;
	// it is used for login API address
	private String getLoggedInUrl, userNameStr, passwordStr;
	private LinearLayout coverflowLl;
	/**
	 * Snapshot of the persisted map of downloads in progress, keyed "magazine_" plus the id.
	 * checkDownloadingStatus and startDownload read it again each time.
	 */
	private HashMap<String, Integer> currentDownloadList;
	/**
	 * May be null; onDismiss checks for that before calling it.
	 */
	private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
	private DownloadReceiver downloadReceiver;
	private NetworkChangeReceiver networkChangeReceiver;

	/**
	 * Read once from shared preferences in the constructor. In onClick it decides whether free
	 * downloads need a login and which login prompt is shown.
	 */
	private boolean loggedIn = false;

	/**
	 * Static, so it outlives this dialog. It is set true after a successful login here or a
	 * successful download of this magazine, and nothing in this class sets it back to false.
	 */
	public static boolean isLoggedInFromDetailPage = false;
	/**
	 * The framework re-creates the dialog through this constructor, after a rotation for example;
	 * the magazine then comes from the arguments.
	 */
	public MagazineDetailDialogFragment() {
		this(null, null);
	}

	/**
	 * constructor for magazine detail dialog
	 * 
	 * @param magazineObj
	 * @param onMagazineDetailDialogDismiss
	 */
	public MagazineDetailDialogFragment(MagazineDetailDto magazineObj, OnMagazineDetailDialogDismiss onMagazineDetailDialogDismiss) {
		this.magazineDetailObj = magazineObj;
		this.magazineDetailDialogDismissListner = onMagazineDetailDialogDismiss;
		// Uses the core's application context, because the fragment has no context of its own
		// while it is being constructed.
		loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
		// The magazine is also saved under "magazine" so onCreateView can restore it when the
		// field is null.
		Bundle arguments = new Bundle();
		arguments.putSerializable("magazine", magazineObj);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature only works before the window gets content, so it runs here, before
		// onCreateView supplies the view.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Keeps the keyboard closed when the dialog opens, even though the login form has text
		// fields.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Touches outside do not dismiss the dialog; the close icon does.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The same two flags decide, in initView, whether preview loading starts, so this layout
		// choice and that call must change together.
		if (!CoreConstant.HideMagazinePreviewButton && CoreConstant.MagazineDetailPreviewShow) {
			dialogView = inflater.inflate(R.layout.fragment_magazine_detail_preview, container, false);
		} else {
			dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
		}

		// The listener is global, so results for any magazine reach onMagazineContentDownloaded,
		// which ignores ids other than this one.
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

		
		// After re-creation the field is empty, and the magazine is read back from the arguments
		// saved in the constructor.
		if (magazineDetailObj == null) {
			magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazine");
		}
		// initView has to run first, because checkDownloadingStatus writes to downloadBtn.
		initView(dialogView);

		checkDownloadingStatus();

		// The server login check runs only for layouts that show the login form. Offline, an alert
		// is shown instead and the form keeps its layout visibility.
		if (CoreConstant.DetailViewHasLogin) {
			if (InternetUtility.isInternetAvailable(getActivity())) {
				isLoggedIn();
			} else {
				CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
			}
		}

		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"magazineDetailScreen","MagazineDetail");	
		
		return dialogView;
	}

	@Override
	public void onResume() {
		networkChangeReceiver = new NetworkChangeReceiver();
		downloadReceiver = new DownloadReceiver();

		// Connectivity and Wi-Fi changes go to NetworkChangeReceiver, which reruns
		// checkDownloadingStatus when online, so a missing price is fetched once a connection
		// returns.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		getActivity().registerReceiver(networkChangeReceiver, intentFilter);

		downloadReceiver = new DownloadReceiver();
		// DownloadReceiver listens for the download complete and failed actions; how it handles
		// them lives in that class.
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
		intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");

		getActivity().registerReceiver(downloadReceiver, intentFilter2);

		super.onResume();
	}

	/**
	 * method to initialize UI components
	 * 
	 * @param view
	 */
	private void initView(View view) {
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(magazineDetailObj.title);

		descriptionTv = (WebView) view.findViewById(R.id.description_tv);
		// The description is placed as-is inside the HTML body, so any markup it contains is
		// rendered.
		descriptionTv.loadData("" + "<html><head></head>" + "<body>" + magazineDetailObj.description + "</body></html>", "text/html; charset=utf-8", "UTF-8");

		coverIv = (ImageView) view.findViewById(R.id.cover_iv);

		downloadBtn = (Button) view.findViewById(R.id.download_btn);
		closeImgBtn = (ImageView) view.findViewById(R.id.close_iv);
		shareImgBtn = (ImageView) view.findViewById(R.id.share_iv);
		subscribeBtn = (Button) view.findViewById(R.id.subscribe_btn);
		userNameEt = (EditText) view.findViewById(R.id.username_et);

		passwordEt = (EditText) view.findViewById(R.id.password_et);

		loginBtn = (Button) view.findViewById(R.id.login_btn);
		loginContainer = (LinearLayout) view.findViewById(R.id.login_container);
		if (CoreConstant.HideMagazineShareButton) {
			shareImgBtn.setVisibility(View.GONE);
		}

		coverProgressBar = (ProgressBar) view.findViewById(R.id.cover_loading_pb);

		// The large cover URL comes from replacing every "thumb" in the thumbnail URL with
		// "background". For example, ".../thumb/42.jpg" becomes ".../background/42.jpg". A null
		// thumbnail passes null to the loader.
		ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail == null ? null : magazineDetailObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// The spinner shows only while loading; each of the other three callbacks hides
				// it.
				coverProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(java.lang.String paramString, android.view.View paramView, FailReason paramFailReason) {
				coverProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String paramString, android.view.View paramView, android.graphics.Bitmap paramBitmap) {
				coverProgressBar.setVisibility(View.GONE);

				// With no thumbnail, the default image is set as the view background.
				if (magazineDetailObj.thumbnail == null) {
					coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				coverProgressBar.setVisibility(View.GONE);
			}
		});

		// Must run after every clickable view above has been found.
		setUpListener();

		// Without login in the detail view, both the login form and the subscribe button are
		// hidden.
		if (!CoreConstant.DetailViewHasLogin) {
			loginContainer.setVisibility(View.GONE);
			subscribeBtn.setVisibility(View.GONE);
		}

		preview_loading_progressBar = (ProgressBar) view.findViewById(R.id.preview_loading);
		coverflowLl = (LinearLayout) view.findViewById(R.id.coverflow_ll);
		CoverFlow coverflowFeedView = (CoverFlow) view.findViewById(R.id.coverflow);

		// Loading is asynchronous. OnCoverflowLoaded later receives the same coverflow view and
		// progress bar.
		if (!CoreConstant.HideMagazinePreviewButton && CoreConstant.MagazineDetailPreviewShow) {
			Magazine.startLoadingCoverflowPages(this, coverflowFeedView, preview_loading_progressBar, magazineDetailObj.id, CoreConstant.getMagazineFolder());
		}

	}

	@Override
	public void OnCoverflowLoaded(ArrayList<Bitmap> paidPreviewImages, CoverFlow coverflowView, ProgressBar loadingCoverflow) {
		// A null list leaves the coverflow unchanged, but the container is still shown and the
		// spinner hidden.
		if (paidPreviewImages != null) {
			ResourceImageAdapterBitMap coverFlowAdapter = new ResourceImageAdapterBitMap(getActivity(), paidPreviewImages);

			// The bitmap list is also kept as the view's tag, next to the adapter that displays
			// it.
			coverflowView.setTag(paidPreviewImages);
			coverflowView.setAdapter(coverFlowAdapter);
			coverflowView.setVisibility(View.VISIBLE);
		}

		coverflowLl.setVisibility(View.VISIBLE);
		loadingCoverflow.setVisibility(View.INVISIBLE);
	}

	/**
	 * this method will set the listener of click on views
	 */
	private void setUpListener() {
		closeImgBtn.setOnClickListener(this);

		downloadBtn.setOnClickListener(this);
		shareImgBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		subscribeBtn.setOnClickListener(this);
	}

	/**
	 * check whether download is in progress or not and downloaded or not
	 */
	private void checkDownloadingStatus() {
		currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		// The key joins a prefix and the id; magazine 42 becomes "magazine_42". A running download
		// shows "Downloading" with a disabled button and skips any price work.
		if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
			downloadBtn.setClickable(false);
			downloadBtn.setText(R.string.downloading);
		} else {
			// A null newPrice or "-1" means no fresh price is known. The old price is shown first,
			// and GetPriceService is asked when online; its reply calls setValidText again with
			// the new price.
			if (magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1")) {
				setValidText(magazineDetailObj, true);
			} else {
				setValidText(magazineDetailObj,false);

				if (InternetUtility.isInternetAvailable(getActivity())) {
					getUpdatedPrice(magazineDetailObj);
				}
			}
		}
	}

	/**
	 * Last formatted price label written by setValidText.
	 */
	private String setPriceText = "";

	/**
	 * 
	 * @param detailObj
	 *            object of magazine
	 * @param isNewPriceUsed
	 *            check price which one will use New price or old price
	 */
	private void setValidText(MagazineDetailDto detailObj, boolean isNewPriceUsed) {
		// Paths and the version come from magazineDetailObj. A magazine counts as downloaded when
		// index.xml and <id>.pdf both exist in its folder.
		File indexFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
		File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
		File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");

		if (indexFile.exists() && pdfFile.exists()) {
			// Equal versions give "Read" and different ones "Update". Without version.txt the
			// label is left as it was. Contents that are not an integer after trimming make
			// parseInt throw.
			if (versionFile.exists()) {
				int version = Integer.parseInt(FileUtility.readFromFile(versionFile).trim());

				if (magazineDetailObj.version == version) {
					downloadBtn.setText(R.string.read);
				} else {
					downloadBtn.setText(R.string.update);
				}
			}
		} else {
			// The old price is the default. The new price is used only when the caller asks for it
			// and validateAPIPrices is set.
			String strPrice =magazineDetailObj.price ;
			if (isNewPriceUsed) {
				strPrice = CoreConstant.validateAPIPrices ? magazineDetailObj.newPrice : magazineDetailObj.price;
				
			}
                Log.e("magazinedetial","== "+magazineDetailObj.checkFree(strPrice));
			Log.e("magazineadpater","== "+strPrice);
				// onClick compares the button text against these same labels, so every label set
				// here needs a matching branch there.
				if (!magazineDetailObj.checkFree(strPrice)) {
					
				setPriceText = CommonUtility.formatPrice(strPrice,true);
				Log.e("magazinedetail","here== ");
				if (CoreConstant.SetPriceNotAvailable) {
					downloadBtn.setText(R.string.not_available);
					Log.e("magazinedetail","here if== ");
				} else {
					downloadBtn.setText(setPriceText);
					Log.e("magazinedetail","here else== ");
				}
			} else {
				Log.e("magazinedetail","here outside== ");
				downloadBtn.setText(R.string.download);
			}
			
		}

	}
	
	/**
	 * method to load new price of paid magazine
	 * 
	 * @param magazineObj
	 */
	private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
		// Dismisses any spinner still open, such as the one left by a successful login, before
		// showing a new one.
		if (myLoader != null) {
			myLoader.dismiss();
		}
		myLoader = ReaderConstants.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);
		// The Handler belongs to the thread that creates it. The service answers through the
		// Messenger with a Bundle whose "download_object" carries the new price.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				MagazineDetailDto magazineObjLocal = (MagazineDetailDto) msg.getData().get("download_object");
				// Only newPrice is taken from the reply; every other field of the shown magazine
				// is kept.
				magazineObj.newPrice = magazineObjLocal.newPrice;
				if (myLoader != null) {
					myLoader.dismiss();
				}
				// If a download started while the price was loading, the "Downloading" label
				// stays.
				if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
				} else {
					setValidText(magazineObj, true);
				}
			}
		};

		Intent intent = new Intent(getActivity(), GetPriceService.class);
		Messenger messenger = new Messenger(handler);
		intent.putExtra("messenger", messenger);
		intent.putExtra("magazine_position", -1);
		intent.putExtra("download_object", magazineObj);
		getActivity().startService(intent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.close_iv) {
			if (myLoader != null) {
				myLoader.dismiss();
			}
			// On tablets only the dialog is dismissed; on phones the hosting activity is finished.
			if (CommonUtility.isTablet(getActivity())) {
				getDialog().dismiss();
			} else {
				getActivity().finish();
			}
		} else if (viewId == R.id.download_btn) {
			// Space is checked with 0 required bytes. The alert shows the current free space,
			// formatted.
			if (!CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)) {
				CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title),
						getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext()))));
				return;
			}
			boolean hasAccess = true;

			// Access is denied only when free magazines need a login and the stored login flag is
			// off.
			if (CoreConstant.loginRequiredForFreeMagazines && !MagazineDetailDialogFragment.this.loggedIn) {
				hasAccess = false;
			}

			Log.d("EELCODBG", "Button text : " + downloadBtn.getText().toString());

			// Which action runs is decided by the current button text, so setValidText and this
			// chain must agree. Buy is tested first and with contains, so any label that includes
			// the buy string takes this branch.
			if (downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
				Log.e("EELCODBG", "koop bullshit");
				if (InternetUtility.isInternetAvailable(getActivity())) {
					if(hasAccess!=false){
						// The button stays disabled until onPurchaseFinished enables it again.
						downloadBtn.setClickable(false);
						Log.e("EELCOBUTTON", "preflow");

						TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),	"buyButton",magazineDetailObj.title);
						
					Log.d("billing", "onClick: MagazineDetailDialogFragment");
					// A purchased edition shows the download alert; other answers come back as a purchase result.
					CoreChildActivity.launchMagazinePurchase(getActivity(), magazineDetailObj, this, this);

					
					}
				} else {
					CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
				}

			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
				
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"downloadButton",magazineDetailObj.title);
				
				if (hasAccess){
					startDownload(false);
				}
			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
				CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
			} else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
				startDownload(true);
			} else if (downloadBtn.getText().toString().contains(getString(R.string.login_buy)) && !MagazineDetailDialogFragment.this.loggedIn) {
				showLoginRequiredDialog();
			} else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && !MagazineDetailDialogFragment.this.loggedIn && !hasAccess) {
				showLoginRequiredDialog();
			} else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && hasAccess) {
					if (InternetUtility.isInternetAvailable(getActivity())) {
						Log.e("EELCOBUTTON", "preflow");

						TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"buyButton",magazineDetailObj.title);
						Log.d("billing", "onClick: MagazineDetailDialogFragment");
					// A purchased edition shows the download alert; other answers come back as a purchase result.
					CoreChildActivity.launchMagazinePurchase(getActivity(), magazineDetailObj, this, this);
					} else {
						CommonUtility.showToast(getActivity(),getString(R.string.no_internet_message));
					}
			} 
			// Runs after whichever branch matched. For example, with login required for free
			// magazines, no login, SetPriceNotAvailable off and the label "Download", the download
			// is skipped and this prompt is shown.
			if (!hasAccess && CoreConstant.SetPriceNotAvailable != true )
				showLoginRequiredDialog();

		} else if (viewId == R.id.share_iv) {
			// Sharing needs a connection and passes the id as text along with the title,
			// description and thumbnail.
			if (InternetUtility.isInternetAvailable(getActivity())) {
				
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"sharemagazineButton",magazineDetailObj.title);
				InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
			} else {
				CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
			}
		} else if (viewId == R.id.subscribe_btn) {
			
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"subscribeButton","Subscribe");
			
			// The subscribe button and the login prompt's positive button both ask the core layout
			// listener to show "subscriber" in the core container.
			Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

		} else if (viewId == R.id.login_btn) {
			if (InternetUtility.isInternetAvailable(getActivity())) {
				
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"loginButton","Login");
				callLogin();
			} else {
				CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
			}
		}
	}

	private void showLoginRequiredDialog() {

		// The texts come from the application context; the dialog itself is built on the activity
		// with a light Holo theme.
		Context appContext = Core.getInstance().getCoreSetup().getAppContext();

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		dialog.setTitle(appContext.getString(R.string.login_required_title));
		dialog.setMessage(appContext.getString(R.string.login_required_message));
		dialog.setPositiveButton(appContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
				dialogInterface.cancel();
			}
		});
		dialog.setNegativeButton(appContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * handler to start downloading
	 * 
	 * @param isUpdateDownload
	 */
	private void startDownload(boolean isUpdateDownload) {
		Log.e("EELCO-startDownload", "isUpdate " + isUpdateDownload);
		if (InternetUtility.isInternetAvailable(getActivity())) {
			// The map is read again, extended and saved back, so the new entry is persisted. For
			// example, id 42 is stored as "magazine_42" with value 42. intValue keeps only the low
			// 32 bits, while the key keeps the full id.
			currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			if (currentDownloadList == null) {
				currentDownloadList = new HashMap<String, Integer>();
			}

			Long listCurrentMagazineId = (magazineDetailObj.id);
			Log.e("EELCO-startDownload", "magazineId " + listCurrentMagazineId);

			currentDownloadList.put("magazine_" + magazineDetailObj.id, listCurrentMagazineId.intValue());

			FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

			downloadBtn.setClickable(false);
			downloadBtn.setText(R.string.downloading);
			// An update deletes the whole magazine folder before the new download starts, so
			// setValidText no longer finds the old files.
			if (isUpdateDownload) {
				FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
			}

			// Registers again in case the core listener was replaced after onCreateView.
			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

			// Queues this magazine's content first, then starts the service that processes it.
			Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
			Magazine.startDownloadingMagazineService(getActivity());
		} else {
			CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onMagazineContentDownloaded(boolean status, MagazineDetailDto detailObj) {
		if (myLoader != null) {
			myLoader.dismiss();
		}
		Log.e("download", "detail== ");
		long detailMagazineId = (detailObj.id);
		// The listener is shared, so results for other magazines are ignored here.
		if (detailMagazineId != magazineDetailObj.id) {
			return;
		}
		

		// Success turns the button into "Read" and enables it. Failure only shows a toast and
		// leaves the label and clickability as they were.
		if (status) {
			isLoggedInFromDetailPage = true;
			downloadBtn.setText(R.string.read);
			downloadBtn.setClickable(true);

		} else {
			CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
		}

		
	}

	@Override
	public void onMagazineContentDownloadingProgress(int progress) {

	}

	/**
	 * handler to check that user is logged in or not
	 */
	private void isLoggedIn() {
		// The spinner stays until the server answers.
		myLoader = ReaderConstants.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);
		Subscription.isLoggedin(CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
				CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())), new Subscription.OnLoggedInListener() {

			@Override
			public void onLoggedIn(LoginDto login) {
				if (myLoader != null) {
					myLoader.dismiss();
				}
				// A null answer leaves the login state and form unchanged. An output of "1" hides
				// the form; any other value shows it.
				if (login != null) {
					if (login.output.equals("1")) {
						isUserLoggedIn = true;
						loginContainer.setVisibility(View.INVISIBLE);
					} else {
						isUserLoggedIn = false;
						loginContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * handler for login call to api
	 */
	private void callLogin() {
		// The keyboard is hidden before validating so alerts are not covered.
		CommonUtility.hideKeyboard(MagazineDetailDialogFragment.this.getActivity(), passwordEt.getWindowToken());

		userNameStr = userNameEt.getText().toString().trim();
		passwordStr = passwordEt.getText().toString().trim();

		// Both fields must be non-empty after trimming; otherwise the invalid-data alert appears.
		if (userNameStr.length() != 0 && passwordStr.length() != 0) {
			// An already logged-in user gets neither a request nor an alert.
			if (!isUserLoggedIn) {
				myLoader = ReaderConstants.showDialog(getActivity());
				myLoader.show();
				myLoader.setCanceledOnTouchOutside(true);
				Subscription.login(
						CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
								CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr),
						new Subscription.OnLoggedInListener() {

							@Override
							public void onLoggedIn(LoginDto login) {
								if (login != null) {
									// The spinner stays open on success. getUserDetail stores the
									// details and calls getUpdatedPrice, which dismisses it and
									// shows its own.
									if (login.output.equals("1")) {
										loginContainer.setVisibility(View.INVISIBLE);
										isLoggedInFromDetailPage = true;
										SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
										getUserDetail();
									} else {
										TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
												"loginfailureScreen", "login failed");
										if (myLoader != null) {
											myLoader.dismiss();
										}
										CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
												getString(R.string.login_fail_description));
									}
								} else {
									if (myLoader != null) {
										myLoader.dismiss();
									}
									CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title),
											getString(R.string.login_fail_description));
								}
							}
						});
			}
		} else {
			CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
		}
	}

	/**
	 * loads the logged in user's detail, stores it and then refreshes the
	 * magazine price
	 */
	private void getUserDetail() {
		if (InternetUtility.isInternetAvailable(getActivity())) {
			// The URL depends on the store key and the device id, and it also keys the stored user
			// detail.
			getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
					CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));

			Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

				@Override
				public void onUserLoaded(UserDetailDto userDetail) {
					// Reads the persisted map, creating it when missing, adds this user and saves
					// it back. A null detail adds nothing.
					HashMap<String, UserDetailDto> userDetailHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
					if (userDetailHashMap == null) {
						userDetailHashMap = new HashMap<String, UserDetailDto>();
					}
					if (userDetail != null) {
						TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"loginsuccessScreen","USER"+userDetail.userId);	
						userDetailHashMap.put(getLoggedInUrl, userDetail);
						FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashMap);
					}
					// The price is refreshed even when no user detail came back.
					getUpdatedPrice(magazineDetailObj);
				}
			});
		} else {
			// Offline, the spinner left open by callLogin is closed here.
			if (myLoader != null) {
				myLoader.dismiss();
			}
			CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onAlertClicked(String alertType, Object obj, boolean isUpdate) {
		Log.e("EELCO-AKLERT", "alertclicked");

		// Reached from the download alert shown after a purchase. The alert type and object are
		// ignored, and isUpdate goes straight to startDownload.
		startDownload(isUpdate);
	}

	/**
	 * Broadcast receiver for connectivity and wifi state changes
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity or Wi-Fi broadcast received while online reruns
			// checkDownloadingStatus, which may start another price request with its spinner.
			if (InternetUtility.isInternetAvailable(getActivity())) {
				CommonUtility.showLog("Mag. Detail BROADCAST");
				checkDownloadingStatus();

			}
		}

	}

	@Override
	public void onPurchaseFinished(final Object obj, SubscriptionDto subscriptionObj, int status, String productId, String purchaseToken) {
		// Re-enables the button disabled when the purchase started, whatever the result.
		downloadBtn.setClickable(true);
		Log.e("EELCO-purcdhasefinished", "result: " + status);
		// 0: purchased, 1: error, 7: already owned
		switch (status) {
		case 0:
			// Passing this as the listener routes the alert's click to onAlertClicked, which
			// starts the download.
			CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), obj, this);
			break;
		case 1:
			CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
			break;
		case 7:
			CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), obj, this);
			break;
		// Other status codes change nothing beyond re-enabling the button.
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Pairs with the registrations in onResume; both receivers are removed on every pause.
		getActivity().unregisterReceiver(networkChangeReceiver);
		getActivity().unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// After the base dismissal, the optional listener is told with true.
		super.onDismiss(dialog);
		if (magazineDetailDialogDismissListner != null) {
			magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
		}
	}

	/**
	 * Callback for the dismissal of the magazine detail dialog
	 *
	 */
	public interface OnMagazineDetailDialogDismiss {
		/**
		 * Called from onDismiss, always with true.
		 */
		public void onMagazineDetailDialogDismiss(boolean isDismissed);
	}
}
