package com.jaldatix.storyboard3.fragments;

/**
 * The subscriptions and products list of storyboard 3: the storyboard 5 list, as a dialog on
 * tablets or inside SubscriptionActivity on phones.
 */
public class SubscriptionFragment extends com.jaldatix.storyboard5.fragments.SubscriptionFragment {

    /**
     * The framework re-creates the list through this constructor, after a rotation for example;
     * isLogin then comes from the arguments.
     */
    public SubscriptionFragment() {
    }

    public SubscriptionFragment(boolean isLogin) {
        super(isLogin);
    }
}
