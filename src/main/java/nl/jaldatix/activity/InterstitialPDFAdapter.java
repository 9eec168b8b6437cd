/*
 * Holds an ordered list of views and serves them to a ViewPager as its pages, each page keyed by
 * its own view, so isViewFromObject is a plain identity test and paging in or out just adds that
 * view to the container or removes it.
 */
package nl.jaldatix.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pages of ready-made views, one ad each, for InterstitialPDFActivity's pager.
 */
public class InterstitialPDFAdapter extends PagerAdapter {

    private final ArrayList<View> views = new ArrayList<View>();

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // A view that is no longer in the list gives POSITION_NONE, so the pager drops its page
        // when it rebuilds after a data change.
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int addView(View view) {
        return addView(view, views.size());
    }

    public int addView(View view, int position) {
        // position runs from 0 to the current size, and the pager is not notified here.
        views.add(position, view);
        return position;
    }

    /** Removes a page and returns the position it had. */
    public int removeView(ViewPager pager, View view) {
        int position = views.indexOf(view);
        // Detaching the adapter before the removal and setting it again makes the pager rebuild
        // its pages from the shorter list; the view must be in the list.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public View getView(int position) {
        return views.get(position);
    }
}
