/*
 * Supplies one pager page per category, titled with the category name, and picks the fragment type
 * from two inputs: whether the adapter was built for news, and whether the category's id is 0. An
 * id of 0 gets an ArticleContainerFragmentNew and any other id gets an
 * ArticleContainerDetailFragment. Each fragment receives its feed type and category id through an
 * argument Bundle. The category list, container id, news flag and feed type are fixed at
 * construction and read by every getItem call, so the list must not shrink while the pager shows
 * it, or getItem and getPageTitle would index past its end.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.CategoryDataDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;

import java.util.List;

/**
 * As a FragmentStatePagerAdapter, it may destroy off-screen pages and later call getItem again for
 * the same position, so each call must build a fresh fragment from the stored fields alone.
 */
public class ArticleCategoriesTabAdapter extends FragmentStatePagerAdapter {
        List<CategoryDataDto> categories;

        boolean isCategoryClicked;

        /**
         * Used as the container fragment's id for the news id-0 page, and as the CategoryID
         * argument for every detail page in place of the category's own id.
         */
        int containerId;


        boolean isFromNews = false;
        /**
         * Feed type passed to detail pages and, outside news, to the id-0 page; the news id-0 page
         * uses UseArticleType instead.
         */
        int FeedType;
        Activity context;

        public ArticleCategoriesTabAdapter(Activity context, FragmentManager fm, List<CategoryDataDto> categories, int containerId, boolean isFromNews, int FeedType) {
            super(fm);
            this.context = context;
            this.categories = categories;
            this.containerId = containerId;
            this.isFromNews = isFromNews;
            this.FeedType = FeedType;

        }

        @Override
        public Fragment getItem(int position) {

            isCategoryClicked = true;
            Log.d("mytag","getItem: Categories Tab::"+ categories.get(position).name);
            Log.d("mytag","getItem: Categories Tab isFromNews::"+ isFromNews);
            Log.d("mytag","getItem: Categories Tab ID::"+ categories.get(position).id);
            Log.d("mytag","getItem: Categories Feed Type::"+ FeedType);

            Log.e("mytag","getItem: Categories:ContainerID::"+ containerId);
            // News mode: the category with id 0 opens the container view and every other id opens
            // a detail page.
            if (isFromNews) {
                if (categories.get(position).id == 0) {
                    Log.d("mytag","ArticleCategoriesTabAdapter ArticleContainerFragmentNew::"+ categories.get(position).id);
                    Log.i("mytag", " if IsNewsFrom True ,ArticleCategoriesTabAdapter::Category position is zero");
                    Bundle bundle = new Bundle();
                    // The news container page always gets the UseArticleType feed, whatever
                    // FeedType the adapter was given, and its CategoryID is always 0 because this
                    // branch requires id 0.
                    bundle.putInt("FeedType", CoreConstant.UseArticleType.getValue());
                    bundle.putInt("CategoryID", categories.get(position).id);
                    // This fragment is built with the adapter's containerId, not the category id,
                    // unlike the non-news id-0 branch.
                    ArticleContainerFragmentNew acfn = new ArticleContainerFragmentNew(containerId, true);
                    acfn.setArguments(bundle);
                    return acfn;
                }else {
                    Log.i("mytag", "else IsNewsFrom True ,ArticleCategoriesTabAdapter::Category position is not zero");
                    ArticleContainerDetailFragment ArticleDetailFragment = new ArticleContainerDetailFragment(categories.get(position).name, "true", true);
                    Bundle bundle = new Bundle();
                    // CategoryID carries containerId rather than this category's id, so all detail
                    // tabs share one id and differ only by the name given to the constructor; with
                    // containerId 12, tabs with ids 3 and 7 both get CategoryID 12.
                    bundle.putInt("CategoryID", containerId);
                    bundle.putInt("FeedType", FeedType);
                    // isKiwi is set on the fragment object directly rather than passed in the
                    // Bundle.
                    ArticleDetailFragment.isKiwi = true;
                    ArticleDetailFragment.setArguments(bundle);
                    return ArticleDetailFragment;
                }
            }else {
                if (isFromNews==false){
                    if (categories.get(position).id == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("FeedType", CoreConstant.ArticleType.SECOND_FEED.getValue());
                        Log.i("mytag", "Else if ,If IsNewsFrom false ,ArticleCategoriesTabAdapter::Category position is zero");
                        Log.d("mytag","ArticleCategoriesTabAdapter getItem: CategoryName::"+categories.get(position).name);
                        Log.d("mytag","ArticleCategoriesTabAdapter getItem: FeedType::"+ FeedType);
                        Log.d("mytag","ArticleCategoriesTabAdapter getItem: CoreConstant.CurrentActiveTab.getValue()::"+ CoreConstant.CurrentActiveTab .getValue());
                        Log.e("mytag","ArticleCategoriesTabAdapter getItem: CoreConstant.CurrentActiveTab:ContainerID::"+  categories.get(position).id);
                        // Writing the same key again replaces the SECOND_FEED value put above, so
                        // the page receives the adapter's FeedType; with FeedType 4, the argument
                        // read later is 4.
                        bundle.putInt("FeedType", FeedType);
                        bundle.putInt("CategoryID", categories.get(position).id);
                        bundle.putString("CategoryName", categories.get(position).name);
                        // Outside news the container fragment is built with the category's own id,
                        // which is 0 here, while the news branch passes containerId.
                        ArticleContainerFragmentNew acfn = new ArticleContainerFragmentNew(categories.get(position).id, true);
                        acfn.setArguments(bundle);
                        return acfn;
                    } else {
                        Log.i("mytag", "Else if ,Else IsNewsFrom false ,ArticleCategoriesTabAdapter::Category position is not zero");
                        ArticleContainerDetailFragment ArticleDetailFragment = new ArticleContainerDetailFragment(categories.get(position).name, "true", true);
                        Bundle bundle = new Bundle();
                        Log.d("mytag","Else if ,Else::ArticleCategoriesTabAdapter getItem: CategoryName::"+categories.get(position).name);
                        Log.d("mytag","Else if ,Else::ArticleCategoriesTabAdapter getItem: FeedType::"+ FeedType);
                        Log.d("mytag","Else if ,Else::ArticleCategoriesTabAdapter getItem: CoreConstant.CurrentActiveTab.getValue()::"+ CoreConstant.CurrentActiveTab .getValue());
                        Log.e("mytag","Else if ,Else::ArticleCategoriesTabAdapter getItem: CoreConstant.CurrentActiveTab:ContainerID::"+  categories.get(position).id);
                        // As in the news branch, detail pages get containerId as CategoryID rather
                        // than the category's id.
                        bundle.putInt("CategoryID", containerId);
                        bundle.putInt("FeedType", FeedType);
                        ArticleDetailFragment.isKiwi = true;
                        ArticleDetailFragment.setArguments(bundle);
                        return ArticleDetailFragment;
                    }
                }else {
                    Log.i("mytag", "ArticleCategoriesTabAdapter::Else IsNewsFrom false"+"::"+ isFromNews +"Category position is not zero");
                    ArticleContainerDetailFragment ArticleDetailFragment = new ArticleContainerDetailFragment(categories.get(position).name, "true", true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FeedType", FeedType);
                    bundle.putInt("CategoryID", categories.get(position).id);
                    bundle.putString("CategoryName", categories.get(position).name);
                    ArticleDetailFragment.isKiwi = true;
                    ArticleDetailFragment.setArguments(bundle);
                    return ArticleDetailFragment;
                }
            }
        }

        @Override
        public int getCount() {
            // The page count follows the list's current size, and a null list throws here.
            return categories.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come straight from the category names in list order.
            return categories.get(position).name;
        }
    }
