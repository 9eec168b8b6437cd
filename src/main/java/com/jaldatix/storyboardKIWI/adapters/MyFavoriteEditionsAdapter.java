/*
 * Shows favourite magazine editions as rows with a cover thumbnail and a delete/tick toggle, and
 * opens an edition when its row is tapped. onCreateViewHolder picks one of two row layouts from a
 * global flag. onBindViewHolder loads the cover with Picasso, sets the toggle from whether the
 * edition is already marked, and wires three click listeners. The delete and tick listeners add or
 * remove the edition in the fragment's shared selection and then ask the fragment to refresh its
 * deselect control, so the row's icons and that list stay in step.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MyFavoriteEditionsFragment;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteEditionsHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the favourite editions. Rows picked for deletion are stored in the fragment's static
 * favEditionsToDelete list, so the selection lives outside this adapter.
 */
public class MyFavoriteEditionsAdapter extends RecyclerView.Adapter< MyFavoriteEditionsHolder> {
    Activity context;
    /**
     * Kept by reference. getItemCount and every bind read it directly, so changes made to it
     * elsewhere only appear once the adapter is notified.
     */
    List<MagazineDetailDto> myFavoriteEditionsList;
    LayoutInflater inflater;
    View itemLayout;
    boolean isTik=false;

    public MyFavoriteEditionsAdapter(Activity context, List<MagazineDetailDto> myFavoriteEditionsList) {
        this.context = context;
        this.myFavoriteEditionsList = myFavoriteEditionsList;
    }

    @NonNull
    @Override
    public MyFavoriteEditionsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The flag is read on every view creation and chooses between the single-brand downloads
        // row and the standard magazine row.
        if(KIWIConstants.showNewSingleBrandView)
            itemLayout = inflater.inflate(R.layout.sb_downloads_magazine_item,parent,false);
        else
            itemLayout = inflater.inflate(R.layout.magazine_item_row_layout,parent,false);

        return new  MyFavoriteEditionsHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFavoriteEditionsHolder holder, int position) {
        String image = myFavoriteEditionsList.get(position).thumbnail;
        Log.d("mytag", "Image: "+image);

        // When the holder has no cover view, image loading is skipped and only a log line is
        // written.
        if(holder.iv_magazine_image != null) {
            // An empty thumbnail URL loads the bundled default image directly. Any other value is
            // fetched, with the same default shown as a placeholder until it arrives.
            if (image.isEmpty()){
                Picasso.get().load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }
            else {
                Picasso.get().load(image).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }
        }
        else{
            Log.d("mytag", "ImageView Null: ");
        }

        // Rows are recycled, so both visibility states are set on every bind. A marked edition
        // shows the tick and an unmarked one shows the delete icon. Membership is tested with the
        // list's contains, which relies on the DTO's equals.
        if (MyFavoriteEditionsFragment.favEditionsToDelete.contains(myFavoriteEditionsList.get(position))) {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.VISIBLE);
        } else {
            holder.rl_delete.setVisibility(View.VISIBLE);
            holder.rl_tick.setVisibility(View.GONE);
        }

        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contains check keeps the edition from being added twice if the delete
                // control is tapped again.
                if (!MyFavoriteEditionsFragment.favEditionsToDelete.contains(myFavoriteEditionsList.get(position))) {
                    holder.rl_delete.setVisibility(View.GONE);
                    holder.rl_tick.setVisibility(View.VISIBLE);
                    MyFavoriteEditionsFragment.favEditionsToDelete.add(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();
                }
            }
        });

        holder.rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the add above: it removes only when present, and remove drops the
                // first equal entry.
                if (MyFavoriteEditionsFragment.favEditionsToDelete.contains(myFavoriteEditionsList.get(position))) {
                    holder.rl_delete.setVisibility(View.VISIBLE);
                    holder.rl_tick.setVisibility(View.GONE);
                    MyFavoriteEditionsFragment.favEditionsToDelete.remove(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the edition by its id within the core magazine folder, passing the
                    // fixed argument "0". Any failure is only printed to the log.
                    CommonUtility.openMagazine(context,myFavoriteEditionsList.get(position).id, CoreConstant.getMagazineFolder(), "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myFavoriteEditionsList.size();
    }
}
