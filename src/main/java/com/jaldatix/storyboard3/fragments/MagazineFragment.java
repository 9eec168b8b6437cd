/*
 * Shows the magazine landing screen: a banner or ad flipper at the top, an optional ad bar at the
 * bottom, a cover flow with the newest issue of each store, and a grid of magazines grouped by
 * store. Stores come from the network, or from the file cache when offline, and are cached again
 * on arrival. loadAllData then asks for each store's magazines; the replies arrive through
 * magazinHandler and are gathered in allMagazines. The grid adapter is built only once the reply
 * flagged as the last store is in. The list click callbacks drive detail, share, preview, download
 * and purchase handling, and they share magazineAdapter and mStoresList with the loading path.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.MagazineDetailActivity;
import com.jaldatix.storyboard3.CategoryFilterActivity;
import com.jaldatix.storyboard3.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.listener.OnListItemClick;
import com.jaldatix.storyboard3.views.SwipeGestureDetector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Acts as its own listener for list item clicks, preview page loading, content download progress,
 * alert buttons, purchase results, filter loading, detail dialog dismissal and store loading, so
 * every callback lands on the same fragment state.
 */
public class MagazineFragment extends Fragment
        implements OnListItemClick,
        Magazine.OnCoverflowLoadedListener,
        OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener,
        MagazineFilter.OnMagazineFilterLoadedListener,
        MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss,
        Store.OnStoreLoadedListener {
    public static final String STORE_TITLE = "store_title";
    public static final String STORE_KEY = "store_key";
    public static final int BILLING_RESPONSE = 101;

    /**
     * Loading dialog shown in onCreateView. It is dismissed only when an adapter is set, either
     * after the last store in setListToAdapter or in setSingleStoreToAdapter.
     */
    Dialog myLoader;
    /**
     * One magazine per store with the highest id, sorted in ShowCoverviewTask. Entries without a
     * usable thumbnail are removed there, so index n here matches bitmap n in magazineCV_Bitmaps
     * and cover flow position n.
     */
    ArrayList<MagazineDetailDto> magazineCV_tempList = new ArrayList<>();

    private List<StoreDto> mStoresList;
    /**
     * One filtered magazine list per store, appended in the order replies reach setListToAdapter.
     * Index i is paired with mStoresList index i when empty stores are removed.
     */
    private List<List<MagazineDetailDto>> allMagazines = new ArrayList<>();
    private GridView magazineGv;
    private TextView emptyView;
    private MagazineAdapter magazineAdapter;
    /**
     * Set when exactly one store is considered, and cleared after the first list for that store
     * has been handed to setSingleStoreToAdapter.
     */
    private boolean isSingleStore;
    /**
     * Holds the magazine URL of the store currently being processed in loadAllData. Offline, it is
     * the key for that store's list in the cached magazine hashmap.
     */
    private String magazineUrl = null;
    private ViewFlipper mViewFlipper;
    private NetworkChangeReceiver networkChangeReceiver;
    private DownloadReceiver downloadReceiver;
    /**
     * Banners bundled with the app, used when CoreConstant.Magazine_ShowBannerLocally is set.
     */
    private int[] bannerImagesDrawable = {
            R.drawable.magazine_banner1,
            R.drawable.magazine_banner2
    };
    /**
     * Remote banner images, downloaded one by one and added to the flipper as each one arrives.
     */
    private String[] bannerImageUrl = {
            CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png"
    };
    private ImageView bannerIv;
    /**
     * Tablet detail dialog. While it is visible, onResume leaves the content download listener
     * alone, and onMagazineDetailDialogDismiss sets this back to null.
     */
    private MagazineDetailDialogFragment dialogFragment = null;
    /**
     * Ads for the Magazines screen, filled in initView and later passed to the grid adapter and
     * used to place the ad slots in mStoresList.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    private GestureDetector detector;
    private CoverFlow magazineCV = null;
    /**
     * Scaled thumbnails for the cover flow, filled on the background thread of ShowCoverviewTask.
     */
    private ArrayList<Bitmap> magazineCV_Bitmaps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_magazine_landing, container, false);
        networkChangeReceiver = new NetworkChangeReceiver();
        downloadReceiver = new DownloadReceiver();

        magazineCV = (CoverFlow) view.findViewById(R.id.magazines_coverflow);
        magazineGv = (GridView) view.findViewById(R.id.magazine_gv);
        emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);
        ad_bottomLL = (LinearLayout) view.findViewById(R.id.magazines_ad_bottom);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

        // loading popup
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        // Views that depend on ads are set up only after the ad load completes, so the flipper and
        // the bottom bar stay empty until then. initView also clears allMagazines at that point.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(view);
            }
        });

        //TAG MANAGER
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");

        return view;
    }

    private void initView(View view) {
        // Position -2 selects the ad placed in the flipper and -1 the ad placed in the bottom bar.
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);
        AdPosition adTop = AdManager.isAdOnPosition(_ads, -2);
        AdPosition adBot = AdManager.isAdOnPosition(_ads, -1);


        Log.d("FFS-MF", "initView ??? " + adBot.hasAd + " & " + adTop.hasAd);

        // ad in the bottom view
        if (adBot.hasAd) {
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    (ViewGroup) view, adBot.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }

        if (adTop.hasAd) {
            // The flipper is emptied first so that the ad is its only child.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    (ViewGroup) view, adTop.ad, getActivity(), true));
        } else {

            if (CoreConstant.Magazine_BannerOn) {
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    // Local banners use a fixed aspect ratio of 2.66. On a 1080 px wide screen,
                    // setFlipperImage makes the flipper 1080 / 2.66 = 406 px high.
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    // Connectivity is checked once and passed to every download, so all five
                    // requests behave the same way for that network state.
                    boolean isConnected = InternetUtility.isInternetAvailable(getActivity());
                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        CustomImageDownload downloadBitmap = new CustomImageDownload();
                        downloadBitmap.Download(bannerImageUrl[i], isConnected, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                // A failed download yields no banner. The height follows the
                                // image: a 1200 x 450 bitmap gives a ratio of 2.667, which is a
                                // height of 405 px on a 1080 px screen.
                                if (bitmap != null) {
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    float ratio = (float) bitmapWidth / bitmapHeight;
                                    ImageView bannerIv = new ImageView(getActivity());
                                    bannerIv.setImageBitmap(bitmap);
                                    setFlipperImage(bannerIv, ratio);
                                }
                            }
                        });
                    }
                }
            } else {
                // With no top ad and banners turned off, the flipper takes no space at all.
                mViewFlipper.setVisibility(View.GONE);
            }
        }

        allMagazines.clear();
    }


    @Override
    public void onStoreLoaded(List<StoreDto> storeDTOList) {
        mStoresList = storeDTOList;
        // The stores are written to file so the offline branch of onActivityCreated and
        // reloadDataFromPopup can read them later.
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeDTOList);
        loadAllData();
    }

    /**
     * Reloads all data
     */
    public void reloadDataFromPopup() {
        // The stores as loaded, without the ad slots and dropped stores of the last list.
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        allMagazines.clear();
        loadAllData();
    }

    /** The category filter screen answers OK however it is closed: the list reloads with its choice. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with CategoryFilterActivity.OKstatus triggers a reload. Any other
        // result leaves the current list as it is.
        if (requestCode == 1 && resultCode == CategoryFilterActivity.OKstatus) {
            reloadDataFromPopup();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Online, stores are fetched and the flow continues in onStoreLoaded, and routes are
        // loaded alongside. Offline, the cached stores go straight to loadAllData.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String storeUrl = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
            Store.startLoadingStores(storeUrl, this);
            Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
        } else {
            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            loadAllData();
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void loadAllData() {
        // Edition filters are read from the cache. When none are cached, they are fetched and
        // onMagazineFilterLoaded saves them, but that fetch does not reload the list.
        List<MagazineFilterDto> magazineFilters = MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), MagazineFilter.CategoryType.EDITION);
        if (mStoresList != null) {
            if (magazineFilters == null) {
                MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
            }
            int storeSize;
            // With CoreConstant.SingleStore only the first store is used, whatever the list
            // length.
            if (CoreConstant.SingleStore) {
                storeSize = 1;
            } else {
                storeSize = mStoresList.size();
            }

            // No stores: only the empty view is shown and the loader stays up.
            if (storeSize == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                for (int count = 0; count < storeSize; count++) {
                    boolean isLastCheck;
                    // Once set, isSingleStore stays true until a list is handed to
                    // setSingleStoreToAdapter.
                    if (storeSize == 1) {
                        isSingleStore = true;
                    }

                    magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(count).storeKey);

                    // Only the final index carries isLastCheck = true. setListToAdapter waits for
                    // that flag before building the adapter from everything gathered so far.
                    if (count == storeSize - 1) {
                        isLastCheck = true;

                    } else {
                        isLastCheck = false;
                    }

                    // Each store loads asynchronously, and its result comes back to magazinHandler
                    // together with the same last-store flag.
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        Log.d("urlOfDehaurt", "" + magazineUrl);
                        Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, mStoresList.get(count).storeKey, isLastCheck);
                    } else {
                        // The whole cache is read again for every store on this path.
                        HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        if (magazineHashmap != null) {
                            // A store with no cached list counts as an empty store.
                            List<MagazineDetailDto> cachedList = magazineHashmap.containsKey(magazineUrl)
                                    ? magazineHashmap.get(magazineUrl) : new ArrayList<MagazineDetailDto>();
                            if (isSingleStore) {
                                setSingleStoreToAdapter(cachedList);
                                isSingleStore = false;
                            } else {
                                setListToAdapter(cachedList, isLastCheck);
                            }
                        } else {
                            // Without any cache the alert is raised on every pass of the loop, so
                            // once per store.
                            CommonUtility.showAlert(getActivity(),
                                    getString(R.string.no_internet_title),
                                    getString(R.string.no_internet_message));
                        }
                    }
                }
            }
        } else {
            // Stores unknown while online: nothing is shown here, because the pending store load
            // will call onStoreLoaded.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showAlert(getActivity(),
                        getString(R.string.no_internet_title),
                        getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Created without a Looper, so it handles messages on the thread that built the fragment. Each
     * message carries the store's URL, its magazine list, and a last-store flag that defaults to
     * false.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String url = bundle.getString("magazineUrl");
            List<MagazineDetailDto> list = (List<MagazineDetailDto>) bundle.getSerializable("magazineList");
            boolean isLastStore = bundle.getBoolean("magazineLastStore", false);

            // The cache is read, updated for this URL and written back. Lists of other stores are
            // kept, and a second reply for the same URL replaces the first.
            HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (magazineHashmap == null) {
                magazineHashmap = new HashMap<String, List<MagazineDetailDto>>();
            }
            if (url != null && list != null) {
                magazineHashmap.put(url, list);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazineHashmap);
            }

            if (list != null) {
                // The single-store path never builds a cover flow, so the cover view is collapsed
                // here.
                if (isSingleStore) {
                    setSingleStoreToAdapter(list);
                    isSingleStore = false;
                    donotShowMagazineCoverView();
                } else {
                    setListToAdapter(list, isLastStore);
                }
            } else {
                // With no list, setListToAdapter is not called for this reply.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume() {
        // Receivers are registered here and unregistered in onPause, so they are active only while
        // the fragment is resumed.
        IntentFilter intentF = new IntentFilter();
        intentF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentF.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(networkChangeReceiver, intentF);
        IntentFilter downloadF = new IntentFilter();
        downloadF.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
        downloadF.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
        getActivity().registerReceiver(downloadReceiver, downloadF);

        // The adapter is refreshed so download state that changed while paused is shown again.
        if (magazineAdapter != null) {
            magazineAdapter.updateView();
        }
        // The fragment takes back the content download listener unless the tablet detail dialog is
        // showing.
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        }
        super.onResume();
    }


    /**
     * Adds a banner image to the flipper, sized to the screen width and the given aspect ratio.
     */
    private void setFlipperImage(ImageView imageView, float aspectRatio) {
        // Width comes from the default display and height is width divided by aspectRatio. Every
        // call replaces the flipper's layout params, so the image added last decides the flipper's
        // size.
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = (int) (screenWidth / aspectRatio);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        mViewFlipper.setLayoutParams(params);
        mViewFlipper.addView(imageView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        // set the animation type's to ViewFlipper
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        // Implementation of gestures
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

    }


    /**
     * Adds the magazines of a store to the list and, after the last store, sets it to the Adapter
     *
     * @param magazines magazines
     */
    private void setListToAdapter(List<MagazineDetailDto> magazines, boolean isLastStore) {
        // Each reply appends one list, already filtered by the selected categories, whatever its
        // store.
        allMagazines.add(FilterMagazineDetailList(magazines));
        Log.d("ROBIN", "HU:!!!!!");
        if (isLastStore) {
            // A store with no edition in the chosen categories has no row.
            for (int storeCount = allMagazines.size() - 1; storeCount >= 0; storeCount--) {
                if (allMagazines.get(storeCount).isEmpty()) {
                    allMagazines.remove(storeCount);
                    mStoresList.remove(storeCount);
                }
            }
            if (allMagazines.size() > 0) {
                // Where an ad sits at (storeCount, 0), the store moves one slot down and null
                // takes its slot, and the loop bound grows with the list. Stores [A, B] with an ad
                // at 0 become [null, A, B]. After this, mStoresList is longer than allMagazines by
                // the number of ad slots.
                for (int storeCount = 0; storeCount < mStoresList.size(); storeCount++) {
                    AdPosition listAdPosition = AdManager.isAdOnPosition(_ads, storeCount, 0);
                    if (listAdPosition.hasAd) {
                        mStoresList.add(storeCount + 1, mStoresList.get(storeCount));
                        mStoresList.set(storeCount, null);
                    }
                }
                // The multi-store adapter gets both lists and true, while the single-store adapter
                // gets one list, a title and false.
                magazineAdapter = new MagazineAdapter(getActivity(), allMagazines, mStoresList, this, true);
                magazineAdapter.setAds(_ads);
                magazineGv.setEmptyView(emptyView);
                magazineGv.setAdapter(magazineAdapter);
                if (CoreConstant.MagazinesPageCoversEnabled) {
                    magazineCV_tempList.clear();
                    magazineCV_Bitmaps.clear();
                    for (List<MagazineDetailDto> magazineDetailList : allMagazines) {
                        // Picks the entry with the highest id in each store. For ids [12, 40, 7],
                        // nr ends at 1. If no id is above 0, the first entry is used; the lists
                        // are not empty after the removal above.
                        long latestMagazineId = 0;
                        int nr = 0;
                        int i = 0;
                        for (MagazineDetailDto m : magazineDetailList) {
                            if (m.id > latestMagazineId) {
                                latestMagazineId = m.id;
                                nr = i;
                            }
                            i++;
                        }
                        magazineCV_tempList.add(magazineDetailList.get(nr));

                    }

                    // Thumbnails are fetched and decoded off the main thread, and the cover flow
                    // is filled in onPostExecute.
                    new ShowCoverviewTask().execute("");
                } else {
                    donotShowMagazineCoverView();
                }
            }

            // The loader closes after the last store even when every store was dropped, leaving
            // the grid adapter unset.
            if (myLoader != null) {
                myLoader.dismiss();
            }

        }

    }

    private void donotShowMagazineCoverView() {

        // Hidden and with zero margins, the cover flow takes no space in the layout.
        magazineCV.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        magazineCV.setLayoutParams(params);

    }


    private class ShowCoverviewTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Sorted by MagazineDetailDto's natural order before the bitmaps are built, so bitmap
            // order follows the sorted list.
            Collections.sort(magazineCV_tempList);
            Iterator<MagazineDetailDto> it = magazineCV_tempList.iterator();
            while (it.hasNext()) {
                MagazineDetailDto md = it.next();
                // Each thumbnail is cached in a folder named after the magazine id, under the name
                // after the last slash. A thumbnail URL ending in "/covers/12.jpg" is stored as
                // "12.jpg" and downloaded only if it is not there yet.
                String localFolder = CoreConstant.getAppFolder() + md.id + File.separator;

                try {

                    URL url = new URL(md.thumbnail);
                    String urlString = url.toString();
                    String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
                    String fileLocation = localFolder + fileName;

                    File file = new File(fileLocation);
                    if (!file.exists()) {
                        InternetUtility.downloadToFile(urlString, localFolder);
                    }

                    // decodeFile returns null when the file is missing or cannot be decoded, for
                    // example when the download failed.
                    Bitmap bm = BitmapFactory.decodeFile(fileLocation);
                    if (bm == null) {
                        // An entry without a readable thumbnail is dropped so positions stay aligned.
                        it.remove();
                        continue;
                    }


                    // Scales to a height of 300 px and keeps the aspect ratio: a 600 x 800 bitmap
                    // gives a factor of 0.375 and a width of 225.
                    float ration = 300f / bm.getHeight();

                    float normWidth = bm.getWidth() * ration;

                    magazineCV_Bitmaps.add(CommonUtility.getResizedBitmap(bm, (int) 300f, (int) normWidth));


                } catch (MalformedURLException e) {
                    // A thumbnail URL that cannot be parsed also drops the entry, which keeps the
                    // list and the bitmaps aligned.
                    it.remove();
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the main thread after all bitmaps are built. A click position indexes
            // magazineCV_tempList, which lines up with the bitmaps.
            ResourceImageAdapterBitMap mAdapter = new ResourceImageAdapterBitMap(getActivity(), magazineCV_Bitmaps);
            magazineCV.setAdapter(mAdapter);

            magazineCV.setVisibility(View.VISIBLE);

            magazineCV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showMagazineDetail(magazineCV_tempList.get(position));
                }

            });


        }
    }


    /**
     * Returns the magazines matching the selected filters, or all of them when no filter is selected
     *
     * @param list magazine detail list
     */
    private List<MagazineDetailDto> FilterMagazineDetailList(List<MagazineDetailDto> list) {
        List<MagazineDetailDto> filteredMagazines = new ArrayList<>();
        List<Integer> selectedFilters = MagazineFilter.getSelectedFilters(getActivity());
        // With no selection, the same list object is returned, not a copy.
        if (selectedFilters.size() == 0) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            // Once any filter is selected, magazines without categories are left out, and the rest
            // are kept only if containsCategory accepts the selection.
            if (list.get(i).hasCategories()) {
                if (list.get(i).containsCategory(selectedFilters)) {
                    filteredMagazines.add(list.get(i));
                }
            }
        }
        return filteredMagazines;
    }


    /**
     * Sets the filtered magazines of the single store
     * to the adapter
     *
     * @param list magazine detail dTo
     */
    private void setSingleStoreToAdapter(List<MagazineDetailDto> list) {
        List<MagazineDetailDto> filterList = FilterMagazineDetailList(list);
        Log.e("mqagazinefragment", "mqagazinefragment");
        // The title of the first store is shown, since only that store is loaded in this mode.
        magazineAdapter = new MagazineAdapter(getActivity(),
                filterList, mStoresList.get(0).storeTitle, this, false);

        magazineGv.setEmptyView(emptyView);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }


    @Override
    public void onListAbboClicked(int position, MagazineDetailDto detailDto) {
        // Offline, only a toast is shown and nothing is opened.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // open the promo url in the web activity
            Intent abboIntent = new Intent(getActivity(), WebActivity.class);
            abboIntent.putExtra("loadWebUrl", "news");
            abboIntent.putExtra("newsUrl", detailDto.PromoUrl);
            startActivity(abboIntent);


        } else {
            CommonUtility.showToast(getActivity(), getActivity().getString(R.string.no_internet_title));
        }
    }


    @Override
    public void onListDetailClicked(int position, List<MagazineDetailDto> magazineDetailData) {
        // The position indexes the list passed in by the adapter, not allMagazines.
        showMagazineDetail(magazineDetailData.get(position));
    }


    private void showMagazineDetail(MagazineDetailDto magazineDetailDto) {
        // Tablets get a dialog; any dialog already tagged "detail_dialog" is removed in the same
        // transaction before the new one is shown. Phones open MagazineDetailActivity with the
        // magazine as an extra.
        if (CommonUtility.isTablet(getActivity())) {
            dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fragmentManager.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            dialogFragment.show(ft, "detail_dialog");
        } else {
            Intent detailIntent = new Intent(getActivity(), MagazineDetailActivity.class);
            detailIntent.putExtra("magazine_content", magazineDetailDto);
            startActivity(detailIntent);

        }
    }

    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> magazineDetailData) {
        if (InternetUtility.isInternetAvailable(getActivity())) {

            //TAG MANAGER
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"shareButton", magazineDetailData.get(position).title);
            // Shares the title, description, thumbnail and id of the chosen magazine.
            InternetUtility.share(getActivity(),
                    magazineDetailData.get(position).title,
                    magazineDetailData.get(position).description,
                    magazineDetailData.get(position).thumbnail,
                    String.valueOf(magazineDetailData.get(position).id));
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }


    @Override
    public void onListPreviewClicked(CoverFlow coverFlow, ProgressBar bar,long magazineId) {
        // Pages load asynchronously, and the result returns through OnCoverflowLoaded with this
        // same cover flow and progress bar.
        coverFlow.setVisibility(View.VISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverFlow, bar,magazineId, CoreConstant.getMagazineFolder());
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> bms, CoverFlow cf, ProgressBar progressbar) {
        // The progress bar is hidden even when loading failed. Then bms is null and the cover flow
        // keeps no adapter.
        progressbar.setVisibility(View.INVISIBLE);
        if (bms != null) {
            ResourceImageAdapterBitMap mAdapter = new ResourceImageAdapterBitMap(getActivity(), bms);
            // The bitmaps are also kept as the cover flow's tag, alongside the adapter.
            cf.setTag(bms);
            cf.setAdapter(mAdapter);
            cf.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto magazineDetailDto, String buttonText) {
        // The space check asks for 0 extra bytes. The button text is compared case-insensitively
        // with the localized buy, download, read and update labels, and any other text does
        // nothing.
        if (CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)) {
            if (buttonText.equalsIgnoreCase(getString(R.string.buy))) {

                //TAG MANAGER
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"buyButton", magazineDetailDto.title);

                // Online, the buy branch only writes a log line here.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Log.d("billing", "onClick: MagazineFragment");
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if (buttonText.equalsIgnoreCase(getString(R.string.download))) {

                //TAG MANAGER
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"downloadButton", magazineDetailDto.title);

                // Download keeps the existing files, while update passes true so onAlertClicked
                // deletes the magazine folder first.
                onAlertClicked("start_download", magazineDetailDto, false);
            } else if (buttonText.equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), magazineDetailDto.id, CoreConstant.getMagazineFolder(), "0");
            } else if (buttonText.equalsIgnoreCase(getString(R.string.update))) {
                onAlertClicked("start_download", magazineDetailDto, true);
            }
        } else {
            long freeDiskSpace = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());
            CommonUtility.showAlert(getActivity(),
                    getString(R.string.error_diskspace_title),
                    getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeDiskSpace)));
        }
    }


    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto magazineDetailDto) {
        Log.e("download", "fragement== ");
        // The failure toast needs the fragment attached. The downloading flag and the adapter are
        // updated only while the fragment is visible.
        if (!isSuccess && isAdded()) {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
        if (isVisible()) {
            magazineDetailDto.isDownloading = false;
            magazineAdapter.updateView();
            magazineAdapter.updatePrice(magazineDetailDto, true);
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

    }


    @Override
    public void onPause() {
        getActivity().unregisterReceiver(networkChangeReceiver);
        getActivity().unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only losing the connection acts: the adapter resets its downloads. Regaining it
            // changes nothing here.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                if (magazineAdapter != null) {
                    magazineAdapter.resetDownloads();
                }
            }
        }
    }

    @Override
    public void onAlertClicked(String button, Object argument, boolean removeFiles) {
        // Only "start_download" is handled. The download is recorded on disk as "magazine_<id>"
        // mapped to the id, so id 512 is stored as "magazine_512" -> 512.
        if (button.equals("start_download")) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) argument;
                Long magazineId = magazineDetailDto.id;
                // add magazine notification to hashmap on disk
                HashMap activeDownloadsHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (activeDownloadsHashmap == null) {
                    activeDownloadsHashmap = new HashMap<String, Integer>();
                }
                activeDownloadsHashmap.put("magazine_" + magazineId.toString(), magazineId.intValue());
                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), activeDownloadsHashmap);

                // update adapter
                magazineDetailDto.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(magazineDetailDto, false);
                if (removeFiles) {
                    File folder = new File(CoreConstant.getMagazineFolder(magazineDetailDto.id));
                    FileUtility.deleteDirectory(folder);
                }
                // set listener
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
                // start download
                Magazine.startDownloadingMagazineContent(Core.getInstance().getCoreSetup().getAppContext(), magazineDetailDto, CoreConstant.getMagazineFolder());
                Magazine.startDownloadingMagazineService(getActivity());
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }


    @Override
    public void onPurchaseFinished(Object purchase, SubscriptionDto subscriptionDto,
                                   int responseCode, String receiptData, String accountMail) {
        int result = responseCode;

        // Codes 0 and 7 both lead to a download alert for the purchase, code 1 to a retry alert,
        // and any other code is ignored.
        switch (result) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(),
                        getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message),
                        purchase, this);
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(),
                        getString(R.string.purchase_success_title),
                        getString(R.string.already_owned),
                        purchase, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(),
                        getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
            default:
                break;

        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean refresh) {
        // Nothing happens unless the fragment is visible and a refresh was asked for. Clearing
        // dialogFragment lets onResume take the download listener again.
        if (isVisible() && refresh) {
            dialogFragment = null;
            if (magazineAdapter != null) {
                magazineAdapter.updateView();
                // The static login flag is consumed once and then prices are refreshed with null,
                // which covers the whole list.
                if (MagazineDetailDialogFragment.isLoggedInFromDetailPage) {
                    MagazineDetailDialogFragment.isLoggedInFromDetailPage = false;
                    magazineAdapter.updatePrice(null, true);
                }
            }
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilterDtos) {
        // The filters are only cached here; loadAllData reads them on its next run.
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), magazineFilterDtos,
                MagazineFilter.CategoryType.EDITION);
    }


}
