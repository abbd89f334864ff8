// Stand-in for the Appnext ad SDK, which is not rebuilt here: a video ad that loads and shows
// like the interstitial.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

public class FullScreenVideo extends Interstitial {

    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }
}
