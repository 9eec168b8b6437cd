package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Detail screen for one magazine. Its download button label is chosen from the files on disk, the
 * download queue, the price and the login state. Read, update, buy, download and login labels come
 * from the rules below.
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private View view1;
    private Dialog myLoader;


    Activity context;
    private boolean loggedIn = false;

    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    Handler handler = new Handler();

    private boolean download = false;

    private HashMap<String, Integer> currentDownloadList;

    List<EditionChildren> editionChildList;

    private MagazineDetailDto magazineDetailObj;

    /**
     * Static, so every instance of this fragment shares one button reference. The price callbacks
     * below write to whichever button was assigned last.
     */
    private static Button btn_download;

    /**
     * Labels a magazine tile. The title view found by btnId is used when present, with txtDownload
     * as the fallback. Any exception is logged and ends the method, which skips the content
     * description update at the end.
     */
    private void setValidText_new(MagazineDetailDto magazineDetailObj, boolean isNewPrice, TextView txtDownload, TextView txtUpdate, ImageView img, LinearLayout linearLayout, int btnId, int imgId) {

        try {

            if (context != null) {

                if (magazineDetailObj != null) {

                    String folderPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);

                    File indexFIle = new File(folderPath + "/index.xml");
                    File pdfFIle = new File(folderPath + "/" + magazineDetailObj.id + ".pdf");
                    File fversion = new File(folderPath + "/" + "version.txt");


                    // The downloaded list is refreshed only when both index.xml and the PDF exist.
                    // Otherwise the search below runs on whatever list is already held.
                    if (indexFIle.exists() && pdfFIle.exists())
                        updatePreviouslyDownloadedMagazines();


                    boolean found = false;

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto currentMagazine : previouslyDownloadedMagazines) {

                            if (magazineDetailObj.id == currentMagazine.id) {
                                found = true;
                                break;
                            }
                        }
                    }

                    // A magazine counts as downloaded only when index.xml, the PDF and a matching
                    // id in the downloaded list all hold. If version.txt is missing here, no
                    // branch sets text and the label keeps its earlier value.
                    if (indexFIle.exists() && pdfFIle.exists() && found) {


                        String version = null;

                        if (fversion.exists()) version = FileUtility.readFromFile(fversion);

                        if (version != null) {

                            // The file must hold a plain integer. Surrounding whitespace is
                            // allowed, so "12\n" reads as 12. Any other content throws
                            // NumberFormatException, and the catch at the end of the method
                            // handles it.
                            int cachedVersion = Integer.parseInt(version.trim());
                            Log.d("mytag", "setValidText_new: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);

                            // An equal version offers reading. Any other value, higher or lower,
                            // offers an update.
                            if (magazineDetailObj.version == cachedVersion) {

                                TextView txtTitle = (TextView) view1.findViewById(btnId);
                                if (KIWIConstants.showMagazinecustomTitles) {

                                    String title = magazineDetailObj.title;
                                    // An empty title leaves the label unchanged. No fallback text
                                    // is set.
                                    if (!title.isEmpty()) {

                                        String s = CommonUtilityKIWI.setCustomTitle(title);
                                        if (txtTitle != null)
                                            txtTitle.setText(s);
                                        else txtDownload.setText(s);

                                    }
                                } else {

                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.read));
                                    else txtDownload.setText(context.getString(R.string.read));

                                }

                                ImageView button = (ImageView) view1.findViewById(imgId);

                                if (button != null) {
                                    button.setColorFilter(context.getResources().getColor(R.color.download_color));
                                }


                            } else {

                                txtDownload.setText(context.getString(R.string.update));

                                img.setColorFilter(context.getResources().getColor(R.color.update_color));
                            }
                        }
                    } else {
                        // The API price (newPrice) is used only when isNewPrice is true and
                        // validateAPIPrices is on. Every other case uses the catalogue price.
                        String magPrice = "";

                        if (isNewPrice) {
                            if (!CoreConstant.validateAPIPrices) {
                                magPrice = magazineDetailObj.price;
                            } else {
                                magPrice = magazineDetailObj.newPrice;
                            }
                        } else {
                            magPrice = magazineDetailObj.price;
                        }

                        Log.e("MDFK", " new Price check" + magazineDetailObj.checkNegative(magPrice));

                        // Order matters: checkNegative is tested first, then checkFree, so a price
                        // accepted by checkNegative never reaches the buy or download branches.
                        if (magazineDetailObj.checkNegative(magPrice)) {
                            TextView txtTitle = null;
                            if (view1 != null)
                                txtTitle = (TextView) view1.findViewById(btnId);

                            if (KIWIConstants.showMagazinecustomTitles) {
                                String title = magazineDetailObj.title;
                                if (!title.isEmpty()) {
                                    String s = CommonUtilityKIWI.setCustomTitle(title);
                                    if (txtTitle != null) txtTitle.setText(s);
                                    else txtDownload.setText(s);

                                }

                            } else {

                                if (txtTitle != null) {

                                    txtTitle.setText(getString(R.string.download_login));
                                    if (KIWIConstants.showTitleDetailMag && magazineDetailObj.title != null) {
                                        // Shows only the last space-separated word, so "Spring
                                        // Issue 12" shows "12". A title made only of spaces splits
                                        // to an empty array, and the index then throws into the
                                        // outer catch.
                                        String[] myTitle = magazineDetailObj.title.split(" ");
                                        txtTitle.setText(myTitle[myTitle.length - 1]);
                                    }
                                } else {
                                    txtDownload.setText(context.getResources().getString(R.string.download_login));

                                    if (KIWIConstants.showTitleDetailMag && magazineDetailObj.title != null) {
                                        String[] myTitle = magazineDetailObj.title.split(" ");
                                        txtDownload.setText(myTitle[myTitle.length - 1]);
                                    }
                                }
                            }

                        } else if (!magazineDetailObj.checkFree(magPrice)) {

                            TextView txtTitle = (TextView) view1.findViewById(btnId);


                            Log.d("mytag", "setValidText_new: " + magazineDetailObj.title);


                            // Only this override path writes to the title view. The non-override
                            // path below always writes to txtDownload.
                            if (KIWIConstants.OverridePaidMagzines) {


                                if (KIWIConstants.CoverMagazineName) {

                                    String title = magazineDetailObj.title;
                                    if (title.isEmpty()) {
                                        // Without a title, the price label is the fallback, e.g.
                                        // the buy string, a space, then the price formatted by
                                        // getPriceWithCurrency.
                                        if (txtTitle != null)
                                            txtTitle.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");
                                        else
                                            txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                                    } else {

                                        String s = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, title);
                                        if (txtTitle != null)
                                            txtTitle.setText(s);
                                        else txtDownload.setText(s);
                                    }

                                } else {

                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");
                                    else
                                        txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                                }

                            } else {
                                if (KIWIConstants.showMagazinecustomTitles) {

                                    String title = magazineDetailObj.title;
                                    if (!title.isEmpty()) {
                                        String s = CommonUtilityKIWI.setCustomTitle(title);
                                        txtDownload.setText(s);

                                    }

                                } else
                                    txtDownload.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(magPrice) + "");

                            }



                        } else {

                            TextView txtTitle = null;
                            if (view1 != null)
                                txtTitle = (TextView) view1.findViewById(btnId);


                            // CoverMagazineName takes precedence over showMagazinecustomTitles for
                            // free magazines.
                            if (KIWIConstants.CoverMagazineName) {

                                String title = magazineDetailObj.title;
                                if (title.isEmpty()) {
                                    if (txtTitle != null)
                                        txtTitle.setText(context.getString(R.string.download));
                                    else txtDownload.setText(context.getString(R.string.download));

                                } else {

                                    String s = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, title);
                                    if (txtTitle != null)
                                        txtTitle.setText(s);
                                    else txtDownload.setText(s);
                                }

                            } else if (KIWIConstants.showMagazinecustomTitles) {

                                String title = magazineDetailObj.title;
                                if (!title.isEmpty()) {

                                    String s = CommonUtilityKIWI.setCustomTitle(title);
                                    if (txtTitle != null)
                                        txtTitle.setText(s);
                                    else txtDownload.setText(s);
                                }

                            } else {

                                if (txtTitle != null)
                                    txtTitle.setText(context.getString(R.string.download));
                                else txtDownload.setText(context.getString(R.string.download));

                            }


                        }

                    }

                    // Copies txtDownload's text. When the label went to the title view instead,
                    // the description keeps txtDownload's earlier text.
                    linearLayout.setContentDescription(txtDownload.getText().toString());
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setValidText_new: EXC: " + e);
        }
    }

    /**
     * Chooses the button state: queued, priced from an already fetched newPrice, or waiting on a
     * network price lookup. When newPrice is null or "-1" and there is no connection, the label is
     * not changed here.
     */
    private void checkDownloadingStatus(MagazineDetailDto md) {
        Log.d("mytag", "checkDownloadingStatus: " + md.id);
        Log.d("mytag", "checkDownloadingStatus: newPrice:" + md.newPrice);
        try {
            if (getActivity() != null) {
                // Uses the application context while attached, otherwise the stored Activity.
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            } else {
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);
            }
            // A queued magazine keeps its "downloading" label and cannot be clicked, whatever its
            // price.
            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(md.id)) {
                btn_download.setClickable(false);
                btn_download.setText(R.string.downloading);
                if (CoreConstant.downladinProgress) {
                }
            } else {
                //feature to see if user has previously downloaded the magazine and then present option to read or update the same.
                if (md.newPrice != null && !md.newPrice.equals("-1")) {
                    // Passing true lets the API price be used when validateAPIPrices is on.
                    setValidText(md, true, btn_download.getId());

                } else {
                    if (InternetUtility.isInternetAvailable(context)) {
                        getUpdatedPrice(md);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service-based price lookup. The reply Message must carry a Bundle with "download_object" (a
     * MagazineDetailDto) and may carry "id", which defaults to -1. The no-argument Handler binds
     * to the calling thread's Looper, so this must be called from a thread that has one, such as
     * the main thread.
     */
    private void getUpdatedPrice_t(MagazineDetailDto magazineDetailObj) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) bundle.get("download_object");
                magazineDetailObj.newPrice = magazineDetailDto.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + magazineDetailDto.toString());
                setValidText(magazineDetailObj, true, id);
            }
        };


        Intent intent = new Intent(context, GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineDetailObj);
        intent.putExtra("id", btn_download.getId());
        context.startService(intent);
    }

    /**
     * Thread-based price lookup. Results are applied on the main thread about 50 ms after
     * onGetPrice fires.
     */
    private void getUpdatedPrice(MagazineDetailDto magazineDetailObj) {
        try {
            Log.d("billing", "getUpdatedPrice: ");

            Handler handler = new Handler(Looper.getMainLooper());
            try {
                // A failure to show the loader is logged and ignored, so the price request still
                // goes out.
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.setCanceledOnTouchOutside(true);
                if (!myLoader.isShowing()) {
                    myLoader.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The callback can run off the main thread. The handler above moves the button update
            // onto the main Looper.
            Magazine.getMagazinePriceUsingThread(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineDetailObj.id, magazineDetailObj, new Magazine.OnGetMagazinePriceListener() {
                @Override
                public void onGetPrice(String newPrice, MagazineDetailDto magazineChecking) {
                    Log.d("mytag", "getUpdatedPrice:price:: " + newPrice);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The parameter and the fragment's own magazine may be different
                                // objects, so both receive the new price.
                                magazineDetailObj.newPrice = newPrice;
                                MagazineDetailFragmentKIWI.this.magazineDetailObj.newPrice = newPrice;
                                setValidText(magazineDetailObj, true, btn_download.getId());
                                if (isAdded()) {
                                    Log.d("billing", "run: isAdded:");
                                } else {
                                    Log.d("billing", "run: NOT isAdded:");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 50);
                }

            });

            // Dismissed as soon as getMagazinePriceUsingThread returns, not from onGetPrice.
            if (myLoader != null) {
                myLoader.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (myLoader != null) {
                myLoader.dismiss();
            }
        }
    }

    /**
     * Sets btn_download's label. Only NumberFormatException from a bad version.txt is caught here.
     * Other exceptions reach the caller: checkDownloadingStatus and the getUpdatedPrice runnable
     * both catch them.
     */
    private void setValidText(MagazineDetailDto magazineDetailObj, boolean isNewPrice, int id) {

        Log.e("setvalidtext", "== ");

        Log.e("mytag", "setValidText MagzineDetailObj Price== " + magazineDetailObj.price);
        Log.e("mytag", "setValidText MagzineDetailObj NewPrice== " + magazineDetailObj.newPrice);

        try {

            if (context != null) {

                if (magazineDetailObj != null) {

                    File indexFIle = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
                    File pdfFIle = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
                    File fversion = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + "version.txt");
                    Log.d("mytag", "setValidText: pdfFile:" + pdfFIle.getPath());


                    if (indexFIle.exists() && pdfFIle.exists())
                        updatePreviouslyDownloadedMagazines();


                    boolean found = false;
                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
                        for (MagazineDetailDto currentMagazine : previouslyDownloadedMagazines) {
                            if (magazineDetailObj.id == currentMagazine.id) {
                                found = true;
                                break;
                            }
                        }
                    }


                    // Same downloaded test as setValidText_new. Without version.txt the button
                    // text is left as it was.
                    if (indexFIle.exists() && pdfFIle.exists() && found) {

                        String version = null;
                        if (fversion.exists())
                            version = FileUtility.readFromFile(fversion);

                        if (version != null) {
                            int cachedVersion = Integer.parseInt(version.trim());

                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::Obj Version:" + magazineDetailObj.version);
                            Log.d("mytag", "setValidText: cachedVersion:" + cachedVersion + ":::magazineDetailObj ID:" + magazineDetailObj.id);

                            if (magazineDetailObj.version == cachedVersion) {
                                btn_download.setText(context.getString(R.string.read));
                            } else {
                                btn_download.setText(context.getString(R.string.update));
                            }

                        }
                    } else {

                        String magPrice = "";

                        if (isNewPrice) {
                            Log.d("mytag", "setValidText: isNewPrice true");
                            if (!CoreConstant.validateAPIPrices) {
                                Log.d("mytag", "setValidText: isNewPrice price=price");
                                magPrice = magazineDetailObj.price;
                            } else {
                                Log.d("mytag", "setValidText: isNewPrice price=newPrice");
                                magPrice = magazineDetailObj.newPrice;
                            }
                        } else {
                            Log.d("mytag", "setValidText: isNewPrice false");
                            magPrice = magazineDetailObj.price;
                        }
                        Log.e("mytag", "setValidText final price== " + magPrice);
                        Log.e("mytag", " setValidText old Price check" + magazineDetailObj.checkNegative(magPrice));

                        // Login state is reread on every call, so logging in or out changes the
                        // label the next time this runs.
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                        Log.e("mytag", "setValidText loggedIn====>" + loggedIn);

                        if (magazineDetailObj.checkNegative(magPrice)) {

                            Log.d("mytag", "setValidText: checkNegative true");

                            // For a price accepted by checkNegative, the label depends only on the
                            // login state.
                            if (!loggedIn) {
                                btn_download.setText(context.getString(R.string.download_login));
                            } else {
                                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
                            }

                        } else if (!magazineDetailObj.checkFree(magPrice)) {
                            Log.d("mytag", "setValidText: checkFree false");

                            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(magPrice));
                        } else {

                            Log.d("mytag", "setValidText: checkFree true");


                            // The EPUB check runs only for free magazines and only when the
                            // download option is EPUB. In every other case the label is the plain
                            // download string.
                            if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {

                                if (editionChildList != null) {

                                    if (editionChildList.size() > 0) {

                                        boolean hasEPUB = false;

                                        // The loop does not stop at the first match. When several
                                        // children have EditionType 10, the last one decides
                                        // between read and download.
                                        for (int h = 0; h < editionChildList.size(); h++) {

                                            if (editionChildList.get(h).EditionType == 10) {

                                                File epubFile = getEpubFilePath(editionChildList.get(h).TypeBasedContent);

                                                if (epubFile.exists()) {
                                                    Log.d("mytag", "setValidText: Epub path exist -> Read ");
                                                    btn_download.setText(R.string.read);
                                                } else {
                                                    Log.d("mytag", "setValidText: Epub path not exist -> Download ");
                                                    btn_download.setText(context.getString(R.string.download));
                                                }

                                                hasEPUB = true;

                                            }
                                        }

                                        // A child list with no EditionType 10 entry falls back to
                                        // download, the same as an empty or null list.
                                        if (!hasEPUB) {
                                            btn_download.setText(context.getString(R.string.download));
                                        }


                                    } else {
                                        btn_download.setText(context.getString(R.string.download));
                                    }

                                } else {
                                    btn_download.setText(context.getString(R.string.download));
                                }


                            } else {
                                btn_download.setText(context.getString(R.string.download));
                            }

                        }

                    }

                }

                Log.d("mytag", "setValidText: btn_download text: " + btn_download.getText().toString());

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            Log.d("mytag", "setValidText: EXC: " + e);
        }

    }


    /**
     * Sets the download button text from the magazine's price.
     *
     * @param isNewPrice whether the price fetched from the API may be used
     * @param id         id of the download button
     */
    private void setPriceDetails(boolean isNewPrice, int id) {

        Log.d("mytag", "setPriceDetails: Price:" + magazineDetailObj.price);
        Log.d("mytag", "setPriceDetails: NewPrice:" + magazineDetailObj.newPrice);


        // Same price choice as setValidText: newPrice only when isNewPrice and validateAPIPrices
        // are both true.
        String magPrice = "";
        if (isNewPrice) {
            if (!CoreConstant.validateAPIPrices) {
                magPrice = magazineDetailObj.price;
            } else {
                magPrice = magazineDetailObj.newPrice;

            }
        } else {
            magPrice = magazineDetailObj.price;

        }
        Log.e("price", "detail== " + magPrice);
        Log.e("MDFK", " old Price check" + magazineDetailObj.checkNegative(magPrice));


        // Reread so the label follows the current login state.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

        Log.e("MDFK", "loggedIn====>" + loggedIn);


        // These two branches set the text directly on the calling thread. Only the free branch
        // switches to the UI thread.
        if (magazineDetailObj.checkNegative(magPrice)) {

            if (!loggedIn) {
                btn_download.setText(context.getString(R.string.download_login));
            } else {
                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
            }


        } else if (!magazineDetailObj.checkFree(magPrice)) {

            Log.d("billing", "setValidText: not free Buy ");

            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(magPrice));


        } else {


            Log.d("billing", "setValidText: Download..." + btn_download.getText().toString() + "  String Res::" + context.getResources().getString(R.string.download));
            // The static button is rebound to the view with this id in view1 before the free label
            // is written, so later calls use this view.
            btn_download = (Button) view1.findViewById(id);
            Log.d("billing", "setValidText: ID: " + id);

            // runOnUiThread runs at once when already on the UI thread, otherwise it queues the
            // work.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    Log.d("billing", "run: view1" + view1.getVisibility());
                    Log.d("billing", "run: btn_download" + btn_download.isEnabled());
                    btn_download.setText(context.getResources().getString(R.string.download));
                    Log.d("billing", "run: Price free " + btn_download.getText().toString());
                    btn_download.invalidate();

                    btn_download.requestLayout();

                    btn_download.postInvalidate();
                    Log.d("billing", "run: btn_download" + btn_download.getText().toString());


                }
            });

            // View.post queues a second write for a later pass of the UI message loop. The
            // download text is set again after anything that ran in between.
            btn_download.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d("mytag", "run: btn_download ");

                            btn_download.setText(context.getResources().getString(R.string.download));
                            Log.d("billing", "run: Price free " + btn_download.getText().toString());

                        }
                    }
            );


        }
    }


}
