/*
 * Shows full-screen ads from several networks in rotation, and opens share, rate, developer and
 * Facebook pages through intents. init stores a static instance and destroy clears it; onSurprise
 * and the page helpers use its stored Activity. showAds picks a network from the static _adIndex
 * modulo max_adIndex and falls back to other networks when nothing shows. After a shown ad it
 * advances the index and calls initAd to load what the next turn needs. Below API 21, only the
 * StartApp and AppBrain paths are loaded or tried.
 */
package com.branetia.photo.suit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.List;

public class SdkImpl {

    private static SdkImpl _instance;
    private final static String _DEVELOPER = "Sample Studio";
    /**
     * Number of rotation slots: 2 by default, raised to 4 by the static block above API 21, so
     * slots 2 and 3 exist only there.
     */
    private static int max_adIndex = 2;

    /**
     * Static, so every instance shares the rotation position and it survives destroy.
     */
    private static int _adIndex;
    private Activity _activity;
    private static final String _FB_ID = "YOUR_FACEBOOK_PAGE_ID";
    private StartAppAd startAppAd;
    private InterstitialBuilder interstitialBuilder;
    private Interstitial interstitial;
    private FullScreenVideo fullScreenVideo;

    private SdkImpl(Activity activity) {
        _activity = activity;
        initAd(activity);
    }

    public static SdkImpl newInstance(Activity activity) {
        return new SdkImpl(activity);
    }

    public void destroyInstance() {
        startAppAd = null;
    }

    static {
        // The test is strictly greater than 21, so on API 21 itself the count stays 2 and slot 2
        // (the video) is never reached, even though the API 21 branches in showAds and initAd run.
        if (Build.VERSION.SDK_INT > 21) {
            max_adIndex = 4;
        }
    }

    public static SdkImpl getInstance() {
        return _instance;
    }

    /**
     * Repeated calls keep the first instance and its Activity, but still initialise AppBrain with
     * the Activity passed in.
     */
    public static void init(Activity activity) {
        if (_instance == null) {
            _instance = new SdkImpl(activity);
        }
        AppBrain.init(activity);
    }

    public static void destroy() {
        // If no instance exists, the first assignment throws and the catch ignores it, so a second
        // destroy does nothing.
        try {
            _instance._activity = null;
            _instance.startAppAd = null;
            _instance = null;
        } catch (Exception exception) {

        }
    }


    public static void onSurprise() {
        if (_instance != null && _instance._activity != null) {
            _instance.showAds(_instance._activity);
        }
    }

    // Rotates between the ad networks; the index only advances once an ad was shown
    public void showAds(Activity activity) {
        boolean showAdds = false;
        // With 4 slots: index 0 tries StartApp, 1 tries AppBrain (the preloaded builder if set), 2
        // tries the Appnext video, and 3 matches none of these and relies on the interstitial
        // fallback below.
        if (_adIndex % max_adIndex == 0) {
            showAdds = startapp();
        } else if (_adIndex % max_adIndex == 1) {
            if (interstitialBuilder != null) {
                showAdds = interstitialBuilder.show(activity);
            } else {
                showAdds = AppBrain.getAds().showInterstitial(activity);
            }
        }
        // From API 21, a slot that showed nothing falls back to the Appnext interstitial, which
        // initAd loads only when the index has remainder 1.
        if (Build.VERSION.SDK_INT >= 21) {
            if (_adIndex % max_adIndex == 2 && !showAdds) {
                showAdds = fullscreenvideo();
            }
            if(!showAdds){
                showAdds = interstitial();
            }
        }
        // A failed show leaves the index unchanged, so the next call retries the same slot; after
        // a success, initAd preloads for the new index.
        if (showAdds) {
            _adIndex++;
            initAd(activity);
        }
    }

    private void initAd(final Activity activity) {
        AppBrain.init(activity);
        // Below API 21 only slots 0 and 1 exist, so StartApp is loaded on every call.
        if (_adIndex % max_adIndex == 0 || Build.VERSION.SDK_INT < 21) {
            startAppAd = new StartAppAd(activity);
            startAppAd.loadAd();
        }
        // The builder is rebuilt on each call, and its done callback preloads again so another
        // interstitial is ready for the next show.
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.DEFAULT)
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        interstitialBuilder.preload(activity);
                    }
                });
        interstitialBuilder.preload(activity);
        // Appnext setup is skipped below API 21, matching the API check in showAds.
        if(Build.VERSION.SDK_INT < 21){
            return;
        }


        Appnext.init(activity);
        if (_adIndex % max_adIndex == 1) {
            interstitial = new Interstitial(activity, activity.getString(R.string.appnext));
            interstitial.loadAd();
        } else if (_adIndex % max_adIndex == 2) {
            fullScreenVideo = new FullScreenVideo(activity, activity.getString(R.string.appnext));
            fullScreenVideo.loadAd();
        }
    }


    private boolean fullscreenvideo() {
        if (fullScreenVideo != null && fullScreenVideo.isAdLoaded()) {
            fullScreenVideo.showAd();
            // Loading the next video right after showing lets the video slot show again without
            // waiting for initAd.
            fullScreenVideo.loadAd();
            return true;
        }
        return false;
    }


    private boolean interstitial() {
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.showAd();
            return true;
        }
        return false;
    }

    private boolean startapp() {
        if (startAppAd == null || !startAppAd.isReady()) {
            return false;
        }
        // Passes on StartApp's own result, so a show the library declines does not advance the
        // rotation.
        return startAppAd.showAd();
    }


    public void onFacebookLike() {
        try {
            if (_activity == null) {
                return;
            }
            Intent facebook = new Intent(Intent.ACTION_VIEW);
            facebook.setData(Uri.parse("fb://page/" + _FB_ID));
            PackageManager packageManager = _activity.getPackageManager();
            List<ResolveInfo> appsList = packageManager.queryIntentActivities(facebook, PackageManager.MATCH_DEFAULT_ONLY);
            if (appsList.size() == 0) {
                facebook.setData(Uri.parse("http://www.facebook.com/" + _FB_ID));
            }
            _activity.startActivity(facebook);
        } catch (Exception e) {
        }
    }

    public void showMoreApps() {
        if (_activity == null) {
            return;
        }
        showAds(_activity);
    }

    public void showRandomApps() {
        if (_activity == null) {
            return;
        }
        showAds(_activity);
    }

    public void onShareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Try This " + _activity.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) + " app \nNow available on Google play store,You can also download it from \"" + "https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            // A null _activity throws inside the try and is swallowed, so nothing opens; 200 is
            // the request code handed back to the Activity's result callback.
            _activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    public void onWhatsAppShareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) + " app \nNow available on Google play store,You can also download it from \"" + "https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            _activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    public void onRate() {
        if (_activity == null) {
            return;
        }
        try {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _activity.getPackageName()));
            _activity.startActivity(market);
        } catch (Exception e) {
            Intent market1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + _activity.getPackageName()));
            _activity.startActivity(market1);
        }
    }

    public void onDeveloper() {
        if (_activity == null) {
            return;
        }
        try {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + _DEVELOPER));
            _activity.startActivity(market);
        } catch (Exception e) {
            Intent market1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + _DEVELOPER));
            _activity.startActivity(market1);
        }
    }
}
