package com.ee.jaldatix.core.dto.payment;

/**
 * A subscription the device has running.
 */
public class ActiveSubscriptionDTO {
    public SubscriptionDto subscription;
}
