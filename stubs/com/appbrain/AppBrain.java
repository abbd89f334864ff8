// Stand-in for the AppBrain ad SDK, which is not rebuilt here: init loads one interstitial, which
// showInterstitial uses up.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private static final Ads ADS = new Ads();

    public static void init(Context context) {
        ADS.loaded = true;
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {

        private boolean loaded;

        public boolean showInterstitial(Context context) {
            boolean shown = loaded;
            loaded = false;
            return shown;
        }
    }
}
