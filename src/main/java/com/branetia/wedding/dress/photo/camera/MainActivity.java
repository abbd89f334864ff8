/*
 * Reuses SuitMainActivity, overriding its two intent hooks so they target this package's
 * CameraPActivity and SavedActivity respectively.
 */
package com.branetia.wedding.dress.photo.camera;

import android.content.Intent;

import com.branetia.photo.suit.SuitMainActivity;

public class MainActivity extends SuitMainActivity {

    @Override
    protected Intent getCameraIntent() {
        return new Intent(MainActivity.this, CameraPActivity.class);
    }

    @Override
    protected Intent getSavedIntent() {
        return new Intent(MainActivity.this, SavedActivity.class);
    }

}
