// Stand-in for MuPDF's reader activity (MuPDF, a PDF renderer, is not served): it renders no PDF.
// It opens the edition that its intent names (MAGAZINEID, OVERLAYLIBRARY = the edition folder, PAGE,
// ALLOWSPREAD, showArticleView, SHOW_PREFERED, data = <folder><id>.pdf), loads the project's
// Edition from that folder (index.xml, page thumbnails, the articles file), shows the current page
// through MuPDFReaderView with the OverlayView modules over it, shows the edition's interstitial
// ads, and offers the reader screens: page overview, page cover flow, favourite pages, articles.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.nmreaderlib.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.ArticleViewActivityNew;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.views.OverviewDialog;
import nl.jaldatix.reader.views.SettingViews;
import nl.jaldatix.service.APIService;
import nl.jaldatix.utility.BaseFileUtility;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MuPDFActivity extends Activity {

    /** The activity that opened the reader. */
    public static Context context;
    public static MuPDFReaderView mDocView;
    public static MuPDFCore core;
    public static Edition mEdition;

    // Audio bar of PDFGenericAudioPlayer
    public static RelativeLayout audioPlayer;
    public static ImageView audioPlayPauseButton, audioStopButton;
    public static SeekBar seekBar;
    public static TextView audioCurrentTime, audioTotalTime;

    // Stream bar of ExoMediaPlayer
    public static LinearLayout ll_exoplayer_layout;
    public static PlayerView exoplayerView;
    public static PlayerControlView exoControls;
    public static ImageView iv_audioPlayPauseButton, iv_audioStopButton;
    public static SeekBar sb_audioSlider;
    public static TextView tv_current_time, tv_total_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long id = intent.getLongExtra("MAGAZINEID", 0);
        String folder = intent.getStringExtra("OVERLAYLIBRARY");
        mEdition = loadEdition(this, id, folder);
        boolean spread = intent.getBooleanExtra("ALLOWSPREAD", false)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Unlike MuPDF's own core, which opens the PDF file it is given and throws when that
        // fails, this core gets only the edition, its folder and the display mode and never reads
        // the PDF at the intent's data path, so a missing or broken PDF does not stop the reader
        // from opening.
        core = new MuPDFCore(mEdition, folder, spread ? MuPDFCore.DISPLAY_MODE.MULTI : MuPDFCore.DISPLAY_MODE.SINGLE);
        mDocView = new MuPDFReaderView(this, core);
        setContentView(buildLayout());

        int page = 0;
        try {
            page = Integer.parseInt(intent.getStringExtra("PAGE"));
        } catch (Exception e) {
            Log.d("mytag", "MuPDFActivity: no PAGE");
        }
        mDocView.setDisplayedViewIndex(core.indexOfPage(page));
        if (mDocView.getDisplayedViewIndex() < 0)
            mDocView.setDisplayedViewIndex(0);

        if (intent.getBooleanExtra("showArticleView", false))
            openArticles();
        if (intent.getBooleanExtra("SHOW_PREFERED", false) && ReaderConstants.ShowReaderOptions)
            SettingViews.showPreferedSettingPopup(this);
        loadInterstitials(id);
    }

    /**
     * Reads <folder>index.xml (Version, Pages), registers each page's downloaded thumbnail and reads
     * the articles file into the edition.
     */
    static Edition loadEdition(Context context, long id, String folder) {
        Edition edition = new Edition();
        edition.ID = (int) id;
        File index = new File(folder, "index.xml");
        XMLObject xml = index.exists() ? new XMLHandler(BaseFileUtility.readFromFileN(index)).getXMLResult() : null;
        if (xml != null) {
            if (xml.getChild("Version") != null)
                edition.Version = (int) xml.getChild("Version").getLongValue();
            for (XMLObject pageXml : xml.optChildren("Pages", new ArrayList<XMLObject>())) {
                Page page = new Page(pageXml);
                edition.setMagazinePageThumbPath(edition.Pages.size(), folder + Module.getLocalImageName(page.Thumbnail));
                edition.Pages.add(page);
            }
        }
        edition.NumberOfPages = edition.Pages.size();
        new ParseEdition().handleApiRequestArticles(context, folder, edition, new OnArticlesParsed() {
            @Override
            public void onSuccess(List<ArticleDTO> articles) {
                Log.d("mytag", "MuPDFActivity: articles " + articles.size());
            }

            @Override
            public void onError(String errorString) {
                Log.d("mytag", "MuPDFActivity: " + errorString);
            }
        });
        return edition;
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button(R.string.reader_overview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageOverview();
            }
        }));
        bar.addView(button(R.string.reader_pages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverviewDialog.newInstance(mEdition, mDocView.getDisplayedViewIndex(), mDocView, core.getDisplayMode())
                        .show(getFragmentManager(), "overview");
            }
        }));
        bar.addView(button(R.string.reader_favourite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCurrentPageToFavourites();
            }
        }));
        bar.addView(button(R.string.reader_articles, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticles();
            }
        }));
        root.addView(bar);
        root.addView(mDocView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        audioPlayer = new RelativeLayout(this);
        LinearLayout audioRow = new LinearLayout(this);
        audioPlayPauseButton = icon(R.drawable.icon_play);
        audioStopButton = icon(R.drawable.icon_pause);
        seekBar = new SeekBar(this);
        audioCurrentTime = new TextView(this);
        audioTotalTime = new TextView(this);
        addAll(audioRow, audioPlayPauseButton, audioStopButton, audioCurrentTime, seekBar, audioTotalTime);
        audioPlayer.addView(audioRow);
        audioPlayer.setVisibility(View.GONE);
        root.addView(audioPlayer);

        ll_exoplayer_layout = new LinearLayout(this);
        exoplayerView = new PlayerView(this);
        exoControls = new PlayerControlView(this);
        iv_audioPlayPauseButton = icon(R.drawable.icon_play);
        iv_audioStopButton = icon(R.drawable.icon_pause);
        sb_audioSlider = new SeekBar(this);
        tv_current_time = new TextView(this);
        tv_total_time = new TextView(this);
        addAll(ll_exoplayer_layout, iv_audioPlayPauseButton, iv_audioStopButton, tv_current_time, sb_audioSlider, tv_total_time);
        ll_exoplayer_layout.setVisibility(View.GONE);
        root.addView(ll_exoplayer_layout);
        return root;
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private ImageView icon(int drawable) {
        ImageView icon = new ImageView(this);
        icon.setImageResource(drawable);
        return icon;
    }

    private static void addAll(LinearLayout row, View... views) {
        for (View view : views)
            row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void openPageOverview() {
        Intent intent = new Intent(this, PDFOverviewPagesActivity.class);
        intent.putExtra("Edition", mEdition);
        intent.putExtra("PageIndex", mDocView.getDisplayedViewIndex());
        startActivity(intent);
    }

    /** Stores the shown page, with its thumbnail, as a favourite page of the edition. */
    private void addCurrentPageToFavourites() {
        int page = core.pageOfIndex(mDocView.getDisplayedViewIndex());
        byte[] thumbnail = new byte[0];
        try {
            File file = new File(core.getTargetFolder(), Module.getLocalImageName(mEdition.Pages.get(page).Thumbnail));
            if (file.isFile())
                thumbnail = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            Log.d("mytag", "addCurrentPageToFavourites: " + e);
        }
        BaseFileUtility.addFavoritePage(this, mEdition.ID, page, thumbnail);
    }

    private void openArticles() {
        ArticleViewActivityNew.mEdition = mEdition;
        ArticleViewActivityNew.mCore = core;
        Intent intent = new Intent(this, ArticleViewActivityNew.class);
        intent.putExtra("isArticleView", true);
        intent.putExtra("ePubpath", getIntent().getStringExtra("ePubpath"));
        intent.setData(getIntent().getData());
        startActivity(intent);
    }

    /** Shows the edition's interstitial ads (Interstitials.ashx, a JSON array of ads) once it opens. */
    private void loadInterstitials(final long id) {
        try {
            APIClient.getRetrofit().create(APIService.class)
                    .getInterstitialPDF(ReaderConstants.variableStoreMainKey, String.valueOf(id))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                ArrayList<AdDTO> ads = new Gson().fromJson(response.body().string(), new TypeToken<ArrayList<AdDTO>>() {}.getType());
                                if (ads != null && !ads.isEmpty() && !isFinishing()) {
                                    Intent intent = new Intent(MuPDFActivity.this, InterstitialPDFActivity.class);
                                    intent.putExtra("EditionID", (int) id);
                                    intent.putExtra("AdList", ads);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                Log.d("mytag", "loadInterstitials: " + e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.d("mytag", "loadInterstitials: " + t);
                        }
                    });
        } catch (Exception e) {
            Log.d("mytag", "loadInterstitials: " + e);
        }
    }
}
