// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that is not rebuilt
// (the served version lacks the members the code uses). Ads never load. Only the members called.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
