/*
 * Reuses SuitSavedActivity, overriding its image-intent hook so the returned intent targets this
 * package's ImageActivity.
 */
package com.branetia.wedding.dress.photo.camera;

import android.content.Intent;

import com.branetia.photo.suit.SuitSavedActivity;

public class SavedActivity extends SuitSavedActivity {

    @Override
    protected Intent getImageIntent() {
        return new Intent(SavedActivity.this, ImageActivity.class);
    }

}
