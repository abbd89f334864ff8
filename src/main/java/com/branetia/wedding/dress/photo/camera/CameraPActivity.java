/*
 * Specializes the inherited SuitCameraPActivity for this package by assigning its static drawable
 * list and returning an intent for this package's SavedActivity from the overridden hook.
 */
package com.branetia.wedding.dress.photo.camera;

import android.content.Intent;

import com.branetia.photo.suit.SuitCameraPActivity;

public class CameraPActivity extends SuitCameraPActivity {

    // Sets the inherited overlay image list for this app
    static {
        // Runs once when the class loads, so the shared static array is set before any instance
        // exists.
        images = new int[]{R.drawable.suit1, R.drawable.suit2, R.drawable.suit4,
                R.drawable.suit5, R.drawable.suit6, R.drawable.suit7, R.drawable.suit8, R.drawable.suit9, R.drawable.suit10,
                R.drawable.suit11, R.drawable.suit12, R.drawable.suit13, R.drawable.suit14, R.drawable.suit15,
                R.drawable.suit16, R.drawable.suit17, R.drawable.suit18, R.drawable.suit19, R.drawable.suit20};
    }

    @Override
    protected Intent getSavedIntent() {
        return new Intent(CameraPActivity.this, SavedActivity.class);
    }
}
