package com.ee.jaldatix.core.dto.magazine;

/**
 * Whether push messages of one store are wanted.
 */
public class PushFilterDto {
    public boolean Enabled;
    public int StoreID;
}
