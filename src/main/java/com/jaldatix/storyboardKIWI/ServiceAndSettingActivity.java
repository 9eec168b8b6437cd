/*
 * Runs the services-and-settings menu as a list-and-detail screen. A list fragment in the
 * container view reports each picked option through onOptionSelected. On a single-pane layout each
 * option opens a separate detail activity. When the layout has a detail container, the option
 * string is matched and the matching fragment is put into that container through replaceFragments.
 * Contact details are fetched in the background and arrive in onSettingContactLoaded, or open in
 * the browser, or show in a web view. A voucher claim leads to a confirmation dialog unless a
 * login is required and the user was logged out when the option was chosen.
 */
package com.jaldatix.storyboardKIWI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class ServiceAndSettingActivity extends AppCompatActivity implements ServiceAndSettingFragment.OnOptionClickListener, Settings.OnSettingContactLoadedListener {
    /**
     * Set again on each creation from whether the inflated layout has detailContainer. Because it
     * is static, it holds the value from the most recently created instance.
     */
    public static boolean isTwoPane = false;
    /**
     * Loading dialog obtained in onCreate. contactInformation and onSettingContactLoaded dismiss
     * it when it is non-null.
     */
    Dialog myLoader;
    /**
     * Option named by the launching intent. It stays empty when none was passed, and onCreate only
     * fills the two-pane detail view with a default screen in that case.
     */
    String option = "";

    /**
     * Both flags are read from the launching intent, default to false, and are passed to the list
     * fragment as arguments. The logout option reloads isLoggedIn from shared preferences.
     */
    public boolean isAccount,isLoggedIn;
    /**
     * Static reference set to this activity's support FragmentManager in onCreate. The methods
     * here call getSupportFragmentManager() directly instead.
     */
    public static FragmentManager fragmentManager;

    /**
     * Login state sampled when the claim option is chosen. The voucher listener reads it later, so
     * it reflects the state at selection time, not at the moment of the claim.
     */
    private boolean loggedIn = false;
    /**
     * Filter categories that start empty and that getData clears and refills. This list is passed
     * to PushFilterFragmentServices when the push_filter option is shown.
     */
    private ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    boolean mChangeContactTopBarColor = false;
    CustomFontButtonView btn_close_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_and_setting);

        fragmentManager = getSupportFragmentManager();
        myLoader = ReaderConstants.showDialog(this);
        myLoader.setCanceledOnTouchOutside(true);

        // The detail container only exists in the two-pane layout
        if (findViewById(R.id.detailContainer) != null) {
            isTwoPane = true;
        } else {
            isTwoPane = false;
        }
        Log.d("mytag", "isTwopane:: " + isTwoPane);
        // The extras are read before the list fragment is built because its arguments carry
        // isAccount and isLoggedIn.
        if (getIntent() != null) {
            isAccount = getIntent().getBooleanExtra("isAccount", false);
            isLoggedIn = getIntent().getBooleanExtra("isLoggedIn", false);
            Log.d("mytag", "onCreate: IsAccount:isLoggedIn::"+isAccount+"::"+isLoggedIn);
            // An explicit option is acted on at first creation. Single-pane opens the detail activity;
            // two-pane fills detailContainer before the list fragment is even added.
            if(getIntent().hasExtra("option"))
            {
                option = getIntent().getStringExtra("option");
                Log.d("mytag", "onCreate:getIntent Option:"+option);
                // Skipped on recreation, such as after a rotation, so the option is not acted on a
                // second time.
                if (savedInstanceState == null)
                    onOptionSelected(option);
            }

        }

        // On recreation the FragmentManager restores the list fragment itself, so it is not
        // rebuilt.
        if (savedInstanceState == null) {
            // During initial setup, plug in the options list fragment.
            Fragment serviceAndSettingFragment = new ServiceAndSettingFragment();

            Bundle args = new Bundle();
            args.putBoolean("isAccount",isAccount);
            args.putBoolean("isLoggedIn",isLoggedIn);
            serviceAndSettingFragment.setArguments(args);

            replaceFragments(serviceAndSettingFragment, R.id.container);
        }

        // Default detail screen for the two-pane layout. It runs only when no option was requested
        // and the detail container is empty, which is not the case after a recreation that
        // restored a detail fragment.
        if(isTwoPane && option.equals("") && getSupportFragmentManager().findFragmentById(R.id.detailContainer) == null){

            // Two chains run in turn: the first picks by account and login state, the second by
            // the KIWIConstants pane flags. Replacements are committed in call order, so a
            // fragment placed by the second chain takes the place of one placed by the first.
            if (KIWIConstants.disableLoginInAccountMenu)
            {
                    Fragment myFavoriteArticlesFragment = new MyFavoriteArticlesFragment();
                    replaceFragments(myFavoriteArticlesFragment,R.id.detailContainer);
            }
            else if (isAccount) {
                if (isLoggedIn) {
                    try {
                        Fragment login_fullScreenFragement = new Login_FullScreenFragement();
                        Bundle args = new Bundle();
                        // Every path in this class that shows Login_FullScreenFragement passes
                        // isFromAccountLogoutMenu as true.
                        args.putBoolean("isFromAccountLogoutMenu",true);
                        login_fullScreenFragement.setArguments(args);
                        replaceFragments(login_fullScreenFragement,R.id.detailContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {

                    // Logged out: login chooses which login screen goes into the detail container,
                    // based on the KIWIConstants flags.
                    login();
                }

            } else {
                contactInformation();
            }

            if (KIWIConstants.myDownloadsisTwoPane)
            {
                    Fragment myDownloadsFragments = new MyDownloadsFragments();
                    replaceFragments(myDownloadsFragments,R.id.detailContainer);
            }
            else if (KIWIConstants.MyFavoritePagesisTwoPane)
            {
                // This branch only logs and places no fragment, so whatever the first chain put in
                // the container stays.
                Log.d("mytag", "onCreate: My Favorite Pages Fragment.......");
            }
            else if (KIWIConstants.MyFavoriteEditionsisTwoPane)
            {
                    Fragment myFavoriteEditionsFragment = new MyFavoriteEditionsFragment();
                    replaceFragments(myFavoriteEditionsFragment,R.id.detailContainer);
            }
            else if (KIWIConstants.MyFavoriteArticlesisTwoPane)
            {
                    Fragment myFavoriteArticlesFragment = new MyFavoriteArticlesFragment();
                    replaceFragments(myFavoriteArticlesFragment,R.id.detailContainer);
            }
            else if (isAccount) {
                if (isLoggedIn) {
                    try {

                        Fragment login_fullScreenFragement = new Login_FullScreenFragement();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromAccountLogoutMenu",true);
                        login_fullScreenFragement.setArguments(args);
                        replaceFragments(login_fullScreenFragement,R.id.detailContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onCreate: Exc:::: "+e);
                    }
                }
                else {

                    login();
                }
            }
            else {
                contactInformation();

                }

        }

        Log.d("mytag", "oCreate: BackStack : " + getSupportFragmentManager().getBackStackEntryCount());
    }


    /**
     * Called by the list fragment, and by onCreate for an option named in the intent. Every
     * exception is caught and logged, so a failing option leaves the screen as it was.
     */
    @Override
    public void onOptionSelected(String option) {

        try {
            // Single-pane layout: the option string is forwarded to SettingServicesDetailActivity,
            // which is started for a result with request code 7890.
            if (!isTwoPane) {
            Intent intent = new Intent(this, SettingServicesDetailActivity.class);
            intent.putExtra("option", option);
            startActivityForResult(intent, 7890);
        }
            else {
                // The current detail fragment is looked up once, so each case can skip showing a
                // screen of the same class again. For example, picking reading_mode twice keeps
                // the existing ReadingModeFragment.
                Fragment container = getSupportFragmentManager().findFragmentById(R.id.detailContainer);
                Log.d("menu", "onOptionSelected:  " + option);
                switch (option) {
                    case "contact_info":
                        // For contact, any WebViewFragment already in the container counts as
                        // shown, whichever URL it holds.
                        if (!(container instanceof WebViewFragment))
                            contactInformation();
                        Log.d("menu", "Contact Info: ");
                        break;

                    case "my_subscription":
                        try {
                            Log.d("menu", "my_subscription");
                            // The arguments are built before the check, so this new instance is
                            // dropped when a Subscribe_Dailog is already showing.
                            Fragment newSubscribeFragment = new Subscribe_Dailog();
                            Bundle args = new Bundle();
                            args.putBoolean("isNewSubscriptionUI", true);
                            newSubscribeFragment.setArguments(args);
                            if (!(container instanceof Subscribe_Dailog))
                                replaceFragments(newSubscribeFragment, R.id.detailContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onOptionSelected: EXC:" + e);
                        }
                        break;

                    case "reading_mode":
                        Log.d("menu", "reading_mode");
                        if (!(container instanceof ReadingModeFragment))
                            replaceFragments(new ReadingModeFragment(),R.id.detailContainer);
                        break;

                    case "account_info":
                        try {
                            Log.d("menu", "account_info");

                            // Same fragment and argument as the logged-in default in onCreate, but
                            // shown here without checking the login state.
                            Fragment login_fullScreenFragemen = new Login_FullScreenFragement();
                            Bundle args = new Bundle();
                            args.putBoolean("isFromAccountLogoutMenu",true);
                            login_fullScreenFragemen.setArguments(args);
                            if (!(container instanceof Login_FullScreenFragement))
                                replaceFragments(login_fullScreenFragemen,R.id.detailContainer);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "delete_downloads":
                        Log.d("menu", "delete_downloads");
                        if (!(container instanceof DeleteDownloadsFragment))
                            replaceFragments(new DeleteDownloadsFragment(),R.id.detailContainer);
                        break;

                    case "restore_purchases":
                        Log.d("menu", "restore_purchases");
                        if (!(container instanceof RestorePurchasesFragment))
                            replaceFragments(new RestorePurchasesFragment(),R.id.detailContainer);
                        break;

                    case "push_filter":
                        // Constructed with pushFilterArray, which is empty until getData has
                        // filled it.
                        if (!(container instanceof PushFilterFragmentServices))
                            replaceFragments(new PushFilterFragmentServices(pushFilterArray),R.id.detailContainer);
                        break;

                    case "terms_service":
                        Log.d("menu", "terms_service");
                        if (!(container instanceof TermsOfServiceFragment))
                            replaceFragments(new TermsOfServiceFragment(),R.id.detailContainer);
                        break;

                    case "faq":
                        if (!(container instanceof FAQFragmentServices))
                            replaceFragments(new FAQFragmentServices(),R.id.detailContainer);
                        break;

                    // highlighted_editions and my_fav_pages only log and leave the detail
                    // container unchanged.
                    case "highlighted_editions":
                        Log.d("menu", "highlighted_editions");
                        break;
                    case "my_fav_editions":
                        Log.d("menu", "my_fav_editions");
                        if (!(container instanceof MyFavoriteEditionsFragment))
                            replaceFragments(new MyFavoriteEditionsFragment(),R.id.detailContainer);
                        break;

                    case "my_fav_pages":
                        Log.d("menu", "my_fav_pages");
                        break;

                    case "my_fav_articles":
                        Log.d("menu", "my_fav_articles");
                        if (!(container instanceof MyFavoriteArticlesFragment))
                            replaceFragments(new MyFavoriteArticlesFragment(),R.id.detailContainer);
                        break;

                    case "logout":
                        Log.d("menu", "logout");
                        try {
                            // isLoggedIn starts from the launching intent and is re-read here, so a
                            // login completed inside this activity takes the logout branch.
                            isLoggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                            if (isLoggedIn) {

                                Fragment login_fullScreenFragemen = new Login_FullScreenFragement();
                                Bundle args = new Bundle();
                                args.putBoolean("isFromAccountLogoutMenu", true);
                                login_fullScreenFragemen.setArguments(args);
                                // A login screen already showing is kept, so repeated taps on
                                // logout do not rebuild it.
                                if (!(container instanceof Login_FullScreenFragement))
                                    replaceFragments(login_fullScreenFragemen, R.id.detailContainer);

                            } else {

                                login();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    case "my_downloads":
                        Log.d("menu", "my_downloads");
                        if (!(container instanceof MyDownloadsFragments))
                            replaceFragments(new MyDownloadsFragments(),R.id.detailContainer);
                        break;

                    case "my_personal_offers":
                        Log.d("menu", "my_personal_offers");

                        if (!(container instanceof MyPersonalOffersFragment))
                            replaceFragments(new MyPersonalOffersFragment(),R.id.detailContainer);

                        break;

                    // Unlike the other cases there is no same-class check, so choosing claim again
                    // puts a new voucher screen in place of the current one.
                    case "claim_edition":
                        try {
                            Log.d("menu", "claim_edition");
                            try {
                                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                                final Voucher_Dailog_fragment voucher_dailog_fragment = new Voucher_Dailog_fragment();
                                Bundle args = new Bundle();
                                args.putBoolean("FromAccMenu",true);
                                voucher_dailog_fragment.setArguments(args);
                                voucher_dailog_fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                                    @Override
                                    public void OnPositiveButtonClicked(Voucher voucherClaimed) {
                                        // With ClaimLoginRequired set, a claim by a user who was
                                        // logged out at selection time gets only the
                                        // login-required alert. Otherwise the confirmation opens
                                        // whatever the login state.
                                        if (KIWIConstants.ClaimLoginRequired)
                                        {
                                            if (loggedIn)
                                            {
                                                startPositiveButtonClickedListner(voucherClaimed);
                                            }
                                            else
                                            {
                                                showLoginRequiredDialog(getResources().getString(R.string.claim_login_required_string));
                                            }
                                        }
                                        else
                                        {
                                            startPositiveButtonClickedListner(voucherClaimed);
                                        }
                                    }
                                });

                                replaceFragments(voucher_dailog_fragment,R.id.detailContainer);


                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mytag", "onOptionSelected: claim exc:" + e);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onOptionSelected: EXC:" + e);
                        }

                        break;

                    // Unknown option strings are ignored.
                    default:

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "onOptionSelected: EXC:"+e);
        }


    }

    /**
     * Chooses how to show contact details from CoreConstant.Contact. An empty value starts a fetch
     * from the store contact endpoint, with the result arriving in onSettingContactLoaded. A value
     * starting with "extern" opens in the external browser. Any other value is loaded as a URL in
     * the detail web view.
     */
    private void contactInformation() {
        try
        {
            if (InternetUtility.isInternetAvailable(this)) {
                if (CoreConstant.Contact.isEmpty()) {
                    String contactURL = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(contactURL, this);
                    // The loader is dismissed right after the request starts, and
                    // onSettingContactLoaded dismisses it again when the result comes back.
                    if(myLoader!=null)
                        myLoader.dismiss();
                    Log.e("SSD", "onClick: " + contactURL);
                } else {
                    // The default contact call is replaced by the store-specific contact URL
                    if (CoreConstant.Contact.contains("https://api.epublisher.world/Articles.ashx?call=contact")) {
                        String contactURL = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                        Settings.startLoadingContact(contactURL, this);
                        if(myLoader!=null)
                            myLoader.dismiss();
                        Log.e("SSD", "onClick: " + contactURL);
                    } else if (CoreConstant.Contact.startsWith("extern")) {
                        CommonUtility.openURLINBrowser(this, CoreConstant.Contact);
                    } else {
                        webview_call("webview", CoreConstant.Contact, true);
                    }
                }
            }
            else {
                // Offline, only an alert is shown and the detail container is left unchanged.
                CommonUtility.showAlert(this, getString(com.example.nmcore.R.string.no_internet_title),
                        getString(com.example.nmcore.R.string.no_internet_message));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts a WebViewFragment into detailContainer with the given load mode, URL and contact flag.
     * The background color comes from CoreConstant.defaulteWebBgColor and the text color from an
     * app resource. Only a missing resource is caught here; any other exception goes up to the
     * caller, whose own catch handles it.
     */
    private void webview_call(String loadWebUrl, String Url, boolean contactBoolean)
    {
        try
        {
            Fragment fragement = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("loadWebUrl", loadWebUrl);
            args.putInt("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
            args.putInt("textcolor", getResources().getColor(R.color.webview_text_color));

            args.putString("url", Url);
            args.putBoolean("isContact", contactBoolean);
            fragement.setArguments(args);
            replaceFragments(fragement,R.id.detailContainer);

        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callback for Settings.startLoadingContact. A null contact or an empty contactOutput leaves
     * the detail view as it was; otherwise the returned HTML is shown in a web view.
     */
    @Override
    public void onSettingContactLoaded(SettingsContactDto contact) {
        try
        {
            if(myLoader!=null)
                myLoader.dismiss();
            if (contact != null && !contact.contactOutput.equals("")) {
                Fragment fragement = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("loadWebUrl", "contact");

                // A style block is appended to the HTML so h2 headings render at 22px on tablets
                // and 14px on phones.
                if (CommonUtility.isTablet(this)) {
                    args.putString("contact", contact.contactOutput + "<style>\n" +
                            "    h2{font-size: 22px;}\n" +
                            "    </style>");
                } else
                    args.putString("contact", contact.contactOutput + "<style>\n" +
                            "    h2{font-size: 14px;}\n" +
                            "    </style>");

                args.putInt("color", getResources().getColor(R.color.webview_bg_color));
                args.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
                args.putBoolean("isContact", true);
                fragement.setArguments(args);
                replaceFragments(fragement,R.id.detailContainer);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the store's category filters (Type=1) in the background. On success it rebuilds
     * pushFilterArray and the shared CoreConstant.categories array in the same order; for example,
     * three parsed filters give a categories array of length 3 holding their names. When offline,
     * or on a null response, a null parse result or a JSON error, both stay as they were.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(this)) {
            String baseUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey
                    + "&Type=1";
            new CommonAsyncTask(baseUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String baseResponse) {

                    if (baseResponse != null) {

                        try {
                            List<MagazineFilterDto> list = Service_Screen_Dialog.parseFilterData(baseResponse);

                            if (list != null) {
                                // The array is reallocated to the new list size before it is
                                // filled, so no entries from an earlier, longer list remain.
                                CoreConstant.categories = new String[list.size()];
                                pushFilterArray.clear();

                                for (int i = 0; i < list.size(); i++) {
                                    pushFilterArray.add(list.get(i));
                                    CoreConstant.categories[i] = list.get(i).Name;
                                }

                                Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : "+pushFilterArray.size() );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();

        }

    }


    /**
     * Picks the login screen for detailContainer. With loginShow set, it shows either the
     * alternative login, embedded with isDialog false, or the standard login fragment. Without
     * loginShow it shows the member-code fragment.
     */
    private void login() {
        try
        {
            if (KIWIConstants.loginShow) {
                if (KIWIConstants.ShowAlternativeLogin) {
                    AlternativeLoginDialogFragment newLoginFragment = new AlternativeLoginDialogFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isDialog", false);
                    newLoginFragment.setArguments(args);
                    replaceFragments(newLoginFragment,R.id.detailContainer);
                }
                else
                    replaceFragments(new Login_Dailog_fragment(),R.id.detailContainer);
            } else {
                replaceFragments(new MemberCode_Dailog_fragment(),R.id.detailContainer);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Single path for putting fragments into a container. The comparison is by identity, so only
     * the very same instance is skipped; a new instance of the class already shown is still put
     * in, which is why callers do their own instanceof checks. Nothing is added to the back stack.
     */
    public void replaceFragments(Fragment fragment, int container)
    {
        try
        {
            Log.d("mytag", "replaceFragment: "+String.valueOf(fragment.getClass()));

            Fragment containerFragment = getSupportFragmentManager().findFragmentById(container);
            Log.d("mytag", "replaceFragments: currentFragment:"+containerFragment+" container"+container);

            FragmentTransaction transaction =  getSupportFragmentManager()
                    .beginTransaction();
            if (containerFragment!=fragment) {

                    transaction.replace(container, fragment);

                 // Committing after the activity state has been saved throws
                 // IllegalStateException, which the catch below logs and ignores.
                 transaction.commit();

            } else {
                Log.d("mytag", "replaceFragments: Fragment Already Exist");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Only logs. It runs just for configuration changes the activity handles itself; otherwise the
     * activity is recreated and onCreate works out isTwoPane again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("mytag", "onConfigurationChanged: ServiceSettingActivity ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: BackStack : " + getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Shows the voucher confirmation for a non-null voucher; the first data item is only logged,
     * not used. A null voucher shows nothing.
     */
    void startPositiveButtonClickedListner(Voucher voucherClaimed) {

        try
        {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if (voucherClaimed != null)
            {
                if (voucherClaimed.dataItems != null)
                {
                    if (voucherClaimed.dataItems.size() > 0)
                    {
                        Log.d("mytag", "startPositiveButtonClickedListner: "+voucherClaimed.dataItems.size());
                        DataItemsVoucher dataItemsVoucher = voucherClaimed.dataItems.get(0);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher ID::"+dataItemsVoucher.ID);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Title::"+dataItemsVoucher.Title);

                    }
                }
                else
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");

                // Shown as a dialog over the activity under the tag login_dialog, not placed in
                // detailContainer.
                Voucher_Positive_Dailog_fragment newSubscribeFragment = new Voucher_Positive_Dailog_fragment(voucherClaimed);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putBoolean("isFromAcc",true);
                newSubscribeFragment.setArguments(args);
                newSubscribeFragment.show(ft, "login_dialog");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: "+e);
        }
    }

    /**
     * Alert showing the given message with a single OK button that only dismisses it.
     */
    public void showLoginRequiredDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
