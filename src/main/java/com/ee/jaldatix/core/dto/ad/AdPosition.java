package com.ee.jaldatix.core.dto.ad;

/**
 * Whether an ad belongs at a position, and which.
 */
public class AdPosition {
    public boolean hasAd;
    public int position;
    public AdDTO ad;
}
