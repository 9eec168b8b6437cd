/*
 * Lists favourite pages in a grid, either across all editions from stored thumbnails or for the
 * edition open in MuPDFActivity, and lets the user remove selected pages from the favourites. The
 * mode comes from the isFromAccount argument. onCreateView picks the layout, binds the views, and
 * applies fonts and visibility. It then loads the favourites into the shared index and thumbnail
 * lists, hands them to MyFavoritePagesAdapter, and shows or hides the remove button. The selection
 * lives in the static deleteFavPagesIndex, whose entries have the form editionId_page. Pressing
 * the button deletes each selected page through BaseFileUtility, clears the selection and reloads
 * the grid.
 */
package nl.jaldatix.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.MyFavoritePagesAdapter;
import nl.jaldatix.utility.BaseFileUtility;

public class MyFavoritePagesFragment extends Fragment {

    private View layout_2;
    private GridView gv_my_favorite_pages;
    private MyFavoritePagesAdapter adapter;
    private boolean isFromAccount = false;
    /**
     * Keys of the pages shown, in editionId_page form; this is the list given to the adapter.
     */
    private List<String> myFavPagesIndex = new ArrayList<>();
    private List<Integer> myFavPages = new ArrayList<>();
    private List<byte[]> myFavPageThumbs = new ArrayList<>();
    private List<byte[]> allmyFavPageThumbs = new ArrayList<>();
    /**
     * Static so checkDeselectVisibility can be called without an instance. These fields point to
     * the most recently created view, while it exists, and selection.
     */
    public static List<String> deleteFavPagesIndex = new ArrayList<>();
    public static TextView tv_deselect_fav_pages;
    private List<String> allFavPageEditionID = new ArrayList<>();
    public Context mContext;
    /**
     * The flag and the array reference are read once, when the fragment is created.
     */
    private boolean fontChangeCore = ReaderConstants.FontChangeReader;
    private String[] fontsListCore = ReaderConstants.FontsListReader;
    private TextView tv_no_fav_pages, tv_heading;
    private ImageButton ib_page_back;
    private LinearLayout ll_pages_topbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflated before the arguments are read; when there are no arguments, this view is
        // replaced by the reader layout and the views are bound again.
        layout_2 = inflater.inflate(R.layout.fragment_my_favorite_pages, container, false);
        initializeViews();

        if (getArguments() != null) {
            isFromAccount = getArguments().getBoolean("isFromAccount", false); // Second argument is the default value
            Log.d("mytag", "isFromAccount: " + isFromAccount);
        } else {
            layout_2 = inflater.inflate(R.layout.fragment_my_favorite_pages_reader, container, false);
            initializeViews();
        }
        // These steps dereference the views bound above, so they must follow initializeViews;
        // checkDeselectVisibility runs after loading so that it sees the current selection.
        applyFontSettings();
        adjustVisibility();
        getMyFavoritePages();
        checkDeselectVisibility();
        setClickListeners();

        return layout_2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is cleared only if it still points to this fragment's view, so
        // destroying an older instance does not drop the view of a newer one that replaced it.
        if (layout_2 != null && layout_2.findViewById(R.id.tv_deselect_fav_pages) == tv_deselect_fav_pages) {
            tv_deselect_fav_pages = null;
        }
    }

    private void initializeViews() {
        gv_my_favorite_pages = layout_2.findViewById(R.id.gv_my_favorite_pages);
        tv_no_fav_pages = layout_2.findViewById(R.id.tv_no_fav_pages);
        ib_page_back = layout_2.findViewById(R.id.ib_page_back);
        ll_pages_topbar = layout_2.findViewById(R.id.ll_pages_topbar);
        tv_deselect_fav_pages = layout_2.findViewById(R.id.tv_deselect_fav_pages);

        // Hidden here because the arguments are not read yet; adjustVisibility shows the bar in
        // account mode.
        ll_pages_topbar.setVisibility(View.GONE);
        myFavPages = new ArrayList<>();
    }

    private void applyFontSettings() {
        if (fontChangeCore) {
            // Fonts apply only when exactly one font is listed, so textBold then uses
            // fontsListCore[0] with the bold style.
            if (fontsListCore.length > 0 && fontsListCore.length == 1) {
                textRegular(tv_no_fav_pages);
                if (tv_heading != null) {
                    textBold(tv_heading);
                }
                textRegular(tv_deselect_fav_pages);
            }
        }
    }

    private void adjustVisibility() {
        if (ReaderConstants.isTablet(getActivity())) {
            ib_page_back.setVisibility(View.GONE);
        } else {
            ib_page_back.setVisibility(View.VISIBLE);
        }
        ll_pages_topbar.setVisibility(isFromAccount ? View.VISIBLE : View.GONE);
    }

    private void setClickListeners() {
        ib_page_back.setOnClickListener(view -> getActivity().onBackPressed());
        // Removes each selected page from the favourites, then clears all lists and reloads the
        // grid from storage.
        tv_deselect_fav_pages.setOnClickListener(view -> {
            try {
                if (!deleteFavPagesIndex.isEmpty()) {
                    for (int i = 0; i < deleteFavPagesIndex.size(); i++) {
                        // Each entry is handled in its own try, so a malformed entry is skipped
                        // without stopping the rest.
                        removePagesFromFavorite(i);
                    }
                    // The selection is cleared before reloading, so checkDeselectVisibility hides
                    // the button afterwards.
                    deleteFavPagesIndex.clear();
                    myFavPages.clear();
                    myFavPagesIndex.clear();
                    myFavPageThumbs.clear();
                    allFavPageEditionID.clear();

                    allmyFavPageThumbs.clear();
                    getMyFavoritePages();
                    checkDeselectVisibility();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void removePagesFromFavorite(int i) {
        try {
            // Entries have the form "<editionId>_<page>"
            String str_fav_page = deleteFavPagesIndex.get(i).split("_")[1];
            // Example: "12_3" gives page 3 in edition 12; removeFavoritePageBmp runs before
            // removeFavoritePage.
            int page = Integer.parseInt(str_fav_page);
            int editId = Integer.parseInt(deleteFavPagesIndex.get(i).split("_")[0]);
            BaseFileUtility.removeFavoritePageBmp(getActivity(), editId, page);
            BaseFileUtility.removeFavoritePage(getActivity(), editId, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void textBold(TextView myTextView) {
        // Uses the second font for bold text when more than one font is listed, and the first font
        // otherwise.
        myTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore.length > 1 ? fontsListCore[1] : fontsListCore[0]), Typeface.BOLD);
    }

    private void textRegular(TextView myTextView) {
        myTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]));
    }

    private void getMyFavoritePages() {
        try {
            // All lists are cleared first, so each call reloads from storage instead of appending
            // to earlier results.
            myFavPages.clear();
            myFavPagesIndex.clear();
            myFavPageThumbs.clear();
            allmyFavPageThumbs.clear();
            allFavPageEditionID.clear();
            if (isFromAccount) {
                HashMap<String, List<byte[]>> finalFavoritePageMap = null;
                finalFavoritePageMap = BaseFileUtility.getAllFavoritePagesBmpHashMap(getActivity());
                if (finalFavoritePageMap != null) {
                    Iterator<Map.Entry<String, List<byte[]>>> iterator = finalFavoritePageMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<byte[]>> pairs = iterator.next();
                        String keyString = pairs.getKey();
                        // The part before the first underscore is the edition ID; for example, key
                        // "12_3" gives "12".
                        String keyEditionID = keyString.split("_")[0];
                        List<byte[]> valByteArray = pairs.getValue();
                        allmyFavPageThumbs.addAll(valByteArray);

                        if (!myFavPagesIndex.contains(keyString)) {
                            myFavPagesIndex.add(keyString);
                        }
                        if (!allFavPageEditionID.contains(keyEditionID)) {
                            allFavPageEditionID.add(keyEditionID);
                        }
                        // Removing each entry through the iterator empties the returned map as it
                        // is read.
                        iterator.remove();
                    }
                }

                // Account mode decides on thumbnails and the other mode on page keys;
                // setPagesAdapter checks the key list again.
                if (!allmyFavPageThumbs.isEmpty()) {
                    setPagesAdapter();
                } else {
                    showNoPagesMessage();
                }
            } else {
                // Needs MuPDFActivity.mEdition to be set; a null edition throws here and lands in
                // the catch below, leaving the cleared lists empty.
                String myEditionID = String.valueOf(MuPDFActivity.mEdition.ID);
                myFavPages = BaseFileUtility.getFavoritePagesList(getActivity(), myEditionID);

                for (Integer i : myFavPages) {
                    // Entries take the "<editionId>_<page>" form of account mode, so both modes
                    // hand the adapter the same kind of index list.
                    myFavPagesIndex.add(myEditionID + "_" + i);
                }
                if (!myFavPagesIndex.isEmpty()) {
                    setPagesAdapter();
                } else {
                    showNoPagesMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getMyFavoritePages: EXC:" + e);
        }
    }

    private void showNoPagesMessage() {
        gv_my_favorite_pages.setVisibility(View.GONE);
        tv_no_fav_pages.setVisibility(View.VISIBLE);
    }

    private void setPagesAdapter() {
        if (!myFavPagesIndex.isEmpty()) {
            gv_my_favorite_pages.setVisibility(View.VISIBLE);
            tv_no_fav_pages.setVisibility(View.GONE);
            // In single-edition mode the adapter gets the empty thumbnail list along with
            // isFromAccount set to false.
            adapter = new MyFavoritePagesAdapter(getActivity(), myFavPagesIndex, allmyFavPageThumbs, isFromAccount);
            gv_my_favorite_pages.setAdapter(adapter);
        } else {
            showNoPagesMessage();
            // With no pages there is nothing to remove, so the remove button is hidden too.
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while no view is shown, because tv_deselect_fav_pages is only assigned in
     * onCreateView and released at onDestroyView.
     */
    public static void checkDeselectVisibility() {
        if (tv_deselect_fav_pages == null) {
            return;
        }
        if (!deleteFavPagesIndex.isEmpty()) {
            tv_deselect_fav_pages.setVisibility(View.VISIBLE);
        } else {
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }

}
