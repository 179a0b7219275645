// Stand-in for the Google Mobile Ads entry point (play-services-ads is not served on Maven
// Central): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
