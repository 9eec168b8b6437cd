/*
 * Callback for handling the back button, returning a boolean result.
 */
package com.ee.jaldatix.core.fragments;

public interface IOnBackPressed {
    boolean onBackPressed();
}
