/*
 * Serializable with a fixed version id. Serializing it with subscription set also requires
 * SubscriptionDto to be Serializable.
 */
package com.ee.jaldatix.core.dto.payment;

import java.io.Serializable;

/**
 * The logged-in user.
 */
public class UserDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public int userId;
    public String email;
    public String firstName;
    public String password;
    public int storeId;
    public SubscriptionDto subscription;
}
