/*
 * Runs a full-screen search over either editions or articles. The query and the two mode flags are
 * saved in SharedPreferenceManager, so the dialog reopens with the last query and mode.
 * onCreateView restores that state and wires the views to one adapter that shares the two result
 * lists. A submit, mode button or switch calls searchdata or searchdataArticle. Each of these
 * shows a loader, fetches through Magazine or DynamicPage, refills its list in place and calls
 * reLoadSearchresult to refresh the rows, the count label and the loader. Tapping a result fetches
 * or opens a detail fragment in a host container and then dismisses the dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.FullScreenSearchDialogAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialog extends DialogFragment {
    public static String TAG = "FullScreenDialog";
    /**
     * Loader created by the latest search; each new search replaces it, and the result handlers
     * and the empty-query handler dismiss it when it is non-null.
     */
    private Dialog myLoader;
    private LinearLayout li_count_and_switch;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;

    /**
     * textRegular reads index 0 and textBold reads index 1, so bold text needs at least two
     * entries.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    public SearchView searchView;
    public Switch switch1;
    public TextView textView10;
    public TextView textView8;
    public TextView textView4;
    public LinearLayout advancedSection;
    public Button button2;
    public Button button3;
    public RecyclerView recyclerView;
    public FullScreenSearchDialogAdapter adapter;
    /**
     * The adapter receives these same list instances, and the fetch callbacks clear and refill
     * them in place rather than replacing them.
     */
    public ArrayList<MagazineSearchDto> searchlist = new ArrayList<>();
    public ArrayList<ArticleDTO> searchArticleList = new ArrayList<>();
    /**
     * onCreateView overwrites both flags from preferences; isEdities picks the list and endpoint,
     * and isAdvanced picks the advanced edition URL.
     */
    boolean isAdvanced = true;
    boolean isEdities = true;
    /**
     * Container view id where the detail fragments are added; it stays 0 when the no-argument
     * constructor is used and nothing is restored.
     */
    private int fragment_layout_id;

    public FullScreenSearchDialog(int fragment_layout_id) {
        this.fragment_layout_id = fragment_layout_id;
    }

    public FullScreenSearchDialog() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in instance state because a recreated fragment is built with the no-argument
        // constructor and would otherwise lose the container id.
        outState.putInt("fragment_layout_id", fragment_layout_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent.
            fragment_layout_id = savedInstanceState.getInt("fragment_layout_id", fragment_layout_id);
        }
        // The style must be set before the dialog is built, which is why it is applied here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Applies the language code stored in preferences to this fragment's Resources configuration,
     * so strings resolved afterwards come from that locale.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + lang);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(lang);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        Resources resources1 = getResources();
        Configuration configuration1 = resources1.getConfiguration();
        configuration1.setLocale(locale);
        resources1.updateConfiguration(configuration1, resources1.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation so the layout's strings use the stored language.
        setLocale();
        View rootView = inflater.inflate(R.layout.layout_full_screen_dialog, container, false);


        rootView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing resets the stored state to its defaults (empty query, basic search,
                // edition mode), so the next opening starts fresh instead of restoring this
                // search.
                SharedPreferenceManager.setSearchString(getContext(), "");
                SharedPreferenceManager.setSearchIsAdvanced(getContext(), false);
                SharedPreferenceManager.setSearchIsEdities(getContext(), true);
                dismiss();
            }
        });
        li_count_and_switch = rootView.findViewById(R.id.li_count_and_switch);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        advancedSection = rootView.findViewById(R.id.advance_section);

        textView4 = rootView.findViewById(R.id.textView4);
        searchView = (SearchView) rootView.findViewById(R.id.searchview);
        switch1 = rootView.findViewById(R.id.switch1);
        LinearLayout buttonholder = rootView.findViewById(R.id.buttonholder);


        if (KIWIConstants.hideCountAndSwitch) {
            li_count_and_switch.setVisibility(View.GONE);
        } else {
            li_count_and_switch.setVisibility(View.VISIBLE);
        }

        // Tapping an edition fetches its full detail by id; tapping an article opens either the
        // edition article view or the feed detail view, depending on the CoreConstant flag.
        adapter = new FullScreenSearchDialogAdapter(getContext(), searchlist, searchArticleList, true, new FullScreenSearchDialogAdapter.ItemClickListener() {
            @Override
            public void onEditiesItemClickd(MagazineSearchDto item, int position) {

                // Concatenating with an empty string turns the id into the String that the URL
                // builder takes.
                searchToEditiesdata(item.editionId + "");
            }

            @Override
            public void onArticleItemsClickd(ArticleDTO item, int position, String date) {
                if (CoreConstant.showNewArticleViewForEditions) {
                    startEditionArticleetailScreen(item, date);
                } else {
                    start_articleFeedDetailScreen(item, date);
                }
            }
        });

        // Restored from preferences so the dialog reopens in the mode last chosen.
        isEdities = SharedPreferenceManager.getSearchIsEdities(getContext());
        isAdvanced = SharedPreferenceManager.getSearchIsAdvanced(getContext());

        // The adapter keeps references to the header text and the advanced section so it can
        // update them itself.
        adapter.sectionHeaderText = textView4;
        adapter.sectionHeaderView = advancedSection;
        adapter.isAdvanced = isAdvanced;
        adapter.isEdities = isEdities;

        button2 = rootView.findViewById(R.id.button2);
        button3 = rootView.findViewById(R.id.button3);

        switch1.setChecked(isAdvanced);
        // In article mode button3 is highlighted and the switch is hidden, because the advanced
        // option only applies to edition search.
        if (!isEdities) {
            button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
            button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
            switch1.setVisibility(View.GONE);
        }
        // Expands the SearchView at once so the text field is open and ready for input.
        searchView.onActionViewExpanded();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewExpanded();

            }
        });
        String str = SharedPreferenceManager.getSearchString(getContext());
        // Passing false restores the text without submitting it; the initial search runs at the
        // end of this method instead.
        searchView.setQuery(str, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        textView8 = rootView.findViewById(R.id.textView8);
        textView10 = rootView.findViewById(R.id.textView10);
        //put custom fonts to views
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(textView4);
            textRegular(textView8);
            textRegular(textView10);
            textRegular(button2);
            textRegular(button3);
            textRegular(switch1);
        }

        // The two mode buttons are visible only when showArticlesInSearchFullScreenDialog is set.
        if (KIWIConstants.showArticlesInSearchFullScreenDialog) {
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
        } else if (KIWIConstants.Articleshow) {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        } else {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        }
        boolean menuHasEdities = false;
        boolean menuHasHome = false;

        for (String item : CoreConstant.KiwiMenu) {
            if (item.equals("Edities")) {
                menuHasEdities = true;
            }
            if (item.equals("Home")) {
                menuHasHome = true;
            }
        }

        if (KIWIConstants.Homeshow) {

        }
        // With editions disabled, article mode is forced and saved, so the initial search below
        // and later submits go to searchdataArticle.
        if (!KIWIConstants.Editieshow) {
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            buttonholder.setVisibility(View.GONE);

            SharedPreferenceManager.setSearchIsEdities(getContext(), false);
            isEdities = false;
            switch1.setVisibility(View.GONE);
        }

        // Switches to edition mode, saves it and reruns the edition search for a non-blank query
        // with the current advanced flag before restyling the buttons.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdities = true;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals(""))
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                button2.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                button3.setBackground(getResources().getDrawable(R.drawable.transaparent));
                switch1.setVisibility(View.VISIBLE);

            }
        });

        // Switches to article mode and reruns the article search for a non-blank query; the switch
        // is hidden because it only affects edition search.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdities = false;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals("")) {
                    searchdataArticle(searchView.getQuery().toString());
                }
                button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
                switch1.setVisibility(View.GONE);

            }
        });
        // The flag sets the word order, for example "<label> 0" when inverseSearchResultCount is
        // true and "0 <label>" otherwise, with the list still empty at this point.
        if (KIWIConstants.inverseSearchResultCount) {
            textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
        } else {
            textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
        }

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false leaves SearchView its default close behaviour of clearing the
                // text field.
                return false;
            }
        });

        // reflective access to the cursor drawable field; failures are ignored
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
        } catch (Exception ignored) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The connection is checked first; the trimmed query is stored, a blank query
                // stores an empty string and starts no search, and being offline shows an alert.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    SharedPreferenceManager.setSearchString(getContext(), searchView.getQuery().toString().trim());
                    if (!searchView.getQuery().toString().trim().equals("")) {
                        if (isEdities) {
                            searchdata(searchView.getQuery().toString(), isAdvanced);
                        } else {
                            searchdataArticle(searchView.getQuery().toString());
                        }
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
                // Returning false lets SearchView perform its own default submit action.
                return false;

            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the text empties both lists at once; the refresh is posted to
                // recyclerView so the adapter update, the count reset to 0 and the loader
                // dismissal run on its thread.
                if (TextUtils.isEmpty(s)) {
                    searchlist.clear();
                    searchArticleList.clear();
                    adapter.setNewSearchArticleList(searchArticleList);
                    adapter.setNewSearchList(searchlist);

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();

                            if (KIWIConstants.inverseSearchResultCount) {
                                textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                            } else {
                                textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                            }


                            if (myLoader != null) {
                                myLoader.dismiss();
                            }

                        }
                    });
                }
                return false;
            }

        });

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field, adapter and preference are updated only while online; a non-empty
                // query is then searched again as an edition search with the new flag.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    isAdvanced = isChecked;
                    adapter.isAdvanced = isAdvanced;
                    SharedPreferenceManager.setSearchIsAdvanced(getContext(), isAdvanced);
                    if (searchView.getQuery().toString().isEmpty()) {
                        Log.e("FSSD", "switch status:" + isAdvanced);
                    } else {
                        searchdata(searchView.getQuery().toString(), isAdvanced);
                        Log.e("FSSD", "switch status:" + isAdvanced + " search str:" + str);
                    }

                }
            }
        });

        // Reruns the restored query when the dialog opens, but only when it is non-blank and a
        // connection exists; being offline here shows no alert.
        if (!searchView.getQuery().toString().trim().equals("")) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (isEdities) {
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                } else {
                    searchdataArticle(searchView.getQuery().toString());

                }

            }
        }

        return rootView;
    }

    /**
     * Passes the article as a serializable argument marked isFromSearch, adds the fragment over
     * fragment_layout_id with a back-stack entry and dismisses the dialog; any exception, such as
     * a missing activity, is printed and the dialog stays open.
     */
    private void startEditionArticleetailScreen(ArticleDTO articleDto, String date) {

        try {
            EditionArticleDetailFragment fragment = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articleObj", articleDto);
            bundle.putBoolean("isFromSearch", true);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            fragmentTransaction.add(fragment_layout_id, fragment, "edition_article_detail");

            fragmentTransaction.addToBackStack("edition_article_detail");
            fragmentTransaction.commit();
            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //methods for manual font change
    private void textRegular(TextView textView) {
        // Loads a new Typeface from the asset path in fontsList[0] on every call.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * The loader is shown before the connection check, so the offline branch must dismiss it again
     * before showing the alert.
     */
    private void searchdata(String string, boolean isAdvanced) {

        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The basic search URL is built first and replaced with the advanced one when the flag is
        // set.
        String magazineUrl = CoreApiConstants.getMagazineNewSearchUrl(CoreConstant.storeKey, string);

        if (isAdvanced) {
            magazineUrl = CoreApiConstants.getMagazineNewSearchUrlWithAdvanced(CoreConstant.storeKey, string);

        }

        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);

        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectMagazines(magazineUrl, new Magazine.OnMagazineSearchListener() {
                @Override
                public void onMagazineSearched(List<MagazineSearchDto> magazineList) {
                    // Replaces the contents of the shared list, and reLoadSearchresult then
                    // refreshes the count and closes the loader.
                    searchlist.clear();
                    searchlist.addAll(magazineList);
                    adapter.setNewSearchList(searchlist);
                    adapter.notifyDataSetChanged();

                    reLoadSearchresult();
                }
            });

        } else {
            myLoader.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Fetches the full detail of one edition by its id, then opens it as a single-brand view or a
     * magazine detail view depending on showNewSingleBrandView.
     */
    private void searchToEditiesdata(String magId) {

        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        String magazineUrl = CoreApiConstants.getMagazineFromSearchUrl(CoreConstant.storeKey, magId);

        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);

        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectToMagazines(magazineUrl, new Magazine.OnMagazineSearchToObjectListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto magazineSearchedObj) {


                    // Posting to the main looper makes the dismissal run on the UI thread,
                    // whatever thread delivers the callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myLoader != null) {
                                myLoader.dismiss();
                            }
                        }
                    });
                    Log.d("mytag", "onMagazineSearched: showNewSingleBrandView:: " + KIWIConstants.showNewSingleBrandView);
                    if (KIWIConstants.showNewSingleBrandView) {
                        callNewMagazineDetailSB(magazineSearchedObj);
                    } else {
                        start_editiesFeedDetailScreen(magazineSearchedObj);

                    }
                }
            });

        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    private void searchdataArticle(String string) {

        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The fixed arguments 99 and 0 go to the feed URL builder unchanged, along with the store
        // key, the article type value and the query.
        String magazineUrl = CoreApiConstants.feedApiSearchWithPageConfigId(CoreConstant.storeKey, 99, 0, CoreConstant.UseArticleType.getValue(), string, getContext());

        Log.e("FullScreenDialog", "STOREKEY:" + CoreConstant.storeKey);
        Log.e("FullScreenDialog", "magazineUrl:" + magazineUrl);


        // requireActivity throws when the fragment is detached, whereas getActivity in the other
        // searches returns null.
        if (InternetUtility.isInternetAvailable(requireActivity())) {
            DynamicPage.getfeedapidataFullScreenSeacrh(magazineUrl, new DynamicPage.OnFeedApiLoadListnerFullScreenSearch() {
                @Override
                public void onFeedApiLoaded(List<ArticleDTO> articleList) {

                    // Refills the shared article list in place before the posted refresh reads its
                    // size.
                    searchArticleList.clear();
                    searchArticleList.addAll(articleList);
                    adapter.setNewSearchArticleList(searchArticleList);

                    reLoadSearchresult();

                }


            });

        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Tells the adapter the current mode, then posts a refresh that counts the list for that mode;
     * for example 3 editions with the inverse flag off shows "3 <label>". The loader is dismissed
     * afterwards.
     */
    void reLoadSearchresult() {
        adapter.setIsEdities(isEdities);
        if (isEdities) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                    if (KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                    } else {
                        textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }


                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                    if (KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchArticleList.size());
                    } else {
                        textView10.setText(searchArticleList.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });
        }
    }

    private void start_articleFeedDetailScreen(ArticleDTO item, String date) {
        try {
            // The false and date arguments are passed straight to ArticleFeedDetailFragment; the
            // fragment is added under a tag with a matching back-stack name, so Back returns past
            // it.
            ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(item, false, date);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            fragmentTransaction.add(fragment_layout_id, fragment, "article_feed_detail");

            fragmentTransaction.addToBackStack("article_feed_detail");
            fragmentTransaction.commit();
            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start_editiesFeedDetailScreen(MagazineDetailDto magazineObj) {

        // Uses the dialog's own FragmentManager, adds no back-stack entry and catches nothing,
        // unlike the other navigation methods.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment_layout_id, new MagazineDetailFragmentKIWI(magazineObj, true));
        fragmentTransaction.commit();

        dismiss();
    }

    private void callNewMagazineDetailSB(MagazineDetailDto magazineObj) {
        try {
            SigleBrandDetailFragment singleObj = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Looks up the fragment currently in the activity's content layout; when it is already
            // a SigleBrandDetailFragment, nothing is added and the dialog stays open.
            Fragment fragment = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Bundle b = new Bundle();
            Log.d("mytag", "openEditionDetailSingleBrand: ::");
            b.putSerializable("MagazineDetailObj", magazineObj);
            if (!(fragment instanceof SigleBrandDetailFragment)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                singleObj.setArguments(b);
                // This detail view is added to the activity's content layout rather than to
                // fragment_layout_id.
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), singleObj);
                transaction.addToBackStack("sbDetail");
                transaction.commit();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is stretched here to fill the screen in both
        // dimensions.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window animation style through the window attributes; this assumes getDialog is
        // non-null at this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
