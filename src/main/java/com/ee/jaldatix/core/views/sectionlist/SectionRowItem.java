/*
 * A sectioned-list entry holding one SubscriptionDto; isSection always returns false for it.
 */
package com.ee.jaldatix.core.views.sectionlist;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/** A subscription or single-product offer row. */
public class SectionRowItem implements SectionItem {
    public final SubscriptionDto subscriptions;
    /**
     * True for a subscription, false for a single-product offer.
     */
    public final boolean isSubscription;

    public SectionRowItem(SubscriptionDto subscriptions, boolean isSubscription) {
        this.subscriptions = subscriptions;
        this.isSubscription = isSubscription;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
