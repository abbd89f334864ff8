/*
 * Declares a package-local subclass that takes all behavior unchanged from SuitImageActivity.
 */
package com.branetia.wedding.dress.photo.camera;

import com.branetia.photo.suit.SuitImageActivity;

public class ImageActivity extends SuitImageActivity {
}
