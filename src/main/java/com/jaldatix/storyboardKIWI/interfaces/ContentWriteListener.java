package com.jaldatix.storyboardKIWI.interfaces;

/**
 * Told when an edition's content has been written to storage.
 */
public interface ContentWriteListener {
    void contentWritten();
}
