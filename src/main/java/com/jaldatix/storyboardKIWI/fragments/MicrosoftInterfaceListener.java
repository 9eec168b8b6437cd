package com.jaldatix.storyboardKIWI.fragments;

/**
 * The host that signs a Microsoft login out.
 */
public interface MicrosoftInterfaceListener {
    void MicroLogout();
}
