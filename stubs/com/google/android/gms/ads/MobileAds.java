// Stand-in for the Google Mobile Ads SDK, which is not served here: ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing and ignores the application ID, where the real call initializes the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
