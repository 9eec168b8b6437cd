// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that is not rebuilt
// (the served version lacks the members the code uses). Ads never load. Only the members called.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
