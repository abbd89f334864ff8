/*
 * Shows a camera's live preview in a SurfaceView. The constructor turns the display 90 degrees and
 * registers the view for surface callbacks. Only surfaceCreated acts: it attaches the surface and
 * starts the preview. Size changes and surface loss do nothing here, and the camera's owner stops
 * and releases it.
 */
package com.branetia.photo.suit.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live camera preview, turned to portrait. The activity that hands the camera in releases it.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraView(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mCamera.setDisplayOrientation(90);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A surface that can't be attached is only logged, and the preview stays off.
            Log.d("CameraView", "" + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
