package com.jaldatix.storyboardKIWI.fragments;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the home screen fragment. It builds the banner flipper and ad slots and labels magazine
 * tiles by download state and price. It also routes tile taps, using the tag and label of the
 * tapped view.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener ,Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended , OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner{

    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private ViewFlipper mViewFlipper;
    private GestureDetector detector;

    boolean banner_show = KIWIConstants.BannerOn;
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private ImageView bannerIv;
    /**
     * There are five remote banners. Each is fetched separately in initView and added only if its
     * bitmap arrives.
     */
    private String[] bannerImageUrl =
            {
                    CoreConstant.Magazine_BannerURL + "/01.png",
                    CoreConstant.Magazine_BannerURL + "/02.png",
                    CoreConstant.Magazine_BannerURL + "/03.png",
                    CoreConstant.Magazine_BannerURL + "/04.png",
                    CoreConstant.Magazine_BannerURL + "/05.png"
            };
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;

    private String[] fontsListCore = KIWIConstants.FontsListCore;

    /**
     * This is replaced in initView by the ads for the chosen screen.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;



    /**
     * This labels one magazine tile with Read, Update, Buy, Download, login text or a title,
     * depending on download state, version and price. It returns at once without an activity or
     * magazine.
     */
    private void setValidText(final MagazineDetailDto magazine, boolean isBuyText, TextView magazineTV, TextView priceTV, final ImageView coverIV, LinearLayout magazineContainerMFLL, final LinearLayout detailsContainer, final int priceId, int downloadImageId) {

        if (getActivity() == null || magazine == null)
            return;
        // This assumes magazine.title is non-null; isEmpty is called on it throughout.
        if (!magazine.title.isEmpty()) {
            Log.d("mytag", "setValidText: Title:: " + magazine.title);
        }
        // Custom titles always get two centred lines, whatever text is set later.
        if (KIWIConstants.showMagazinecustomTitles) {
            magazineTV.setLines(2);
            magazineTV.setGravity(Gravity.CENTER);
        }
        final String magazineFolder = CoreConstant.getMagazineFolder(magazine.id);
        final File indexFile = new File(magazineFolder + "/index.xml");
        final File pdfFile = new File(magazineFolder + "/" + magazine.id + ".pdf");
        File versionFile = new File(magazineFolder + "/version.txt");
        String version = null;
        boolean isMagazinePreviouslyDownloaded = false;

        // The list is refreshed only when both files are on disk. Otherwise the list from an
        // earlier call is used, and the size check below needs it to be non-null.
        if (indexFile.exists() && pdfFile.exists())
            updatePreviouslyDownloadedMagazines();

        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDetailDto : previouslyDownloadedMagazines) {
                if (magazine.id == magazineDetailDto.id) {
                    isMagazinePreviouslyDownloaded = true;
                    break;
                }
            }
        }

        // A magazine counts as downloaded only if its index.xml and PDF both exist and its id is
        // in the downloaded list. Files left on disk without a list entry show the price or
        // download text instead.
        if (indexFile.exists() && pdfFile.exists() && isMagazinePreviouslyDownloaded) {

            if (versionFile.exists())
                version = FileUtility.readFromFile(versionFile);

            // With no version file, neither Read nor Update is set, so the label keeps whatever
            // text it already had.
            if (version != null) {
                // version.txt must hold a plain integer. For example, "3\n" trims to 3. This
                // branch sits outside the try further down, so any other content throws out of
                // this method.
                int vNum = Integer.parseInt(version.trim());

                // A matching version shows Read. Any other version shows Update and tints the
                // cover with the update colour.
                if (magazine.version == vNum) {
                    // With CoverMagazineName off, a current download always shows Read. With it
                    // on, Read appears only for an empty title.
                    if (KIWIConstants.CoverMagazineName) {

                        if (magazine.title.isEmpty()) {
                            magazineTV.setText(getString(R.string.read));
                        } else {

                            if (KIWIConstants.showMagazinecustomTitles) {
                                String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));

                                if (!magazine.title.isEmpty()) {
                                    magazineTV.setText(Html.fromHtml(magazineName));
                                }

                            } else {

                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                magazineTV.setText(titleString);

                            }
                        }
                    } else {
                        magazineTV.setText(getString(R.string.read));
                    }

                    // The download icon is looked up in the whole activity by id. If it is not
                    // there, the cover image gets the download tint instead.
                    ImageView downloadIV = getActivity().findViewById(downloadImageId);

                    if (downloadIV != null) {
                        downloadIV.setColorFilter(getResources().getColor(R.color.download_color));
                    } else {
                        coverIV.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                } else {
                    magazineTV.setText(getString(R.string.update));
                    coverIV.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }
        } else {
            // Only buy tiles switch to newPrice, and only when validateAPIPrices is on. Other
            // tiles always use price.
            String text = "";
            if (isBuyText) {
                if (!CoreConstant.validateAPIPrices)
                    text = magazine.price;
                else
                    text = magazine.newPrice;
            } else {
                text = magazine.price;
            }
            try {

                // There are three price cases: checkNegative shows the login-download text, a
                // non-free price shows Buy plus the price with currency, and everything else shows
                // Download.
                if (magazine.checkNegative(text)) {
                    TextView priceIv = getActivity().findViewById(priceId);

                    if (fontChangeCore) {
                        // This is true only when exactly one core font is configured.
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {

                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title::: " + magazine.title);
                            Log.d("mytag", "setValidText: storeTitle::: " + magazine.storeTitle);
                            if (magazine.title.isEmpty()) {
                                // When the activity has no view with priceId, the text goes to
                                // magazineTV instead.
                                if (priceIv != null) {
                                    priceIv.setText(getString(R.string.download_login));
                                } else {
                                    magazineTV.setText(getString(R.string.download_login));
                                }
                            } else
                            {
                                if (KIWIConstants.showMagazinecustomTitles)
                                {

                                    if (!magazine.title.isEmpty())
                                    {
                                        String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                        String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));
                                        Log.d("mytag", "setValidTextDetails:  showMagazinecustomTitles.....");
                                        if (priceIv != null) {
                                            priceIv.setText(Html.fromHtml(magazineName));
                                        } else {
                                            magazineTV.setText(Html.fromHtml(magazineName));
                                        }
                                    }
                                }
                                else
                                {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (priceIv != null) {
                                        priceIv.setText(titleString);
                                    } else {
                                        magazineTV.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.download_login));
                            } else {
                                magazineTV.setText(getString(R.string.download_login));
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setText(getString(R.string.download_login));
                        } else {
                            magazineTV.setText(getString(R.string.download_login));
                        }
                    }
                } else if (!magazine.checkFree(text)) {

                    TextView priceIv = getActivity().findViewById(priceId);

                    if (fontChangeCore) {
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }

                    if (KIWIConstants.OverridePaidMagzines) {
                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title Buy::: " + magazine.title);
                            Log.d("mytag", "setValidText: storeTitle Buy::: " + magazine.storeTitle);
                            if (magazine.title.isEmpty()) {
                                if (priceIv != null) {
                                    // The smaller text size is applied only on the buy path, and
                                    // only when the price view exists.
                                    priceIv.setTextSize(12);
                                    if (priceIv != null) {
                                        priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                                    } else {
                                        magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                                    }
                                }
                            } else {
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                    String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1),
                                            getResources().getString(R.color.custom_title_color2));

                                    if (priceIv != null) {
                                        priceIv.setText(Html.fromHtml(magazineName));
                                    } else {
                                        magazineTV.setText(Html.fromHtml(magazineName));
                                    }

                                } else {
                                    String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                    Log.d("mytag", "setValidText: titleString::" + titleString);
                                    if (priceIv != null) {
                                        Log.d("mytag", "setValidText: btn_download Buy:: " + magazineTV.getText().toString());
                                        priceIv.setText(titleString);
                                    } else {
                                        magazineTV.setText(titleString);
                                    }
                                }
                            }
                        } else {
                            if (priceIv != null) {
                                priceIv.setTextSize(12);
                                if (priceIv != null) {
                                    priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                                } else {
                                    magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                                }
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setTextSize(12);
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                            } else {
                                magazineTV.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(text));
                            }
                        }
                    }

                } else {
                    TextView priceIv = getActivity().findViewById(priceId);
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                            textRegular(priceIv);
                        }
                    }
                    if (KIWIConstants.CoverMagazineName) {
                        if (magazine.title.isEmpty()) {
                            if (priceIv != null) {
                                priceIv.setText(getString(R.string.download));
                            } else {
                                magazineTV.setText(getString(R.string.download));
                            }
                        } else {

                            if (KIWIConstants.showMagazinecustomTitles) {

                                if (!magazine.title.isEmpty()) {
                                    String customTitle = CommonUtilityKIWI.setCustomTitle(magazine.title);

                                    String magazineName = CommonUtilityKIWI.getColorHTML(customTitle, getResources().getString(R.color.custom_title_color1), getResources().getString(R.color.custom_title_color2));
                                    if (priceIv != null) {
                                        priceIv.setText(Html.fromHtml(magazineName));
                                    } else {
                                        magazineTV.setText(customTitle);
                                    }
                                }
                            } else {
                                String titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine.title);
                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                if (priceIv != null) {
                                    priceIv.setText(titleString);

                                } else {
                                    magazineTV.setText(titleString);
                                }
                            }
                        }
                    } else {
                        if (priceIv != null) {
                            priceIv.setText(getString(R.string.download));
                        } else {
                            magazineTV.setText(getString(R.string.download));
                        }
                    }
                    Log.e("HomeFragment", "setValidText: " + magazine.title);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The content description mirrors the visible label. onClick compares it with
        // R.string.read to choose between opening the magazine directly and opening the detail
        // screen, so the label text controls what a tap does.
        detailsContainer.setContentDescription(magazineTV.getText().toString());
    }

    /**
     * A null result from FileUtility becomes an empty list, so previouslyDownloadedMagazines is
     * never left null by this method.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
        previouslyDownloadedMagazines = downloadMagazineList != null ? downloadMagazineList : new ArrayList<MagazineDetailDto>();

        Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }


    /**
     * This picks the ad set, fills the bottom ad slot, and then fills the top flipper with an ad,
     * local banners or remote banners, in that order of precedence. Any exception stops the rest
     * of the setup.
     */
    private void initView(View convertView) {

        try {

            if (KIWIConstants.showEditiesAddInHome) {
                // Which ad screen is used depends on showEditiesAddInHome.
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
            } else {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome);
            }

            // position 0 is the top banner slot, -1 the bottom slot
            AdPosition adPUp = AdManager.isAdOnPosition(_ads, 0);
            AdPosition adPBtm = AdManager.isAdOnPosition(_ads, -1);
            // ad_bottomLL must be assigned before this runs. Otherwise the exception is caught at
            // the end of this method and the top slot is never filled.
            if (adPBtm.hasAd) {
                ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                        (ViewGroup) convertView, adPBtm.ad,
                        getActivity(), true, true));
                ad_bottomLL.setVisibility(View.VISIBLE);
            }

            // A top ad takes precedence over the banners. removeAllViews leaves the ad as the only
            // page.
            if (adPUp.hasAd) {
                mViewFlipper.removeAllViews();
                // With the personal offer placeholder flag on, the ad view is still added, but the
                // flipper stays hidden.
                if (KIWIConstants.home_ShowPlaceholder_PersonalOffer) {
                    mViewFlipper.setVisibility(View.GONE);
                } else {
                    mViewFlipper.setVisibility(View.VISIBLE);
                }
                try {
                    Log.e("mViewFlipper", "mViewFlipper addView:");
                    mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                            (ViewGroup) convertView, adPUp.ad,
                            getActivity(), true));
                } catch (Exception mx) {

                    Log.e("mViewFlipper", "mViewFlipper Exc:" + mx);
                }
            } else if (banner_show) {

                if (CoreConstant.Magazine_ShowBannerLocally) {
                    Log.e("local", "local== ");
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        // Local banners use a fixed ratio of 2.66, so their height is screen width
                        // / 2.66.
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    boolean isInterentOn = InternetUtility.isInternetAvailable(getActivity());
                    Log.e("local", "online== ");
                    for (int i = 0; i < bannerImageUrl.length; i++) {

                        CustomImageDownload customImageDownload = new CustomImageDownload();
                        // Each download completes on its own and adds one page when its bitmap is
                        // non-null. A null bitmap adds nothing, so the flipper can end up with
                        // fewer than five pages.
                        customImageDownload.Download(bannerImageUrl[i], isInterentOn, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bitmap) {

                                if (bitmap != null) {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    // Aspect ratio as width over height. For example, a 1200x450
                                    // banner gives about 2.67.
                                    float ratio = (float) w / h;

                                    ImageView bannerImage = new ImageView(getActivity());
                                    bannerImage.setImageBitmap(bitmap);
                                    setFlipperImage(bannerImage, ratio);
                                } else {
                                    Log.d("mytag", "onComplete: Flipper bitmap null");
                                }

                            }
                        });
                    }
                    // When offline, the downloads are still requested with the offline flag, but
                    // the flipper is hidden straight away.
                    if (!isInterentOn)
                        mViewFlipper.setVisibility(View.GONE);
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        } catch (Exception mx) {
            mx.printStackTrace();
        }

    }

    /**
     * This sizes the flipper to the full screen width, with height equal to width divided by
     * ratio, then adds the image. Each call replaces the layout params, animations and gesture
     * detector, so the image added last sets the banner height.
     */
    private void setFlipperImage(ImageView mImageView, float ratio) {

        Log.d("mytag", "setFlipperImage:");

        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int w = size.x;
        // For example, a 1080 px wide screen with ratio 2.66 gives 406.0, and the cast below
        // truncates it to 406.
        float h = w / ratio;

        Log.d("mytag", "setFlipperImage: W:" + w + "  H:" + h);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                w, (int) h);

        mViewFlipper.setLayoutParams(layoutParam);

        Log.d("mytag", "setFlipperImage: bannerIv W:" + mImageView.getWidth() + "  H:" + mImageView.getHeight());

        mViewFlipper.addView(mImageView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_out));
        mViewFlipper.startFlipping();

        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        // Add the swipe gesture on the banner
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector keeps getting the rest of
                // each gesture and the flipper's own click handling never sees it.
                return true;
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("mytag", "onResume: Home ");

        try {

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            // Detaching and reattaching rebuilds this fragment's views, so tile labels reflect
            // downloads finished while it was paused.
            HomeFragment.this.getFragmentManager().beginTransaction().detach(HomeFragment.this)
                    .attach(HomeFragment.this).commit();

            if (getActivity() != null) {
                Log.d("mytag", "onResume: Home Reloading fragment.. ");
                // This expects the fragment to have been added under the tag "homeFragment".
                Fragment homeFragment = getActivity().getSupportFragmentManager().findFragmentByTag("homeFragment");

                FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.detach(homeFragment);
                mFragmentTransaction.attach(homeFragment);
                mFragmentTransaction.commit();
            } else {
                Log.d("mytag", "onResume: Home getActivity NULL ");
            }

            // The flag is cleared before any reload, so the store list can be added again.
            isStoreListAdded = false;

            if (CoreConstant.reloadEditions) {
                Log.d("mytag", "onResume: Home Reloading editions.... ");
                storeLoadingAPICalls();
                // reloadEditions acts as a one-shot request and is cleared once the reload has
                // been started.
                CoreConstant.reloadEditions = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "onResume: Home Exc:" + ex);
        }

    }

    /**
     * This is reset on every resume before editions may reload.
     */
    boolean isStoreListAdded = false;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("call", "== " + requestCode);
        // Only request code 1 with a "result" extra of "1" replaces the content area with a fresh
        // HomeFragment. Any other result is ignored.
        if (requestCode == 1 && data != null && "1".equals(data.getStringExtra("result"))) {

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new HomeFragment());
            ft.commit();
        }
    }

    /**
     * Tiles carry a comma-separated String tag whose first part is a layout position. The kind of
     * tile is found by substring match, tried in the order all, last, personal, and the first
     * match wins.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // The two "more" views and views with a null or empty tag are ignored.
        if (viewId != R.id.red_futher_item_more
                && viewId != R.id.subscription_more
                && (v.getTag() != null) && !v.getTag().equals("")) {

            String Tag = (String) v.getTag();
            if (Tag.contains("all")) {

                String getTag = (String) v.getTag();
                // The "all" branch needs at least two parts. Only the layout position is used to
                // open the detail screen.
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[1];


                String getmagazineid = Tag;
                Log.e("HomeFragment", "MagazineID" + getmagazineid);
                Log.e("HomeFragment", "MagazineID" + getTag);
                call_magazinedetail(0, Integer.parseInt(layoutposition), true, false, false, "all", null);

            } else if (Tag.contains("last")) {

                String getTag = (String) v.getTag();
                // Last-added tags need at least three parts, and the third part is passed on as
                // pos.
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[2];

                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                // Read means the copy is downloaded and current, so the magazine opens straight
                // from the last-added list at the layout position. Any other label opens the
                // detail screen.
                if (content.equals(getString(R.string.read))) {
                    List<MagazineDetailDto> filterResult = FileUtility.getmagazine_lastadded(getActivity());
                    CommonUtility.openMagazine(getActivity(), filterResult.get(Integer.parseInt(layoutposition)).id,
                            CoreConstant.getMagazineFolder(), "0");
                } else {
                    magazine_detail_screen(pos, true, false);
                }


            } else if (Tag.contains("personal")) {

                String getTag = (String) v.getTag();
                String parts[] = getTag.split(",");
                String layoutposition = parts[0];
                String pos = parts[2];


                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                // This works the same way as the last-added branch, but indexes the personal
                // listing.
                if (content.equals(getString(R.string.read))) {
                    List<MagazineDetailDto> personallisting = FileUtility.getpersonal_listing(getActivity());
                    CommonUtility.openMagazine(getActivity(), personallisting.get(Integer.parseInt(layoutposition)).id, CoreConstant.getMagazineFolder(), "0");
                } else {
                    magazine_detail_screen(pos, false, true);
                }

            } else {
                // Other tiles act only when their label is Read. The layout position then indexes
                // the downloaded list, so it must match that list's order.
                int position = Integer.parseInt(((String) v.getTag()).split(",")[0]);
                String content = String.valueOf(v.getContentDescription());
                Log.e("HomeFragment", "onClick: Read" + content);
                if (content.equals(getString(R.string.read))) {

                    // A null downloaded list means nothing opens.
                    List<MagazineDetailDto> filterResult = FileUtility.getDownloadedMagazineList(getActivity());
                    if (filterResult != null) {
                        CommonUtility.openMagazine(getActivity(), filterResult.get(position).id, CoreConstant.getMagazineFolder(), "0");
                    }
                }
            }
        }
    }

}
