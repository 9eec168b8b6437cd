package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    LinearLayout ll_continue_read;
    LinearLayout ll_continue_reading;
    LinearLayout ll_download_placeholder;
    View view1;
    private LinearLayout ll_read_further;
    private LinearLayout main_read_further;
    private boolean fontChangeCore= KIWIConstants.FontChangeCore;
    private String[] fontsListCore= KIWIConstants.FontsListCore;
    private List<MagazineDetailDto> read_further_list;
    private int Count=0;
    private int imageCount=25000;
    List<MagazineDetailDto> magazine=new ArrayList<>();
    private List<StoreDto> mStoresList;

    /**
     * The downloaded list fills both the read-further and continue-read layouts. When the list is
     * null or empty, the read-further section and the continue-reading layout are hidden instead.
     */
    private void set_read_further(){
        try {
            read_further_list= FileUtility.getDownloadedMagazineList(getActivity());
            if (read_further_list!=null && read_further_list.size()>0){
                Log.d("mytag", "set_read_further:read_further_list: "+read_further_list.size());
                setdata_common(read_further_list,ll_read_further);
                setdata_common(read_further_list,ll_continue_read);
                ll_download_placeholder.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);
            }else {
                Log.d("mytag", "set_read_further:read_further_list: NULL");
                main_read_further.setVisibility(View.GONE);
                ll_continue_reading.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "set_read_further: EX: "+e);
        }
    }
    /**
     * Adds one store cell for mStoresList at position. Any failure is logged and the cell is
     * skipped rather than thrown.
     */
    private void set_all_magazine(final LinearLayout ll, int position) {
        Log.d("mytag", "set_all_magazine: Display Matrix:"+ CommonUtilityKIWI.getDisplayMetrics(getActivity()));
        try {

                View  view;
                if(!KIWIConstants.homeFragmentOnlyImageCell) { view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null); }
                else { view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null); }

                // This check runs after the first layout choice and forces the full item layout
                // whenever homeAllMagazineImageCell is false.
                if(!KIWIConstants.homeAllMagazineImageCell) { view = (LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null)); }

                RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
                ImageView ivImageCover = view.findViewById(R.id.list_item_hlv);

                if (KIWIConstants.RemoveBackgroundMagazines) {
                    rl_kiwi_magazine.setBackgroundResource(0);
                    // The cast only holds while the cover image's parent is a RelativeLayout in
                    // both item layouts.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImageCover.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0); // Left, Top, Right, and Bottom margins
                    ivImageCover.setLayoutParams(layoutParams);
                }

                RelativeLayout r=view.findViewById(R.id.relativeLayout_item);
                RelativeLayout rl=view.findViewById(R.id.rl_listview_item);
                RelativeLayout rl2=view.findViewById(R.id.rl_bg_color);

                    TextView text_bg = view.findViewById(R.id.padding);
                    TextView text_bold = view.findViewById(R.id.hlv_item_text_type);

                if (KIWIConstants.showMagazinecustomTitles){

                    String storeColorTitle= CommonUtilityKIWI.setCustomTitle(mStoresList.get(position).storeTitle);
                    text_bold.setText(Html.fromHtml(CommonUtilityKIWI.getColorHTML(storeColorTitle,getResources().getString(R.color.custom_title_color1),getResources().getString(R.color.custom_title_color2))));

                    text_bold.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                    Log.d("mytag", ": Download showMagazinecustomTitles.....");

                }else {
                    text_bold.setText(mStoresList.get(position).storeTitle);
                }

                text_bg.setVisibility(View.GONE);
                if(fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(text_bg);
                            textRegular(text_bold);
                        } else {
                            textRegular(text_bg);
                            textRegular(text_bold);
                        }
                    }
                }

                // The click tag pairs the store position with the literal "all".
                String finalId = position + ",all";
                r.setTag(finalId);
                r.setOnClickListener(HomeFragment.this);

                rl2.setVisibility(View.GONE);

                final String image_url = mStoresList.get(position).thumbnail;
                Log.e("mStoresList","storeTitle : "+mStoresList.get(position).storeTitle);
                Log.e("mStoresList","image url : "+image_url);

                // If the URL cannot be parsed, img_id stays empty and is still passed to the image
                // loader.
                String img_id = "";
                    try {
                        img_id = getIdFromExisitingUrl(image_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "set_all_magazine: Img EX:"+e);
                    }

                CommonUtilityKIWI.cacheLoadingImage(getActivity(), img_id, ivImageCover);

                Log.d("mytag", "set_all_magazine: ChildViews:"+ll.getChildCount());
                ll.addView(view);
                Log.d("mytag", "set_all_magazine: view Added..!!");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_all_magazine: Exc::"+e);
        }
    }
    /**
     * Returns the second segment of the URL path. The path starts with "/", so the first split
     * element is empty. For example, "/a/b/c.jpg" splits into "", "a", "b", "c.jpg" and gives "b".
     * A path with fewer than two segments throws ArrayIndexOutOfBoundsException, and an unparsable
     * URL throws MalformedURLException; the caller catches both.
     */
    String getIdFromExisitingUrl(String url) throws Exception{
        String id="";
        URL u = new URL(url);
        String path = u.getPath();
        String[] array = path.split("/");
        id = array[2];
        Log.d("pathing",id+" ");
        return id;
    }


    /**
     * Adds one cell per magazine, with delete and open handlers, download state and cover image.
     */
    private void setdata_common(final List<MagazineDetailDto> magazineData, final LinearLayout ll) {
        View view;
        // Building starts at the layout's current child count, so a repeat call only adds rows for
        // items beyond those already shown. If the layout already holds as many children as the
        // list, or more, nothing is added.
        int loop= ll.getChildCount();
        final int max= magazineData.size();
        for(int i = loop; i< max; i++){
            if(!KIWIConstants.homeFragmentOnlyImageCell) view=LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            else  view= LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            // Count and imageCount are fragment-wide and never reset, so every row across both
            // layouts gets distinct view ids. Text ids start at 1 and image ids start above 25000,
            // so the two sets stay apart while fewer than 25000 rows are built.
            Count++;
            imageCount++;

            view.setBackground(getResources().getDrawable(R.drawable.transaparent));
            ll.addView(view);
            RelativeLayout rl_kiwi_magazine = view.findViewById(R.id.rl_kiwi_magazine);
            ImageView ivImageCover = view.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImageCover.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0); // Left, Top, Right, and Bottom margins
                ivImageCover.setLayoutParams(layoutParams);

            }

            final TextView text_bg = view.findViewById(R.id.hlv_item_text_type);
            text_bg.setId(Count);
            TextView text_bold = view.findViewById(R.id.hlv_item_text_bg);
            if(fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(text_bg);
                        textRegular(text_bold);
                    } else {
                        textRegular(text_bg);
                        textBold(text_bold);
                    }
                }
            }

            final ImageView ivImageCover1= view.findViewById(R.id.imageview_bg);
            ivImageCover1.setId(imageCount);
            RelativeLayout r=view.findViewById(R.id.relativeLayout_item);

            final LinearLayout ll_download = view.findViewById(R.id.ll_download_or_not);
            final String image_url = magazineData.get(i).thumbnail;

            final MagazineDetailDto download_object = magazineData.get(i);
            final LinearLayout ll_loader = view.findViewById(R.id.loader);
            // The current imageCount is passed explicitly because the field keeps increasing for
            // later rows before the delayed price lookup reads it.
            checkDownloadingStatus(download_object, text_bg, text_bold, ivImageCover1, ll, ll_download,text_bg.getId(),imageCount,ll_loader);

            text_bg.setTag(i+","+"");

            ImageView delete = view.findViewById(R.id.delete_iv);
            ImageView delete_back = view.findViewById(R.id.delete_back);
            delete.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.VISIBLE);
            // The delete tag is the row index into the list passed in, but showDeleteDialog reads
            // read_further_list. The positions line up because set_read_further passes
            // read_further_list here.
            delete.setTag(i);
            delete.setOnClickListener(view1 -> {
                int clicked = (int) view1.getTag();
                showDeleteDialog(clicked);
            });
            // tag holds "position,magazineId"
            ivImageCover.setTag(i+","+download_object.id);
            ivImageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is "position,magazineId", and only the id is used to open the
                        // detail screen.
                        String[] valueId= ((String) v.getTag()).split(",");
                        String pos= valueId[0];
                        String magid= valueId[1];

                        Log.d("mytag", "onClick: Downloaded Edition.... ");
                        magazine_detail_screen(magid, false,false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            ll_download.setTag(i+","+"");
            ll_download.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazineData.get(i).id), ivImageCover);
        }
    }
    /**
     * Asks for confirmation before deleting the downloaded magazine at get_pos_id in
     * read_further_list.
     */
    private void showDeleteDialog(int get_pos_id) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setTitle(getActivity().getString(R.string.deletemagazine_title));
        String text= String.format(getActivity().getString(R.string.deletemagazine_confirm), read_further_list.get(get_pos_id).title);
        dialog.setMessage(text);
        dialog.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                removeMagazineData(read_further_list, get_pos_id);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        dialog.show();
    }

    /**
     * The parameter named size is used as an index into the list, not as a count.
     */
    private void removeMagazineData(List<MagazineDetailDto> downloadedmagazine, int size) {
        MagazineDetailDto magazine = downloadedmagazine.get(size);
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazine.id)));
        FileUtility.removeDownloadedMagazine(getActivity(),magazine);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and reattaching the fragment rebuilds its view, so the lists are read again
        // without the deleted magazine. The files are removed first, so the rebuilt lists no
        // longer contain it.
        fragmentTransaction.detach(HomeFragment.this).attach(HomeFragment.this).commit();
    }

    /**
     * Finds the magazine with this id in the list picked by the two flags, then opens its detail
     * screen. If no match is found, nothing opens.
     */
    private void magazine_detail_screen(String magazineid, boolean lastadded,boolean personellist) {
        Log.e("HomeFragment", "Sent MagazineID:" + magazineid);
        Log.e("HomeFragment", " lastAdded type: " + lastadded);
        Log.e("HomeFragment", "personel type: " + personellist);

        CoreKIWIActivity.checkAdScreenCount();
        List<StoreDto> store = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        String type = "all";
        if (store != null) {
            Log.e("HomeFragment", "listing size " + store.size());
            // Only getmagazine uses the store index j. The downloaded, last-added and personal
            // lists are fetched again on every pass, and the first id match returns.
            for (int j = 0; j < store.size(); j++) {

                if (personellist){
                    type = "personel";
                }
                else if (lastadded)
                    type = "lastadded";

                if (!personellist && !lastadded) {
                    /*Cover list*/
                    magazine=  FileUtility.getDownloadedMagazineList(getActivity());
                    Log.e("HomeFragment", "downloaded::"+magazine.size());
                    type = "downloaded";
                } else if (lastadded) {
                    /*Last added*/
                    magazine = FileUtility.getmagazine_lastadded(getActivity());
                } else if (personellist){
                    type = "personel";
                    Log.e("HomeFragment", "personel");
                    magazine = FileUtility.getpersonal_listing(getActivity());
                    Log.e("HomeFragment", "magazine size: "+magazine.size());
                } else {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }


                // If the chosen list could not be read, the search falls back to the full list of
                // store j.
                if (magazine == null) {
                    Log.e("HomeFragment", "all");
                    type = "all";
                    magazine = FileUtility.getmagazine(getActivity(), j);
                }

                if (magazine != null) {
                    Log.d("mytag", "magazine_detail_screen: magazine Size: "+magazine.size());
                    for (int i = 0; i < magazine.size(); i++) {
                        // Ids are compared as strings because the id arrives from a view tag.
                        if (String.valueOf(magazine.get(i).id).equals(magazineid)) {
                            Log.e("HomeFragment", "MagazineID" + magazine.get(i).id);
                            call_magazinedetail(i, j, true, lastadded,personellist,type,magazine.get(i));
                            return;
                        }
                    }
                } else {
                    Log.d("mytag", "magazine_detail_screen: Magazine List NULL ");
                }
            }
        }

        // The personal-list search runs only when the store list is empty. Otherwise the
        // downloaded list is searched with store index 0.
        if (personellist && store.size()==0){
            type = "personel";
            List<MagazineDetailDto> personalList = FileUtility.getpersonal_listing(getActivity());
            for (int i = 0; i < personalList.size(); i++) {
                if (String.valueOf(personalList.get(i).id).equals(magazineid)) {
                    Log.e("HomeFragment", "MagazineID" + personalList.get(i).id);
                    call_magazinedetail(i, 0, true, lastadded,personellist,type,personalList.get(i));
                    return;
                }
            }
        }else {
            Log.d("mytag", "magazine_detail_screen: start offline.......");
            type = "downloaded";
            magazine = FileUtility.getDownloadedMagazineList(getActivity());
            Log.e("HomeFragment", "downloaded::"+magazine.size());
            for (int i = 0; i < magazine.size(); i++) {
                if (String.valueOf(magazine.get(i).id).equals(magazineid)) {
                    Log.e("HomeFragment", "MagazineID" + magazine.get(i).id);
                    call_magazinedetail(i, 0, true, false,false,type,magazine.get(i));
                    return;
                }
            }
        }

    }

    /**
     * Shows the downloading state for in-progress magazines. Otherwise it shows the price and,
     * when online and no price is known, schedules a price refresh.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazine, TextView text_bg, TextView text_bold, ImageView ivImageCover, LinearLayout ll, LinearLayout ll_download,int id,int imgid,LinearLayout loader) {
        try
        {
            HashMap<String, String> downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            final Handler mHandler = new Handler(Looper.getMainLooper());
            // A "magazine_<id>" key in the download map marks a download in progress. Such a row
            // only shows the downloading text and never starts a price lookup.
            if(downloadMagazineHashmap != null && downloadMagazineHashmap.containsKey("magazine_"+magazine.id))
            {
                text_bg.setText(R.string.downloading);
                text_bg.setText(R.string.downloading);
            }
            else
            {
                // A null price or "-1" means no price is known yet. The row is first drawn with
                // false and then refreshed once the price service replies.
                if (magazine.newPrice != null&& !magazine.newPrice .equals("-1")){
                    setValidText(magazine, true, text_bg, text_bold, ivImageCover, ll, ll_download,id,imgid);
                }
                else {

                    setValidText(magazine, false, text_bg, text_bold, ivImageCover, ll, ll_download,id,imgid);
                    if (InternetUtility.isInternetAvailable(getActivity())){
                        final Thread priceThread = new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            // The wait runs on a worker thread so the UI thread is
                                            // not blocked. The lookup is then posted back to the
                                            // main looper.
                                            Thread.sleep(3100L);
                                        }catch(InterruptedException e){
                                            e.printStackTrace();
                                        }
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getUpdatedPrice(magazine, text_bg, text_bold, ivImageCover,ll,ll_download,id,imgid);
                                            }
                                        });
                                    }
                                });
                        priceThread.start();
                    }
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts GetPriceService with a Messenger. The reply updates the row's price text through
     * setValidText.
     */
    private void getUpdatedPrice(MagazineDetailDto download_onject, TextView text_bg, TextView text_bold, ImageView iv, LinearLayout ll, LinearLayout ll_download,int id,int imgid) {
        // Handler() binds to the calling thread's looper. This method only runs from a post to the
        // main looper, so service replies are handled on the UI thread, where the views can be
        // touched.
        final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = msg.getData();
                MagazineDetailDto magazine  = (MagazineDetailDto) bundle.get("download_object");

                // The bundle keys must match what GetPriceService puts in its reply. Missing ids
                // fall back to -1.
                int id = bundle.getInt("id",-1);
                int imgid = bundle.getInt("imgid",-1);

                Log.d("upid", magazine.id + " " + download_onject.id);
                Log.d("upid", magazine.newPrice +" "+ download_onject.newPrice);
                // Copying the new price into the caller's object lets later status checks see the
                // fetched price instead of the old one.
                download_onject.newPrice = magazine.newPrice;
                setValidText(magazine, true, text_bg, text_bold, iv, ll, ll_download,id,imgid);
            }
        };
        try{
            final Handler mHandler2 = new Handler(Looper.getMainLooper());
            // The worker thread only posts back to the main thread, so the service is always
            // started from the UI thread.
            final Thread priceThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler2.post(new Runnable() {
                                @Override
                                public void run() {

                                    try
                                    {
                                        Intent mServiceIntent = new Intent(getContext(), GetPriceService.class);
                                        mServiceIntent.putExtra("messenger", new Messenger(mHandler));
                                        mServiceIntent.putExtra("magazine_position", -1);
                                        mServiceIntent.putExtra("download_object", download_onject);
                                        mServiceIntent.putExtra("id",id);
                                        mServiceIntent.putExtra("imgid",imgid);
                                        // requireActivity throws IllegalStateException once the
                                        // fragment is detached. That exception is swallowed by the
                                        // empty catch, so no price update happens.
                                        requireActivity().startService(mServiceIntent);
                                    }
                                    catch(Exception e){

                                    }

                                }
                            });
                        }
                    });
            priceThread.start();
        }
        catch(Exception e){

        }

    }
}
