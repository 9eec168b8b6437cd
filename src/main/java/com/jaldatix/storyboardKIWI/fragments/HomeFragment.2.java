package com.jaldatix.storyboardKIWI.fragments;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen fragment: loads stores and magazines, checks data build versions,
 * removes old downloads, sets the locale and fetches the personalised list.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener,
        Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener,
        Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded,
        Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner,
        DynamicPage.OnFeedListApiLoadListner {

  /**
   * Static, so it is shared by all instances. Each delete pass replaces it with the current
   * downloaded list.
   */
  public static List<MagazineDetailDto> downloadedMagzinesforDelete = new ArrayList<>();
  Integer dataBuildNew;
  Integer dataBuildUpdate;
  private List<StoreDto> mStoresList;
  private List<StoreDto> mStoresList_magazine;
  private LinearLayout ll_all_magazine;
  private LinearLayout main_all_magazine;
  Dialog myLoader;
  /**
   * Index 0 is the regular font and index 1 the bold one, so the array needs at least two entries.
   */
  private String[] fontsListCore = KIWIConstants.FontsListCore;
  private String magazineUrl = null;

  private int last_add = 0;
  private int position = 0;

  private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
  Gson gson = new Gson();
  List<DataBuild> dataBuildList = new ArrayList<>();
  private boolean loggedIn = false;

  private void getDataBuildVersion() {
    Log.d("mytag", "Inside: DataBuildVersion :");
    try {
      String key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
      // When offline no request is made and the stored build numbers stay as they are.
      if (InternetUtility.isInternetAvailable(getContext())) {
        APIService service = APIClient.getRetrofit().create(APIService.class);
        Call<List<DataBuild>> call1 = service.getDataBuildList(key, "1");
        call1.enqueue(new Callback<List<DataBuild>>() {
          @Override
          public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {

            if (response.isSuccessful()) {
              dataBuildList = response.body();
              Log.d("mytag", "getDataBuildVersion DataBuildResponse :" + gson.toJson(dataBuildList));
              Log.d("mytag", "getDataBuildVersion DataBuildResponseURL :" + call.request().url());
              for (int i = 0; i < dataBuildList.size(); i++) {
                try {
                  // Only the first entry ever seen takes this branch, because the flag is cleared
                  // just below. Later entries in the same response are compared against the value
                  // that was just stored.
                  boolean isFirst = SharedPreferenceManager.getDataBuildIsFirst(getContext());
                  if (isFirst) {
                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                    Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate);
                    Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew);
                    SharedPreferenceManager.setDataBuildIsFirst(getContext(), false);
                    SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                    SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                    Log.d("mytag", "getDataBuildVersion DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                    Log.d("mytag", "getDataBuildVersion DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                    refreashFragment();
                  } else {
                    dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                    dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                    // The stored update number is the baseline. A refresh happens only when the
                    // server value is strictly greater, and the new value then becomes the
                    // baseline. A null Integer here fails on unboxing, is caught below, and the
                    // loop moves on to the next entry.
                    if (dataBuildUpdate > SharedPreferenceManager.getDataBuildUpdate(getContext())) {
                      Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate);
                      Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew);
                      SharedPreferenceManager.setDataBuildUpdate(getContext(), dataBuildUpdate);
                      SharedPreferenceManager.setDataBuildNew(getContext(), dataBuildNew);
                      Log.d("mytag", "getDataBuildVersion SP DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                      Log.d("mytag", "getDataBuildVersion SP DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                      refreashFragment();
                    } else {
                      Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(getContext()));
                      Log.d("mytag", "getDataBuildVersion DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(getContext()));
                    }
                  }
                } catch (Exception e) {
                  Log.d("mytag", "onResponse getDataBuildVersion dataBuildList EXC:::: " + e );
                }
              }

            }
          }

          @Override
          public void onFailure(Call<List<DataBuild>> call, Throwable t) {
            // A failure is only logged. There is no retry, and the stored build numbers remain
            // unchanged.
            Log.e("mytag", "DataBuildonFailure :" + call.request().url());
            Log.e("mytag", "DataBuildonFailure :" + t.getLocalizedMessage());
          }
        });
      }
    } catch (Exception e) {
      Log.d("mytag", "DataBuildUpdate: EXC1: " + e);
    }
  }

  private void loadStoresFromLocal() {
    try {
      Log.d("mytag", " insideLoadStoresFromLocal");
      mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
      if (mStoresList != null) {
        Log.d("mytag", "LoadStoresFromLocal: " + mStoresList.size());
        // Tracks the smallest numeric storeId in last_add and its index in position. For ids "12",
        // "5", "9" this gives last_add 5 and position 1. Every storeId must parse as an int, or
        // the catch below ends the whole pass.
        for (int i = 0; i < mStoresList.size(); i++) {
          if (i == 0) {
            last_add = Integer.parseInt(mStoresList.get(i).storeId);
          } else {
            if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
              position = i;
              last_add = Integer.parseInt(mStoresList.get(i).storeId);
            }
          }
          // The layout is cleared before each store index is rendered.
          ll_all_magazine.removeAllViews();
          FileUtility.getmagazine(getActivity(), i);
          set_all_magazine(ll_all_magazine, i);
        }
        List<MagazineDetailDto> magazinelast_addedList = FileUtility.getmagazine_lastadded(getActivity());
        if (magazinelast_addedList != null) {
          if (LastAddedDataShow) {
            setdata(magazinelast_addedList);
          }
        }
      }
    } catch (Exception e) {
      Log.e("mytag", " loadStoresFromLocal" + e.getMessage());
      e.printStackTrace();
    }
  }

  private void openNewSingleBrandEditionDetail(Integer pos, int Index, MagazineDetailDto magazineDetailDto, String Type) {
    try {
      Fragment sbDetailFrag = new SigleBrandDetailFragment();
      FragmentManager fragManager = getActivity().getSupportFragmentManager();
      Fragment currentFragment = fragManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
      Bundle bundle = new Bundle();
      // These argument keys and types must match wherever the detail fragment reads them. A null
      // pos fails on unboxing and is caught below.
      bundle.putSerializable("MagazineDetailObj", magazineDetailDto);
      bundle.putInt("POS", pos);
      bundle.putInt("Index", Index);
      bundle.putString("Type", Type);
      // Prevents stacking a second detail screen on one already shown. add keeps the home fragment
      // underneath, and back returns to it.
      if (!(currentFragment instanceof SigleBrandDetailFragment)) {
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        sbDetailFrag.setArguments(bundle);
        fragTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), sbDetailFrag);
        fragTransaction.addToBackStack("sbDetail");
        fragTransaction.commit();
      }


    } catch (Exception ex) {
      ex.printStackTrace();
      Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + ex);
    }
  }

  private void storeLoadingAPICalls() {
    // Re-read from the constant on every load, so any change made to the field elsewhere is
    // discarded here.
    LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    Log.d("mytag", "onCreateView: showOnlyFirstHorizontalListInHomeOfEdititesScreen: " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
    if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
      Log.d("mytag", "onCreateView: IF showOnlyFirstHorizontalListInHomeOfEdititesScreen " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
      main_all_magazine.setVisibility(View.GONE);
      // In first-list-only mode the store request is sent without a connectivity check. The result
      // is written to the cache before mStoresList is read back from it.
      Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
        @Override
        public void onStoreLoaded(List<StoreDto> storeList) {
          try {
            if (storeList != null) {
              FileUtility.writeStores(getContext(), storeList);
              Log.e("home", "onStoreLoaded: Home ::" + storeList.size());
              for (int i = 0; i < storeList.size(); i++) {
                Log.d("write", "onStoreLoaded: " + storeList.get(i).storeTitle);
              }
              mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
              startCachedLoading();
            } else {
              Log.e("home", "onStoreLoaded: ELSE  writeStores" + storeList);
              mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
              startCachedLoading();
            }
            // A null cached list fails here and is caught, so initializeApiCall is skipped.
            Log.d("mytag", "onStoreLoaded: mStoresList:: " + mStoresList.size());
            initializeApiCall();

          } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:::" + ex);
          }
        }
      });
    } else {
      if (InternetUtility.isInternetAvailable(getActivity())) {
        Log.e("mytag", "Store Loading:" + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
        if (KIWIConstants.Routeshow) {
          Log.d("mytag", "onCreateView: RouteShow::" + CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
          Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
        }
        if (LastAddedDataShow) {
          Log.d("mytag", "onCreateView: LastAddedDataShow::" + CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"));
          // ShowAllEditionData selects which filter value is sent to the last-added request.
          if (KIWIConstants.ShowAllEditionData) {
            Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ""), this);
          } else {
            Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), this);
          }
        }
        if (KIWIConstants.hideAllMagazine) {
          main_all_magazine.setVisibility(View.GONE);
        } else {
          // The loader is shown only when the all-magazine section is visible.
          if (KIWIConstants.showProgressDialogInHomeFragment) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
          }
        }
      } else {
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (mStoresList != null) {
          Log.d("mytag", "onCreateView: Else Offline: " + mStoresList.size());
          // Same smallest-storeId scan as in loadStoresFromLocal, run on the cached stores when
          // offline.
          for (int i = 0; i < mStoresList.size(); i++) {
            if (i == 0) {
              last_add = Integer.parseInt(mStoresList.get(i).storeId);
            } else {
              if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                position = i;
                last_add = Integer.parseInt(mStoresList.get(i).storeId);
              }
            }
            ll_all_magazine.removeAllViews();
            FileUtility.getmagazine(getActivity(), i);
            set_all_magazine(ll_all_magazine, i);
          }
          List<MagazineDetailDto> magazinelast_addedList = FileUtility.getmagazine_lastadded(getActivity());
          if (magazinelast_addedList != null) {
            if (LastAddedDataShow) {
              setdata(magazinelast_addedList);
            }
          }
        }
        // The no-internet alert is shown whether or not any cached stores were found.
        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
      }
    }
  }


  private void deleteDownloadedMagazinesData() {
    try {
      downloadedMagzinesforDelete = FileUtility.getDownloadedMagazineList(getActivity());
      if (downloadedMagzinesforDelete != null && downloadedMagzinesforDelete.size() > 0) {
        Log.d("mytag", "deleteDownloadedMagazinesData: Size::" + downloadedMagzinesforDelete.size());
        Log.d("mytag", "deleteDownloadedMagazinesData: Date::" + downloadedMagzinesforDelete.get(0).dowloadedDate);
      }
      // The setting is compared, ignoring case, with localized resource strings. "never" skips
      // deletion, "week" means 7 days, "month" means 30 days, and any other value deletes nothing.
      if (downloadedMagzinesforDelete != null && !KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_never)) && downloadedMagzinesforDelete.size() > 0) {
        if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_week))) {
          for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
            calculateDateDifference(i, 7);
          }
        } else if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase(getResources().getString(R.string.str_month))) {
          for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
            calculateDateDifference(i, 30);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void calculateDateDifference(int pos, int totalDays) {
    try {
      // Both the download date and the saved date must use this pattern. A parse failure is only
      // logged and that magazine is kept.
      SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm");
      Date Date1 = simpleDate.parse(downloadedMagzinesforDelete.get(pos).dowloadedDate);
      Date Date2 = simpleDate.parse(SharedPreferenceManager.getSavedDate(getActivity()));
      // The reference time is the date saved in preferences, not the current clock. Integer
      // division floors the gap, so 167 hours gives 6 days and the entry is kept at a 7-day limit,
      // while 170 hours gives 7 days and it is removed.
      long millse = Date2.getTime() - Date1.getTime();
      long mills = millse / 1000;
      long Hours = mills / (60 * 60);
      long Days = Hours / (24);
      Log.d("mytag", "calculateDateDifference: Days:" + Days);
      Log.d("mytag", "calculateDateDifference: hours:" + Hours);
      if (Days >= totalDays) {
        removeMagazineData(downloadedMagzinesforDelete, pos);
      }
    } catch (ParseException e) {
      e.printStackTrace();
      Log.d("mytag", "calculateDateDifference: " + e);
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("mytag", "calculateDateDifference: " + e);
    }
  }

  void initializeApiCall() {
    try {
      if (mStoresList != null) {
        // The list is cleared and refilled from the cache only in first-list-only mode. Otherwise
        // it stays empty, so the loader and the loop below do nothing.
        mStoresList.clear();
      }
      List<StoreDto> storeList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
      if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
        if (storeList.size() > 0) {
          mStoresList.add(storeList.get(0));
        }
      }
      if (InternetUtility.isInternetAvailable(getActivity())) {
        if (mStoresList != null) {
          if (mStoresList.size() >= 1) {
            if (KIWIConstants.showProgressDialogInHomeFragment) {
              myLoader = ReaderConstants.showDialog(getActivity());
              myLoader.show();
              myLoader.setCanceledOnTouchOutside(true);
            }
          }
          // magazineUrl is overwritten on each pass and ends holding the last store's URL.
          // mStoresList_magazine refers to the same list, not a copy.
          for (int l = 0; l < mStoresList.size(); l++) {
            mStoresList_magazine = mStoresList;
            magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(l).storeKey);
          }
        } else {
          Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
          Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
          if (KIWIConstants.showProgressDialogInHomeFragment) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.d("mytag", "initializeApiCall: Exc::" + ex);
    }
  }

  /**
   * Applies the saved language to the fragment's resources and to the activity's, so strings
   * loaded through either one use it.
   */
  private void setLocale() {
    String language = SharedPreferenceManager.get_language(getActivity());
    Log.e("MDFK", "set_language: " + language);
    Resources res = getResources();
    Configuration conf = res.getConfiguration();
    Locale locale = new Locale(language);
    conf.setLocale(locale);
    res.updateConfiguration(conf, res.getDisplayMetrics());
    Resources resources = getActivity().getResources();
    Configuration configuration = resources.getConfiguration();
    configuration.setLocale(locale);
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }


  private void textBold(TextView textView) {
    Typeface tpb2 = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
    textView.setTypeface(tpb2);
  }

  private void textRegular(TextView textView) {
    Typeface tpb2 = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
    textView.setTypeface(tpb2);
  }

  private void isLoggedIn() {
    if (InternetUtility.isInternetAvailable(getActivity())) {
      // This local variable shadows the field, which this method leaves unchanged.
      boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
      Log.e("HomeFragment", "LoggedIn " + loggedIn);
      if (loggedIn) {
        // check if we have to show personal list
        if (KIWIConstants.getPersonalisedList) {
          // Runs off the main thread and waits about 3.1 seconds before requesting the
          // personalised list. The results arrive through this fragment's listener.
          Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
              SystemClock.sleep(3100);
              get_personal_list(String.valueOf(CoreConstant.StoreListMode));
            }
          });
          thread.start();
        }
      }

    } else {
      // When offline, nothing is requested and only the alert is shown.
      CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
    }
  }

  private void get_personal_list(String s) {
    // The list mode is sent in lowercase.
    Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
        s.toLowerCase()), this);
  }
}
