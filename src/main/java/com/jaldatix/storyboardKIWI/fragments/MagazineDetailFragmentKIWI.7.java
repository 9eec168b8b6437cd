package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    private boolean loggedIn = false;
    private static Button btn_download;
    private List<MagazineDetailcontentDto> articlesList;
    private List<MagazineDetailDto> list;
    private boolean download = false;

    private boolean listing = true;
    private boolean lastAddedData = false;
    private boolean personel = false;
    private String type = "";
    private CircleProgressBar circleProgressBar;
    private TextView textView14;
    private TextView textView15;
    private HashMap<String, Integer> currentDownloadList;
    private LinearLayout loader;
    private int index;
    private int pos;
    private boolean isFromSearch = false;
    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;
    private ContentWriteListener contentWriteListener;

    Activity context;
    List<EditionChildren> editionChildList;

    public static SimpleExoPlayer simpleExoplayer;

    LinearLayout ll_edition_child , ll_podcast_player;
    TextView tv_podcast_title;
    List<TestObject> testObjects;
    private Dialog myLoader;

    private MagazineDetailDto magazineDetailObj;

    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazineDetailDto) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + downloaded);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(downloaded, magazineDetailDto);
        } catch (Exception e) {

        }

        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(downloaded, magazineDetailDto);
        } catch (Exception e) {

        }
        if (isVisible()) {
            // Only react to the magazine shown in this fragment
            if (magazineDetailObj == null) {
                Log.d("downloading", "Null");
            } else if (magazineDetailObj.id != magazineDetailDto.id) {
                return;
            }
            if (downloaded) {
                Log.e("MDFK", "onMagazineContentDownloaded: Success");
                boolean isClickable = btn_download.isClickable();
                btn_download.setText(getString(com.example.KIWI.R.string.read));
                btn_download.setClickable(true);

                if (isFromSearch) {
                    set_detailFromSearch();
                } else {
                    set_detail(index, pos, true);
                }


                if (!isClickable) {
                    if (KIWIConstants.openDownloadedMagazine) {
                        btn_download.performClick();
                    }
                }

                if (myLoader != null) {
                    myLoader.dismiss();
                }
                updateDownloadCount();
                Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");
            } else {

                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (currentDownloadList == null) {
                    currentDownloadList = new HashMap<>();
                }

                Long magazineId = magazineDetailObj.id;
                String key = "magazine_" + magazineDetailObj.id;

                currentDownloadList.remove(key);

                if (myLoader != null) {
                    myLoader.dismiss();
                }

                btn_download.setText(getResources().getString(com.example.KIWI.R.string.download));
                CommonUtility.showToast(context, getString(R.string.downloading_failed));

            }
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(final int percentage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(percentage);
                } catch (Exception e) {

                }

                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(percentage);
                } catch (Exception e) {

                }

                if (isVisible()) {
                    try {
                        if (magazineDetailObj != null) {
                            if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText("0%");
                                circleProgressBar.setProgress(0);

                                textView14.setVisibility(View.VISIBLE);
                                textView14.setText(getResources().getString(R.string.failed));
                            } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                                Log.d("downloading", "invisble");
                                loader.setVisibility(View.GONE);
                            } else if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                                // This magazine is the one currently downloading
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText(percentage + "%");
                                circleProgressBar.setProgress(percentage);
                                textView14.setVisibility(View.GONE);
                            } else {
                                loader.setVisibility(View.VISIBLE);
                                textView15.setText("0%");
                                circleProgressBar.setProgress(0);

                                textView14.setVisibility(View.VISIBLE);
                                textView14.setText(getResources().getString(R.string.waiting));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "run: EXC::: " + e);
                    }
                }
            }
        });

    }

    @Override
    public void onAlertClicked(String tag, Object Obj, boolean buttonClick) {


        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI"+magazineDetailObj.storeKitIdentifier);

        try {
            if (context != null) {

                String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
                downloadUrl = downloadUrl + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + downloadUrl);

                CommonAsyncTask downloadCount = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {

                        Log.e("billing", "result : " + result);
                        getUpdatedPrice(magazineDetailObj);
                        if (isAdded()) {
                            refreashFragment();

                            if (!isAdded()) {
                                reloadFragment();
                            }
                        } else {
                            reloadFragment();
                        }

                    }
                });
                downloadCount.execute();

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(com.example.KIWI.R.string.download));
                btn_download.setClickable(true);

                setValidText(magazineDetailObj, true, btn_download.getId());

                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle bundle = new Bundle();
            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);
        }


    }


    private void reloadFragment() {

        try {

            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {

                Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
                Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                Fragment fragment = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                if (fragment != null) {
                    Log.d("billing", "reloadFragment: Fragment Not NUll ");
                    FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();

                    CoreKIWIActivity.fragmentManager.popBackStackImmediate();
                    Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());

                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                    fragmentTransaction.addToBackStack("MDetail");
                    fragmentTransaction.commit();
                    Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                }else{
                    Log.d("billing", "reloadFragment: Fragment NUll ");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }


    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineList, final int Index) {
        Log.e( "index-finder", "" + Index);
        if (myLoader != null) {
            myLoader.dismiss();
        }
        if (magazineList != null) {
            Log.d("mytag", "Onmagazineloaded: " + magazineList.size());
            OnmagazineloadedLoop(magazineList, Index);
        }


    }

    void OnmagazineloadedLoop(List<MagazineDetailDto> magazineList, int Index) {

        Log.d("mytag", "OnmagazineloadedLoop: ");

        FileUtility.writemagazine((FragmentActivity) context, magazineList, Index);
        if (myLoader != null) {
            if (myLoader.isShowing()) {
                myLoader.dismiss();
            }
        }
        set_detail(tempIndex, tempPos, tempFirst);
    }


    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> articlesList, long magazineId) {

        if (articlesList != null) {
            if (this.articlesList == null) {
                this.articlesList = new ArrayList<>();
            }
            this.articlesList = articlesList;
            Log.e("mytag", " ContentLoaded: " + this.articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, articlesList, magazineId);
            contentWriteListener.contentWritten();
        }
    }

    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();
    }


    @Override
    public void onChildrenLoaded(List<EditionChildren> editionChildList) {
        if (editionChildList != null) {
            this.editionChildList = editionChildList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionChildList.size());

            if (this.editionChildList.size() > 0) {
                Log.d("mytag", "onChildrenLoaded: stopPlayer");
                stopPlayer();
                ll_edition_child.removeAllViews();
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int position = 0; position < editionChildList.size(); position++) {
                    addEditionTypeData(editionChildList.get(position), position);
                }
            } else {
                Log.d("mytag", "onChildrenLoaded: editionChildList 0  ll_edition_child GONE:..... ");
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }

            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    Log.d("mytag", "onChildrenLoaded: testObjects::::" + testObjects.size());
                    if (this.editionChildList.size() == 0) {
                        ll_edition_child.removeAllViews();
                    }
                    for (int position = 0; position < testObjects.size(); position++) {
                        addTestData(testObjects.get(position), position);
                    }
                } else if (this.editionChildList.size() == 0) {
                    Log.d("mytag", "onChildrenLoaded: editionChildList 0 testObjects 0 ll_edition_child GONE:..... ");
                    ll_edition_child.setVisibility(View.GONE);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            } else {
                // Tests not fetched yet
                getQuestionsAnswers(true);
            }
        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }
    }


    // Reports the completed download to the server
    private void updateDownloadCount() {
        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id);
            Log.d("mytag", "updateDownloadCount downloadUrl: " + downloadUrl);

            CommonAsyncTask downloadCount = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("mytag", "result : " + result);
                    Log.d("mytag", "Epub Download Status Updated... : " + result);
                }
            });
            downloadCount.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "downloadEpubFile: EXC2:: " + e);
        }
    }


    public void addEditionTypeData(final EditionChildren editionChildObj, int position) {

        Log.d("mytag", "addEditionTypeData: " + editionChildObj.Title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = rowView.findViewById(R.id.img_podcast);
        ImageView iv_child_type = rowView.findViewById(R.id.iv_child_type);

        TextView tv_pod_title = rowView.findViewById(R.id.tv_pod_title);
        TextView tv_subtype = rowView.findViewById(R.id.tv_edition_subtype);
        TextView tv_pod_edition_date = rowView.findViewById(R.id.tv_pod_edition_date);
        final TextView tv_edition_duration = rowView.findViewById(R.id.tv_edition_duration);


        tv_pod_title.setText(editionChildObj.Title);
        tv_subtype.setText(Edition.Type.getEditionSubType(editionChildObj.EditionType));
        tv_pod_edition_date.setText(getDate(editionChildObj.PublishDate));


        if (!editionChildObj.Thumbnail.isEmpty()) {
            Picasso.get().load(editionChildObj.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        } else {
            Picasso.get().load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        }

        String totalTime = "";
        if (editionChildObj.EditionType == 3) {

            iv_child_type.setImageResource(R.drawable.ic_video);
            totalTime = calculateDuration(editionChildObj, tv_edition_duration, true, position);
            final String videoDuration = getAudioDuration(editionChildObj.TypeBasedContent);

            tv_edition_duration.setText(String.valueOf(totalTime));

            Log.d("mytag", ": totalTime video 3::" + videoDuration);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (editionChildObj.EditionType == 8) {

            iv_child_type.setImageResource(R.drawable.podcast);

            final String audioDuration = getAudioDuration(editionChildObj.TypeBasedContent);
            totalTime = calculateDuration(editionChildObj, tv_edition_duration, false, position);

            tv_edition_duration.setText(totalTime);


            Log.d("mytag", ": totalTime podcast 8::" + audioDuration);
            Log.d("mytag", ": totalTime::" + totalTime);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("mytag", "rowView: stopPlayer");
                stopPlayer();
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("mytag", "onClick: rowView EditionType::: " + editionChildObj.EditionType);
                if (loggedIn) {

                    // Playback is only available once the edition itself is readable
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {

                        if (editionChildObj.EditionType == 3) {

                            showBottomPodcastPlayer(editionChildObj, false,tv_edition_duration );

                        } else if (editionChildObj.EditionType == 8 || editionChildObj.EditionType == 4) {

                            showBottomPodcastPlayer(editionChildObj, true,tv_edition_duration );
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });

        Log.d("mytag", "addEditionTypeData: tv_edition_duration:" + tv_edition_duration.getText().toString());

        if ((editionChildObj.EditionType == 3

        )
                ||


                (editionChildObj.EditionType == 8
                )) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            ll_edition_child.addView(rowView);
        } else {
            tv_podcast_title.setVisibility(View.GONE);
        }

    }


    private void stopPlayer() {
        try {
            Log.d("mytag", "stopPlayer: " + CoreKIWIActivity.ll_podcast_player.getChildCount());

            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();


                    Log.d("mytag", "rowView: simpleExoplayer Stopped...");
                    CoreKIWIActivity.ll_podcast_player.removeAllViews();


                } else {
                    Log.d("mytag", "rowView: simpleExoplayer Not playing.." + simpleExoplayer.getPlaybackState());
                }
            } else {
                Log.d("mytag", "rowView: simpleExoplayer Null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytaf", "stopPlayer: " + e);
        }
    }


    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }

    }

}
