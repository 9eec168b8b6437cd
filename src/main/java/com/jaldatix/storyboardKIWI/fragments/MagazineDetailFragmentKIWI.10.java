package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import org.json.JSONException;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
                                                                    OnMagazineContentDownloadListener,
                                                                    OnPurchaseFinishListener,
                                                                    OnAlertClickListener,
                                                                    Article.OnmagazineloadedExtended,
                                                                    Article.Onmagazinecontentloaded,
                                                                    ContentWriteListener,
                                                                    PurchasesUpdatedListener,
                                                                    Article.onEditionChildrenLoaded,
                                                                    OnStorageAlertClickListener {

    private static Button btn_download;

    private View view1;

    private Dialog myLoader;

    Activity context;
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailDto> list;
    static boolean okToContinue = true;
    static boolean hasSpace = false;

    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        view1 = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }

    public void handleSinglePurchasesMagazineDetail(Activity context, List<Purchase> productItems, BillingClient billingClient, String mySubscriptionId, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        Log.d("billing", "handleSinglePurchases: Detail ");
        if (productItems != null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + productItems);
            Log.d("billing", "handleSinglePurchases: Detail State: " + productItems.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + mySubscriptionId + ":::" + productItems.get(0).getProducts());
            boolean if1 = mySubscriptionId.equals(productItems.get(0).getProducts().get(0)) && productItems.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            Log.d("billing", "handleSinglePurchases: Detail if1: " + if1);
        }

        for (Purchase item : productItems) {
            try {
                boolean if1 = mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (if1) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    // Acknowledge the purchase if that has not happened yet
                    if (!item.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(item.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMagazineDownloadAlert(context, true, onAlertClickListener, magObj);
                                            }
                                        });
                                        Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }
                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        });
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context, onAlertClickListener, magObj);
                                }
                            });
                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: "+e);
                        }
                    }
                } else if (mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (mySubscriptionId.equals(item.getProducts().get(0)) && item.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
            }
        }
    }

    public void showMagazineDownloadAlert(Activity context, boolean isPurchased, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (isPurchased) {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.purchase_success_message), magObj, onAlertClickListener);
                } else {
                    showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObj, onAlertClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);
            }
        }
    }

    private void showMagazineAlreadyOwnedAlert(Activity context, OnAlertClickListener onAlertClickListener, MagazineDetailDto magObj) {
        if (context != null) {
            try {
                showDownloadAlert(context, context.getString(com.example.nmcore.R.string.purchase_success_title), context.getString(com.example.nmcore.R.string.already_owned), magObj, onAlertClickListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }
        }
    }

    public void showDownloadAlert(Context context, String title, String message, Object magObject, OnAlertClickListener onAlertClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onAlertClickListener != null) {
                                onAlertClickListener.onAlertClicked("start_download", magObject, false);
                            }
                            dialog.cancel();
                        }
                    });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + e);
        }
    }

    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage1:" + switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            this.hasSpace = true;
            this.okToContinue = true;
            btn_download.performClick();
        } else {
            this.okToContinue = false;
        }
    }

    private void openOverlayScreen(String flag) {
        try {
            IndexDescriptionHighlightFragmentSingleBrand indexDescriptionFragment = new IndexDescriptionHighlightFragmentSingleBrand();
            FragmentManager fManager = getActivity().getSupportFragmentManager();
            Fragment indexDescriptionPopup = fManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Bundle bundle = new Bundle();
            long id = magazineDetailObj.id;
            Log.d("mytag", "openOverlayScreen: MagId::" + id);
            bundle.putLong("MagId", id);
            bundle.putBoolean("isFromMDetail", true);
            bundle.putString("screenFlag", flag);
            bundle.putString("DESC", magazineDetailObj.description);
            bundle.putSerializable("MagazineObj", magazineDetailObj);
            if (!(indexDescriptionPopup instanceof IndexDescriptionHighlightFragmentSingleBrand)) {
                FragmentTransaction fragmentTransaction = fManager.beginTransaction();
                indexDescriptionFragment.setArguments(bundle);
                fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), indexDescriptionFragment);
                fragmentTransaction.addToBackStack("IndexDescPopup");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openOverlayScreen: Exc: " + e);
        }
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
    }

    public static DataItemsVoucher parseVoucherData(String vOUcherData) throws JSONException {
        try {
            Log.d("mytag", "parseVoucherData: DataItemsVoucher::" + vOUcherData);
            Gson gson = new Gson();
            Type aResponseType = new TypeToken<DataItemsVoucher>() {
            }.getType();
            // Parse the Response
            DataItemsVoucher aResponse = gson.fromJson(vOUcherData, aResponseType);
            return aResponse;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "parseVoucherData: Exc: " + e);
        }
        return null;
    }

    public static String getAudioDuration(String url) {
        Log.d("mytag", "getAudioDuration: "+url);
        MediaPlayer mediaPlayer = new MediaPlayer();
        long totalDuration = 0;
        long totalHours;
        long totalMinutes;
        int totalSeconds;
        String time = "";
        try {

            mediaPlayer.reset();
            String activeFileName = "";
            activeFileName = "https://content.example/Magazines/43081/Resources/430314d25d22f-4eff-4482-ac39-810e3be935e8.mp4";
            mediaPlayer.setDataSource(activeFileName);
            mediaPlayer.prepare();

            totalDuration = mediaPlayer.getDuration();
            totalHours = totalDuration / 3600;
            totalMinutes = totalDuration / 1000 / 60;
            totalSeconds = (int) (totalDuration / 1000 % 60);
            time = String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds);
            Log.d("mytag", "getAudioDuration: duration: " + totalDuration);
            Log.d("mytag", "getAudioDuration: duration: totalHours::" + totalHours + "totalMinutes::" + totalMinutes + "totalSeconds::" + totalSeconds);
            Log.d("mytag", "getAudioDuration: totalDuration: " + time);
            mediaPlayer.stop();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration IOException:" + e);
        } catch (Exception e) {
            Log.d("mytag", "getAudioDuration start playing IllegalStateException" + e);

        }
        Log.d("mytag", "getAudioDuration: duration:... " + totalDuration);
        return time;
    }

    public String getDurationMediaRetrival(String activeFileName) {
        String time = "";
        try {
            MediaMetadataRetriever metaRetriver;
            metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(activeFileName, new HashMap<String, String>());
            String timeStr = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            time = timeStr;
            Log.d("mytag", "getDurationMediaRetrival: time:" + time);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getDurationMediaRetrival: Exc::" + e);
        }
        return time;
    }


    private class downloadEpubFile extends AsyncTask<String, Void, Void> {

        private String epubUrl;
        private File ePubFile;

        public downloadEpubFile(String epubUrl) {
            this.epubUrl = epubUrl;
            Log.d("mytag", "downloadEpubFile: epubUrl:" + epubUrl);
        }

        @Override
        protected void onPreExecute() {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        public Void doInBackground(String... params) {
            ePubFile = InternetUtility.downloadToFile(epubUrl, CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/", true);
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (ePubFile != null) {
                Log.d("mytag", "onPostExecute:ePubFile: Name:" + ePubFile.getName());
                Log.d("mytag", "onPostExecute:ePubFile: Path: " + ePubFile.getPath());
                try {
                    btn_download.setText(R.string.read);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onPostExecute: openBook EXC: " + e);
                }
            } else {
                Log.d("mytag", "onPostExecute: ePubFile Null");
            }
        }
    }


    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;

        @Override
        protected void onPreExecute() {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            myLoader.setCanceledOnTouchOutside(true);
        }

        @Override
        protected Void doInBackground(String... Strings) {
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (PreviewPDF == null) {
                Context appContext = Core.getInstance()
                        .getCoreSetup()
                        .getAppContext();
                CommonUtility.showAlert(context, appContext.getString(R.string.not_available_title),
                        appContext.getString(R.string.not_available_message));
                return;
            }

            Log.e("reading............", "== ");
            Log.e("mytag", "Article Title::" + magazineDetailObj.title);
            CommonUtility.openDemoMagazine(context, magazineDetailObj.id, magazineDetailObj.title, magazineDetailObj.thumbnail, btn_download.getText().toString(), 0L, "", "");

        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (InternetUtility.isInternetAvailable(context)) {
                    if (magazineDetailObj != null) {
                        CommonUtility.showLog("Mag. Detail BROADCAST");
                        checkDownloadingStatus(magazineDetailObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
