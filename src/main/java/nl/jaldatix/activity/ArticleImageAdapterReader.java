/*
 * Pages through a list of image URLs, giving each position a fresh ArticleImageFragmentReader
 * whose arguments carry that URL and the adapter's detail flag. The page count follows the list
 * the constructor received. Every item reports POSITION_NONE, so a notifyDataSetChanged call makes
 * the pager rebuild all page fragments.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ArticleImageAdapterReader extends FragmentStatePagerAdapter {
    public static List<String> imgUrlList;
    private List<String> mImgUrlList;
    private boolean mIsDetail;

    public ArticleImageAdapterReader(Activity act, FragmentManager fm, List<String> imgUrlListl, boolean mIsDetails) {
        super(fm);
        // The list is also published in a static field; each instance reads its own copy of the
        // list its constructor received.
        ArticleImageAdapterReader.imgUrlList = imgUrlListl;
        this.mImgUrlList = imgUrlListl;
        this.mIsDetail = mIsDetails;
    }

    @Override
    public int getCount() {
        return mImgUrlList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("mytag", "getItem: ArticleImageAdapterReader imgUrlList " + " " + mImgUrlList.size());
        // The keys must match the ones ArticleImageFragmentReader reads in onCreateView, and
        // position ranges from 0 to getCount() - 1.
        ArticleImageFragmentReader imgFragment = new ArticleImageFragmentReader();
        Bundle args = new Bundle();
        args.putString("articleImageUrl", mImgUrlList.get(position));
        args.putBoolean("isDetailPage", mIsDetail);
        imgFragment.setArguments(args);
        return imgFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
