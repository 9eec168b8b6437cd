package com.jaldatix.storyboardKIWI.listener;

/**
 * Told when a filter choice has been saved.
 */
public interface PushFilterInterfaceListener {
    void onPushSave();
}
