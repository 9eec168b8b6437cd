package com.ee.jaldatix.core.dto.payment;

/**
 * The reply to the device-subscription call; callers only check that it came.
 */
public class DeviceSubscriptionDto {
}
