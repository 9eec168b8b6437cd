/*
 * Shows a vertical list of store rows, each with a title and a horizontal strip of magazine cells.
 * Rows are driven by dictionary, whose keys are row positions as strings ("0", "1", ...);
 * getItemCount returns its size, and each row's title and store key come from stores at the same
 * index, so stores needs at least that many entries. Each bind builds a fresh KiwiRowCellAdapter
 * for that row's magazine list and passes the shared cell click listener through.
 * setKiwiRowAdapter replaces both collections together and refreshes the list.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.EditiesFullScrollFragment;

import java.util.List;
import java.util.Map;

public class KiwiRowAdapter extends RecyclerView.Adapter<KiwiRowAdapter.KiwiRowAdapterViewHolder> {

    List<StoreDto> stores;
    Context context;
    Map<String, List<MagazineDetailDto>> dictionary;
    KiwiRowCellAdapter.CellClickListner listner;
    /**
     * Read from CoreConstant once per adapter instance; when true, titles and the more link get
     * the bold font.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;
    public KiwiRowAdapter(List<StoreDto> stores, Context context, Map<String, List<MagazineDetailDto>> dictionary,KiwiRowCellAdapter.CellClickListner listner) {
        this.stores = stores;
        this.context = context;
        this.dictionary = dictionary;
        this.listner = listner;
    }

    /**
     * Both collections change together because rows pair stores and dictionary by index;
     * notifyDataSetChanged rebinds every row.
     */
    public void setKiwiRowAdapter(List<StoreDto> stores, Map<String, List<MagazineDetailDto>> dictionary) {
        this.stores = stores;
        this.dictionary = dictionary;
        notifyDataSetChanged();
    }

    @Override
    public KiwiRowAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mcView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_listview_item_recyclerview, parent, false);
        return new KiwiRowAdapterViewHolder(mcView);
    }

    @Override
    public void onBindViewHolder(final KiwiRowAdapterViewHolder holder, final int position) {
        Log.d("edities", "onBindViewHolder: ");
        holder.txttitle.setText(stores.get(position).storeTitle);
        Log.e("KiwiRowAdapter", "onBindViewHolder: "+stores.get(position).storeTitle );
        // With this flag set, every row's title is replaced by the string resource unless that
        // resource is blank; the check does not look at position.
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen) {
            if (!context.getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
                holder.txttitle.setText(context.getResources().getString(R.string.custome_editites_first_row_string));
            }
        }
        // A row whose position has no dictionary entry hides only its title.
        if (dictionary.get("" + position) == null) {
            holder.txttitle.setVisibility(View.GONE);
        } else {
            holder.txttitle.setVisibility(View.VISIBLE);
        }

        // "More" opens every store's editions in one list with a category filter.
        holder.txtmore.setOnClickListener(v -> ((CoreKIWIActivity) context).setFragment_layout(new EditiesFullScrollFragment(), true, null));
        // The store's title opens its magazine list, as a store header does in MagazineAdapter.
        holder.txttitle.setOnClickListener(v -> context.startActivity(new Intent(context, StoreMagazineActivity.class)
                .putExtra("store_title", stores.get(position).storeTitle).putExtra("store_key", stores.get(position).storeKey)));
        // A new cell adapter and layout manager are set on every bind, so a recycled row never
        // keeps the previous row's cells; the row position is passed along with that row's list.
        KiwiRowCellAdapter kiwiRowCellAdapter = new KiwiRowCellAdapter(context, dictionary.get("" + position), position, listner);
        holder.recyclerview.setHasFixedSize(true);
        holder.recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerview.setAdapter(kiwiRowCellAdapter);
    }

    @Override
    public int getItemCount() {
        Log.d("Errorinloading", "MultiLoader");
        // The row count follows dictionary, not stores.
        return dictionary.size();
    }

    public class KiwiRowAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle, txtmore;
        RecyclerView recyclerview;
        LinearLayout hlv_ll;

        public KiwiRowAdapterViewHolder(View view) {
            super(view);

            txttitle = (TextView) view.findViewById(R.id.listview_item_title);
            txtmore = (TextView) view.findViewById(R.id.listview_item_more);
            recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
            hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

            // textBold reads the second font entry
            if (fontChangeManual) {
                // Guarded by length greater than 1 because textBold indexes the second entry.
                if (fontsList.length > 1) {
                    textBold(txttitle);
                    textBold(txtmore);
                }
            }
        }
    }

    /**
     * Loads the font asset on each call, once for the title and once for the more view of every
     * new holder.
     */
    private void textBold(TextView itemView) {
        String fontLibraryFamilyName = fontsList[1];
        Log.d("mytag","FontFamilyName: "+fontLibraryFamilyName);
        itemView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontLibraryFamilyName));
    }
}
