/*
 * Turns a list of drawable names into full-page image slides. getItem puts one name into each
 * SlideFragment's arguments. The slide resolves that name to a resource id in the app's package
 * only when its view is created.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The onboarding slides: one page per drawable name in imageNames.
 */
public class OnboardingViewPageAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> imageNames;

    public OnboardingViewPageAdapter(FragmentManager fm, ArrayList<String> imageNames) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imageNames = imageNames;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new SlideFragment();
        Bundle args = new Bundle();
        // Passing the name through the arguments lets the pager rebuild a slide from saved state.
        args.putString("image", imageNames.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked to read from it.
        return imageNames == null ? 0 : imageNames.size();
    }

    /**
     * One slide: the drawable named by the "image" argument, filling the page.
     */
    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView slide = new ImageView(getActivity());
            slide.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getIdentifier returns 0 when no drawable has this name.
            slide.setImageResource(getResources().getIdentifier(getArguments().getString("image"), "drawable", getActivity().getPackageName()));
            return slide;
        }
    }
}
