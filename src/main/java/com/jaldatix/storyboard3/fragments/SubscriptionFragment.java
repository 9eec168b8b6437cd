package com.jaldatix.storyboard3.fragments;

/**
 * The subscriptions and products list of storyboard 3: the storyboard 5 list, as a dialog on
 * tablets or inside SubscriptionActivity on phones.
 */
public class SubscriptionFragment extends com.jaldatix.storyboard5.fragments.SubscriptionFragment {

    public SubscriptionFragment(boolean isLogin) {
        super(isLogin);
    }
}
