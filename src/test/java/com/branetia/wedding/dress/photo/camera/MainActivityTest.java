/*
 * Robolectric tests of the main screen. Each test starts MainActivity from the package's launch
 * intent, presses one button and reads the intent it started. Together they check the camera and
 * saved routes, store and web links for rating, share texts, Facebook and developer links, and how
 * the "more apps" button moves through the ad networks. fromMain lets other tests open screens the
 * same way the main screen does, and sdkField reads SdkImpl's private fields by reflection.
 */
package com.branetia.wedding.dress.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.branetia.photo.suit.SdkImpl;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The package name builds the launch intent and the store links the tests expect.
     */
    private static final String PACKAGE = "com.branetia.wedding.dress.photo.camera";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Starts the app as Android's launcher does: through the launch intent of the package.
     */
    private void start() {
        // The launch intent comes from the manifest's launcher entry, so the test also checks that
        // MainActivity is that entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Every test calls start, so controller is set before this runs.
        controller.destroy();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // This returns the next started intent not yet read, or null if the button started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The intent that a main screen's button starts, as the app routes it.
     */
    static Intent fromMain(int button) {
        // A separate main screen is built and destroyed here, so only its started intent leaves
        // this method.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(button).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.destroy();
        return intent;
    }

    private static Object sdkField(String name) throws Exception {
        Field field = SdkImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        // The value is read from the SdkImpl singleton, so it depends on that instance being
        // created first.
        return field.get(SdkImpl.getInstance());
    }

    @Test
    public void startsWithItsScreenAndTheAdNetworks() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_camera).getVisibility());
        assertTrue(SdkImpl.getInstance() != null);
    }

    @Test
    public void cameraButtonOpensTheCamera() {
        start();
        assertEquals(CameraPActivity.class.getName(), click(R.id.btn_camera).getComponent().getClassName());
    }

    @Test
    public void savedButtonOpensTheSavedPictures() {
        start();
        assertEquals(SavedActivity.class.getName(), click(R.id.btn_saved).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPageWithoutAStore() {
        start();
        // Intents are recorded without checking for a handler, so the market link is returned.
        // With checkActivities on, only the web link resolves, and the app must fall back to it.
        assertEquals("market://details?id=" + PACKAGE, click(R.id.btn_rate).getDataString());

        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(web, click(R.id.btn_rate).getDataString());
    }

    @Test
    public void shareAndWhatsAppSendATextNamingTheApp() {
        start();
        Intent chooser = click(R.id.btn_share);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Wedding Dress Photo app"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + PACKAGE));

        Intent whatsApp = click(R.id.btn_whatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), whatsApp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookOpensTheAppPageWhereAnAppTakesItElseTheWebPage() {
        start();
        // With no handler for the fb uri, the web page opens; once one is registered, the fb uri
        // opens instead.
        assertTrue(click(R.id.btn_facebook).getDataString().startsWith("http://www.facebook.com/"));

        Uri page = Uri.parse("fb://page/YOUR_FACEBOOK_PAGE_ID");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
        assertEquals(page, click(R.id.btn_facebook).getData());
    }

    @Test
    public void developerOpensTheStoreSearch() {
        start();
        assertEquals("market://search?q=pub:Sample Studio", click(R.id.btn_developer).getDataString());
    }

    @Test
    public void moreAppsShowsEachNetworkInTurnAndStaysWhenNoneIsLoaded() throws Exception {
        Field index = SdkImpl.class.getDeclaredField("_adIndex");
        index.setAccessible(true);
        // _adIndex is static, so it is set to 0 before start to begin counting from a known slot.
        index.setInt(null, 0);
        start();
        StartAppAd startApp = (StartAppAd) sdkField("startAppAd");
        // Each press moves the index up by one, so four presses end at 4, and StartApp never
        // reports a ready ad here.
        for (int shown = 1; shown <= 4; shown++) {
            click(R.id.btn_more);
            assertEquals(shown, index.getInt(null));
            assertFalse(startApp.isReady());
        }
        assertFalse(((Interstitial) sdkField("interstitial")).isAdLoaded());

        // Back at StartApp's slot with its ad gone and no Appnext interstitial to fall back on.
        SdkImpl.getInstance().destroyInstance();
        click(R.id.btn_more);
        assertEquals(4, index.getInt(null));
    }
}
