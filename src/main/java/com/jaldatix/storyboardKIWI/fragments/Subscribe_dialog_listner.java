package com.jaldatix.storyboardKIWI.fragments;

/**
 * The host of the subscribe dialog, told when it closes.
 */
public interface Subscribe_dialog_listner {
    void OnSubscibeCloseDialog(boolean isClosed);
}
