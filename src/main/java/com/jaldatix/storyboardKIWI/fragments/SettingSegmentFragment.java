package com.jaldatix.storyboardKIWI.fragments;

/**
 * The settings tag's screen (a dialog on tablets, SettingActivity on phones): the storyboard 3
 * page with the store's contact text.
 */
public class SettingSegmentFragment extends com.jaldatix.storyboard3.fragments.SettingSegmentFragment {
}
