package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Told the outcome of a purchase: the edition bought (or null), the subscription (or null), the
 * billing status and two texts the purchase flow passes on.
 */
public interface OnPurchaseFinishListener {
    void onPurchaseFinished(Object object, SubscriptionDto subscriptionDto, int status, String message, String data);
}
