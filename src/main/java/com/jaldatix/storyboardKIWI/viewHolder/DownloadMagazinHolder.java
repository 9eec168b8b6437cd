/*
 * ViewHolder that finds a downloaded-edition row's cover image and delete control once.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Holds the cover and the delete control of a downloaded-edition row.
 */
public class DownloadMagazinHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;
    public View delete_back;

    /**
     * The lookups run once per holder, and the adapter reuses these references on every rebind.
     */
    public DownloadMagazinHolder(@NonNull View itemView) {
        super(itemView);
        iv_magazine_image = itemView.findViewById(R.id.iv_magazine_image);
        delete_back = itemView.findViewById(R.id.delete_back);
    }
}
