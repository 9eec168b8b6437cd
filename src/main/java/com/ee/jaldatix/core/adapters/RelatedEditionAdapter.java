/*
 * Shows each MagazineDetailDto of a caller-owned list as a row with a Picasso-loaded thumbnail and
 * its title, and forwards a tap on a row to the caller's OnItemClickListener with that row's item.
 * The adapter stores the list it is given rather than a copy, and both getItemCount and
 * onBindViewHolder read it, so the caller's later edits show up only after the usual RecyclerView
 * notify calls.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedEditionAdapter extends RecyclerView.Adapter <RelatedEditionAdapter.ViewHolder>{

    Context context;
    private List<MagazineDetailDto> magazineDetailDtoLis;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MagazineDetailDto data);
    }

    /**
     * The activity is kept as a plain Context and used only to get the LayoutInflater for new
     * rows.
     */
    public RelatedEditionAdapter(FragmentActivity context, List<MagazineDetailDto> magazineDetailDtoLis, OnItemClickListener listener) {
        this.context = context;
        this.magazineDetailDtoLis =  magazineDetailDtoLis;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RelatedEditionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // below line is to inflate our layout.
        View view = LayoutInflater.from(context).inflate(R.layout.related_edition_horizontal_list_item_layout, parent, false);

        // below line is to return our view holder class
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RelatedEditionAdapter.ViewHolder holder, int position) {
        // The placeholder drawable stays in the image view until Picasso finishes loading the
        // thumbnail.
        Picasso.get()
                .load(magazineDetailDtoLis.get(position).thumbnail)
                .placeholder(R.drawable.no_image_default)
                .into(holder.imageView);
        holder.tv_title.setText(magazineDetailDtoLis.get(position).title);

        // The click handler is replaced on each bind and reads the item at the position captured
        // here; listener is called without a null check, so it must be supplied.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(magazineDetailDtoLis.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.i("MagazineDataSize", "MagazineDataSize::" + magazineDetailDtoLis.size());
        return magazineDetailDtoLis.size();
    }

    /**
     * Looks up its three views once per inflated row so binding can reuse them; rl_sbv_magazine is
     * the view that takes the clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // variable for our textview and
        // imageview on below line.
        ImageView imageView;
        TextView tv_title;
        RelativeLayout relativeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_relatededition);
            tv_title = itemView.findViewById(R.id.tv_title);
            relativeLayout=itemView.findViewById(R.id.rl_sbv_magazine);
        }
    }
}
