/*
 * Shows a swipeable help walkthrough of the drawables in images, with a dots indicator bound to
 * the same pager. On creation it also hides the host's drawer button, so the host must be a
 * CoreChildActivity.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.adapters.HelpViewPagerAdapter;
import com.example.nmcore.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class HelpViewPagerFragment extends Fragment {
    private HelpViewPagerAdapter adapter;
    private ViewPager helpVp;
    private DotsIndicator dotsIndicator;
    /**
     * Pages follow this array's order. Adding a drawable here adds a page and a dot.
     */
    private int[] images = {R.drawable.help1, R.drawable.help2};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_sb5, container, false);
        helpVp = (ViewPager) rootView.findViewById(R.id.help_vp);
        dotsIndicator = (DotsIndicator)rootView.findViewById(R.id.dots_indicator);
        adapter = new HelpViewPagerAdapter(this.getActivity(), images);
        helpVp.setAdapter(adapter);
        dotsIndicator.setViewPager(helpVp);
        ((CoreChildActivity)getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
