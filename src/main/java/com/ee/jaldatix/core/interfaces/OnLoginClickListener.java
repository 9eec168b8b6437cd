package com.ee.jaldatix.core.interfaces;

/**
 * A screen that sent the user to log in; told once the login is done.
 */
public interface OnLoginClickListener {
    void onLoggedIn();
}
