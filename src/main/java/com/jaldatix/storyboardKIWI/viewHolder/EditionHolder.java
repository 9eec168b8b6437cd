/*
 * Holds the one image view of an edition item, looked up once when the holder is created so each
 * bind can set its picture directly.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class EditionHolder extends RecyclerView.ViewHolder {

    public ImageView iv_edition_image;

    public EditionHolder(@NonNull View itemView) {
        super(itemView);
        iv_edition_image = itemView.findViewById(R.id.iv_edition_image);
    }
}
