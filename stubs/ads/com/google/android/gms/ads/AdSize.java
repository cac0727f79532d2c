// Stand-in for the ad SDK's banner size, which is not served here: the app only hands it on to the
// banner view.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Returns a blank size whatever the width, whereas the SDK derives the banner's height from
     * the width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
