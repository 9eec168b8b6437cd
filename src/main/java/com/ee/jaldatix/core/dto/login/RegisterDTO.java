/*
 * Holds the registration values as typed. getRegisterURL encodes each field except extra, and a
 * null field is sent as an empty value.
 */
package com.ee.jaldatix.core.dto.login;

/**
 * The registration form, sent by CoreApiConstants.getRegisterURL.
 */
public class RegisterDTO {
    public String storeKey;
    public String email;
    public String password;
    public String salutation;
    public String firstname;
    public String lastname;
    public String postcode;
    public String housenumber;
    public String birthdate;
    public String telephone;
    public String customerNumber;
    public String extra;
}
