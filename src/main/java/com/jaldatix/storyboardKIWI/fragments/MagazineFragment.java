package com.jaldatix.storyboardKIWI.fragments;

/**
 * The magazine landing screen of the KIWI app. It is the storyboard 3 magazine screen (stores,
 * banners, magazine grid, category reload through reloadDataFromPopup), which the KIWI listener
 * and the login / magazine hosts show under this name.
 */
public class MagazineFragment extends com.jaldatix.storyboard3.fragments.MagazineFragment {
}
