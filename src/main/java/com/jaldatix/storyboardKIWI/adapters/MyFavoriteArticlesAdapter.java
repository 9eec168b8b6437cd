/*
 * Binds saved ArticleDTOs to RecyclerView rows, building each row's title, image and labels from
 * the article's typed content entries. Rows also let the user mark articles for deletion, and the
 * marks are kept in MyFavoriteArticlesFragment's static favArticlesToDelete collection, with the
 * fragment's checkDeselectVisibility called after each change. Tapping a row opens a detail view
 * chosen by CoreConstant.showNewArticleViewForEditions. The view is placed in the two-pane or
 * settings container depending on ServiceAndSettingActivity.isTwoPane.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.MyFavoriteArticlesFragment;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteArticleHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * The list passed to the constructor is kept as given, and getItemCount and every bind read it
 * directly.
 */
public class MyFavoriteArticlesAdapter extends RecyclerView.Adapter<MyFavoriteArticleHolder> {

    FragmentActivity context;
    /**
     * title and imageURL are fields overwritten during each bind, so after binding they hold the
     * last bound row's values.
     */
    String title = "";
    String imageURL = "";
    View view;
    LayoutInflater inflater;
    List<ArticleDTO> myFavoriteArticlesList;


    public MyFavoriteArticlesAdapter(FragmentActivity context, List<ArticleDTO> myFavoriteArticles) {
        this.context = context;
        myFavoriteArticlesList = myFavoriteArticles;
    }


    @NonNull
    @Override
    public MyFavoriteArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is fetched for each new holder, and the view field keeps only the most
        // recently inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.my_favorite_article_row_layout, parent, false);
        return new MyFavoriteArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  MyFavoriteArticleHolder holder, int position) {
        // articleTitle is a fallback; a title content entry with non-null content replaces it
        // below.
        holder.tv_article_title.setText(myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag", "getFavoriteArticlesList:JSON " +new Gson().toJson(myFavoriteArticlesList.get(position)));

        boolean isPremium = false;

        // Entries are applied in list order, so a later entry of the same type overwrites an
        // earlier one's effect.
        List<ArticleContentDTO> articleContentList = myFavoriteArticlesList.get(position).contentList;
        for (int j = 0; j < articleContentList.size(); j++) {
            ArticleContentDTO articleContent = articleContentList.get(j);
            int isType = articleContent.isType;
            switch (isType) {
                case 1: //Title
                    title = articleContent.content;
                    if (title != null) {
                        // The all-caps flag shows the raw text in upper case; otherwise the title
                        // is rendered as HTML.
                        if (ReaderConstants.ShowAllCapsReaderArticleDetailTitle) {
                            holder.tv_article_title.setText(title.toUpperCase());
                        } else {
                            holder.tv_article_title.setText(Html.fromHtml(title));
                            Log.d("mytag", "setDetails: title: "+title);
                        }
                    }
                    Log.d("mytag", "setDetails: title: "+title);


                    break;
                case 3: //Image
                    // An empty content string skips loading, and the placeholder drawable shows
                    // until Picasso finishes.
                    if (!articleContent.content.equals("")) {
                        imageURL = "";
                        imageURL = articleContent.content;
                        if (!articleContent.content.isEmpty()) {
                            Picasso.get().load(articleContent.content).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_article_fav);
                        } else Log.d("mytag", "My fav Articles: Image not found");

                    }

                    break;

                case 33: //Premium
                    // isPremium is only recorded here and applied after the loop, once all entries
                    // have been seen.
                    if (articleContent.content.equals("1")) {
                        isPremium = true;
                    }
                    break;
                case 34: //Sponsor Ad Type
                    // The premium text label hidden here is set again after the loop, so it
                    // becomes visible again when the article is premium and
                    // showPremiumArticleTextLabel is true.
                    if (articleContent.content.equals("1")) {
                        holder.tv_fav_article_sponsor.setVisibility(View.VISIBLE);
                        holder.tv_faviriete_article_premium.setVisibility(View.GONE);
                    }
                    break;
                case 58: //Extra category
                    if (articleContent.content.equals("1")) {
                        holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                        holder.tv_article_extra_category_label.setText(articleContent.content);
                    }
                    break;
                case 60: //Video
                    // Hiding the extra-category label here can be undone by a later extra-category
                    // entry, so entry order decides whether both labels show.
                    if (articleContent.content.equals("1")) {
                        holder.tv_article_video_label.setVisibility(View.VISIBLE);
                        holder.tv_article_extra_category_label.setVisibility(View.GONE);
                    }
                    break;
            }
        }


        Log.d("mytag", "onBindViewHolder: isPremium: "+isPremium);
        // A premium article shows either the text label or the icon, depending on
        // CoreConstant.showPremiumArticleTextLabel; a non-premium one hides both.
        if (isPremium){
            if (CoreConstant.showPremiumArticleTextLabel){
                holder.tv_faviriete_article_premium.setVisibility(View.VISIBLE);
                holder.premium_fav.setVisibility(View.GONE);
            }else {
                holder.tv_faviriete_article_premium.setVisibility(View.GONE);
                holder.premium_fav.setVisibility(View.VISIBLE);

            }
        }else {
            holder.premium_fav.setVisibility(View.GONE);
            holder.tv_faviriete_article_premium.setVisibility(View.GONE);
        }

        Log.d("mytag", "articleTitle::: " + myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag", "Edition ID::: " + myFavoriteArticlesList.get(position).editionId);
        Log.d("mytag", "Article Image: " + imageURL);

        // favArticlesToDelete holds article objects, so contains and remove depend
        // on ArticleDTO equality.
        holder.rl_delete_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contains check keeps an article from being added twice. Marking swaps the
                // delete icon for the tick, and the fragment then updates its controls.
                if  (!MyFavoriteArticlesFragment.favArticlesToDelete.contains(myFavoriteArticlesList.get(position))) {
                    holder.rl_delete_article.setVisibility(View.GONE);
                    holder.rl_delete_tick.setVisibility(View.VISIBLE);
                    MyFavoriteArticlesFragment.favArticlesToDelete.add(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }

            }
        });
        holder.rl_delete_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmarking reverses the swap and removes the article from the shared collection.
                if  (MyFavoriteArticlesFragment.favArticlesToDelete.contains(myFavoriteArticlesList.get(position))) {
                    holder.rl_delete_article.setVisibility(View.VISIBLE);
                    holder.rl_delete_tick.setVisibility(View.GONE);
                    MyFavoriteArticlesFragment.favArticlesToDelete.remove(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }
            }
        });



        // The flag picks between the edition detail screen and the article feed detail view.
        holder.itemView.setOnClickListener(v -> {
            Log.d("mytag", " Favorite Article Onclick: "+"Edition "+myFavoriteArticlesList.get(position).editionId +"Psge No:"+myFavoriteArticlesList.get(position).pageNumber);
            if (CoreConstant.showNewArticleViewForEditions){
                openEditionArticleDetail(position);
            }else {
                openArticleDetail(position);
            }

        });



    }

    /**
     * Passes the article as a Serializable argument under the key "articleObj" and swaps it into
     * the chosen container; any exception is only logged.
     */
    private void openEditionArticleDetail(int position) {
        try {
            int fragContainer;
            // The two-pane layout uses its main container; otherwise the settings container holds
            // the detail view.
            if (ServiceAndSettingActivity.isTwoPane) {
                fragContainer =R.id.twopane_main_container;
            } else {
                fragContainer = R.id.settingsContainer;
            }
            Log.d("mytag", "openArticle: "+context.getSupportFragmentManager().getBackStackEntryCount());

            EditionArticleDetailFragment editionArticleDetailFragment= new EditionArticleDetailFragment();
            Bundle bundle= new Bundle();
            bundle.putSerializable("articleObj", myFavoriteArticlesList.get(position));
            editionArticleDetailFragment.setArguments(bundle);

            CommonUtilityKIWI.replaceFragments(context, editionArticleDetailFragment, fragContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "openArticle: EXC:"+ex);
        }

    }

    /**
     * Builds the feed detail fragment with the article, the position as a string and the chosen
     * container id, then shows it with the tag "article_feed_detail"; any exception is only
     * logged.
     */
    private void openArticleDetail(int position) {
        FragmentTransaction fragmentTransaction;
        try {
            int fragContainer;
            if (ServiceAndSettingActivity.isTwoPane) {
                fragContainer = R.id.twopane_main_container;
            } else {
                fragContainer = R.id.settingsContainer;
            }
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            Log.d("mytag", "openArticle: "+fragmentManager.getBackStackEntryCount());
            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(myFavoriteArticlesList.get(position),false, "" , String.valueOf(position),fragContainer);
            fragmentTransaction = fragmentManager.beginTransaction();
            articleFeedDetailFragment.show(fragmentTransaction, "article_feed_detail");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "openArticle: EXC:"+ex);
        }
    }

    private void isTypeChecking(ArticleContentDTO articleContent, MyFavoriteArticleHolder holder) {
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list, so it follows any change made to that list
        // elsewhere.
        return myFavoriteArticlesList.size();
    }

}
