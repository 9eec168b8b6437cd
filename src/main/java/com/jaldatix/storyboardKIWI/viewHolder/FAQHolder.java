/*
 * ViewHolder that finds an FAQ row's question text once.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Holds the question text of an FAQ row.
 */
public class FAQHolder extends RecyclerView.ViewHolder {

    public TextView tv_faq_ques;

    /**
     * Looks up the question view once, so rebinding only sets text.
     */
    public FAQHolder(@NonNull View itemView) {
        super(itemView);
        tv_faq_ques = itemView.findViewById(R.id.tv_faq_ques);
    }
}
