/*
 * Shows the signed-in user's account screen as a full-screen dialog fragment: user details,
 * subscription title, links to the privacy, terms and support pages, logout, a two-step account
 * deletion, and a horizontal strip of personal-offer magazines shown in pages. onCreateView
 * inflates the layout, shows a loader, binds views, and picks a layout mode from the arguments. It
 * then starts background loads whose callbacks fill the screen: getUserDetail fills the user
 * fields, onPersonaLsitloaded builds the offer strip, and onSubscriptionLoaded dismisses the
 * loader. Logout clears local credentials and cookies before logoutCallbacks goes back, notifies
 * the injected callbacks and signs out of the social provider. Deletion runs deleteAccount, then a
 * confirmation-code dialog, then deleteAccountConfirm, and finally logoutSection.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.ResultModel;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.network.APIClientWithCookies;
import nl.jaldatix.tagmanager.TagManagerUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The implemented listener interfaces let the Store and Subscription loader threads, the purchase
 * result and the subscribe alert call back into this fragment. Unless the host is
 * ServiceAndSettingActivity or SettingServicesDetailActivity, it must implement Mylogin_dialog,
 * MicrosoftInterfaceListener and GoogleInterfaceListener, because onCreateView and initview cast
 * getActivity() to each of them.
 */
public class Login_FullScreenFragement extends DialogFragment implements View.OnClickListener, Store.OnPersonalListListener
        , Store.OnlastAddedListener, Subscription.OnSubscriptionLoadedListener, OnPurchaseFinishListener, OnSubscribeAlertClickListener
        , Subscription.OnMagazineSubscribeListener {
	/**
	 * Root view inflated in onCreateView; initview looks up every child through it, so it must be
	 * assigned before initview runs.
	 */
	private View view;
	LayoutInflater inflater;
	private Context context;
	/**
	 * Host activity notified in onDestroyView whether a logout happened; it stays null when the
	 * host is one of the two settings activities.
	 */
	private Mylogin_dialog mListener;
	/**
	 * Progress dialog shown as soon as the view is created. It is dismissed when subscriptions
	 * arrive, right away when offline in set_personal_offer, or in onDestroyView.
	 */
	private Dialog myLoader;
	private TextView subscription_title, tv_service_title, logout, last_logged, device_info, tv_privacy, tv_term_of_use, version, x_close, login_username, refresh_subs, login_change_pass, additional_subscription, tv_delete_account, tv_delete_account2, support, push_filter, suscribir, subscription_text, tv_change_pass, tv_user_email;
	private LinearLayout ll_my_personal_offer, ll_logout_bottom, ll_sub_menu, ll_account_info, sub_big_linearLayout, ll_login_subscription;
	LinearLayout ll_login_top, ll_acc_info_top;
	private Button btn_logout;
	/**
	 * When true, text views get typefaces from the asset paths in fontsList: entry 0 is regular
	 * and entry 1 is bold, so textBold needs at least two entries.
	 */
	private boolean fontChangeManual = KIWIConstants.FontChangeCore;
	private String[] fontsList = KIWIConstants.FontsListCore;
	private GoogleInterfaceListener gListner;
	/**
	 * Set from the fragment arguments in onCreateView; because the keys are read with else-if, at
	 * most one of these two flags can become true.
	 */
	private boolean isFromAccountLogoutMenu = false;
	private boolean isFromAccountPersonalOffers = false;
	/**
	 * Logout callbacks injected through the three-argument constructor and fired in
	 * logoutCallbacks; all three are null when the no-argument constructor is used.
	 */
	CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack;
	CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack homeFragmentKIWIOnLogoutDoneCallBack;
	CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack editiesFragmentKIWIOnLogoutDoneCallBack;
	/**
	 * Page size of the offer strip. The first page shows more-1 items plus a "more" cell, so with
	 * 20 offers the first page has 7 covers and 8 children.
	 */
	private int more = 8;
	/**
	 * Set by logoutSection and read in onDestroyView to tell the host whether the user logged out
	 * while this screen was open.
	 */
	private boolean logout_success = false;
	/**
	 * Counters handed out as runtime view ids, Count for each item's title view and imgCount for
	 * its background image. Both are incremented once per item, so the two ranges stay apart for
	 * the first 10000 items.
	 */
	private int Count = 100000, imgCount = 110000;
	/**
	 * Last non-null subscription list received, kept so reloadSubsription can replay it through
	 * onSubscriptionLoaded.
	 */
	private List<SubscriptionDto> subscriptions_list;
	private String subscrription_text_string = "";
    /**
     * Recorded by launchSubscriptionFlow, which also clears purchaseMagazineDTO.
     */
    private SubscriptionDto magazineSubscription;
    private OnPurchaseFinishListener purchaseListener;
    private MagazineDetailDto purchaseMagazineDTO;
    /**
     * Status codes that onPurchaseFinished maps to alert messages; any other status shows nothing.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    private MicrosoftInterfaceListener microListner;
    private TextView txtmore;
    private final int RC_REQUEST = 10001;
    /**
     * Cached list of magazines already on disk, which setValidText scans by id; after
     * updatePreviouslyDownloadedMagazines it is never null.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Preference wrapper created in initview; getUserDetail stores user_email in it and
     * logoutSection clears it.
     */
    SPLib spLib;
    private LinearLayout ll_my_account_details;
    ImageButton btn_back_login;
    View view_acc_delete;
    TextView tv_user_email_title;
    TextView lastlogTitle;

    /**
     * The fragment framework needs a public no-argument constructor to recreate a fragment; an
     * instance built this way has no logout callbacks.
     */
    public Login_FullScreenFragement() {
    }

    /**
     * Keeps the three logout callbacks so logoutCallbacks can tell the magazine detail, home and
     * edities screens that the user signed out.
     */
    public Login_FullScreenFragement(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack homeFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack editiesFragmentKIWIOnLogoutDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLogoutDoneCallBack = magazineDetailFragmentKIWIOnLogoutDoneCallBack;
        this.homeFragmentKIWIOnLogoutDoneCallBack = homeFragmentKIWIOnLogoutDoneCallBack;
        this.editiesFragmentKIWIOnLogoutDoneCallBack = editiesFragmentKIWIOnLogoutDoneCallBack;
    }

    /**
     * Applies the language stored in SharedPreferenceManager to the Resources configuration, so
     * string lookups made afterwards in this fragment use that locale. Any exception is only
     * printed, leaving the current locale in place.
     */
    private void setLocale() {
        try {
            String lang = SharedPreferenceManager.get_language(getActivity());
            Log.e("MDFK", "set_language: " + lang);

            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            Locale loc = new Locale(lang);
            conf.setLocale(loc);
            DisplayMetrics dm = res.getDisplayMetrics();
            res.updateConfiguration(conf, dm);

            Resources res1 = getResources();
            Configuration conf1 = res1.getConfiguration();
            conf1.setLocale(loc);
            DisplayMetrics dm1 = res1.getDisplayMetrics();
            res1.updateConfiguration(conf1, dm1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Only request code 1 is inspected; for it, the result intent and its "result" extra are
	 * dereferenced directly. Other request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			String type = data.getStringExtra("result");
			if (type.equals("1")) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The locale is applied before inflation so that strings in the inflated layout resolve in
		// the stored language.
		setLocale();
		view = inflater.inflate(com.example.KIWI.R.layout.fragment_fullscreenlogin, container, false);
		Log.e("MyAccount ", "active");
		// The loader is shown at once and can be dismissed by touching outside it while the
		// network loads are running.
		myLoader = ReaderConstants.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);
		// The context is captured before initview and the click handlers, which read it for
		// intents, colours and dialogs.
		context = getActivity();
		// initview must run after inflation because it finds every child through view.
		initview();
		// The argument keys are checked in order: if both are present, only
		// isFromAccountLogoutMenu is read.
		if(getArguments()!=null){
			Bundle bundle = getArguments();
			if(bundle.containsKey("isFromAccountLogoutMenu")) {
				isFromAccountLogoutMenu = bundle.getBoolean("isFromAccountLogoutMenu");
				Log.d("mytag", "isFromAccount: "+isFromAccountLogoutMenu);
			}
			else if(bundle.containsKey("isFromAccountPersonalOffer")) {
				isFromAccountPersonalOffers = bundle.getBoolean("isFromAccountPersonalOffer");
				Log.d("mytag", "isFromAccountPersonalOffer: "+isFromAccountPersonalOffers);
			}
		}
		// Logout-menu mode shows the account info and the bottom logout bar. The back button is
		// shown only when CommonUtility.isTablet reports a phone.
		if(isFromAccountLogoutMenu) {
			ll_acc_info_top.setVisibility(View.VISIBLE);
			ll_my_account_details.setVisibility(View.GONE);
			ll_account_info.setVisibility(View.VISIBLE);
			ll_logout_bottom.setVisibility(View.VISIBLE);
			if(CommonUtility.isTablet(getActivity())) {
				btn_back_login.setVisibility(View.GONE);
			}else {
				btn_back_login.setVisibility(View.VISIBLE);
			}

		}else {
			ll_acc_info_top.setVisibility(View.GONE);
			ll_my_account_details.setVisibility(View.VISIBLE);
			ll_account_info.setVisibility(View.VISIBLE);
			ll_logout_bottom.setVisibility(View.GONE);
		}
		// Personal-offer mode runs after the block above, so its GONE settings override it and
		// leave only the offer strip and the privacy link visible.
		if(isFromAccountPersonalOffers) {
			ll_my_account_details.setVisibility(View.VISIBLE);
			ll_sub_menu.setVisibility(View.GONE);
			ll_login_top.setVisibility(View.GONE);
			ll_my_personal_offer.setVisibility(View.VISIBLE);
			tv_privacy.setText(getResources().getString(R.string.privacy_policy));

			sub_big_linearLayout.setVisibility(View.GONE);
			ll_account_info.setVisibility(View.GONE);
			ll_acc_info_top.setVisibility(View.GONE);
		}
		// The two change-password entries follow the same configuration flag.
		if (! KIWIConstants.ChangePasswordShow) {
			login_change_pass.setVisibility(View.GONE);
		} else {
			login_change_pass.setVisibility(View.VISIBLE);
		}
		if (!KIWIConstants.ChangePasswordShow){
			tv_change_pass.setVisibility(View.GONE);
		}else {
			tv_change_pass.setVisibility(View.VISIBLE);
		}
		if (KIWIConstants.SubscribeShowLogin) {
			additional_subscription.setVisibility(View.VISIBLE);
		} else {
			additional_subscription.setVisibility(View.GONE);
		}
		if (KIWIConstants.service_push_filter)
			push_filter.setVisibility(View.VISIBLE);
		else
			push_filter.setVisibility(View.GONE);
		if (KIWIConstants.RefreshSubsShowLogin) {
			refresh_subs.setVisibility(View.VISIBLE);
		} else {
			refresh_subs.setVisibility(View.GONE);
		}
		// mListener is set only for other hosts; under the two settings activities it stays null
		// and onDestroyView reports nothing.
		if (getActivity() instanceof ServiceAndSettingActivity || (getActivity() instanceof SettingServicesDetailActivity)) {

		} else {
			mListener = (Mylogin_dialog) getActivity();
		}

		// Shows the integer version code; if the package cannot be found, the exception is only
		// printed and the field keeps its layout text.
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			version.setText(String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		device_info.setText(manufacturer + " " + model);

		// Starts the asynchronous user lookup; the user fields are filled later in its callback,
		// not before this method returns.
		getUserDetail();

		Log.d("mytag", "onCreateView: getIsLoggedinUrl::: "+ CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getActivityContext())));
		// The back button simply delegates to the activity's back handling.
		btn_back_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getActivity().onBackPressed();
			}
		});
		// The download cache is loaded before set_personal_offer so setValidText can compare each
		// offer against it when the list arrives.
		updatePreviouslyDownloadedMagazines();
		// Each of these views routes to onClick below, which dispatches on the view id.
		tv_privacy.setOnClickListener(this);
		tv_term_of_use.setOnClickListener(this);
		x_close.setOnClickListener(this);
		logout.setOnClickListener(this);
		login_change_pass.setOnClickListener(this);
		additional_subscription.setOnClickListener(this);
		refresh_subs.setOnClickListener(this);
		support.setOnClickListener(this);
		push_filter.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		tv_change_pass.setOnClickListener(this);
		tv_delete_account.setOnClickListener(this);
		tv_delete_account2.setOnClickListener(this);
		// Starts the personal-offer and subscription loads; their callbacks build the strip and
		// dismiss the loader.
		set_personal_offer();

		TextView homeTitle = (TextView) view.findViewById(R.id.home_title);
		TextView lastlog = (TextView) view.findViewById(R.id.lastlog);
		TextView vers = (TextView) view.findViewById(R.id.vers);
		TextView d_info = (TextView) view.findViewById(R.id.d_info);
		// With the alternative login, the email and last-login rows and their titles are hidden.
		if(KIWIConstants.ShowAlternativeLogin) {
			tv_user_email_title.setVisibility(View.GONE);
			lastlogTitle.setVisibility(View.GONE);
			tv_user_email.setVisibility(View.GONE);
			last_logged.setVisibility(View.GONE);
		}

		// With one font, every view gets it as regular; with two or more, the subscription title,
		// service title and logout button use the bold font at index 1 and the rest use the
		// regular font at index 0.
		if (fontChangeManual) {
			if (fontsList.length > 0)
				if (fontsList.length == 1) {
					textRegular(x_close);
					textRegular(login_username);
					textRegular(additional_subscription);
					textRegular(login_change_pass);
					textRegular(support);
					textRegular(push_filter);
					textRegular(logout);
					textRegular(homeTitle);
					textRegular(lastlog);
					textRegular(vers);
					textRegular(d_info);
					textRegular(subscription_title);
					textRegular(suscribir);
					textRegular(subscription_text);
					textRegular(tv_privacy);
					textRegular(tv_term_of_use);
					textRegular(last_logged);
					textRegular(version);
					textRegular(device_info);
					textRegular(tv_change_pass);
					textRegular(tv_delete_account);
					textRegular(tv_delete_account2);
					textRegular(tv_user_email_title);
					textRegular(tv_user_email);
					textRegular(tv_service_title);
					textRegular(btn_logout);

				} else {
					textRegular(x_close);
					textRegular(login_username);
					textRegular(additional_subscription);
					textRegular(login_change_pass);
					textRegular(support);
					textRegular(push_filter);
					textRegular(logout);
					textRegular(homeTitle);
					textRegular(lastlog);
					textRegular(vers);
					textRegular(d_info);
					textRegular(suscribir);
					textRegular(subscription_text);
					textRegular(tv_privacy);
					textRegular(tv_term_of_use);
					textBold(subscription_title);
					textRegular(last_logged);
					textRegular(version);
					textRegular(device_info);
					textRegular(tv_change_pass);
					textRegular(tv_delete_account);
					textRegular(tv_delete_account2);
					textRegular(tv_user_email_title);
					textRegular(tv_user_email);
					textBold(tv_service_title);
					textBold(btn_logout);
				}
		}
		return view;
	}


	/**
	 * Creates a typeface from the asset path at fontsList[0] on each call. getContext() must be
	 * non-null, so it is only called while the fragment is attached.
	 */
	private void textRegular(TextView textView) {
		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
	}

	/**
	 * Uses the bold font at fontsList[1]; callers reach it only when fontsList has more than one
	 * entry.
	 */
	private void textBold(TextView textView) {
		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
	}

	/**
	 * Reloads the list of magazines already on disk, falling back to an empty list so setValidText
	 * can iterate without a null check.
	 */
	private void updatePreviouslyDownloadedMagazines() {
		previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getActivityContext());
		if (previouslyDownloadedMagazines == null)
			previouslyDownloadedMagazines = new ArrayList<>();
	}

	/**
	 * When online, starts both loader threads with this fragment as the listener; the list mode is
	 * lowercased before it goes into the URL. When offline, neither callback will arrive, so the
	 * loader is dismissed here instead.
	 */
	private void set_personal_offer() {
		if (InternetUtility.isInternetAvailable(getActivity())) {
			String listmode = String.valueOf(CoreConstant.StoreListMode);
			Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), listmode.toLowerCase()), Login_FullScreenFragement.this);
			Subscription.startLoadingSubscriptionsThread(CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity())), Login_FullScreenFragement.this);
		} else if (myLoader != null) {
			myLoader.dismiss();
		}
	}

	/**
	 * Chooses how an offer cell's label is set. If the key "magazine_<id>" is in the downloading
	 * map, the cell shows the downloading text. Otherwise, when newPrice is known (non-null and
	 * not "-1"), the cell is rendered with isChanged true. If not, it is rendered with the stored
	 * price and, when online, a fresh price is requested from GetPriceService.
	 */
	private void checkDownloadingStatus(final MagazineDetailDto magazine, TextView titleview,TextView titleviewBg, ImageView magazineImage,
										final LinearLayout horizontalListViewHolder,
										final RelativeLayout relativeLayout_item, int title_id, int image_id) {
		HashMap<String, MagazineDetailDto> downloadingHashMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getActivityContext());
		if (downloadingHashMap != null && downloadingHashMap.containsKey("magazine_" + magazine.id)) {
			titleview.setText(com.example.KIWI.R.string.downloading);
		} else {
			if (magazine.newPrice != null && !magazine.newPrice.equals("-1")) {
				setValidText(magazine, true, titleview,titleviewBg, magazineImage, horizontalListViewHolder, relativeLayout_item, title_id, image_id);
			} else {
				setValidText(magazine, false, titleview,titleviewBg,  magazineImage, horizontalListViewHolder,
						relativeLayout_item, title_id, image_id);
				if (InternetUtility.isInternetAvailable(getActivity()))
					getUpdatedPrice(magazine, titleview,titleviewBg,  magazineImage, horizontalListViewHolder, relativeLayout_item, title_id, image_id);
			}
		}
	}

	/**
	 * Sends the magazine to GetPriceService together with a Messenger; the service's reply carries
	 * the magazine and the title and image ids back in its bundle. Copying newPrice onto the
	 * original object means a later checkDownloadingStatus for it takes the known-price path and
	 * skips the request.
	 */
	private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView titleview,final TextView titleviewBg,  final ImageView magazineImage,
								 final LinearLayout horizontalListViewHolder,
								 final RelativeLayout relativeLayout_item, final int title_id, final int image_id) {
		// A Handler created here is bound to the calling thread's looper, so handleMessage and the
		// view updates in setValidText run on the UI thread.
		Handler messengerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				MagazineDetailDto m_object = (MagazineDetailDto) bundle.get("download_object");
				// These locals shadow the parameters and are read from the reply bundle,
				// defaulting to -1 when absent, which makes the findViewById lookups in
				// setValidText fall back to the passed views.
				int title_id = bundle.getInt("id", -1);
				int image_id = bundle.getInt("imgid", -1);

				magazineObj.newPrice = m_object.newPrice;
				setValidText(m_object, true, titleview,titleviewBg,  magazineImage, horizontalListViewHolder, relativeLayout_item, title_id, image_id);
			}
		};
		Intent priceServiceIntent = new Intent(getActivity(), GetPriceService.class);
		priceServiceIntent.putExtra("messenger", new Messenger(messengerHandler));
		priceServiceIntent.putExtra("magazine_position", -1);
		priceServiceIntent.putExtra("download_object", magazineObj);
		priceServiceIntent.putExtra("id", title_id);
		priceServiceIntent.putExtra("imgid", image_id);
		getActivity().startService(priceServiceIntent);
	}

	/**
	 * Sets an offer cell's label and tint. A downloaded magazine whose version matches gets its
	 * title or "read" and the download colour; a downloaded one whose version differs gets
	 * "update" and the update colour; anything else gets its title, a buy label with price, or
	 * "download". Views are looked up by id in the activity, falling back to the views passed in.
	 * It returns early when detached or given a null magazine.
	 */
	private void setValidText(final MagazineDetailDto m_object, boolean isChanged, TextView titleview,TextView titleviewBg,  ImageView magazineImage,
							  LinearLayout horizontalListViewHolder, RelativeLayout relativeLayout_item,
							  int title_id, int image_id) {
		if (getActivity() == null)
			return;
		if (m_object == null)
			return;
		// A magazine counts as on disk when both index.xml and <id>.pdf exist in its folder;
		// version.txt holds the downloaded version number.
		String magazine_Folder = CoreConstant.getMagazineFolder(m_object.id);
		File f1 = new File(magazine_Folder + "/index.xml");
		File f2 = new File(magazine_Folder + "/" + m_object.id + ".pdf");
		File versionFile = new File(magazine_Folder + "/version.txt");

		// The cache is refreshed only when both files are present, so a download that finished
		// after the cache was loaded is picked up.
		if (f1.exists() && f2.exists())
			updatePreviouslyDownloadedMagazines();
		boolean isMagazinePreviouslyDownloaded = false;
		if (previouslyDownloadedMagazines.size() > 0)
			for (MagazineDetailDto magazineDTO : previouslyDownloadedMagazines) {
				if (m_object.id == magazineDTO.id) {
					isMagazinePreviouslyDownloaded = true;
					break;
				}
			}
		// If version.txt is missing, str stays null and neither label branch runs, so the cell
		// keeps whatever text it had.
		if (f1.exists() && f2.exists() && isMagazinePreviouslyDownloaded) {
			String str = null;
			if (versionFile.exists()) {
				str = FileUtility.readFromFile(versionFile);
			}
			if (str != null) {
				// The file must hold a plain integer, since a non-numeric value makes parseInt
				// throw NumberFormatException out of this method.
				int downloadedMagazineVersion = Integer.parseInt(str.trim());
				if (m_object.version == downloadedMagazineVersion) {
					ImageView image = (ImageView) getActivity().findViewById(image_id);
					TextView title = (TextView) getActivity().findViewById(title_id);
					if (fontChangeManual) {
						if (fontsList.length > 0)
							if (fontsList.length == 1) {
								textRegular(title);
							} else {
								textRegular(title);
							}
					}
					// With CoverMagazineName, the magazine title replaces the action word,
					// coloured with two resource colours through an HTML string when custom titles
					// are on. An empty title leaves the label unchanged here.
					if (KIWIConstants.CoverMagazineName) {
						if (!m_object.title.isEmpty()){
							if (KIWIConstants.showMagazinecustomTitles){
								String coloredTitleHtml = CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(m_object.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));

								if(title != null){
									title.setText(Html.fromHtml(coloredTitleHtml));
								}
								else {
									titleview.setText(Html.fromHtml(coloredTitleHtml));
								}

							}else{
								(title != null ? title : titleview).setText(m_object.title);
							}
							Log.d("mytag", "setValidText: Read showMagazinecustomTitles.....");
						}
					}else {
						if(title != null)
							title.setText(getString(com.example.KIWI.R.string.read));
						else
							titleview.setText(getString(com.example.KIWI.R.string.read));
					}

					if (image != null)
						image.setColorFilter(getResources().getColor(com.example.KIWI.R.color.download_color));
					else
						magazineImage.setColorFilter(getResources().getColor(com.example.KIWI.R.color.download_color));
				} else {
					ImageView image = (ImageView) getActivity().findViewById(image_id);
					TextView title = (TextView) getActivity().findViewById(title_id);
					if (fontChangeManual) {
						if (fontsList.length > 0)
							if (fontsList.length == 1) {
								textRegular(title);
							} else {
								textRegular(title);
							}
					}
					if(title != null)
						title.setText(getString(com.example.KIWI.R.string.update));
					else
						titleview.setText(getString(com.example.KIWI.R.string.update));
					if (image != null)
						image.setColorFilter(getResources().getColor(com.example.KIWI.R.color.update_color));
					else
						magazineImage.setColorFilter(getResources().getColor(com.example.KIWI.R.color.update_color));
				}
			}
		} else {
			// The price is chosen from isChanged and validateAPIPrices. For example, with price
			// "2.99", newPrice "3.49", isChanged true and validateAPIPrices true, the label uses
			// "3.49"; with either flag false, it uses "2.99".
			String price = null;
			if (isChanged) {
				if (!CoreConstant.validateAPIPrices)
					price = m_object.price;
				else
					price = m_object.newPrice;
			} else {
				price = m_object.price;
			}
			// checkFree on the chosen price decides between the buy branch and the free-download
			// branch.
			boolean priceIsFree = m_object.checkFree(price);
			if (!priceIsFree) {
				TextView title = (TextView) getActivity().findViewById(title_id);
				if (fontChangeManual) {
					if (fontsList.length > 0)
						if (fontsList.length == 1) {
							textRegular(title);
						} else {
							textRegular(title);
						}
				}
				if (KIWIConstants.CoverMagazineName) {

					if (!m_object.title.isEmpty()){
						if (KIWIConstants.showMagazinecustomTitles){
							String coloredTitleHtml = CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(m_object.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));

							if(title != null){
								title.setText(Html.fromHtml(coloredTitleHtml));
							}
							else {
								titleview.setText(Html.fromHtml(coloredTitleHtml));
							}

						}else{
							(title != null ? title : titleview).setText(m_object.title);
						}
						Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");
					}else{
						(title != null ? title : titleview).setText(getString(com.example.KIWI.R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					}

				} else {
					if(title != null)
						title.setText(getString(com.example.KIWI.R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
					else
						titleview.setText(getString(com.example.KIWI.R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));

				}
			} else {
				TextView title = (TextView) getActivity().findViewById(title_id);
				if (fontChangeManual) {
					if (fontsList.length > 0)
						if (fontsList.length == 1) {
							textRegular(title);
						} else {
							textRegular(title);
						}
				}
				if (KIWIConstants.CoverMagazineName) {
					if (!m_object.title.isEmpty()){
						if (KIWIConstants.showMagazinecustomTitles){
							String coloredTitleHtml = CommonUtilityKIWI.getColorHTML(CommonUtilityKIWI.setCustomTitle(m_object.title), getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));
							if(title != null)
								title.setText(Html.fromHtml(coloredTitleHtml));
							else{
								titleview.setText(Html.fromHtml(coloredTitleHtml));
							}
						}else{
							title.setText(m_object.title);
						}
						Log.d("mytag", "setValidTextDetails: Download showMagazinecustomTitles.....");
					}
				} else {
					if(title != null)
						title.setText(getString(com.example.KIWI.R.string.download));
					else
						titleview.setText(getString(com.example.KIWI.R.string.download));
				}
			}
		}
		// The chosen label text is also set as the item container's content description.
		relativeLayout_item.setContentDescription(titleview.getText().toString());
		// PersonalOfferFragmentImageOnly hides the label container so that only the cover image
		// shows.
		if (KIWIConstants.PersonalOfferFragmentImageOnly) {
			relativeLayout_item.setVisibility(View.GONE);
		} else {
			relativeLayout_item.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Online only. It loads the user detail from the logged-in URL and, in the callback, caches
	 * the result in the user-detail map keyed by that URL. It also stores the user id and saves
	 * the email in SPLib, then shows the email, last login time and subscription title. Offline or
	 * on exception it only logs, and the fields keep their layout text.
	 */
	private void getUserDetail() {

		Log.d("mytag", "getUserDetail: MYACCOUNT "  );

		try {
			if (InternetUtility.isInternetAvailable(getActivity()))
			{

				String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
				Log.e("logged", "getuser= " + getLoggedInUrl);
				Log.d("mytag", "getUserDetail: getLoggedInUrl:: "+  getLoggedInUrl);
				final String finalGetLoggedInUrl = getLoggedInUrl;
				Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
					@Override
					public void onUserLoaded(UserDetailDto userInfo) {
						try {
							// The callback can arrive after the fragment is detached; returning
							// then avoids using a null activity.
							if (getActivity() == null)
								return;

							HashMap<String, UserDetailDto> currentUserInfoHashMap = FileUtility.getUserDetailHashmap(getActivity());
							if (currentUserInfoHashMap == null)
								currentUserInfoHashMap = new HashMap<String, UserDetailDto>();

							if (userInfo != null) {

								Log.d("mytag", "getUserDetail onUserLoaded:email: "+  userInfo.email );
								Log.d("mytag", "getUserDetail onUserLoaded:firstName: "+  userInfo.firstName );

								SharedPreferenceManager.storeUserID(getActivity(), userInfo.userId);
								currentUserInfoHashMap.put(finalGetLoggedInUrl, userInfo);
								FileUtility.addUserDetail(getActivity(), currentUserInfoHashMap);

								login_username.setText(getResources().getString(
										R.string.logged_user, userInfo.email));


								// commit() writes the preference synchronously, so the getPref
								// read on the next lines sees the new email.
								spLib.sharedpreferences.edit()
										.putString("user_email", userInfo.email).commit();
								Log.d("mytag", "getUserDetail onUserLoaded: Credentials:: "+  spLib.getPref("user_email") );
								Log.d("mytag", "getUserDetail onUserLoaded: userInfo.email:: "+ userInfo.email );
								tv_user_email.setText(spLib.getPref("user_email"));
								last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));

								if (userInfo.subscription != null) {
									String sub_title = "";
									// Each semicolon in the subscription title becomes a blank
									// line, so "A;B" is shown as "A", an empty line, then "B".
									if (userInfo.subscription.subscriptionTitle.contains(";")) {
										sub_title = userInfo.subscription.subscriptionTitle.replace(";", "\n\n");
									} else {
										sub_title = userInfo.subscription.subscriptionTitle;
									}
									subscription_title.setText(sub_title);
								} else {
									subscription_title.setText(getResources().getString(R.string.no_subscription_found));
								}
							} else {
								Log.d("mytag", "getUserDetail onUserLoaded: UserInfo NULL.......");
							}
						}catch (Exception e){
							e.printStackTrace();
							Log.d("mytag", "getUserDetail onUserLoaded: EXC:"+ e );
						}
					}
				});
			} else {
				Log.d("mytag", "getUserDetail: No internet");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Casts the host to the Microsoft and Google listeners except under the settings activities,
	 * looks up all views from the inflated root, creates the preference wrapper, and applies the
	 * subscriber-info flags.
	 */
	private void initview() {
		if (!(getActivity() instanceof ServiceAndSettingActivity || (getActivity() instanceof SettingServicesDetailActivity))) {
			microListner = (MicrosoftInterfaceListener) getActivity();
			gListner = (GoogleInterfaceListener) getActivity();
		}

		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		last_logged = (TextView) view.findViewById(R.id.last_logged);
		tv_user_email_title = (TextView) view.findViewById(R.id.tv_user_email_title);
		lastlogTitle = (TextView) view.findViewById(R.id.lastlog);
		version = (TextView) view.findViewById(R.id.version);
		device_info = (TextView) view.findViewById(R.id.device_info);
		tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
		tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
		x_close = (TextView) view.findViewById(R.id.x_close);
		login_username = (TextView) view.findViewById(R.id.login_username);
		logout = (TextView) view.findViewById(R.id.logout);
		login_change_pass = (TextView) view.findViewById(R.id.login_change_pass);
		tv_change_pass = (TextView) view.findViewById(R.id.tv_change_pass);
		view_acc_delete = view.findViewById(R.id.view_acc_delete);
		tv_delete_account = (TextView) view.findViewById(R.id.tv_delete_account);
		tv_delete_account2 = (TextView) view.findViewById(R.id.tv_delete_account2);
		refresh_subs = (TextView) view.findViewById(R.id.refresh_subs);
		subscription_title = (TextView) view.findViewById(R.id.subscription_title);
		ll_my_personal_offer = (LinearLayout) view.findViewById(R.id.main_personaloffer);
		additional_subscription = (TextView) view.findViewById(R.id.additional_subscription);
		support = (TextView) view.findViewById(R.id.support);
		push_filter = (TextView) view.findViewById(R.id.push_filter);
		subscription_text = (TextView) view.findViewById(R.id.subscription_text);
		ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
		suscribir = (TextView) view.findViewById(R.id.suscribir);
		sub_big_linearLayout = (LinearLayout) view.findViewById(R.id.sub_big_linearLayout);
		ll_account_info = (LinearLayout) view.findViewById(R.id.ll_account_info);
		ll_my_account_details = (LinearLayout) view.findViewById(R.id.ll_my_account_details);
		ll_sub_menu = (LinearLayout) view.findViewById(R.id.ll_sub_menu);
		ll_logout_bottom = (LinearLayout) view.findViewById(R.id.ll_logout_bottom);
		tv_user_email = (TextView) view.findViewById(R.id.tv_user_email);
		tv_change_pass = (TextView) view.findViewById(R.id.tv_change_pass);
		btn_logout = (Button) view.findViewById(R.id.btn_logout);
		ll_login_top = (LinearLayout) view.findViewById(R.id.ll_login_top);
		btn_back_login = (ImageButton) view.findViewById(R.id.btn_back_login);
		ll_acc_info_top= (LinearLayout) view.findViewById(R.id.ll_acc_info_top);
		tv_service_title= view.findViewById(R.id.tv_service_title);
		spLib = new SPLib(getActivity());
		// The movement method lets long subscription text scroll inside its TextView.
		subscription_text.setMovementMethod(new ScrollingMovementMethod());
		// Both branches hide sub_big_linearLayout. With hideSuscriberInfo, the subscription label
		// stays unless SubscribeShowText is off; otherwise the label and its list are hidden.
		if (KIWIConstants.hideSuscriberInfo) {
			suscribir.setText(getResources().getString(R.string.subscription));
			if (!KIWIConstants.SubscribeShowText) {
				suscribir.setText("");
				ll_login_subscription.setVisibility(View.GONE);
			}
			sub_big_linearLayout.setVisibility(View.GONE);
			Log.e("MyAccount", "Hidden");
		} else {
			suscribir.setVisibility(View.GONE);
			sub_big_linearLayout.setVisibility(View.GONE);
			ll_login_subscription.setVisibility(View.GONE);
			Log.e("MyAccount", "Active");
		}
	}

	/**
	 * Dispatches by view id. Link targets that start with "extern" open in the browser through
	 * CommonUtility; other targets open in WebActivity through webview_call.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_privacy) {
			if (CoreConstant.Privacy_url.startsWith("extern")) {
				CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Privacy_url);
			} else {
				webview_call("webview", CoreConstant.Privacy_url);
			}
		} else if (id == R.id.tv_term_of_use) {
			if (CoreConstant.Term_and_condition_url.startsWith("extern")) {
				CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Term_and_condition_url);
			} else {
				webview_call("webview", CoreConstant.Term_and_condition_url);
			}
		} else if (id == R.id.additional_subscription) {
			Log.e("MyAccount", "additional_subscription: ");
			// With no user-id parameter configured, the base URL is opened. Otherwise, the
			// parameter text and the stored user id are appended, so a parameter "uid=" with user
			// id 42 yields the base URL followed by "uid=42".
			if (CoreConstant.Additional_subscription_userid.equals("")) {
				if (CoreConstant.Additional_subscription.startsWith("extern")) {
					CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Additional_subscription + "");
				} else {
					webview_call("webview", CoreConstant.Additional_subscription + "");
				}
			} else {
				if (CoreConstant.Additional_subscription.startsWith("extern")) {
					CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid + SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
				} else {
					webview_call("webview", CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid + SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
				}
			}
		} else if (id == R.id.support) {
			if (CoreConstant.Support.startsWith("extern")) {
				CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Support);
			} else {
				webview_call("webview", CoreConstant.Support);
			}
		} else if (id == R.id.push_filter) {
			((CoreKIWIActivity) getActivity()).callFilter();
		} else if (id == R.id.x_close) {
			getActivity().onBackPressed();
		} else if (id == R.id.logout) {
			// With the alternative login, logout happens inside a dialog fragment told it is a
			// dialog and a logout; otherwise the local logout runs at once.
			if(KIWIConstants.ShowAlternativeLogin) {
				AlternativeLoginDialogFragment alternativeLoginDialogFragment= new AlternativeLoginDialogFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();

				Bundle bundle = new Bundle();
				bundle.putBoolean("isDialog", true);
				bundle.putBoolean("isLogout", true);
				alternativeLoginDialogFragment.setArguments(bundle);
				alternativeLoginDialogFragment.show(transaction, "alternate_login_dialog");
			}else {
				logoutSection();
			}
		} else if (id == R.id.btn_logout) {
			// The bottom button shows the alternative login inline instead of as a dialog. It goes
			// into detailContainer or settingsContainer depending on the host; for any other host
			// nothing is shown.
			if (!KIWIConstants.ShowAlternativeLogin){
				logoutSection();
			}else {
				AlternativeLoginDialogFragment analLoginDialogFragment= new AlternativeLoginDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isDialog", false);
				bundle.putBoolean("isLogout", true);
				analLoginDialogFragment.setArguments(bundle);
				if (getActivity() instanceof ServiceAndSettingActivity) {
					replaceFragments(analLoginDialogFragment, R.id.detailContainer);
				}else if (getActivity() instanceof SettingServicesDetailActivity){
					replaceFragments(analLoginDialogFragment, R.id.settingsContainer);
				}
			}
		} else if (id == R.id.login_change_pass) {
			Log.e("MyAccount", "login_change_pass: ");
			// Both change-password entries open RegisterActivity in change_pass mode and push the
			// same tag-manager button event.
			Intent intent_change_pass = new Intent(context, RegisterActivity.class);
			intent_change_pass.putExtra("loadWebUrl", "change_pass");
			intent_change_pass.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
			startActivity(intent_change_pass);

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getActivityContext(), "changepassButton", "Change password");
		} else if (id == R.id.tv_change_pass) {
			Log.e("MyAccount", "tv_change_pass: ");
			Intent intent = new Intent(context, RegisterActivity.class);
			intent.putExtra("loadWebUrl", "change_pass");
			intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
			startActivity(intent);

			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getActivityContext(), "changepassButton", "Change password");
		} else if (id == R.id.tv_delete_account) {
			Log.d("myag", "onClick: tv_delete_account click loggedIn::..."+ SharedPreferenceManager.loggedIn(getActivity()));
			// The positive button starts the deletion request; the buttons are tinted only after
			// show(), because AlertDialog.getButton returns null before the dialog has been shown.
			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setCancelable(true);
			alertDialog.setTitle(context.getResources().getString(R.string.delete_account));
			alertDialog.setMessage(getResources().getString(R.string.delete_account_message));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteAccount();
				}
			});
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.positive_color));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.negative_color));
		} else if (id == R.id.tv_delete_account2) {
			Log.d("myag", "onClick: tv_delete_account2 click...");
			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setCancelable(true);
			alertDialog.setTitle(context.getResources().getString(R.string.delete_account2));
			alertDialog.setMessage(getResources().getString(R.string.delete_account_message));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteAccount();
				}
			});
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.positive_color));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.negative_color));
		} else if (id == R.id.refresh_subs) {
			// Refreshing subscriptions is done by confirming and then running the full logout.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setCancelable(true).setMessage(getResources().getString(R.string.refresh_subs_message)).setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					logoutSection();
				}
			});
			AlertDialog alertDialog1 = alertDialogBuilder.create();
			alertDialog1.show();

		} else {
			// Offer cells carry a tag of the form "<position>,<kind>". For example, "3,personal"
			// opens the detail screen for position 3 with the personal-offer flag set and the list
			// type "personel".
			if (v.getTag() != null && !v.getTag().equals("")) {

				if (((String) v.getTag()).contains("all")) {
					String[] tag = ((String) v.getTag()).split(",");
					String position = tag[0];

					call_magazinedetail(Integer.valueOf(position), 0,
							true, false, false, "all");
				} else if (((String) v.getTag()).contains("personal")) {
					String[] tag = ((String) v.getTag()).split(",");
					String position = tag[0];
					String listPosition = tag[1];
					String description = String.valueOf(v.getContentDescription());
					List<StoreDto> s = FileUtility.getStores(getActivity());
					call_magazinedetail(Integer.valueOf(position), 0,
							true, false, true, "personel");
				}
			} else {
				String[] tag = ((String) v.getTag()).split(",");
				String position = tag[0];
				if (String.valueOf(v.getContentDescription()).equals(getString(com.example.KIWI.R.string.read))) {
					List<MagazineDetailDto> downloadedMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
					if (downloadedMagazineList != null)
						CommonUtility.openMagazine(getActivity(), downloadedMagazineList.get(Integer.parseInt(position)).id, CoreConstant.getMagazineFolder(), "0");
				}
			}
		}

	}


	/**
	 * Online only. It sends a delete_request with the authentication store key and device id
	 * through the cookie-keeping Retrofit client. A successful response with status true and
	 * output "1" opens the confirmation-code dialog, while another output shows an error toast. A
	 * false status, a non-2xx response or a network failure is only logged; offline, nothing
	 * happens.
	 */
	private void deleteAccount() {
		try {
			String mDeviceId= CoreApiConstants.getDeviceId(getActivity());
			String storeKey= CoreConstant.getAuthenticationStorekey();
			Log.d("mytag", "deleteAccount:device: "+ mDeviceId +"\nstore_key::"+ storeKey );

			if (InternetUtility.isInternetAvailable(getActivity()))
			{
				Log.d("mytag", "deleteAccount: ");

				// Building the call first lets its full request URL be logged before it is
				// enqueued.
				Call<ResultModel> call = APIClientWithCookies.getRetrofit().create(APIService.class).deleteAccount(storeKey,"delete_request",mDeviceId);
				Log.i("mytag", "DeleteAccountUrl::"+call.request().url());
				call.enqueue(new retrofit2.Callback<ResultModel>() {
					@Override
					public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
						if (response.isSuccessful()) {
							ResultModel model = response.body();
							Log.d("mytag", "onResponse: deleteAccount: Status: "+ model.isStatus() );
							Log.d("mytag", "onResponse: deleteAccount: output: "+ model.output );

							if(model.isStatus()){
								if (model.getOutput().equals("1")){
									deleteRequestSuccess();
								}else{
									Toast.makeText(getActivity(), "Delete Account Error..!", Toast.LENGTH_SHORT).show();
									Log.d("mytag", "onResponse: deleteAccount:: Error..:");
								}
							}else {
								Log.d("mytag", "onResponse: deleteAccount:: Status:"+ model.isStatus() );
							}
						}
					}

					@Override
					public void onFailure(Call<ResultModel> call, Throwable t) {
						Log.d("mytag", "onFailure: deleteAccount EXC:"+ t );
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.d("mytag", "deleteAccount:EXC: "+ e );
		}
	}
	/**
	 * Sends the code the user typed, together with a delete_confirm action. On status true with
	 * output "1", it closes the code dialog and runs the full logout; other outputs show an error
	 * toast.
	 */
	private void deleteAccountConfirm(Dialog dialog, String confirm_code) {
		try {
			String mDeviceId= CoreApiConstants.getDeviceId(getActivity());
			String storeKey= CoreConstant.getAuthenticationStorekey();
			Log.d("mytag", "deleteAccountConfirm:device: "+ mDeviceId +"\nstore_key::"+ storeKey );

			if (InternetUtility.isInternetAvailable(getActivity()))
			{
				Log.d("mytag", "deleteAccountConfirm: ");

				Call<ResultModel> call = APIClientWithCookies.getRetrofit().create(APIService.class).deleteAccountConfirm(storeKey,"delete_confirm",confirm_code,mDeviceId);
				call.enqueue(new retrofit2.Callback<ResultModel>() {
					@Override
					public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
						if (response.isSuccessful()) {
							ResultModel model = response.body();
							Log.d("mytag", "onResponse: deleteAccountConfirm: Status: "+ model.isStatus() );
							Log.d("mytag", "onResponse: deleteAccountConfirm: output: "+ model.output );

							if(model.isStatus()){
								if (model.getOutput().equals("1")){
									dialog.dismiss();
									Log.d("mytag", "onResponse: deleteAccountConfirm Account Deleted " );
									logoutSection();
								}else{
									Log.d("mytag", "onResponse: deleteAccountConfirm:: Error..:");
									Toast.makeText(getActivity(), "Delete Account Error..!", Toast.LENGTH_SHORT).show();
								}
							}else {
								Log.d("mytag", "onResponse: deleteAccountConfirm:: Status:"+ model.isStatus() );
							}
						}
					}

					@Override
					public void onFailure(Call<ResultModel> call, Throwable t) {
						Log.d("mytag", "onFailure: deleteAccount EXC:"+ t );
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.d("mytag", "deleteAccount:EXC: "+ e );
		}
	}
	/**
	 * Hides the delete entry and its divider so the request is not sent twice. It then opens a
	 * non-cancelable dialog, so the user stays in it until a code is confirmed. ValidationLib
	 * stops empty input before deleteAccountConfirm is called. The width is fixed at 800 pixels
	 * after show() so that the window layout applies.
	 */
	private void deleteRequestSuccess() {
		tv_delete_account.setVisibility(View.GONE);
		view_acc_delete.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.delete_account_confirmation_code_layout);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.WHITE));
		final EditText et_delete_confirm_code = (EditText) dialog.findViewById(R.id.et_delete_confirm_code);
		Button btn_delete_code_submit = (Button) dialog.findViewById(R.id.btn_delete_code_submit);

		btn_delete_code_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(ValidationLib.isValidField(et_delete_confirm_code, getResources().getString(R.string.str_empty_code_error)))
				{
					deleteAccountConfirm(dialog,et_delete_confirm_code.getText().toString());
				}
			}
		});

		dialog.show();
		dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);

	}


	/**
	 * When LogoutSetup is on, the server logout is fired asynchronously and not awaited. Local
	 * state is cleared at once either way: the flag is set and a new default CookieManager drops
	 * the session cookies. Stored credentials and SPLib preferences are wiped too. Then either the
	 * confirmation dialog or the callbacks follow.
	 */
	private void logoutSection() {
		Log.d("mytag", "logoutSection: Called COreKIW" );
		if (CoreConstant.LogoutSetup) {
			final String logout = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getActivity());
			Subscription.logoutcalling(logout, new Subscription.OnlogoutListener() {
				@Override
				public void onlogout() {
					Log.e("Login_FullScreen", "Logout: " + logout);
				}
			});
		}
		logout_success = true;
		// Installing a fresh CookieManager as the default handler discards every cookie the
		// previous handler held.
		CookieManager cookieManager = new CookieManager();
		CookieHandler.setDefault(cookieManager);
		SharedPreferenceManager.clearCredentails(context);
		spLib.clearSharedPrefs();

		if (KIWIConstants.showLoginLogoutConfirmationMessage){
			showLogoutConfirmationMessage();
		}else {
			logoutCallbacks();
		}

	}

	/**
	 * A non-cancelable dialog whose two buttons both run logoutCallbacks and then dismiss, so
	 * either tap completes the logout.
	 */
	private void showLogoutConfirmationMessage() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.logout_confirmation_layout);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.WHITE));
		Button btn_logout_success = (Button) dialog.findViewById(R.id.btn_logout_success);
		ImageView btn_logout_close = (ImageView) dialog.findViewById(R.id.btn_logout_close);

		btn_logout_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				logoutCallbacks();
				dialog.dismiss();
			}
		});
		btn_logout_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				logoutCallbacks();
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Asks the activity to go back first, then fires each injected callback. Each callback runs in
	 * its own try block, so an exception in one does not stop the others. Finally it signs out of
	 * the provider recorded as the login type ("epub" and unknown types only log) and resets the
	 * type to "normal".
	 */
	private void logoutCallbacks() {
		getActivity().onBackPressed();
		if (magazineDetailFragmentKIWIOnLogoutDoneCallBack != null) {
			try {
				magazineDetailFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
			} catch (Exception e) {
			}
		}
		if (homeFragmentKIWIOnLogoutDoneCallBack != null) {
			try {
				homeFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
			} catch (Exception e) {
			}
		}
		if (editiesFragmentKIWIOnLogoutDoneCallBack != null) {
			try {
				editiesFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
			} catch (Exception e) {
			}
		}
		String socialLoginType = SharedPreferenceManager.getLoginType(context);
		Log.e("Logout  ", "getLoginType " + socialLoginType);

		switch (socialLoginType) {
			case "google":
				if (gListner != null)
					gListner.GoogleLogout();
				break;
			case "fb":
				disconnectFromFacebook();
				break;
			case "epub":
				Log.e("CoreKiwiActivity", "normal");
				break;
			case "micro":
				if (microListner != null)
					microListner.MicroLogout();

				break;
			default:
				Log.e("CoreKiwiActivity", "");

		}
		SharedPreferenceManager.setLoginType(context, "normal");

	}


	/**
	 * Adds, rather than replaces, a MagazineDetailFragmentKIWI. In personal-offer mode it goes
	 * into detailContainer in two-pane settings and into settingsContainer otherwise; outside that
	 * mode it goes into the CoreKIWIActivity content layout.
	 */
	private void call_magazinedetail(Integer pos, int index, boolean isnotificationdata, boolean is_magazine, boolean is_personaloffers, String listType) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if(isFromAccountPersonalOffers)
		{
			if (ServiceAndSettingActivity.isTwoPane) {
				transaction.add(R.id.detailContainer, new MagazineDetailFragmentKIWI(Integer.valueOf(pos), Integer.valueOf(index), Boolean.valueOf(isnotificationdata), Boolean.valueOf(is_magazine), Boolean.valueOf(is_personaloffers), listType));
			} else {
				transaction.add(R.id.settingsContainer, new MagazineDetailFragmentKIWI(Integer.valueOf(pos), Integer.valueOf(index), Boolean.valueOf(isnotificationdata), Boolean.valueOf(is_magazine), Boolean.valueOf(is_personaloffers), listType));
			}
		}else {
			transaction.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(Integer.valueOf(pos), Integer.valueOf(index), Boolean.valueOf(isnotificationdata), Boolean.valueOf(is_magazine), Boolean.valueOf(is_personaloffers), listType));
		}

		transaction.commit();
	}

	/**
	 * Opens WebActivity with the page name, URL and the webview background and text colours from
	 * resources.
	 */
	private void webview_call(String name, String url) {
		Log.d("mytag", "webview_call:URL: "+ url );
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("loadWebUrl", name);
		intent.putExtra("url", url);
		intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
		intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
		startActivity(intent);
	}

	/**
	 * Dismisses the loader so it does not outlive the view, then reports (true, true) to the host
	 * after a logout and (false, false) otherwise.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (myLoader != null)
			myLoader.dismiss();

		if (mListener != null) {
			if (logout_success) {
				mListener.OnCloseDialog(true, true);
			} else {
				mListener.OnCloseDialog(false, false);
			}
		}
	}

	/**
	 * A null list is ignored. Otherwise the list is persisted as the personal list and, when
	 * stores exist, also written with index stores.size() + 2. The strip is built only when the
	 * list is not empty; exceptions are logged.
	 */
	@Override
	public void onPersonaLsitloaded(List<MagazineDetailDto> personal_listing) {
		if (personal_listing != null) {
			try {
				List<StoreDto> s = FileUtility.getStores(getActivity());
				FileUtility.write_personal_list(getActivity(), personal_listing);
				if (s != null)
					FileUtility.writemagazine(getActivity(), personal_listing, (s.size() + 2));
				if (personal_listing.size() > 0) {
					set_personal_data(personal_listing);
				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

					}
				}, 2000);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("mytag", "onPersonaLsitloaded: Exc: "+ e );

			}
		}
	}

	/**
	 * Inflates one list row with a title and a horizontal strip, and hides its title bar in
	 * personal-offer mode. When there are more than `more` offers, it wires the "more" link and
	 * the strip's own click for paging. The row is added to the offer container before the first
	 * page is filled.
	 */
	private void set_personal_data(final List<MagazineDetailDto> personal_listing) {
		final View convertView = inflater.inflate(com.example.KIWI.R.layout.home_listview_item, null);
		TextView rl_text = (TextView) convertView.findViewById(R.id.listview_item_title);
		RelativeLayout rl_poffers_titlebar = (RelativeLayout) convertView.findViewById(R.id.rl_poffers_titlebar);
		txtmore = (TextView) convertView.findViewById(R.id.listview_item_more);
		if (fontChangeManual) {
			if (fontsList.length > 0 && fontsList.length == 1) {
				textRegular(rl_text);
				textRegular(txtmore);
			}
		}

		final HorizontalScrollView scrollview_main = (HorizontalScrollView) convertView.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll = (LinearLayout) convertView.findViewById(R.id.hlv_ll);
		if (getActivity() != null)
			rl_text.setText(getResources().getString(com.example.KIWI.R.string.my_personal_offer));
		if(isFromAccountPersonalOffers)  {rl_poffers_titlebar.setVisibility(View.GONE);}else {rl_poffers_titlebar.setVisibility(View.VISIBLE);}

		if(personal_listing.size()>more){
				if (getActivity() != null)
					txtmore.setText(getResources().getString(com.example.KIWI.R.string.content_meer));
				// The strip's tag is the Integer 1, which its click listener looks up again below.
				hlv_ll.setTag(1);
				// Reloads the stored list and clears the link text when fewer than `more` items
				// remain. It then removes the trailing "more" cell and clicks the strip to append
				// the next page, scrolling to the right end after a second. With 20 offers and 8
				// children, 20 - 8 = 12 is not below 8, so the link text stays.
				txtmore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<MagazineDetailDto> personal_listing_dto = FileUtility.getpersonal_listing(getActivity());
						int size = hlv_ll.getChildCount();
						int last_size = personal_listing_dto.size();
						int last_size_check = last_size-size;
						if (last_size_check < more){
							txtmore.setText("");
						}
						hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
						hlv_ll.performClick();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								scrollview_main.fullScroll(View.FOCUS_RIGHT);
							}
						}, 1000L);
					}
				});

				// The row's tag holds the tag of the layout that receives the next page of items
				hlv_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// findViewWithTag checks the view itself first, and hlv_ll's own tag is 1,
						// so the lookup returns hlv_ll and the next page is appended to the same
						// strip.
						LinearLayout hlv_ll = (LinearLayout) v.findViewWithTag(((Integer) v.getTag()).intValue());
						List<MagazineDetailDto> personal_listing_data = FileUtility.getpersonal_listing(getActivity());
						add_data_magazine_more_personal(personal_listing_data, hlv_ll);
					}
				});
		}
		ll_my_personal_offer.addView(convertView);
		add_data_magazine_personal(personal_listing, hlv_ll, txtmore);
	}
	/**
	 * Appends the next page. size is the current child count, which is the number of covers shown
	 * once the "more" cell has been removed. With 20 offers and 7 shown, remaining is 13, which
	 * exceeds 8, so items 7 to 13 are added plus a new "more" cell. On the next page, 14 are
	 * shown, 6 remain, and items 14 to 19 are added with no "more" cell.
	 */
	private void add_data_magazine_more_personal(List<MagazineDetailDto> data, LinearLayout hlv_ll) {
		int size = hlv_ll.getChildCount();
		int remaining = data.size()-size;
		int last_size;
		if (remaining > more){
			last_size = size + more-1;
		}else {
			last_size = data.size();
		}
		for (int i = size; i < last_size; i++) {

			View view;
			if (!KIWIConstants.personalOffersOnlyImageCell){
				view = inflater.inflate(com.example.KIWI.R.layout.horizontal_listview_item, null);
			}else{
				view = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			// Each item takes the next value of both counters as ids, so setValidText can find its
			// title and image through the activity by id.
			Count++;
			imgCount++;
			hlv_ll.addView(view);

            RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            ImageView magazine_image = (ImageView) view.findViewById(R.id.list_item_hlv);
			// RemoveBackgroundMagazines clears the cell background and zeroes the cover's margins.
			if(KIWIConstants.RemoveBackgroundMagazines) {
                relativeLayout_item.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magazine_image.getLayoutParams();
				params.setMargins(0,0,0,0);
				magazine_image.setLayoutParams(params);
            }


			final TextView titleview = (TextView) view.findViewById(R.id.hlv_item_text_type);
			titleview.setId(Count);
			final TextView titleviewBg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
			if (fontChangeManual) {
				if (fontsList.length > 0)
					if (fontsList.length == 1) {
						textRegular(titleviewBg);
						textRegular(titleview);
					} else {
						textRegular(titleview);
						textBold(titleviewBg);
					}
			}
			ImageView imageview_bg = view.findViewById(R.id.imageview_bg);
			imageview_bg.setId(imgCount);
			RelativeLayout relativeLayout_item1 = view.findViewById(R.id.relativeLayout_item);
			String string = data.get(i).thumbnail;

			checkDownloadingStatus(data.get(i), titleview,titleviewBg, imageview_bg, hlv_ll, relativeLayout_item1, titleview.getId(), imgCount);
			// The tag holds the item's index in the full list, since i starts at the number
			// already shown, so onClick opens the right offer.
			relativeLayout_item1.setTag(i + ","+"personal");
			relativeLayout_item1.setOnClickListener(this);

			// An empty thumbnail loads the default drawable; otherwise the default is shown as a
			// placeholder while Picasso loads the URL.
			if (!string.isEmpty()) {
				Picasso.get().load(string).placeholder(R.drawable.no_image_default).into(magazine_image);
			} else {
				Picasso.get().load(com.example.KIWI.R.drawable.no_image_default).into(magazine_image);
			}
		}

		// A "more" cell is appended only while more than a page remains. Its layout follows
		// homeFragmentOnlyImageCell, and its click removes itself and clicks the strip, just as
		// the link does.
		if (remaining > more) {

			View view;
			if (!KIWIConstants.homeFragmentOnlyImageCell) {
				view = LayoutInflater.from(getActivity()).inflate(com.example.KIWI.R.layout.more_layout, null);
			} else {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
			}


			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			relativeLayout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					List<MagazineDetailDto> personalListing = FileUtility.getpersonal_listing(getActivity());
					int size = hlv_ll.getChildCount();
					int last_size = personalListing.size() - size;
					if (last_size < more) {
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
	 * Fills the first page. With more than `more` offers it shows more-1 covers, leaving room for
	 * a "more" cell; for example, 20 offers give 7 covers and the cell, while exactly 8 offers
	 * give 8 covers and no cell.
	 */
	private void add_data_magazine_personal(List<MagazineDetailDto> data, LinearLayout hlv_ll,TextView txtmore) {
		int last_size;
		if (data.size() > more){
			last_size = more-1;
		}else {
			last_size = data.size();
		}
		for (int i = 0; i < last_size; i++) {

			View view;
			if (!KIWIConstants.personalOffersOnlyImageCell){
				view = inflater.inflate(com.example.KIWI.R.layout.horizontal_listview_item, null);
			}else{
				view = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imgCount++;
			hlv_ll.addView(view);

			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView magazine_image = (ImageView) view.findViewById(R.id.list_item_hlv);
			if(KIWIConstants.RemoveBackgroundMagazines) {
				relativeLayout_item.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magazine_image.getLayoutParams();
				params.setMargins(0,0,0,0);
				magazine_image.setLayoutParams(params);
			}


			final TextView titleview = (TextView) view.findViewById(R.id.hlv_item_text_type);
			titleview.setId(Count);
			final TextView titleviewBg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
			if (fontChangeManual) {
				if (fontsList.length > 0)
					if (fontsList.length == 1) {
						textRegular(titleviewBg);
						textRegular(titleview);
					} else {
						textRegular(titleview);
						textBold(titleviewBg);
					}
			}
			ImageView imageview_bg = view.findViewById(R.id.imageview_bg);
			imageview_bg.setId(imgCount);
			RelativeLayout relativeLayout_item1 = view.findViewById(R.id.relativeLayout_item);
			String string = data.get(i).thumbnail;

			checkDownloadingStatus(data.get(i), titleview,titleviewBg, imageview_bg, hlv_ll, relativeLayout_item1, titleview.getId(), imgCount);
			relativeLayout_item1.setTag(i + ","+"personal");
			relativeLayout_item1.setOnClickListener(this);

			if (!string.isEmpty()) {
				Picasso.get().load(string).placeholder(R.drawable.no_image_default).into(magazine_image);
			} else {
				Picasso.get().load(com.example.KIWI.R.drawable.no_image_default).into(magazine_image);
			}
		}

		if (data.size() > more) {

			View view;
			if (!KIWIConstants.homeFragmentOnlyImageCell) {
				view = inflater.inflate(com.example.KIWI.R.layout.more_layout, null);
			} else {
				view = inflater.inflate(R.layout.more_layout_only_image, null);
			}


			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			relativeLayout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					List<MagazineDetailDto> personalListing = FileUtility.getpersonal_listing(getActivity());
					int size = hlv_ll.getChildCount();
					int last_size = personalListing.size() - size;
					if (last_size < more) {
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
	 * Does nothing without a current access token. Otherwise it sends an asynchronous DELETE to
	 * /me/permissions/ and logs out of LoginManager when that request completes.
	 */
	public void disconnectFromFacebook() {
		Log.e("FB ", "disconnectFromFacebook: ");
		if (AccessToken.getCurrentAccessToken() == null) {
			return; // already logged out
		}

		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
				.Callback() {
			@Override
			public void onCompleted(GraphResponse graphResponse) {

				LoginManager.getInstance().logOut();

			}
		}).executeAsync();
	}

	/**
	 * A null list is ignored, leaving the loader up. Otherwise the list is kept for
	 * reloadSubsription, the subscription container is cleared and the loader is dismissed, with
	 * any exception there ignored.
	 */
	@Override
	public void onSubscriptionLoaded(List<SubscriptionDto> list) {
		if (list != null) {
			subscriptions_list = list;

			try {
				ll_login_subscription.removeAllViews();
				if (myLoader != null)
					myLoader.dismiss();
			} catch (Exception ignored) {
			}
		}
	}


	void reloadSubsription() {
		onSubscriptionLoaded(subscriptions_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Detaching and reattaching the fragment rebuilds its view on each resume.
		getFragmentManager().beginTransaction().detach(this).attach(this).commit();

		recordScreenView();
	}

	/**
	 * When enabled, logs a Firebase screen_view event for "Login Screen" with this class's simple
	 * name.
	 */
	private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen){
    // Obtain the FirebaseAnalytics instance.
	FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
	Bundle bundle = new Bundle();
	bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Login Screen");
	bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

	Log.d("mytag", "onResume: Screen Recorded");
        }
	}

	/**
	 * Only records the subscription and its result listener and clears the pending magazine; no
	 * purchase is started here.
	 */
	public void launchSubscriptionFlow(SubscriptionDto subscript, OnPurchaseFinishListener onPurchaseFinishListener, boolean subscribe) {
		purchaseMagazineDTO = null;
		magazineSubscription = subscript;
		purchaseListener = onPurchaseFinishListener;
	}

	/**
	 * Maps the purchase status to an alert and passes this fragment as the alert's click listener,
	 * so tapping it leads to onSubscribeAlertClicked.
	 */
	@Override
	public void onPurchaseFinished(Object p, SubscriptionDto subscription, int status, String title, String description) {
		switch (status) {
			case MAGAZINE_PURCHASED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(com.example.KIWI.R.string.purchase_success_title), getActivity().getString(com.example.KIWI.R.string.purchase_success_message), this, subscription, title, description);
				break;
			case ERROR_CANCELLED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(com.example.KIWI.R.string.purchase_error_title), getActivity().getString(com.example.KIWI.R.string.try_again_message), this, subscription, title, description);
				break;
			case ERROR_ALREADY_OWNED:
				CommonUtility.showAlert(getActivity(), getActivity().getString(com.example.KIWI.R.string.purchase_error_title), getActivity().getString(com.example.KIWI.R.string.already_owned), this, subscription, title, description);
				break;
		}
	}

	/**
	 * Needs both title and description. The price id is the first option's id when options exist,
	 * otherwise the subscription id. The subscribe URL is built from these and the result arrives
	 * in onMagazineSubscribed; offline, a no-internet alert is shown instead.
	 */
	@Override
	public void onSubscribeAlertClicked(SubscriptionDto subscription, String title, String description) {
		if (title == null || description == null)
			return;
		if (InternetUtility.isInternetAvailable(getActivity())) {
			Long subscriptionPriceId = 0L;
			if (subscription.options != null && subscription.options.size() > 0)
				subscriptionPriceId = subscription.options.get(0).id;
			else
				subscriptionPriceId = subscription.subscriptionId;
			String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, subscriptionPriceId, title, description);
			Subscription.subscribeMagazine(url, this);
		} else {
			CommonUtility.showAlert(getActivity(), getActivity().getString(com.example.KIWI.R.string.no_internet_title), getActivity().getString(com.example.KIWI.R.string.no_internet_message));
		}
	}

	/**
	 * Replays the stored subscription list first, then shows a toast only when the response
	 * reports success.
	 */
	@Override
	public void onMagazineSubscribed(LoginDto data) {
		reloadSubsription();
		if (data != null && data.status) {
			CommonUtility.showToast(getActivity(), getResources().getString(com.example.KIWI.R.string.magazine_is_subscribed));
		}
	}

	@Override
	public void onLastDataLoaded(List<MagazineDetailDto> magazines, String list_type) {
	}

	/**
	 * Adds the fragment into the container with a slide animation unless that same instance is
	 * already the container's current fragment. Because it adds rather than replaces, any earlier
	 * fragment stays beneath it.
	 */
	public void replaceFragments(Fragment fragment, int containerId) {
		Log.d("mytag", "replaceFragment: Detail:"+ fragment.getClass() );
		FragmentManager fm=getActivity().getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentById(containerId);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
		if (currentFragment != fragment) {
			transaction.add(containerId, fragment);
			transaction.commit();

		} else {
			Log.d("mytag", "replaceFragments: Fragment Already Exist" );
		}

	}
}
