// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that is not rebuilt
// (the served version lacks the members the code uses). Ads never load. Only the members called.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize INVALID = new AdSize();
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    public AdSize() {}

    public AdSize(int width, int height) {}
}
