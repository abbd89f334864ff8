// Stand-in for the AppBrain ad SDK, which is not rebuilt here: the ad placement that SdkImpl names.
package com.appbrain;

public class AdId {

    public static final AdId DEFAULT = new AdId();
}
