package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Holds the cover of a favourite-edition row and its select controls: the delete mark, and the
 * tick shown instead while the row is selected.
 */
public class MyFavoriteEditionsHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;
    public View delete_back, rl_tick, rl_delete;

    public MyFavoriteEditionsHolder(@NonNull View itemView) {
        super(itemView);
        iv_magazine_image = itemView.findViewById(R.id.iv_magazine_image);
        delete_back = itemView.findViewById(R.id.delete_back);
        rl_tick = itemView.findViewById(R.id.rl_tick);
        rl_delete = itemView.findViewById(R.id.rl_delete);
    }
}
