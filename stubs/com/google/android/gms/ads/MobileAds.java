// Stand-in for Google's ads SDK, which is not served here: it takes the call that the start screen
// makes and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
