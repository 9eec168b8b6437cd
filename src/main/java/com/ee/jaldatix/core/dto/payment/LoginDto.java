package com.ee.jaldatix.core.dto.payment;

/**
 * The reply to login and account calls: output "1" means done or logged in.
 */
public class LoginDto {
    public String output;
    public boolean status;
}
