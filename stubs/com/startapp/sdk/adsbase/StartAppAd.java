// Stand-in for the StartApp ad SDK, which is not rebuilt here: holds one loaded ad; showing uses
// it up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isReady() {
        return loaded;
    }

    public boolean showAd() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
