/*
 * Shows full-screen ad pages in a swipeable pager, built from ads passed in the launching intent.
 * onCreate reads an optional edition ID, a single ad under AdObj and a list under AdList. It
 * builds a view for each ad through AdManagerArticle.createNewView, adds the views to an
 * InterstitialPDFAdapter, and then binds the circle indicator to the pager. Either close button
 * finishes the activity, and only the one matching the device type is shown. Further public
 * methods add, remove and select pages through the same adapter after creation.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nmreaderlib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdManagerArticle;
import nl.jaldatix.utility.MyViewPager;

public class InterstitialPDFActivity extends AppCompatActivity {
    LinearLayout ll_interstial_container;
    ImageView iv_close_ad_pdf,iv_close_ad_pdf_tablet;
    AdDTO adDTO;
    private CirclePageIndicator mIndicator;
    /**
     * Starts as an empty list, so it is non-null when the intent has no AdList extra.
     */
    List<AdDTO> multipleAds = new ArrayList<>();

    MyViewPager viewPager_ads;
    InterstitialPDFAdapter pagerAdapter;
    int editionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_in_pdf_layout);

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Defaults to 0 when the extra is missing; here the value is only logged.
            editionID = extras.getInt("EditionID", 0);
            Log.d("mytag", "onCreate: EditionID:: " + editionID);
            if (extras.containsKey("AdObj")) {
                adDTO = (AdDTO) extras.getSerializable("AdObj");
            }
        }

        if (getIntent().hasExtra("AdList")) {
            multipleAds = (List<AdDTO>) getIntent().getSerializableExtra("AdList");
            Log.d("mytag", "onCreate: multipleAds:: " + multipleAds.size());
        }

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_ads);
        iv_close_ad_pdf = findViewById(R.id.iv_close_ad_pdf);
        iv_close_ad_pdf_tablet = findViewById(R.id.iv_close_ad_pdf_tablet);

        // Tablets show the tablet close button and phones show the other one.
        if (ReaderConstants.isTablet(mIndicator.getContext())) {

            iv_close_ad_pdf_tablet.setVisibility(View.VISIBLE);
            iv_close_ad_pdf.setVisibility(View.GONE);
        } else {
            iv_close_ad_pdf_tablet.setVisibility(View.GONE);
            iv_close_ad_pdf.setVisibility(View.VISIBLE);

        }


        viewPager_ads = findViewById(R.id.viewPager_ads);
        ll_interstial_container = findViewById(R.id.ll_interstial_container);
        pagerAdapter = new InterstitialPDFAdapter();
        // The adapter is attached while empty; pages are added afterwards, and
        // notifyDataSetChanged tells the pager to show them.
        viewPager_ads.setAdapter(pagerAdapter);
        try {

            // A single ad takes priority: when AdObj is present, the AdList pages are not used
            // even if both extras were sent.
            if (adDTO == null) {
                // With no AdList extra the list is empty, so the background still turns white and
                // the indicator is shown over a pager with no pages.
                if (multipleAds != null) {
                    ll_interstial_container.setBackgroundColor(this.getResources().getColor(android.R.color.white));
                    if (multipleAds.size() > 0) {
                        Log.d("mytag", "AdDto Null multipleAds");
                        for (int i = 0; i < multipleAds.size(); i++) {


                            View view = AdManagerArticle.createNewView(LayoutInflater.from(this), viewPager_ads, multipleAds.get(i), this, true, false);
                            pagerAdapter.addView(view, i);
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }
                    mIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                ll_interstial_container.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                View view = AdManagerArticle.createNewView(LayoutInflater.from(this), viewPager_ads, adDTO, this, true, false);
                Log.d("mytag", "onCreate: AdView Height " + view.getHeight());
                Log.d("mytag", "onCreate: AdView Width " + view.getWidth());
                pagerAdapter.addView(view, 0);

                pagerAdapter.notifyDataSetChanged();
                // A single page needs no position dots, so the indicator is hidden.
                mIndicator.setVisibility(View.GONE);
                Log.d("mytag", "Interstital Display::" + view.getLayoutParams());
            }
            mIndicator.setViewPager(viewPager_ads);
        } catch (Exception e) {
            // A failure while building ad views is only logged; the close buttons are still wired
            // below, so the user can leave.
            Log.d("mytag", "Interstital: EXC:" + e);
        }
        iv_close_ad_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_close_ad_pdf_tablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void addView(View newPage) {
        int pageIndex = pagerAdapter.addView(newPage);
        // Show the newly added page
        viewPager_ads.setCurrentItem(pageIndex, true);
    }

    public void removeView(View pageToRemove) {
        // Example: with three pages, removing the page at index 2 leaves a count of 2, so the
        // returned index equals the count and the pager moves to index 1.
        int pageIndex = pagerAdapter.removeView(viewPager_ads, pageToRemove);
        // If the last page was removed, step back to the new last page
        if (pageIndex == pagerAdapter.getCount())
            pageIndex--;
        viewPager_ads.setCurrentItem(pageIndex);
    }

    public View getCurrentPage() {
        return pagerAdapter.getView(viewPager_ads.getCurrentItem());
    }

    public void setCurrentPage(View pageToShow) {
        viewPager_ads.setCurrentItem(pagerAdapter.getItemPosition(pageToShow), true);
    }

}
