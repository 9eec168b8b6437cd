package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
        OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended,
        Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    public static SimpleExoPlayer simpleExoplayer;

    long sec;
    boolean isTestAdded = false;
    Handler handler = new Handler();
    private List<MagazineDetailDto> list;
    List<EditionChildren> editionChildList;
    TextView tv_total_time, tv_play_time, tv_podcast_title;
    private static Button btn_download;
    String playDuration = "";
    LinearLayout ll_edition_child;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    Activity context;
    private MagazineDetailDto magazineDetailObj;

    private boolean loggedIn = false;
    List<TestObject> testObjects;


    /**
     * Handles only purchases whose first product id equals skuProduct; purchases for other
     * products are skipped silently. A PURCHASED item that is not yet acknowledged is acknowledged
     * here, because Play Billing reverses purchases that are never acknowledged. An acknowledged
     * one is reported as already owned.
     */
    void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String skuProduct) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            // Only get(0) is compared, so a multi-product purchase matches only on its first
            // product.
            if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // The dialog is shown only when the acknowledgement returns OK; any other
                    // response code just logs. The callback may run off the main thread, so the
                    // dialog is posted with runOnUiThread.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMagazineDownloadAlert(context, true);
                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");

                                Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();


                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                } else {
                    Log.d("billing", "handleSinglePurchases: Already Owned");
                    // Already acknowledged means owned from an earlier purchase, so the
                    // already-owned dialog is shown instead of the download prompt.
                    context.runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });
                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();


                }
            } else if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();


            } else if (skuProduct.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Uses the context field set in onAttach, so this must only be called while attached.
     */
    public void showNotDownloadedAlert() {

        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(com.example.nmreaderlib.R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                }
        );
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);

        try {
            String magFolderpath = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + magFolderpath);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            tv_podcast_title.setVisibility(View.GONE);
        }
    }
    
    /**
     * Open failures are logged and swallowed. Parsing is attempted only when both the stream and
     * the InputSource were created.
     */
    public void getChildrenJSON(String folderPath, String fileName) {
        InputSource inputSource = null;
        FileInputStream fileInputStream = null;
        try {

             fileInputStream = new FileInputStream(folderPath + fileName);
             inputSource = new InputSource(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }

        if (fileInputStream != null && inputSource != null) {

            try {
                JSONArray jsonArray = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + jsonArray.length());


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

   


    /**
     * Matches by id only. A null or empty download list always yields false.
     */
    public boolean isMagazineDownloaded(MagazineDetailDto magazineObj) {
        if ((this.previouslyDownloadedMagazines != null) && (this.previouslyDownloadedMagazines.size() > 0)) {
            for (MagazineDetailDto mObj : previouslyDownloadedMagazines) {
                if (magazineObj.id == mObj.id) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        // A null Intent is ignored whatever the result code.
        if (data != null) {
            try {
                if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                    Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                    // The button label doubles as the download state: only the "read" label means
                    // the magazine is on disk and can be opened from page "0".
                    if (btn_download.getText().toString().equals(getString(R.string.read))) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    } else {
                        Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                        Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other result re-runs the download button's click handling.
                    onClick(btn_download);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mytag", "onActivityResult: OnClick" + e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity; the cast throws otherwise.
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");


    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("billing", "onDetach: ");
        view1 = null;
    }

    private View view1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");

    }

    /**
     * Sets the seek bar maximum only if playback is already running when this is called.
     */
    private void seekbarchange(final TextView tv_edition_duration, final SeekBar sb_track) {

        if (simpleExoplayer.isPlaying()) {
            sb_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }
        // Refreshes progress and elapsed time every 50 ms while playing
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_edition_duration);
                    sec = simpleExoplayer.getCurrentPosition();

                    // Progress is a percentage of the duration. For example, 30,000 ms of 120,000
                    // ms gives 25.
                    sb_track.setProgress((int) (sec * 100 / simpleExoplayer.getDuration()));
                    Log.d("mytag", "Run:" + sec + "::" + (sec * 100) / simpleExoplayer.getDuration());
                    // The elapsed time is formatted as hh:mm:ss. For example, 3,725,000 ms is 3725
                    // s, shown as 01:02:05.
                    long seconds = simpleExoplayer.getCurrentPosition() / 1000;
                    String currentTime = String.format("%02d:%02d:%02d",
                            (seconds / 3600),
                            ((seconds % 3600) / 60),
                            (seconds % 60));

                    tv_play_time.setText(currentTime);
                }
                handler.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Runs on every tick while playing, so the total-time labels are rewritten every 50 ms. It
     * does nothing when the player is null or not playing.
     */
    private void calculateTotalTime(TextView tv_edition_duration) {
        if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
            Log.d("mytag", "calculateTotalTime: ");
            // Despite the name, this value is whole seconds. For example, 5,400,000 ms gives 5400
            // s, shown as 01:30:00.
            long realMilliSec = simpleExoplayer.getDuration() / 1000;
            long milliMinutes = (realMilliSec % 3600) / 60;
            long milliHour = realMilliSec / 3600;
            long milliSeconds = realMilliSec % 60;

            String totalmF = String.format("%02d:%02d:%02d", milliHour, milliMinutes, milliSeconds);
            tv_total_time.setText(totalmF);

            tv_edition_duration.setText("Duration: " + totalmF);

            Log.d("mytag", "calculateTotalTime: Duration:" + totalmF);
        }
    }

    /**
     * Replaces the shared static player with a new one for this child's content URL. The duration
     * label is filled in later by the listener, once the player reports STATE_READY.
     */
    private String calculateDuration(final EditionChildren editionChild, final TextView tv_edition_duration, boolean isHlsPodcastvideo, int position) {

        Log.d("mytag", "calculateDuration: TypeBasedContent::" + editionChild.TypeBasedContent);
        Log.d("mytag", "calculateDuration: Position:" + position);
        final String[] playDurationtotal = {""};
        BaseMediaSource mediaSource;
        simpleExoplayer = null;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        //create the player
        Log.d("mytag", "initialized Player ");
        simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        DefaultDataSourceFactory datasourseFactory = new DefaultDataSourceFactory(context, "agent");
        Uri uriOfContentUrl = Uri.parse(editionChild.TypeBasedContent);
        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uriOfContentUrl);
        // When the flag is true, the source is built as progressive; otherwise it is built as HLS.
        if (isHlsPodcastvideo) {
            mediaSource = new ProgressiveMediaSource.Factory(datasourseFactory).createMediaSource(uriOfContentUrl);
        } else {
            mediaSource = new HlsMediaSource.Factory(datasourseFactory).createMediaSource(uriOfContentUrl);
        }
        simpleExoplayer.prepare(mediaSource);
        Log.d("mytag", "calculateDuration: getDuration:: ::" + simpleExoplayer.getDuration());

        simpleExoplayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Shows hours and minutes only. For example, 3725 s gives "01:02", and the
                // remaining seconds are not displayed.
                if (playbackState == Player.STATE_READY) {
                    long realMilliSec = simpleExoplayer.getDuration() / 1000;
                    Log.d("mytag", "onPlayerStateChanged: realMilliSec:" + realMilliSec);

                    long milliMinutes = (realMilliSec % 3600) / 60;
                    long milliSeconds = realMilliSec % 60;
                    long milliHour = realMilliSec / 3600;
                    Log.d("mytag", "onPlayerStateChanged: " + milliHour + "::" + milliMinutes);
                    String totalmF = String.format("%02d:%02d", milliHour, milliMinutes);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalmF);
                    tv_edition_duration.setText("Duration: " + totalmF);
                    playDuration = totalmF;
                    playDurationtotal[0] = totalmF;
                }
                // The player is released when playback ends. The static field still points at it
                // afterwards.
                if (playbackState == Player.STATE_ENDED) {
                    // Media playback has ended.
                    simpleExoplayer.release();
                }
            }
        });

        Log.d("mytag", "calculateDuration: playDuration:: " + playDuration);
        Log.d("mytag", "calculateDuration: tv_edition_duration:: " + tv_edition_duration.getText().toString());
        // playDuration is set only inside the listener, so the value returned here is whatever the
        // field held before this call.
        return playDuration;
    }

    /**
     * Fetches the tests for this edition and adds one row per test to ll_edition_child. addItem
     * controls whether rows are added on the first successful response.
     */
    private void getQuestionsAnswers(boolean addItem) {
        try {
            String variableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + variableStoreMainKey + "magazineDetailObj:ID:" + magazineDetailObj.id);

            APIService apiInterface = APIClient.getRetrofit().create(APIService.class);

            apiInterface.getQuestionaries(variableStoreMainKey, magazineDetailObj.id).enqueue(new Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();

                        // A null body hides the list and title only when the edition is known to
                        // have no children. An empty body leaves the views unchanged.
                        if (testObjects != null) {
                            if (testObjects.size() > 0) {

                                // This clears every row in the container, including any non-test
                                // rows, before the test rows are added back.
                                ll_edition_child.removeAllViews();

                                Log.d("mytag", "getQuetionsAnswers " + "testObjects::::: " + testObjects.size() + "    addData:::" + addItem + "    isTestAdded::::" + isTestAdded);
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                Log.d("mytag", "getQuetionsAnswers onResponse: ll_edition_child: getChildCount: " + ll_edition_child.getChildCount());
                                // The first response sets isTestAdded even when addItem is false,
                                // so rows are added on that call only if addItem is true.
                                if (!isTestAdded) {
                                    for (int i = 0; i < testObjects.size(); i++) {
                                        if (addItem) {

                                            addTestData(testObjects.get(i), i);
                                        }
                                    }
                                    isTestAdded = true;
                                } else if (ll_edition_child.getChildCount() == 0) {
                                    Log.d("mytag", "onResponse: getQuetionsAnswers getChildCount 0");

                                    for (int i = 0; i < testObjects.size(); i++) {
                                        addTestData(testObjects.get(i), i);
                                    }
                                }

                            }
                        } else {
                            if (editionChildList != null && editionChildList.size() == 0) {
                                Log.d("mytag", "getQuestionsAnswers: editionChildList 0  ll_edition_child GONE:..... ");
                                ll_edition_child.setVisibility(View.GONE);
                                tv_podcast_title.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }

                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + e);
        }
    }

    /**
     * position is the test's index in testObjects and is passed to QuestionAnswerActivity as
     * "position".
     */
    private void addTestData(TestObject testObject, int position) {
        Log.d("mytag", "addTestData: " + testObject.getTitle());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate a new view hierarchy from the specified xml resource.
        final View inflate = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = inflate.findViewById(R.id.img_podcast);
        ImageView iv_child_type = inflate.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = inflate.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = inflate.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = inflate.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(testObject.getTitle());

        tv_edition_subtype.setText(context.getResources().getString(R.string.practice_exam));
        tv_edition_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);
        // An empty thumb URL loads the default image instead. getThumb() must not be null.
        if (!testObject.getThumb().isEmpty()) {
            Picasso.get().load(testObject.getThumb()).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.get().load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read at click time rather than when the row is built, so signing in
                // after the list appears takes effect.
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

                if (loggedIn) {
                    try {
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID", magazineDetailObj.id);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:" + e);
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });
        // The "Test" tag marks this row as a test entry within the mixed child list.
        inflate.setTag("Test");

        Log.d("mytag", "addTestData: childCount: " + ll_edition_child.getChildCount());
        // The container may have been hidden when the edition had no children, so it is made
        // visible again before adding.
        ll_edition_child.setVisibility(View.VISIBLE);
        ll_edition_child.addView(inflate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("billing", "onActivityCreated: " + savedInstanceState);
        initUI(true);
    }
}
