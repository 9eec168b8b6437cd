package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Told that the user confirmed a subscription purchase, with its order id and token.
 */
public interface OnSubscribeAlertClickListener {
    void onSubscribeAlertClicked(SubscriptionDto subscription, String orderId, String token);
}
