// Stand-in for the AppBrain ad SDK, which is not rebuilt here: holds one preloaded interstitial;
// showing uses it up and, as the ad closes, runs the done callback.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

    private boolean loaded;
    private Runnable onDone;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        this.onDone = onDone;
        return this;
    }

    public void preload(Context context) {
        loaded = true;
    }

    public boolean show(Context context) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (onDone != null) {
            onDone.run();
        }
        return true;
    }
}
