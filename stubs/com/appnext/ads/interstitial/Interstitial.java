// Stand-in for the Appnext ad SDK, which is not rebuilt here: holds one loaded ad; showing uses it
// up.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {

    private boolean loaded;

    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean showAd() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
