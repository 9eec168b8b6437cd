/*
 * Shows the user's favourite editions in a two-column grid and lets the selected ones be removed
 * in one action. onCreateView binds the views, resets the selection list, and loads the favourites
 * from FileUtility storage through getAllFavEditions. The deselect click removes each selected
 * edition from storage, clears the selection, reloads the grid and updates the deselect text's
 * visibility. favEditionsToDelete and tv_deselect_fav_editions are static, so
 * checkDeselectVisibility can be called without a fragment instance, but both must first have been
 * set by onCreateView. onResume logs a screen view when recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteEditionsAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MyFavoriteEditionsFragment extends Fragment{

    /**
     * Shared by every instance and replaced with an empty list on each onCreateView, so a
     * selection does not survive the view being rebuilt; checkDeselectVisibility decides
     * visibility from its size.
     */
    public static List<MagazineDetailDto> favEditionsToDelete;
    RecyclerView rv_my_favorite_editions;
    ImageButton ib_back;

    View rootView;
    List<MagazineDetailDto> myFavoriteEditionsList;
    TextView tv_no_fav_editions,tv_heading;
    /**
     * Static so the static checkDeselectVisibility can reach it; onDestroyView sets it back to
     * null.
     */
    static TextView tv_deselect_fav_editions;

    /**
     * Both values are copied from KIWIConstants when the fragment is constructed.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.my_favorite_editions_layout,container,false);
        rv_my_favorite_editions=rootView.findViewById(R.id.rv_my_favorite_editions);
        ib_back=rootView.findViewById(R.id.ib_eback);
        tv_no_fav_editions=rootView.findViewById(R.id.tv_no_fav_editions);
        tv_heading=rootView.findViewById(R.id.tv_heading);
        tv_deselect_fav_editions=rootView.findViewById(R.id.tv_deselect_fav_editions);
        rv_my_favorite_editions.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // Created before the checkDeselectVisibility call at the end of this method, which reads
        // its size.
        favEditionsToDelete=new ArrayList<MagazineDetailDto>();
        // textBold reads fontsList[1], or fontsList[0] when the list holds one entry.
        if(fontChangeManual && (fontsList.length>0)) {
            textRegular(tv_deselect_fav_editions);
            textRegular(tv_no_fav_editions);
            textBold(tv_heading);

        }
        // Tablets get no back button on this screen; phones get one.
        if(CommonUtility.isTablet(getActivity())){
            ib_back.setVisibility(View.GONE);
        }
        else{
            ib_back.setVisibility(View.VISIBLE);
        }
        // Replaced straight away by the list that getAllFavEditions loads.
        myFavoriteEditionsList=new ArrayList<>();
        getAllFavEditions();

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        tv_deselect_fav_editions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the click does nothing.
                if(favEditionsToDelete.size()>0){
                    Log.d("mytag", "favEditionsIndex: "+favEditionsToDelete.size());
                    // Indices stay valid because removeEditionFromFavorite never changes
                    // favEditionsToDelete; with three selected editions, the loop removes indices
                    // 0, 1 and 2 in turn.
                    for(int i=0;i<favEditionsToDelete.size();i++){
                        removeEditionFromFavorite(i);
                    }
                    // Cleared only after the loop, so no index is skipped while removing.
                    favEditionsToDelete.clear();
                    // Reloads from storage, which builds a new adapter on the updated list.
                    getAllFavEditions();
                    checkDeselectVisibility();
                }

            }
        });

        // The selection is still empty at this point, so the deselect text starts hidden.
        checkDeselectVisibility();
        return rootView;
    }
    public static void checkDeselectVisibility(){
        if(favEditionsToDelete.size()>0){
            tv_deselect_fav_editions.setVisibility(View.VISIBLE);
        }
        else{
            tv_deselect_fav_editions.setVisibility(View.GONE);
        }
    }
    /**
     * A null or empty stored list shows the empty message and hides both the grid and the deselect
     * text. A non-empty list shows the grid through a new adapter on each call.
     */
    private void getAllFavEditions() {
        myFavoriteEditionsList=FileUtility.getFavoriteMagazinesList(getActivity());
        if(myFavoriteEditionsList!=null){
            Log.d("mytag", "myFavoriteEditionsList: "+myFavoriteEditionsList.size());
            if(myFavoriteEditionsList.size()>0){
                rv_my_favorite_editions.setVisibility(View.VISIBLE);
                tv_no_fav_editions.setVisibility(View.GONE);
                // The adapter is rebuilt on each load instead of being notified of changes.
                MyFavoriteEditionsAdapter myFavoriteEditionsAdapter=new MyFavoriteEditionsAdapter(getActivity(),myFavoriteEditionsList);
                rv_my_favorite_editions.setAdapter(myFavoriteEditionsAdapter);
            }
            else{
                rv_my_favorite_editions.setVisibility(View.GONE);
                tv_no_fav_editions.setVisibility(View.VISIBLE);
                tv_deselect_fav_editions.setVisibility(View.GONE);
            }

        }
        else{
            rv_my_favorite_editions.setVisibility(View.GONE);
            tv_no_fav_editions.setVisibility(View.VISIBLE);
            tv_deselect_fav_editions.setVisibility(View.GONE);
            Log.d("mytag", "No Editions available..! ");
        }
    }
    /**
     * i indexes favEditionsToDelete, not the displayed list. The in-memory removal matches by
     * equals on the DTO.
     */
    private void removeEditionFromFavorite(int i) {
        Log.d("mytag", "removeEditionFromFavorite: "+i);
        MagazineDetailDto magazineDetailDto=favEditionsToDelete.get(i);
        FileUtility.removeFavoriteMagazine(getActivity(),magazineDetailDto);
        myFavoriteEditionsList.remove(magazineDetailDto);
    }
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static only if it still points at this fragment's view, so a TextView set by
        // a newer instance's onCreateView is kept.
        if(rootView!=null && rootView.findViewById(R.id.tv_deselect_fav_editions)==tv_deselect_fav_editions){
            tv_deselect_fav_editions=null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs it again.
        recordScreenView();
    }

    private void recordScreenView() {
        // Nothing is logged unless recording is switched on in KIWIConstants.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Favorite Editions Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
