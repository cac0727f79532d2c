// Stand-in for the ad SDK's banner view, which is not served here: it takes the calls the app
// makes, shows no ad and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Fetches and shows nothing in this stub, whereas the SDK's view requests an ad. The setters
     * and lifecycle calls are empty too.
     */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
