package com.jaldatix.storyboardKIWI.fragments;

/**
 * The host of a login or account screen, told when the screen closes: isSuccess when the login
 * state changed, isLogout when that change was a logout.
 */
public interface Mylogin_dialog {
    void OnCloseDialog(boolean isSuccess, boolean isLogout);
}
