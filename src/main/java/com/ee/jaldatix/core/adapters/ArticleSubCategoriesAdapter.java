/*
 * Shows subcategories as a row of text tabs, marks one as selected, and reports a tapped
 * subcategory to a listener. The selected index lives in a static field, so every instance of this
 * adapter shares it and it outlives any one adapter. onBindViewHolder colours each row and shows
 * its indicator by comparing the row's position with that field. A tap updates the field, works
 * out a search term and a category id from the tapped item, and passes them with the whole list to
 * the listener. When font changing is on, rows get a typeface loaded from the app's assets.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.SubCategories;

public class ArticleSubCategoriesAdapter extends RecyclerView.Adapter<ArticleSubCategoriesAdapter.ViewHolder> {
    private List<SubCategories> subCategoriesList = new ArrayList<>();
    private List<SubCategories> selectedSubCat = new ArrayList<>();
    OnSubcategoryClicked mListner;
    public Context mContext;

    private int prevSelectedPosition = 0;
    /**
     * Starts at 0, so the first row is highlighted until something is tapped; being public and
     * static, it can be set from other classes before the list is bound.
     */
    public static int selectedPosition = 0;
    Gson gson = new Gson();
    private List<SubCategories> reversedStringList;
    private int indexOfHighlightedItem = 0;

    /**
     * Both font settings are copied from CoreConstant when the adapter is created.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private Context context;
    public String subcategoryName;
    /**
     * SearchParam and catId start with the constructor's values and are replaced by the tapped
     * item's values on each click.
     */
    private String SearchParam;
    private int catId;

    public ArticleSubCategoriesAdapter(FragmentActivity activity, FragmentManager supportFragmentManager, List<SubCategories> subcategoryList, OnSubcategoryClicked mListner, String searchParam, int catId) {
        this.subCategoriesList = subcategoryList;
        this.context = activity;
        this.mListner = mListner;
        this.SearchParam = searchParam;
        this.catId = catId;
    }

    @Override
    public ArticleSubCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_list_item, parent, false);
        return new ViewHolder(view, mListner, fontsListCore,fontChangeCore);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_sub_catgory.setText(subCategoriesList.get(position).Name);

        // A view keeps only one click listener, so this replaces the one set in the ViewHolder
        // constructor each time the row is bound.
        holder.tv_sub_catgory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "ArticleSubCategoriesAdapter onClick: ");
                // Any exception in this handler, such as one from a null listener, is logged and
                // swallowed, so a failed tap can leave the highlight changed without the listener
                // being told.
                try {
                    Log.d("mytag", "ArticleSubCategoriesAdapter: tv_sub_catgory Clicked....."+subCategoriesList.get(position).Name);
                    // Only the tapped row is repainted here; the row selected before keeps its
                    // colour and indicator until it is bound again.
                    selectedPosition = position;
                    holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_selected_text_color_article_subcategories));
                    holder.iv_subcategory_indicator.setVisibility(View.VISIBLE);
                    // The search term is the item's search params when they are non-null and
                    // non-empty, otherwise its name; params "" with name "Local" give "Local".
                    if (subCategoriesList.get(position).getSearchParams()!=null) {
                        if (!subCategoriesList.get(position).getSearchParams().isEmpty()) {
                            SearchParam = subCategoriesList.get(position).getSearchParams();
                        }else {
                            SearchParam = subCategoriesList.get(position).Name;
                        }
                    }else {
                        SearchParam = subCategoriesList.get(position).Name;
                    }
                    catId = subCategoriesList.get(position).getID();


                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" + SearchParam);
                    Log.d("mytag", "ArticleSubCategoriesAdapter :subcategoryName:" + subcategoryName);
                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" +subCategoriesList.get(position).Name);
                    Log.d("mytag", "ArticleSubCategoriesAdapter :SearchParam:" +subCategoriesList.get(position).getSearchParams());


                    mListner.onClickSubCategory(position,catId,SearchParam,subCategoriesList,subCategoriesList.get(position).Name);

                } catch (Exception e) {
                    Log.d("mytag", "tv_sub_catgory onClick: EXC:::::" + e);
                }
            }
        });

        Log.d("mytag", "ArticleSubCategoriesAdapter :position:" + position);
        Log.d("mytag", "ArticleSubCategoriesAdapter :selectedPosition:" + selectedPosition);
        // Every bind sets both colour and visibility, so a recycled row never keeps the look of
        // the row it last showed.
        if (selectedPosition == position) {
            holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_selected_text_color_article_subcategories));
            holder.iv_subcategory_indicator.setVisibility(View.VISIBLE);
        } else {
            holder.tv_sub_catgory.setTextColor(context.getResources().getColor(R.color.tab_text_color_article_subcategories));
            holder.iv_subcategory_indicator.setVisibility(View.GONE);
        }
        // Both branches apply the font at index 0 last: with one font, textBold and textRegular
        // both read index 0; with three fonts, textRegular applies index 1 and textBold then
        // replaces it with index 0.
        if (fontChangeCore){
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textBold(holder.tv_sub_catgory);
                    textRegular(holder.tv_sub_catgory);

                } else {
                   textRegular(holder.tv_sub_catgory);
                    textBold(holder.tv_sub_catgory);
                }
            }
        }


    }
    private void textBold(TextView tabText) {
        String FontFamilyName = fontsListCore[0];
        Log.d("mytag", "FontFamilyName: "+FontFamilyName);
        // createFromAsset loads a new Typeface from the asset path on each call, so the entry must
        // name a font file in the app's assets.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),FontFamilyName);
        tabText.setTypeface(tf);


    }
    /**
     * Reads index 1, or index 0 when fontsListCore holds a single entry.
     */
    private void textRegular(TextView tabText) {
        String FontFamilyName = fontsListCore[Math.min(1, fontsListCore.length - 1)];
        Log.d("mytag", "FontFamilyName: "+FontFamilyName);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),FontFamilyName);
        tabText.setTypeface(tf);
    }

    @Override
    public int getItemCount() {
        return subCategoriesList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_catgory;
        OnSubcategoryClicked mListner;
        View iv_subcategory_indicator;

        public ViewHolder(View itemView, final OnSubcategoryClicked listener, String[] fontsListCore, boolean fontChangeCore) {
            super(itemView);
            mListner = listener;
            tv_sub_catgory = itemView.findViewById(R.id.tv_sub_catgory);
            iv_subcategory_indicator = itemView.findViewById(R.id.line_indicator);
            tv_sub_catgory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "ArticleSubCategoriesAdapter Holder: ");
                    tv_sub_catgory.setTextColor(Color.parseColor("#AFAFAF"));
                    if (fontChangeCore){
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textBold(tv_sub_catgory);
                                textRegular(tv_sub_catgory);

                            } else {
                                textRegular(tv_sub_catgory);
                                textBold(tv_sub_catgory);
                            }
                        }
                    }


                }
            });
        }
    }

    /**
     * Receives the tapped position, the item's ID, the chosen search term, the adapter's whole
     * list and the item's name.
     */
    public interface OnSubcategoryClicked {
        void onClickSubCategory(int position,int catID,String SearchParam, List<SubCategories> subCategories, String name);

    }
}
