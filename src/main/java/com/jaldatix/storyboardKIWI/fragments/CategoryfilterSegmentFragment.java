package com.jaldatix.storyboardKIWI.fragments;

/**
 * The magazine category filter (a dialog on tablets, CategoryFilterActivity on phones): the
 * storyboard 3 filter, which saves the chosen categories and on close reloads the magazine
 * screen held in currentFragment.
 */
public class CategoryfilterSegmentFragment extends com.jaldatix.storyboard3.fragments.CategoryfilterSegmentFragment {
}
