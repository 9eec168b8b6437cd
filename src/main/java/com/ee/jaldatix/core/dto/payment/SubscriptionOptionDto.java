package com.ee.jaldatix.core.dto.payment;

import java.io.Serializable;

/**
 * A price option of a subscription.
 */
public class SubscriptionOptionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
}
