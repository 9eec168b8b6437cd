/*
 * Shows a list of category details as rows of text and reports a tapped row's item to a listener
 * given at construction. onCreateViewHolder inflates the row layout with the stored context,
 * onBindViewHolder hands the item at that position to MyViewHolder.bind, and bind fills the text
 * and installs the click handler.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.model.CategoryDetailsModel;
import com.example.nmcore.R;

import java.util.List;

public class ArticleCategoryAdapter extends
        RecyclerView.Adapter<ArticleCategoryAdapter.MyViewHolder> {

    private List<CategoryDetailsModel> mCategoryList;
    private Context mContext;
    private OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView category_tv_details;

        public MyViewHolder(View view) {
            super(view);
            category_tv_details = (TextView) view.findViewById(R.id.category_tv_details);
        }

        /**
         * The click handler is replaced on every bind, so a recycled row always reports the item
         * it currently shows; a null listener makes taps do nothing.
         */
        public void bind(final CategoryDetailsModel item, final OnItemClickListener listener) {
            category_tv_details.setText(item.getContent());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(item);
                    }
                }
            });
        }
    }


    public ArticleCategoryAdapter(Context mContext, List<CategoryDetailsModel> mCategoryList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mCategoryList = mCategoryList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.article_category_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list reference is kept, not copied, and read by index on each bind, so changes to it
        // show only after the caller notifies the adapter.
        holder.bind(mCategoryList.get(position), listener);

    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public interface OnItemClickListener {
        void onCategoryClick(CategoryDetailsModel item);
    }

}
