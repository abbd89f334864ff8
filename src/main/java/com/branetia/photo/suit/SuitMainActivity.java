/*
 * Main screen that inflates its layout, starts SdkImpl once the content view is set, and releases
 * it in onDestroy before the activity's own teardown. Each button click is routed by view id: the
 * camera and saved buttons start intents supplied by a concrete subclass, and the rest call
 * SdkImpl.getInstance(), so those calls fall between the init and destroy calls.
 */
package com.branetia.photo.suit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The main screen. Starts the ad networks through SdkImpl and routes each button, joined in the
 * layout by android:onClick, to its job.
 */
public abstract class SuitMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SdkImpl.init(this);
    }

    @Override
    protected void onDestroy() {
        SdkImpl.destroy();
        super.onDestroy();
    }

    /**
     * Must stay public, return void and take a single View, because the layout's android:onClick
     * finds it by that signature. An id with no case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                startActivity(getCameraIntent());
                break;
            case R.id.btn_saved:
                startActivity(getSavedIntent());
                break;
            case R.id.btn_rate:
                SdkImpl.getInstance().onRate();
                break;
            case R.id.btn_share:
                SdkImpl.getInstance().onShareApp();
                break;
            case R.id.btn_whatsapp:
                SdkImpl.getInstance().onWhatsAppShareApp();
                break;
            case R.id.btn_facebook:
                SdkImpl.getInstance().onFacebookLike();
                break;
            case R.id.btn_developer:
                SdkImpl.getInstance().onDeveloper();
                break;
            case R.id.btn_more:
                SdkImpl.getInstance().showMoreApps();
                break;
        }
    }

    /**
     * Intent opened by the camera button.
     */
    protected abstract Intent getCameraIntent();

    /**
     * Intent opened by the saved button, supplied by each concrete subclass in the same way as the
     * camera intent.
     */
    protected abstract Intent getSavedIntent();
}
