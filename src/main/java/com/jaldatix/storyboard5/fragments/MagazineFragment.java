/*
 * Shows one store's magazine editions in a cover-flow carousel with a detail panel, and handles
 * buying, downloading, reading, previewing, sharing, favouriting and searching them. A resume
 * without the navigation flag loads the store list; onStoreLoaded then calls loadMagazines, whose
 * callback refills the shared magazines list and starts DownloadThumbnailsTask to build the
 * covers. Selecting a cover sets selectedPosition and fills the detail panel, which checks the
 * files on disk and the price to label the single action button, and onClick hands that label to
 * performAction. Download, purchase, preview, alert and search results all come back as callbacks
 * into this same instance.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.SearchPopupAdapter;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every asynchronous source started here (store load, purchase, content download, preview pages,
 * alerts, search, detail dialog) reports back to this instance, so results land in its fields
 * rather than in separate listener objects.
 */
public class MagazineFragment extends Fragment
        implements Store.OnStoreLoadedListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
        OnMagazineContentDownloadListener, OnPurchaseFinishListener, Magazine.OnCoverflowLoadedListener,
        OnAlertClickListener, SearchView.OnQueryTextListener,MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

    private LinearLayout magazineContentLl;
    private RelativeLayout magazineContentRl, magazinePreviewRl;
    private ImageView magazineContentThumbnailIv;
    private CoverFlow magazineCoverFlow, previewCoverflow;
    private TextView magazineTitleTv, magazineContentTitleTv, magazineContentPublishedDateTv, magazineContentDescriptionTv, supportbtnTv;
    private Button downloadBtn, previewBtn, closeBtn,contentBtn;
    /**
     * Index into magazines of the selected cover, set only by onItemSelected and read by the
     * button handlers; it is 0 before any selection happens.
     */
    private int selectedPosition;
    private ImageButton shareBtn, favoriteBtn;
    private String storeKey;
    private TextView noContentTv;
    /**
     * Keys of the form "magazine_<id>" for downloads started here and not yet reported back;
     * created lazily in startDownload, so it is null until the first download.
     */
    private HashMap<String, Integer> currentDownloadList;
    private ProgressBar magazineContentPb;

    /**
     * Progress dialog created in onResume or onQueryTextSubmit and reused by later loads; it is
     * null until one of those runs, which is why each use checks it first.
     */
    private Dialog myLoader;
    private SearchView magazineSv;

    private ResourceImageAdapterBitMap coverImageAdapter;
    private ListPopupWindow listPopupWindow;
    private MagazineDetailDialogFragment detailFragment;

    /**
     * This list is shared by the coverflow positions and the button handlers; the thumbnail task works on a copy.
     * It is never null, only cleared and refilled.
     */
    private List<MagazineDetailDto> magazines = new ArrayList<>();
    private ProgressBar previewCoverFlowPb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_magazine1, container, false);
        // initView must run before setListener, because the listeners are attached to the views
        // that initView looks up.
        initView(v);
        setListener();
        return v;
    }

    private void initView(View v) {
        noContentTv = v.findViewById(R.id.no_magazine_tv);
        magazineContentLl = v.findViewById(R.id.magazineContent_ll);
        magazineContentRl = v.findViewById(R.id.magazine_content_rl);
        magazinePreviewRl = v.findViewById(R.id.magazine_example_rl);
        magazineContentThumbnailIv = v.findViewById(R.id.magazine_content_thumbnail_iv);
        magazineTitleTv = v.findViewById(R.id.magazine_title_tv);
        magazineCoverFlow = v.findViewById(R.id.magazine_coverflow);
        previewCoverflow = v.findViewById(R.id.example_coverflow);
        magazineContentTitleTv = v.findViewById(R.id.magazine_content_title_tv);
        magazineContentPublishedDateTv = v.findViewById(R.id.magazine_content_published_date_tv);
        magazineContentDescriptionTv = v.findViewById(R.id.magazine_content_description_tv);
        downloadBtn = v.findViewById(R.id.magazine_content_download_btn);
        previewBtn = v.findViewById(R.id.magazine_content_example_btn);
        closeBtn = v.findViewById(R.id.magazine_example_close_btn);
        shareBtn = v.findViewById(R.id.magazine_content_share_btn);
        favoriteBtn = v.findViewById(R.id.magazine_content_favorite_btn);
        previewCoverFlowPb = v.findViewById(R.id.example_coverflow_pb);
        magazineSv = v.findViewById(R.id.magazine_sv);
        contentBtn = v.findViewById(R.id.magazine_content_btn);
        magazineContentPb=v.findViewById(R.id.content_pb);
        // The support button lives in the host activity's layout, not in this fragment's view, so
        // it is looked up there; the cast assumes the host is a CoreChildActivity.
        supportbtnTv = ((CoreChildActivity) getActivity()).findViewById(R.id.supportbtn);
        if (supportbtnTv != null) {
            if (CoreConstant.showSupportButton && !CoreConstant.supportUrl.isEmpty()) {
                supportbtnTv.setVisibility(View.VISIBLE);
            }
        }
        // The drawer button in the host activity is shown only when the setup uses several store
        // categories.
        if (CoreConstant.MultipleStoreCategories) {
            ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.VISIBLE);
        } else {
            ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        }
        // The detail panel starts visible and the empty-state text hidden, until a load reports
        // that there are no magazines.
        showContent(true);
    }

    private void setListener() {

        // On tablets the share, favourite, preview, close, search and content controls get
        // listeners; the support button, the coverflow selection and the download button are wired
        // on every device, and registering them a second time only replaces the same listener.
        if (CommonUtility.isTablet(getActivity())) {
            shareBtn.setOnClickListener(this);
            favoriteBtn.setOnClickListener(this);
            downloadBtn.setOnClickListener(this);
            previewBtn.setOnClickListener(this);
            closeBtn.setOnClickListener(this);
            magazineCoverFlow.setOnItemSelectedListener(this);
            magazineSv.setOnQueryTextListener(this);
            contentBtn.setOnClickListener(this);
        }
        supportbtnTv.setOnClickListener(this);
        magazineCoverFlow.setOnItemSelectedListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The flag is consumed once and reset here, so a resume that comes from the navigation
        // menu starts no store load, while the next ordinary resume reloads the list.
        if (CoreConstant.isFromNavigation) {
            CoreConstant.isFromNavigation = false;
            NavMenuDao model = Core.getInstance().getNavController().getSeletedItem();
            if (model != null) {
                String action = model.getNavigationCallbackTag();
                if (action.contains(CoreConstant.TAG_MAGAZINE)) {
                }
            }
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // A new dialog is created on each reloading resume, and a tap outside it cancels
                // it.
                myLoader = CoreConstant.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);

                String v_url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                // The store list arrives in onStoreLoaded, which then triggers the magazine load.
                Store.startLoadingStores(v_url, this);
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
        super.onResume();
    }

    /**
     * Fetches the editions for a store key and replaces the contents of magazines with them,
     * stamping storeTitle onto each item when it is given. An empty or null result shows the
     * empty-state text and dismisses the loader; otherwise the loader stays open until the
     * thumbnail task finishes.
     */
    public void loadMagazines(final String storeMainKey, final String storeTitle) {
        Log.d("mytag", "loadMagazines: " + storeTitle);
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (myLoader != null && !myLoader.isShowing()) {
                    myLoader.show();
                }
                Magazine.startLoadingMagazines(CoreApiConstants.getMagazines(storeMainKey), new Magazine.OnMagazineLoadListener() {
                    @Override
                    public void onMagazineLoaded(List<MagazineDetailDto> result) {
                        // Clearing and refilling keeps the same list object, which
                        // DownloadThumbnailsTask compares against its copy; a null result leaves
                        // the list empty.
                        magazines.clear();
                        if (result != null) {
                            magazines.addAll(result);
                        }
                        if (magazines != null && magazines.size() > 0) {
                            if (storeTitle != null)
                                for (int i = 0; i < magazines.size(); i++) {
                                    magazines.get(i).storeTitle = storeTitle;
                                }
                            // The loader is deliberately left open here; onPostExecute of the task
                            // dismisses it once the covers are ready.
                            new DownloadThumbnailsTask().execute();

                        } else {
                            Log.e("here", "load");
                            showContent(false);
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                        }
                    }
                });
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        } catch (Exception e) {
            // Any exception while starting the load is only logged, so the screen keeps whatever
            // it showed before.
            e.printStackTrace();
            Log.d("mytag", "loadMagazines: EXC:" + e);
        }
    }

    @Override
    public void onStoreLoaded(List<StoreDto> result) {
        // The store loader is closed here; loadMagazines shows it again if it is still around.
        if (myLoader != null) {
            myLoader.dismiss();
        }
        try {
            // The navigation menu is refreshed with the new stores, and a failure there is only
            // printed so that the magazine load below still runs.
            Core.getInstance().getNavController().refreshAdapter();
            if (CoreConstant.NewNavigationController) {
                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            }
            Core.getInstance().getNavController().setMenuAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first store's title is used, and the magazines are loaded from the main
        // variable store key, not from any listed store; for stores [A, B] every edition gets A's
        // title.
        if (result != null && !result.isEmpty()) {
            loadMagazines(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), result.get(0).storeTitle);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.magazine_content_download_btn) {
            // The button's current label picks the action, so performAction depends on
            // setValidText or checkDownloadingStatus having set it for the selected item.
            performAction(downloadBtn.getText().toString());

        } else if (id == R.id.magazine_content_share_btn) {
            // The shared image is the thumbnail URL with "thumb" replaced by "background", or null
            // when the item has no thumbnail.
            InternetUtility.share(getActivity(), magazines.get(selectedPosition).title, "", magazines.get(selectedPosition).thumbnail == null ? null : magazines.get(selectedPosition).thumbnail.replace("thumb", "background"), magazines.get(selectedPosition).title);

        } else if (id == R.id.magazine_content_favorite_btn) {
            MagazineDetailDto item;
            item = magazines.get(selectedPosition);
            // The star adds the edition to the favourites, or takes it out again.
            if (FileUtility.getFavoriteMagazine(getActivity(), (int) item.id) == null) {
                FileUtility.addMagazineToFavorite(getActivity(), item);
            } else {
                FileUtility.removeFavoriteMagazine(getActivity(), item);
            }
        } else if (id == R.id.magazine_content_example_btn) {
            // The preview swaps the detail panel for the preview panel and loads the pages
            // asynchronously; OnCoverflowLoaded hides the progress bar and fills the preview
            // coverflow.
            magazineContentRl.setVisibility(View.GONE);
            magazinePreviewRl.setVisibility(View.VISIBLE);
            Magazine.startLoadingCoverflowPages(MagazineFragment.this, previewCoverflow, previewCoverFlowPb, magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder());
            previewCoverflow.setSpacing(-50);
            previewCoverflow.setMaxRotationAngle(60);
            previewCoverFlowPb.setVisibility(View.VISIBLE);
        } else if (id == R.id.magazine_example_close_btn) {
            magazinePreviewRl.setVisibility(View.GONE);
            magazineContentRl.setVisibility(View.VISIBLE);
        } else if (id == R.id.supportbtn) {
            // Support URLs starting with "extern" open in the external browser; any other URL is
            // loaded inside WebActivity through the two extras.
            if (CoreConstant.supportUrl.startsWith("extern")) {
                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.supportUrl);
            } else {
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("loadWebUrl", "news");
                i.putExtra("newsUrl", CoreConstant.supportUrl);
                startActivity(i);
            }
        }
    }

    /**
     * The buy branch uses contains because that label carries a price, for example "Buy" followed
     * by the formatted amount, while the other three labels must match exactly, ignoring case; a
     * label that matches none of them is ignored.
     */
    private void performAction(String action) {
        if (action.contains(getString(R.string.buy))) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("billing", "onClick: MagazineFragment");
                // A purchased edition shows the download alert; other answers come back as a purchase result.
                CoreChildActivity.launchMagazinePurchase(getActivity(), magazines.get(selectedPosition), this, this);
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
            }
        } else if (action.equalsIgnoreCase(getString(R.string.download))) {
            // false marks a first download; the update branch below passes true for the same call.
            startDownload(magazines.get(selectedPosition), false);
        } else if (action.equalsIgnoreCase(getString(R.string.read))) {
            CommonUtility.openMagazine(getActivity(), magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder(), "0");
        } else if (action.equalsIgnoreCase(getString(R.string.update))) {
            startDownload(magazines.get(selectedPosition), true);
        }
    }

    /**
     * Records the edition as in progress, relabels the button, and registers this fragment as the
     * content-download listener in the core setup, replacing any earlier one, before starting the
     * download and its service. The outcome arrives in onMagazineContentDownloaded.
     */
    private void startDownload(MagazineDetailDto magazine, boolean isForUpdate) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            // For id 42 the key is "magazine_42", the same form that checkDownloadingStatus looks
            // up and onMagazineContentDownloaded removes.
            currentDownloadList.put("magazine_" + magazine.id, (int) magazine.id);
            downloadBtn.setText(R.string.downloading);
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(MagazineFragment.this);
            Magazine.startDownloadingMagazineContent(MagazineFragment.this.getActivity(), magazine, CoreConstant.getMagazineFolder());
            Magazine.startDownloadingMagazineService(getActivity());
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Checked in order: a download in progress keeps the "Downloading" label; a known new price
     * (not null and not "-1") labels the button from it; otherwise the base price is shown at once
     * and a fresh price is requested. For example, newPrice "-1" shows the base price, then the
     * price service relabels the button when it answers.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineDto) {
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDto.id)) {
            downloadBtn.setText(R.string.downloading);
        } else {
            if (magazineDto.newPrice != null && !magazineDto.newPrice.equals("-1")) {
                setValidText(magazineDto, true);
            } else {
                setValidText(magazineDto, false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineDto);
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
                }
            }
        }
    }

    /**
     * Asks GetPriceService for the item's price, passing a Messenger that wraps the handler below;
     * the service replies with a message whose bundle holds "download_object". The loader stays
     * open until that reply arrives.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        if (myLoader != null && !myLoader.isShowing()) {
            myLoader.show();
        }
        // The no-argument Handler binds to the looper of the calling thread, which here is the UI
        // thread, because this is reached from view and load callbacks.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                MagazineDetailDto obj = (MagazineDetailDto) msg.getData().get("download_object");
                // Writing the price onto the list item itself means a later selection of the same
                // edition finds newPrice set and skips another request.
                magazineObj.newPrice = obj.newPrice;
                // A tab left before the answer came has no button to show the price on.
                if (isAdded()) {
                    setValidText(magazineObj, true);
                }
            }
        };
        final Intent intent = new Intent(MagazineFragment.this.getActivity(), GetPriceService.class);
        final Messenger messenger = new Messenger(mHandler);
        intent.putExtra("messenger", messenger);
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        MagazineFragment.this.getActivity().startService(intent);
    }

    /**
     * A magazine counts as downloaded when both index.xml and <id>.pdf exist in its folder. In
     * that case a version.txt holding the magazine's version shows "Read", another one "Update".
     * Otherwise the button shows "Download" for a free item, or "Buy" with the formatted price.
     */
    private void setValidText(MagazineDetailDto magazineDto, boolean validated) {
        // A null item leaves the button label unchanged.
        if (magazineDto != null) {
            File indexFile = new File(CoreConstant.getMagazineFolder(magazineDto.id) + "/index.xml");
            File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDto.id) + "/" + magazineDto.id + ".pdf");
            File versionFile = new File(CoreConstant.getMagazineFolder(magazineDto.id) + "/version.txt");
            if (indexFile.exists() && pdfFile.exists()) {
                // already downloaded: Read when the saved version is the current one, else Update
                if (versionFile.exists()) {
                    // The version file text is trimmed and parsed as an int: a file holding "3"
                    // gives Read for version 3 and Update for version 4. When both files exist but
                    // version.txt does not, the label is left as it was.
                    downloadBtn.setText(magazineDto.version == Integer.parseInt(FileUtility.readFromFile(versionFile).trim()) ? R.string.read : R.string.update);
                }
            } else {
                String price = "";
                // The service price is used only when it has been fetched and the setup asks for
                // API price validation; in every other case the item's base price is used.
                if (validated) {
                    if (!CoreConstant.validateAPIPrices) {
                        price = magazineDto.price;
                    } else {
                        price = magazineDto.newPrice;
                    }
                } else {
                    price = magazineDto.price;
                }

                // checkFree decides between the two labels; the buy label is the buy string, a
                // space and the formatted price, which performAction matches with contains.
                if (!magazineDto.checkFree(price)) {
                    downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                } else {
                    downloadBtn.setText(getString(R.string.download));
                }
            }
        }
    }

    /**
     * Fills the detail panel for the selected edition, shows a spinner while the background image
     * loads, and finishes by labelling the action button through checkDownloadingStatus; a null
     * item shows the empty-state text instead.
     */
    private void setMagazineDetails(int magazineOffset, MagazineDetailDto magazineDto) {
        if (magazineDto != null) {
            // The large image URL comes from the thumbnail by replacing "thumb" with "background",
            // the same rule used by sharing and by the thumbnail task.
            ImageLoader.getInstance().displayImage(magazineDto.thumbnail == null ? null : magazineDto.thumbnail
                    .replace("thumb", "background"), magazineContentThumbnailIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    magazineContentPb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    magazineContentPb.setVisibility(View.GONE);
                }
            });

            // Without a thumbnail the image URL is null, so the default picture is set as the
            // view's background.
            if (magazineDto.thumbnail == null) {
                magazineContentThumbnailIv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.no_image_default));
            }

            magazineTitleTv.setText(magazineDto.title);
            magazineContentDescriptionTv.setText(magazineDto.description);
            if (CommonUtility.isTablet(getActivity())) {
                magazineContentTitleTv.setText(magazineDto.title);
                // The first two characters of the publisher text are dropped before it goes into
                // the date field, which is filled only on tablets.
                magazineContentPublishedDateTv.setText(magazineDto.publisher.substring(2));
            }
            checkDownloadingStatus(magazineDto);
            showContent(true);
        } else {
            showContent(false);
            Log.e("here", "null");
        }
    }

    /**
     * Switches between the content panel and the empty-state text; exactly one of the two is
     * visible after each call.
     */
    private void showContent(boolean flag) {
        if (flag) {
            Log.e("here", "true");
            noContentTv.setVisibility(View.GONE);
            magazineContentLl.setVisibility(View.VISIBLE);
        } else {
            Log.e("here", "false");
            noContentTv.setVisibility(View.VISIBLE);
            magazineContentLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // The coverflow position indexes magazines directly, which relies on the cover adapter
        // having been built from the same list in the same order.
        selectedPosition = pos;
        setMagazineDetails(pos, magazines.get(pos));

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPurchaseFinished(Object magazineDetailDto, SubscriptionDto subscriptionDto, int stat, String purchaseData, String signedData) {
        // For success and already-owned results the download alert gets this fragment as its
        // listener, so confirming it reaches onAlertClicked and then startDownload; any other
        // status code is ignored.
        switch (stat) {
            case 0:
                // purchase succeeded
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailDto, MagazineFragment.this);
                break;
            case 1:
                // purchase failed
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                // item already owned
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailDto, MagazineFragment.this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto object) {
        // The entry is removed on both success and failure, so the next selection recomputes the
        // label from the files on disk.
        currentDownloadList.remove("magazine_" + object.id);
        if (downloaded) {
            // The size check guards against a list reloaded during the download, and the id check
            // makes sure the button still belongs to the finished edition.
            if (selectedPosition < magazines.size() && magazines.get(selectedPosition).id == object.id) {
                downloadBtn.setText(R.string.read);
            }
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
    }

    @Override
    public void onAlertClicked(String action, Object data, boolean isUpdate) {
        // The data is the edition that onPurchaseFinished handed to the download alert.
        startDownload((MagazineDetailDto) data, isUpdate);
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> result, CoverFlow previewCoverflow, ProgressBar previewCoverFlowPb) {
        // The views arrive as arguments, so the adapter is built for the coverflow that requested
        // the pages; a null result only hides the progress bar.
        previewCoverFlowPb.setVisibility(View.GONE);
        if (result != null) {
            ResourceImageAdapterBitMap coverImageAdapter = new ResourceImageAdapterBitMap(getActivity(), result);
            previewCoverflow.setTag(result);
            previewCoverflow.setAdapter(coverImageAdapter);
            previewCoverflow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Searches the main store for the query, shows the loader, and collapses the search view as
     * soon as the request has started; hits open in a popup under the search view, and no hits
     * show an alert. Returning false lets the SearchView carry out its own default action as well.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreApiConstants.getMagazineSearchUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), s);
            myLoader = CoreConstant.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);

            Magazine.searchMagazines(url, new Magazine.OnMagazineSearchListener() {
                @Override
                public void onMagazineSearched(final List<MagazineSearchDto> result) {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (result != null && result.size() > 0) {
                        initPopup(result);
                        listPopupWindow.show();
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.Storyboard_searchtnotfound_Title), getString(R.string.Storyboard_SearchtNotFound_Body));
                    }

                }
            });
            magazineSv.invalidate();
            magazineSv.onActionViewCollapsed();
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * A new popup is built for each search, modal and half the screen height: on a 1920-pixel-high
     * display it is 960 pixels tall. Picking a row closes the popup and fetches the full edition
     * by its edition id.
     */
    private void initPopup(final List<MagazineSearchDto> result) {
        listPopupWindow = new ListPopupWindow(getActivity());
        SearchPopupAdapter adapter = new SearchPopupAdapter(getActivity(), result);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(magazineSv);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int h = metrics.heightPixels;

        listPopupWindow.setHeight(h / 2);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                getMagazineById(result.get(position).editionId);
            }
        });
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction that shows
     * the new one, so only one detail dialog is on screen at a time.
     */
    private void showMagazineDetailPopup(MagazineDetailDto value) {
        detailFragment = new MagazineDetailDialogFragment(value,this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fragmentManager.findFragmentByTag("detail_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        detailFragment.show(transaction, "detail_dialog");

    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean status) {
        // The dialog reference is cleared only when this fragment is visible and the dialog
        // reports true.
        if (isVisible() && status) {
            detailFragment = null;
        }
    }


    /**
     * Builds one cover bitmap per magazine on a background thread, reading a copy of the magazines
     * list taken when the task is created. A magazine whose image cannot be fetched or decoded gets
     * a blank cover, so the bitmap list always matches the magazines one to one.
     */
    private class DownloadThumbnailsTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        /**
         * Holding a separate copy lets onPostExecute tell whether magazines was reloaded while
         * this task ran.
         */
        private final List<MagazineDetailDto> items = new ArrayList<>(magazines);

        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            ArrayList<Bitmap> result = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Bitmap thumbImage = null;
                try {
                    Log.e("here", "magazine size=" + items.size());
                    String magazineFolder = CoreConstant.getMagazineFolder(items.get(i).id) + File.separator;
                    // A null thumbnail makes this line throw, and the item falls through to the
                    // blank cover below.
                    URL url = new URL(items.get(i).thumbnail
                            .replace("thumb", "background"));
                    String xUrl = url.toString().replace("file://", "");
                    String fileName = xUrl.substring(xUrl.lastIndexOf("/") + 1);
                    String filePath = magazineFolder + fileName;
                    File f = new File(filePath);
                    if (!f.exists()) {
                        InternetUtility.downloadToFile(xUrl, magazineFolder);
                    }
                    thumbImage = BitmapFactory.decodeFile(filePath);
                } catch (Exception e) {
                    Log.e("here", "thumbnail: " + e);
                }
                if (thumbImage == null) {
                    // The 1x1 placeholder is resized to 300 by 240 like a real cover, so every
                    // slot in the carousel has the same size.
                    thumbImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
                thumbImage = CommonUtility.getResizedBitmap(thumbImage, 300, 240);
                result.add(thumbImage);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            // If the list was reloaded meanwhile, its contents differ from the copy and this stale
            // result is dropped, leaving the loader and the carousel to the newer task.
            if (!items.equals(magazines)) {
                return;
            }
            if (myLoader != null) {
                myLoader.dismiss();
            }

            if (bitmaps != null && bitmaps.size() > 0) {
                // The old adapter is removed before the new one is set so that the coverflow
                // rebuilds its children; the bitmaps are also kept as the view's tag.
                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.invalidate();
                coverImageAdapter = new ResourceImageAdapterBitMap(getActivity(), bitmaps);
                magazineCoverFlow.setTag(bitmaps);
                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.setAdapter(coverImageAdapter);
                coverImageAdapter.refreshAdapter();
                showContent(true);
            } else {
                showContent(false);
                Log.e("here", "result");
            }

        }
    }

    /**
     * Fetches the full edition for a search hit and opens it in the detail dialog; a null answer
     * only closes the loader.
     */
    private void getMagazineById(int editionId) {
        String url = CoreApiConstants.getMagazineSearchByIdUrl(editionId);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (myLoader != null && !myLoader.isShowing()) {
                myLoader.show();
            }
            Magazine.searchMagazineById(url, new Magazine.OnMagazineSearchByIdListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto result) {
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    if (result != null) {
                        showMagazineDetailPopup(result);
                    }
                }
            });
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }
}
