// Stand-in for the ad SDK's AdMob mediation adapter, which is not served here: only its class is
// used, as the key of the banner's extras.
package com.google.ads.mediation.admob;

/**
 * Empty in this stub, unlike the SDK's adapter, which implements its mediation interfaces.
 */
public class AdMobAdapter {
}
