/*
 * Shows the pages of the open PDF as a grid of thumbnails and lets the user jump to one in the
 * reader. It relies on static state of MuPDFActivity: the display mode is read from
 * MuPDFActivity.core at start, and a tap writes the chosen index into MuPDFActivity.mDocView
 * before finishing, so both must already be set up. Two header icons switch between the thumbnail
 * grid and a container that hosts MyFavoritePagesFragment.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.PDFPreviewPagesAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class PDFOverviewPagesActivity extends AppCompatActivity {

    LinearLayout ll_reader_container, top_bar_reader;
    GridView lv_my_favorite_pages;
    Button ib_page_back;
    ImageView iv_reader_overview,iv_favorite_pages;

    public Edition mEdition;
    private int mPageNum;


    /**
     * Static, so it keeps the mode from the most recent onCreate; the adapter and
     * correctPage2Index both read it after it is set.
     */
    public static MuPDFCore.DISPLAY_MODE currentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_pages);

        lv_my_favorite_pages=findViewById(R.id.lv_my_favorite_pages);
        ll_reader_container=findViewById(R.id.ll_reader_container);
        ib_page_back=findViewById(R.id.ib_page_back);
        top_bar_reader=findViewById(R.id.top_bar_reader);
        iv_favorite_pages=findViewById(R.id.iv_favorite_pages);
        iv_reader_overview=findViewById(R.id.iv_reader_overview);

        // Tablets get six thumbnail columns and phones get three.
        if (ReaderConstants.isTablet(this)) {
            lv_my_favorite_pages.setNumColumns(6);
        } else {
            lv_my_favorite_pages.setNumColumns(3);
        }

        if (getIntent() != null) {
            mEdition = getIntent().getParcelableExtra("Edition");
            mPageNum = getIntent().getIntExtra("PageIndex", 0);
            currentMode = MuPDFActivity.core.getDisplayMode();
            if (mEdition != null) {
                Log.d("mytag", "Edition ID: " + mEdition.Title);
                Log.d("mytag", "Edition ID: " + MuPDFActivity.mEdition.getMagazinePageThumb(this, 1));
                Log.d("mytag", "PAGES...: " + mEdition.getMagazinePageThumb(this, 1));

            }
        }

        getAllPreviewPages();

        ib_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv_my_favorite_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("mytag", "Page clicked..: ");
                // The grid position goes through correctPage2Index, so in MULTI mode it addresses
                // the reader's view index rather than the raw position.
                int targetIndex = correctPage2Index(position);
                MuPDFActivity.mDocView.setDisplayedViewIndex(targetIndex);
                finish();
            }
        });

        iv_favorite_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "Favorite: ");
                // Shows the fragment container and top bar and hides the grid; a new fragment is
                // added on every tap.
                ll_reader_container.setVisibility(View.VISIBLE);
                lv_my_favorite_pages.setVisibility(View.GONE);
                top_bar_reader.setVisibility(View.VISIBLE);
                MyFavoritePagesFragment fragment = new MyFavoritePagesFragment();
                Bundle bundle = new Bundle();
                replaceFragments(new MyFavoritePagesFragment());
            }
        });
        iv_reader_overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "OVerview: ");
                // Hides the container without removing the fragments it holds, then shows the grid
                // again.
                ll_reader_container.setVisibility(View.GONE);
                lv_my_favorite_pages.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Positions 0 and 1 pass through unchanged, as does every position outside MULTI mode. In
     * MULTI mode from position 2 on, even positions are halved and odd ones are halved rounding
     * up: 2 becomes 1, 3 becomes 2, 4 becomes 2 and 5 becomes 3.
     */
    private int correctPage2Index(int page) {
        if (page > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (page % 2 == 0)
                page = (page / 2);
            else {
                // Dividing as a double and taking the ceiling gives (page + 1) / 2, so 7 becomes
                // 4.
                double dividedPages = (double) page / 2;
                page = (int) Math.ceil(dividedPages);
            }
        }
        return page;
    }

    private void getAllPreviewPages() {
        // Builds a new adapter from currentMode on each call, so the grid follows the mode read in
        // onCreate.
        PDFPreviewPagesAdapter adapter = new PDFPreviewPagesAdapter(PDFOverviewPagesActivity.this, currentMode);
        lv_my_favorite_pages.setAdapter(adapter);
    }

    /**
     * @param fragment fragment to add to the reader container
     */
    public void replaceFragments(Fragment fragment) {
        Log.d("mytag", "replaceFragment: ");
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added, not swapped in, so each call stacks another one in
        // ll_reader_container; the back-stack entry lets super.onBackPressed pop it.
        fragmentTransaction.add(R.id.ll_reader_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack("demo");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so on first start the adapter is built twice; on
        // later returns it is rebuilt with the current static mode.
        getAllPreviewPages();
    }


    @Override
    public void onBackPressed() {
        // super pops a fragment back-stack entry if there is one, but finish() follows in every
        // case, so Back always closes this screen.
        super.onBackPressed();
        Log.d("mytag", "onBackPressed: ");
        finish();
    }
}
