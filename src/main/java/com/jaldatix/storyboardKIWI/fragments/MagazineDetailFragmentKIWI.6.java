package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;

import org.apache.commons.io.FilenameUtils;

/**
 * Magazine detail screen. The download button's label drives purchase, login, download, update and
 * read actions, and the class also serves as listener for purchase, download and storage-alert
 * callbacks.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded,
        ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    /**
     * Static, so every instance of this fragment shares one button. onClick picks its action from
     * this button's current label.
     */
    private static Button btn_download;
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    /**
     * Shared by every instance of this fragment. When false, the download branch of onClick does
     * not call startDownload.
     */
    static boolean okToContinue = true;
    /**
     * Shared by every instance. Once a check sets it to true, later download clicks skip all
     * storage checks.
     */
    static boolean hasSpace = false;
    Activity context;
    private boolean loggedIn = false;
    private boolean subscribe = false;
    private SPLib spLib;
    private MagazineDetailDto magazineDetailObj;
    private int pos;
    private List<MagazineDetailDto> list;
    private List<MagazineDetailcontentDto> articlesList;
    private String promoUrl = "";
    private boolean isFromSearch = false;
    private String PRODUCT_ID = "";

    public int downloadCount = 0;
    List<EditionChildren> editionChildList;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    /**
     * Never leaves the list null. A null result becomes an empty list.
     */
    private void updatePreviouslyDownloadedMagazines() {
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null) previouslyDownloadedMagazines = new ArrayList<>();
        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Map of queued downloads, as read back from FileUtility and extended by startDownload.
     */
    private HashMap<String, Integer> currentDownloadList;

    @Override
    public void onClick(View v) {
        // Any exception in the handler is logged and the click is dropped.
        try {
            int id = v.getId();
            if (id == R.id.btn_look) {
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                Log.w("mytag", "Click on Preview Button");
                startDownloadDemo();
            } else if (id == R.id.btn_download) {
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());
                downloadCount++;
                Log.d("download", "onClick: Download Clicked... downloadCount:: " + downloadCount);
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    // The space check only runs while the label reads download, and only until it
                    // succeeds once.
                    if (!hasSpace) {
                        hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                        if (!hasSpace) {
                            boolean hasEnoughSpaceExternal = CoreConstant.hasEnoughSpaceExternal(context);
                            if (!hasEnoughSpaceExternal) {
                                long freeSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                                Log.d("mytag", "onClick: freespace: " + freeSpace);
                                // -1 means no external card is present, so the alert reports zero
                                // free space.
                                if (freeSpace == -1) {
                                    Log.d("mytag", "No SDcard available: ");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title),
                                            getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                                } else {
                                    Log.d("mytag", "Not enough space in SDCard..");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title),
                                            getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                                }
                                // Leaves onClick without running any of the label branches below.
                                return;
                            } else {
                                // External storage has room, so the user is asked about switching
                                // storage first. Clearing okToContinue keeps the download branch
                                // below from starting on this same click.
                                okToContinue = false;
                                CommonUtility.showStorageAlert(context, context.getResources().getString(R.string.storage_switch_title), context.getResources().getString(R.string.storage_switch_message), this);
                            }
                        }
                    } else {
                        Log.d("mytag", "onClick: hasSpace else");
                    }
                }

                // Login state is re-read from preferences on every click, not cached.
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                // Actions are chosen by the button's label text. Three branches use contains and
                // the rest use equalsIgnoreCase, so the order of these checks decides the action
                // when one label contains another's text.
                if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                    Log.e("EELCODBG", "koop random no_subsciption_after_login");
                    boolean showLogin = true;
                    // Without a login, this starts the login and skips the purchase. The user has
                    // to tap again after logging in.
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }
                        showLogin = false;
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            // Holds the store identifier of the magazine whose purchase is being
                            // launched.
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                // If writing the object throws, the purchase flow is not launched.
                                // The exception is only logged.
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }
                else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {

                    Log.e("EELCODBG", "koop random Download");
                    boolean showLogin = true;
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();

                        }
                        showLogin = false;
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }
                else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                    Log.e("EELCODBG", "koop random Login");
                    Log.d("mytag", "Buy button onClick: ");
                    boolean showLogin = true;
                    // Paid issues need a login only when loginRequiredForPaidMagazines is set. The
                    // two branches above always require one.
                    if (CoreConstant.loginRequiredForPaidMagazines && !loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        } else
                            Log.d("mytag", " Login not Called:: " + context);
                        showLogin = false;
                    }
                    // The button is disabled before the internet and login checks, so it ends up
                    // unclickable whichever path follows.
                    btn_download.setClickable(false);
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (showLogin) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                }else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    Log.d("mytag", "onClick: Button download clicked..!");
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);
                    // Free issues need a login only when loginRequiredForFreeMagazines is set.
                    // Clearing okToContinue then blocks the download on this click.
                    if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn) {
                        okToContinue = false;
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }


                    }
                    if (okToContinue) {
                        Log.d("mytag", "onClick: downloadOption:" + ReaderConstants.downloadOption);
                        // PDF always downloads the full content. EPUB looks for the first child
                        // with EditionType 10 and downloads its TypeBasedContent. It falls back to
                        // the full content when the list is null, empty or has no such child.
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            startDownload(false, "");
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType == 10) {
                                            epubAvailable = true;
                                            // The path is computed here for the log only.
                                            // startDownload receives the raw TypeBasedContent.
                                            Log.d("mytag", "onClick:epubFilePath " + getEpubFilePath(editionChildList.get(i)
                                                    .TypeBasedContent));
                                            startDownload(false,
                                                    editionChildList.get(i).TypeBasedContent);
                                            // Only the first matching child is used.
                                            break;
                                        }
                                        Log.d("mytag", "editionChildList EditionType:" + editionChildList
                                                .get(i).EditionType);
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "onClick: epubAvailable NOT AVAILABLE");
                                        startDownload(false, "");
                                    }
                                } else {
                                    Log.d("mytag", "editionChildList 0");

                                    startDownload(false, "");
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                startDownload(false, "");
                            }
                        }
                    }
                    Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    // The detail fragment is removed before the magazine opens.
                    remove_fragment_back();
                    Log.d("mytag", "Reading Mode:" + spLib.getPref("PDF"));
                    // Magazines opened from search always open in page view at page "0", ignoring
                    // the reading mode.
                    if (isFromSearch) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            checkReadingModeAndOpenMagzine();
                        } else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            if (editionChildList != null) {
                                if (editionChildList.size() > 0) {
                                    boolean epubAvailable = false;
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType == 10) {
                                            epubAvailable = true;
                                            getEpubFilePath(editionChildList.get(i).TypeBasedContent);
                                            break;
                                        }
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "! epubAvailable");
                                        checkReadingModeAndOpenMagzine();
                                    }
                                } else {
                                    checkReadingModeAndOpenMagzine();
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                checkReadingModeAndOpenMagzine();
                            }
                        }
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true, "");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true, "");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true, "");
                    }
                }

            } else if (id == R.id.btn_subscribe) {
                // Either open the subscribe URL directly or show the subscribe dialog
                if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                    // A promo URL takes precedence over Subscribe_url. When both are empty, the
                    // click does nothing.
                    if (promoUrl.isEmpty()) {
                        if (!CoreConstant.Subscribe_url.isEmpty()) {
                            // An "extern" prefix sends the URL to the browser. Any other value
                            // loads in WebActivity.
                            if (CoreConstant.Subscribe_url.startsWith("extern")) {
                                CommonUtility.openURLINBrowser(getActivity(), CoreConstant.Subscribe_url);
                            } else {
                                Intent webView = new Intent(getActivity(), WebActivity.class);
                                webView.putExtra("loadWebUrl", "subscribe");
                                webView.putExtra("url", CoreConstant.Subscribe_url);
                                webView.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                                webView.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                                startActivity(webView);
                            }
                        }
                    } else {
                        Log.e("url", "onClick: url " + promoUrl);
                        Intent webView = new Intent(getActivity(), WebActivity.class);
                        webView.putExtra("loadWebUrl", "subscribe");
                        webView.putExtra("url", promoUrl);
                        webView.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        webView.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(webView);
                    }
                } else {
                    subscribe = true;
                    Subscribe_Dailog alertDialog = new Subscribe_Dailog();
                    Bundle args = new Bundle();
                    args.putBoolean("isNewSubscriptionUI", true);
                    args.putBoolean("isFromSubscribeBottom", true);
                    alertDialog.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Added on top of the content layout rather than replacing it. Tag
                    // "subscribe_dialog" identifies it in the fragment manager.
                    transaction.add(CoreKIWIActivity.getkiwicontent_layout(), alertDialog, "subscribe_dialog");
                    transaction.commit();


                }

            } else if (id == R.id.previous_button_detail) {
                remove_fragment_back();
            }
            // This runs after every branch above, for any clicked view with a non-empty tag. The
            // tag must be a String of the form "position,magazinePosition". For example, "3,1"
            // selects item 3 from magazine group 1. A non-String tag or a missing comma throws,
            // and the outer catch absorbs it.
            if (v.getTag()!= null && !v.getTag().equals("")) {
                // Tag holds "position,magazinePosition"
                String[] tags = ((String) v.getTag()).split(",");
                // This shadows the pos field. The field is not changed here.
                String pos = tags[0];
                String mag_pos = tags[1];
                // A "read" content description opens the magazine directly. Any other value
                // reloads this screen's details for that item.
                if (String.valueOf(v.getContentDescription()).equals(context.getString(R.string.read))) {
                    List<MagazineDetailDto> list = FileUtility.getmagazine((FragmentActivity)context, Integer.parseInt(mag_pos));
                    CommonUtility.openMagazine(context,list.get(Integer.parseInt(pos)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    set_detail(Integer.valueOf(mag_pos), Integer.valueOf(pos), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mytag", "OnClick" + e.getMessage());
        }
    }



    /**
     * Opens list.get(pos), so pos must index list. The "PDF" preference holds the reading mode,
     * and when it is unset the page view is used.
     */
    private void checkReadingModeAndOpenMagzine() {

        if (spLib.checkSharedPrefs("PDF")) {
            if (articlesList != null) {
                Log.d("mytag", "Article Size ::" + articlesList.size());
                Log.d("mytag", "Pages Size ::" + list.get(pos).numberOfPages);
            }
            // Only an exact match with the pdf reading-mode string opens the page view. Any other
            // stored value means article view.
            if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                // Article mode with an empty article list shows a toast and opens nothing. A null
                // list falls back to the page view instead.
                if (articlesList != null) {
                    if (articlesList.size() > 0) {
                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0", "");
                    } else {
                        Log.d("mytag", "Article View is Not Available");
                        Toast.makeText(context, getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("mytag", "Article View is Not Available");
                    CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        } else {
            Log.d("mytag", "Reading Mode not set yet: ");
            CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
        }
    }

    /**
     * Builds <magazineFolder><id>/<baseName>.epub. For id 12 and content ".../issue7.zip", that
     * gives "<magazineFolder>12/issue7.epub". The source extension is always replaced by ".epub",
     * and a missing file is only logged, never rejected.
     */
    private File getEpubFilePath(String epubPath) {
        String name = FilenameUtils.getBaseName(epubPath);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + name);
        String PATH = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/" +
                name + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + PATH);
        File path = new File(PATH);
        Log.d("mytag", "onClick: path:" + path.exists());

        return path;

    }



    private void startDownloadDemo() {
        new ShowPreviewPDFTask().execute("");
    }

    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // OK only dismisses the dialog and starts nothing.
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }


        });
        builder.show();
    }

    /**
     * An empty url downloads the full magazine content. Any other url is passed on as the EPUB
     * source.
     */
    private void startDownload(boolean isFromUpdate, String url) {

        magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
        // The magazine is appended before the internet check and on every call. The same magazine
        // can appear more than once, including for downloads that never started.
        downloadedMagzinesforDeleteAuto.add(magazineDetailObj);
        Log.d("mytag", "startDownload: " + downloadedMagzinesforDeleteAuto.size());
        if (InternetUtility.isInternetAvailable(context)) {

            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null)
                currentDownloadList = new HashMap<>();
            // Keyed by "magazine_" plus the id. Id 42 becomes "magazine_42" with value 42.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineDetailObj.id.intValue());

            // While the label reads downloading, onClick's equality checks for download, read and
            // update no longer match.
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            // Both paths delete the existing folder first. A failure here propagates to onClick's
            // catch on update but is ignored on a fresh download.
            if (isFromUpdate) {
                File magazineFolderFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                FileUtility.deleteDirectory(magazineFolderFile);
            } else {
                try {
                    File magazineFolder = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id));
                    FileUtility.deleteDirectory(magazineFolder);
                } catch (Exception ignored) {
                }
            }
            Log.e("MDFK", "startDownload: " + isFromUpdate);

            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
            QueueHandler.AddQueueStatus addQueueStatus;
            if (url.equals("")) {
                addQueueStatus = Magazine.startDownloadingMagazineContent(context, magazineDetailObj,
                        CoreConstant.getMagazineFolder());
            } else {
                addQueueStatus = Magazine.startDownloadingEPUBContent(context, magazineDetailObj,
                        CoreConstant.getMagazineFolder(), url);
            }

            // Only overflow and already-queued statuses give feedback here. Any other status shows
            // nothing.
            if (addQueueStatus == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
            } else if (addQueueStatus == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
            }

        } else {
            CommonUtility.showToast(context, getString(R.string.no_internet_message));
        }
    }


}
