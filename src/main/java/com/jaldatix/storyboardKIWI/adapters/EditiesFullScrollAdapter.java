/*
 * Feeds a horizontal, full-scroll RecyclerView of magazine editions, each row showing a cover
 * image and one label. The label is decided in setValidText from global KIWIConstants flags and
 * from whether the edition's price counts as free: a buy text with price, a shortened or custom
 * title, or the download text. Each item's detdata is a comma-separated string whose first two
 * parts are read as integers and drive navigation. Tapping the cover opens either the single-brand
 * detail fragment, when the edition filter is active, or MagazineDetailFragmentKIWI. Both are
 * added into CoreKIWIActivity's content container through its shared fragmentManager and pushed on
 * the back stack.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.SigleBrandDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EditiesFullScrollAdapter extends RecyclerView.Adapter<EditiesFullScrollAdapter.ViewHolder>
{

    /**
     * Replaced wholesale by the constructor and setNewArrayList; rows, counts and click handlers
     * all index into whichever list is current.
     */
    ArrayList<MagazineDetailDto> all_magazine = new ArrayList<MagazineDetailDto>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;


    // data is passed into the constructor
    public EditiesFullScrollAdapter(Context context, ArrayList<MagazineDetailDto> all_magazine)
    {
        this.mInflater = LayoutInflater.from(context);
        this.all_magazine = all_magazine;
        this.context=context;
    }
    /**
     * Swaps the list reference only, without notifying the adapter, so the caller has to trigger a
     * refresh for the rows to follow.
     */
    public void setNewArrayList(ArrayList<MagazineDetailDto> all_magazine){
        this.all_magazine = all_magazine;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.horizontal_listview_item_fullscroll, parent, false);
        return new ViewHolder(view);
    }

    /**
     * detdata must hold at least two comma-separated integers: for "3,7" this adds
     * MagazineDetailFragmentKIWI(true, 3, 7) under the tag "MDetail". Fewer parts or a non-number
     * throws, which is caught and logged, so nothing is shown.
     */
    private void magazine_detail_screen(String detdata)
    {
        try
        {
            CoreKIWIActivity.checkAdScreenCount();
            String[] arrOfStr = detdata.split(",");
            String firstValue = arrOfStr[0];
            String secondValue = arrOfStr[1];

            // The fragment is added on top of the current one rather than replacing it, and the
            // back-stack entry lets the back button remove it again.
            FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true,Integer.valueOf(firstValue),Integer.valueOf(secondValue)), "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("mytag","magazine_detail_screen: EXC1: "+e);
        }
    }
    /**
     * Packs the edition and its two positions into the bundle keys MagazineDetailObj, POS, Type
     * and Index, which the detail fragment receives as its arguments.
     */
    private void openNewSingleBrandEditionDetail(Integer PosInAl, int posInAMagList, MagazineDetailDto magazineDetailDto, String type) {
        try {
            SigleBrandDetailFragment fragment = new SigleBrandDetailFragment();
            FragmentManager fragmentManager = CoreKIWIActivity.fragmentManager;
            Fragment fragmentCurrent = fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

            Bundle args = new Bundle();
            args.putSerializable("MagazineDetailObj", magazineDetailDto);
            args.putInt("POS", PosInAl);
            args.putString("Type", type);

            args.putInt("Index", posInAMagList);
            // If a SigleBrandDetailFragment already sits in the content container nothing happens,
            // so repeated taps do not stack copies of the detail screen.
            if (!(fragmentCurrent instanceof SigleBrandDetailFragment))
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragment.setArguments(args);

                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment);

                fragmentTransaction.addToBackStack("sbDetail");
                fragmentTransaction.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " +e);
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // Runs on every bind, so it is reached while scrolling as well as from the tap handlers.
        CoreKIWIActivity.checkAdScreenCount();
        // A detdata without a comma makes split[1] throw ArrayIndexOutOfBoundsException here,
        // outside any try block, so every item needs at least two parts.
        String [] split = all_magazine.get(position).detdata.split(",");

        final String pos = split[0];
        final String index = split[1];
        // The row position doubles as the view id and is passed to setValidText; the raw price set
        // next stays visible only where setValidText leaves the text untouched.
        holder.hlv_item_text_type.setId(position);
        holder.hlv_item_text_type.setText(""+all_magazine.get(position).price);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag","onClick: Magazine Deta  il:"+all_magazine.get(position).detdata);
                Log.d("mytag","onClick: Magazine Detail:"+all_magazine.get(position));
                Log.d("mytag","onClick: Magazine Detail:pos::  "+pos);
                Log.d("mytag","onClick: Magazine Detail:index::  "+index);
                if(KIWIConstants.isEditionFilterActive){
                    Log.w("mytag","onClick: Magazine Detail If Condition:");
                    // pos and index were split from detdata at bind time; Integer.valueOf throws
                    // on a non-numeric part here, before the called method's own try block is
                    // reached.
                    openNewSingleBrandEditionDetail(Integer.valueOf(pos),Integer.valueOf(index), all_magazine.get(position), "lastAded");
                }
                else{
                    Log.w("mytag","onClick: Magazine Detail Else Condition:");
                    magazine_detail_screen(all_magazine.get(position).detdata);

                }
            }
        });


        // onlineOld is false here, so the label price always comes from the price field;
        // ll_selected is passed as null.
        setValidText(all_magazine.get(position), false, holder.hlv_item_text_type,holder.hlv_item_text_bg, holder.imageView, null,holder.ll_download_or_not,holder.hlv_item_text_type.getId(),position);
    }
    /**
     * Picks the row label through nested flags: first whether money is free, then
     * OverridePaidMagzines, CoverMagazineName and showMagazinecustomTitles. It returns early for a
     * null edition.
     */
    private  void setValidText(final MagazineDetailDto magazine_detail, boolean onlineOld, TextView hlv_item_text_type, TextView hlv_item_text_bg, final ImageView imgView , final LinearLayout ll_selected, final LinearLayout ll_download_or_not , final int id, int position)
    {

        if (magazine_detail == null) {
            return;
        }

        final String basePath = CoreConstant.getMagazineFolder(magazine_detail.id);

        final File issue_index_file = new File(basePath + "/index.xml");
        final File magFile = new File(basePath+ "/"+(magazine_detail.id)+".pdf");


        File versionFolder = new File(basePath+ "/version.txt");
        String imageUrl = magazine_detail.thumbnail;
        // An empty thumbnail shows the default image; otherwise Picasso fits the URL to the view
        // with the default as placeholder. The thumbnail must not be null.
        if (!imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).fit().placeholder(R.drawable.no_image_default).into(imgView);
        } else {
            Picasso.get().load(R.drawable.no_image_default).into(imgView);
        }

        if(issue_index_file.exists()){
            magFile.exists();
        }

        String money ;

       // With onlineOld set, validateAPIPrices decides between price and newPrice; without it,
       // price is used.
       if (onlineOld)
       {
           if(!CoreConstant.validateAPIPrices)
               money  = magazine_detail.price;
           else
               money  = magazine_detail.newPrice;

            Log.e("FullScrollAdpater","new price: "+magazine_detail.title);


        }else{
            Log.e("FullScrollAdpater","oldprice: "+magazine_detail.title);
            money  = magazine_detail.price;
        }

                    // Paid edition: the branches below show the buy text followed by
                    // getPriceWithCurrency(money), a shortened title or a custom title, and set
                    // text size 12 on every path that changes the text except the shortened-title
                    // one.
                    if(!magazine_detail.checkFree(money)){
                        if(KIWIConstants.OverridePaidMagzines){
                            if(KIWIConstants.CoverMagazineName){
                                if (magazine_detail.title.isEmpty()){
                                    if (hlv_item_text_type != null) {
                                        hlv_item_text_type.setTextSize(12f);
                                        if (hlv_item_text_type != null) {
                                            hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));
                                        }
                                        else{
                                            hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));

                                        }
                                        Log.e("priceigs",hlv_item_text_type.getText().toString());
                                    }
                                }
                                else{
                                    // With CoverMagazineName on, a titled edition shows its title
                                    // shortened by setMagazineTitle using the MagazineTitleWords
                                    // setting, instead of its price.
                                    Integer [] titleWords = KIWIConstants.MagazineTitleWords;
                                    if (hlv_item_text_type != null) {
                                        hlv_item_text_type.setText(CommonUtilityKIWI.setMagazineTitle(titleWords, magazine_detail.title));
                                    }
                                    else{
                                        hlv_item_text_type.setText(CommonUtilityKIWI.setMagazineTitle(titleWords, magazine_detail.title));

                                    }
                                }
                            }
                            else {

                                if (hlv_item_text_type != null) {
                                    hlv_item_text_type.setTextSize(12f);
                                    if (hlv_item_text_type != null) {
                                        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));
                                    }
                                    else{
                                        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));

                                    }
                                    Log.e("priceigs",hlv_item_text_type.getText().toString());
                                }
                            }
                        }
                        else{
                            if(KIWIConstants.showMagazinecustomTitles){
                                // An empty title leaves the text as it is, which after
                                // onBindViewHolder is the raw price value.
                                if (magazine_detail.title.isEmpty()){

                                }
                                else{
                                    String custom123 = CommonUtilityKIWI.setCustomTitle(magazine_detail.title);
                                    if (hlv_item_text_type != null) {
                                        hlv_item_text_type.setTextSize(12f);
                                        hlv_item_text_type.setText(custom123);
                                    }
                                    else{
                                        hlv_item_text_type.setText(custom123);

                                    }
                                }
                            }
                            else{
                                if (hlv_item_text_type != null) {
                                    hlv_item_text_type.setTextSize(12f);
                                    hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));
                                }
                                else{
                                    hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(money));

                                }
                                Log.e("priceigs",hlv_item_text_type.getText().toString());
                            }
                        }


                    }
                    else{
                        // Free edition: the label becomes the download text, a shortened title or
                        // a custom title; with showMagazinecustomTitles and an empty title the
                        // bound price stays, and no text size is set on this side.
                        if(KIWIConstants.CoverMagazineName) {
                            if (magazine_detail.title.isEmpty()) {
                                if (hlv_item_text_type != null) {
                                    hlv_item_text_type.setText(context.getString(R.string.download));
                                }
                                else{
                                    hlv_item_text_type.setText(context.getString(R.string.download));

                                }

                            } else {
                                String mhTyp = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, magazine_detail.title);
                                if (hlv_item_text_type != null) {
                                    hlv_item_text_type.setText(mhTyp);
                                }
                                else{
                                    hlv_item_text_type.setText(mhTyp);

                                }
                            }
                        }
                        else if(KIWIConstants.showMagazinecustomTitles){
                            if (magazine_detail.title.isEmpty()){

                            }
                            else{
                                String custom123 = CommonUtilityKIWI.setCustomTitle(magazine_detail.title);
                                if (hlv_item_text_type != null) {
                                    hlv_item_text_type.setText(custom123);
                                }
                                else{
                                    hlv_item_text_type.setText(custom123);

                                }
                            }
                        }
                        else{
                            if (hlv_item_text_type != null) {
                                hlv_item_text_type.setText(context.getString(R.string.download));
                            }
                            else{
                                hlv_item_text_type.setText(context.getString(R.string.download));

                            }
                        }

                    }


            // The content description copies the final label, so accessibility services read the
            // same text that is shown.
            ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());


        // Set on every bind because holders are recycled; the constructor only hides the block, so
        // showing it again has to happen here.
        if(KIWIConstants.EditiesFragmentOnlyImageCell)
        {
            ll_download_or_not.setVisibility(View.GONE);
        }
        else{
            ll_download_or_not.setVisibility(View.VISIBLE);
        }


    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return all_magazine.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView hlv_item_text_type, hlv_item_text_bg;
        ImageView imageView, imageview_bg;
        LinearLayout ll_download_or_not;

        ViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = itemView.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = itemView.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = (ImageView) itemView.findViewById(R.id.imageview_bg);
            ll_download_or_not =  itemView.findViewById(R.id.ll_download_or_not);
            if(KIWIConstants.EditiesFragmentOnlyImageCell)
            {
                ll_download_or_not.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the list is changing; it is passed
            // on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }



}
