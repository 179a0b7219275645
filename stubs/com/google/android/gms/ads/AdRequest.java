// Stand-in for the Google Mobile Ads request (play-services-ads is not served on Maven Central):
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
