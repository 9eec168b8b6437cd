package com.jaldatix.storyboardKIWI.fragments;

/**
 * The host that signs a Google login out.
 */
public interface GoogleInterfaceListener {
    void GoogleLogout();
}
