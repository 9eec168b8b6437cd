package com.jaldatix.storyboardKIWI;

/**
 * One push filter as it is posted back: the store and 1 (on) or 0 (off).
 */
public class PushFilterDtoPost {
    public int Enabled;
    public int StoreID;
}
