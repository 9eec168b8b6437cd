package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded,
        ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    private static Button btn_download;
    public static PlayerView exoplayerView;
    public static SimpleExoPlayer simpleExoplayer;
    private List<MagazineDetailDto> list;
    LinearLayout ll_edition_child;
    LinearLayout ll_podcast_player;
    MagazineDetailDto magazineDetailDto1;
    private View view1;
    private View viewroot;
    private String PRODUCT_ID = "";
    Activity context;
    private MagazineDetailDto magazineDetailObj;

    public String getDate(String originaldate) {
        String day = "";
        String monthString = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date date = inputFormat.parse(originaldate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/LLLL/yyyy HH:mm:ss aaa z");
            String newDate = outputFormat.format(date);
            Log.d("mytag", "getDate: newDate " + newDate);
            day = newDate.split("/")[0];
            monthString = newDate.split("/")[1];
            Log.d("mytag", "getDate: day " + day);
            Log.d("mytag", "getDate: monthString " + monthString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getDate: EXC:: " + e);

        }
        return day + " " + monthString;
    }

    private void showBottomPodcastPlayer(EditionChildren childDto, boolean isVideo, TextView txt_player_title) {
        MediaSource mediaSource = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.podcast_player_bottom, ll_edition_child, false);
            Log.d("mytag", "showBottomPodcastPlayer: getChildCount:::" + CoreKIWIActivity.ll_podcast_player.getChildCount());

            try {
                if (CoreKIWIActivity.ll_podcast_player.getChildCount() > 0) {

                    for (int i = 0; i < CoreKIWIActivity.ll_podcast_player.getChildCount(); i++) {
                        View currentView = CoreKIWIActivity.ll_podcast_player.getChildAt(i);
                    }

                    CoreKIWIActivity.ll_podcast_player.removeAllViews();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showBottomPodcastPlayer: Exc::" + e);
            }


            TrackSelector trackSelector = new DefaultTrackSelector();
            Uri mp4VideoUri = Uri.parse(childDto.TypeBasedContent);

            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "showBottomPodcastPlayer Already: Playing...");
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else {
                    simpleExoplayer = null;
                }
            }

            // Player
            if (simpleExoplayer == null) {
                Log.d("mytag", "showBottomPodcastPlayer initialized Player " + mp4VideoUri);
                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            }

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");

            Uri madioUri = Uri.parse(childDto.TypeBasedContent);

            if (isVideo) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(madioUri);
            } else {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(madioUri);
            }


            exoplayerView.setPlayer(simpleExoplayer);

            // Prepare the player with the source.
            simpleExoplayer.prepare(mediaSource);
            simpleExoplayer.setPlayWhenReady(true);
            exoplayerView.setControllerHideOnTouch(false);
            exoplayerView.setControllerShowTimeoutMs(0);
            AlternativeLoginDialogFragment.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    MagazineDetailFragmentKIWI.this.setupFullHeight(d);
                }
            });

            if (!childDto.Thumbnail.isEmpty()) {
                Picasso.get().load(childDto.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default);

            }
            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());
            if (isVideo) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.removeAllViews();
                CoreKIWIActivity.ll_podcast_player.addView(layout);
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 400));
            } else {
                AlternativeLoginDialogFragment.dialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1000));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: " + e);
        }


    }

    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            refreashFragment();
            Log.d("mytag", "onResume: getActivity:" + getActivity());
        } else {
            Log.d("mytag", "onResume: Context not null");
        }
        Log.d("billing", "onResume: MagazineDetailKIWI:" + getActivity());
        refreashFragment();
        if (KIWIConstants.enableRecordScreen) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "Magazine Detail Screen");
                bundle.putString("screen_class", getClass().getSimpleName());

                if (magazineDetailObj != null) {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj added:");
                    bundle.putString("item_list_id", getClass().getSimpleName() + "_" + magazineDetailObj.id);
                    bundle.putString("item_id", getClass().getSimpleName() + "_" + magazineDetailObj.id);

                    bundle.putString("EditionID", String.valueOf(magazineDetailObj.id));
                    bundle.putString("Edition_Name", String.valueOf(magazineDetailObj.title));

                } else {
                    Log.d("mytag", "onResume: RecordScreen magazineDetailObj Null:");
                }
                mFirebaseAnalytics.logEvent("screen_view", bundle);
                mFirebaseAnalytics.logEvent("Edition_Detail_View", bundle);
                Log.d("mytag", "onResume: MDetail Screen Recorded");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onResume: MDetail EXC:" + e);
            }


        }

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);


    }

    public void getNewAdPositions() {
        String AppVariableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        int deviceType = CommonUtility.isTablet(context) ? 0 : 1;
        Log.d("mytag", "getNewAdPositions: StoreKey" + AppVariableStoreMainKey);
        APIService service = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> call = service.getNewAdsPositions("ads", AppVariableStoreMainKey, deviceType, 1, 1);
        call.enqueue(new retrofit2.Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> adList = response.body();
                    Log.d("mytag", "NEW AD: " + adList.size());
                    if (adList != null && adList.size() > 0) {
                        AdDTO adDTO = null;
                        for (int i = 0; i < adList.size(); i++) {
                            if (adList.get(i).ScreenINT == 9 && adList.get(i).Position == 0) {
                                adDTO = adList.get(i);
                                break;
                            }
                        }
                        if (adDTO != null) {
                            displayAdDetails(adDTO);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);

            }
        });

    }

    private void displayAdDetails(AdDTO adDTO) {
        LinearLayout ads_container_details = viewroot.findViewById(R.id.ads_container_details);

        try {
            ads_container_details.setVisibility(View.VISIBLE);

            ads_container_details.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_container_details, adDTO, getActivity(), true, false));

            Log.d("mytag", "displayAdDetails::");
        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:" + e);

        }

    }

    @Override
    public void onPurchaseFinished(Object purchase, SubscriptionDto subscChild, int error, String productId, String debugMessage) {
        btn_download.setClickable(true);
        Log.e("MDFKIWI", "onPurchaseFinished: " + error);
        if (error == 0)//SUCCESS
        {
            //successfully purchased
            CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), purchase, this);
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(context.getResources().getString(R.string.download));
        } else if (error == 1)//user cancel
        {
            //user cancel
            Log.e("MDFKIWI", "onPurchaseFinished: ERROR_CANCELLED");
            CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
        } else if (error == 7)//AlreadyOwned
        {
            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), purchase, this);
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(getActivity(), magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        try {
            if (getActivity() == null) {
                Log.d("billing", "onPurchasesUpdated: getActivity Null Before:" + context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:" + context);
            } else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");

            } catch (IOException e) {
                e.printStackTrace();

                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);

            }
            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }


            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI " + PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::" + purchases);
                if (context != null) {
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, this, magazineDetailObj);
                }


            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI " + PRODUCT_ID);

                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();

                CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list.size() > 0) {
                            if (context != null) {
                                btn_download.setClickable(true);

                                handleSinglePurchasesMagazineDetail(context, list, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);
                            }
                        }
                    }
                });

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");
                if (getActivity() != null && context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    CommonUtility.showAlert(context, context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                }
                btn_download.setClickable(true);
            } else {
                // Handle any other error codes.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + result.getDebugMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + result.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: " + e);

        }
    }

    private void showMagazineAlreadyOwnedAlert(Activity context) {

        try {
            if (context != null) {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, this);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);
        }


        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("Data", "downloadUrl : " + downloadUrl);
            new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                }
            }).execute();

            btn_download.setText(context.getResources().getString(R.string.download));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: " + e);
        }

    }

    public void showMagazineDownloadAlert(Activity context, boolean isShowAlert) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if (isShowAlert) {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, this);
            } else {
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, this);
            }

            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            downloadUrl += "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);
            try {
                new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }
    }
}
