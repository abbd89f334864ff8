/*
 * Captures a photo with the legacy Camera API, or loads one from the gallery, and shows it beneath
 * a switchable overlay image, then saves the composed frame as a PNG or shares it. Two flags drive
 * the screen: STATE is CAPTURE while the live preview runs and SAVE while a result is shown, and
 * MODE records whether that result came from the camera or the gallery. changeState and changeMode
 * show and hide the matching buttons. A shot flows from onCapture through autofocus and
 * takePicture into onCaptureDone, which releases the camera and displays a rotated bitmap. Saving
 * runs on a SaveThread that snapshots the frame on the UI thread and writes it off the UI thread,
 * then reports the path back on the UI thread.
 */
package com.branetia.photo.suit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.branetia.photo.suit.common.Utils;
import com.branetia.photo.suit.views.CameraView;
import com.branetia.photo.suit.views.FloatingActionButton;
import com.branetia.photo.suit.views.ImageViewZoomRotate;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class SuitCameraPActivity extends Activity {

    /**
     * Cap that onGallery lowers to the current maxH whenever it is larger; the value is shared by
     * every instance because it is static.
     */
    public static int size = 2048;
    /**
     * Overlay drawable ids, indexed by cIndex. onCreate reads images[cIndex] at once, so this must
     * hold at least one id before the activity is created.
     */
    protected static int[] images = new int[0];
    private static Object mLock = new Object();
    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    public final int GALLERY_PHOTO = 2;
    /**
     * Receives the JPEG bytes, stops the preview and hands the bytes to onCaptureDone. It also
     * re-enables the capture button that onCapture disabled, so a second capture can't start while
     * one is pending.
     */
    Camera.PictureCallback cameraPictureCallbackJpeg = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera2) {
            camera = camera2;
            if (camera != null) {
                camera.stopPreview();
            }
            onCaptureDone(data);
            findViewById(R.id.ib_camera_capute).setEnabled(true);

        }
    };
    /**
     * Takes the picture whether or not focusing succeeded, so a failed focus still produces a
     * shot. It checks mCamera because the camera may have been released while focus was running.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, final Camera camera) {
            if (mCamera != null) {
                mCamera.takePicture(null, null, cameraPictureCallbackJpeg);
            }
        }
    };
    /**
     * Camera handed in by the picture callback, kept apart from mCamera, which holds the camera
     * this activity opened.
     */
    private Camera camera;
    private boolean isFront = false;
    private boolean isFlashOn = false;
    private int cIndex = 0;
    /**
     * These two fields decide every handler's behaviour; after each change to them, changeState or
     * changeMode must be called so the buttons match.
     */
    private STATE mState = STATE.CAPTURE;
    private MODE mMode = MODE.CAMERA;
    private Camera mCamera;
    private CameraView mCameraPreview;
    private FrameLayout mMainPreview;
    private ImageView mImageOverlay;
    private ImageViewZoomRotate mImageHolder;
    private int height;
    private int width;
    private SaveThread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        width = dm.widthPixels;

        mMainPreview = findViewById(R.id.frame_preview);
        mImageOverlay = findViewById(R.id.viewImage);
        mImageOverlay.setImageResource(images[cIndex]);

        mState = STATE.CAPTURE;
        changeState(mState);

        // Runs after the frame has been laid out, so getHeight returns its real size and replaces
        // the screen height read above. When the launching intent carries an image URI that
        // resolves to a file path, the activity starts straight in gallery mode.
        mMainPreview.post(new Runnable() {
            @Override
            public void run() {
                height = mMainPreview.getHeight();
                Log.e("height", "" + height);

                if (getIntent().getData() != null) {
                    String filePath = Utils.createFilePathFromUri(SuitCameraPActivity.this, getIntent().getData());
                    if (filePath != null) {
                        onGallery(filePath);
                        return;
                    }
                }
                mMode = MODE.CAMERA;
                changeMode(true);
            }
        });
    }

    /**
     * A null data array leaves the screen as it is. Otherwise the camera is released before the
     * state turns to SAVE, so releaseCamera's reset back to CAPTURE does not fire here.
     */
    private void onCaptureDone(byte[] data) {
        if (data == null) {
            return;
        }
        releaseCamera();
        camera = null;
        mState = STATE.SAVE;
        changeState(mState);
        if (mCameraPreview != null) {
            mMainPreview.removeView(mCameraPreview);

        }
        mCameraPreview = null;

        mMainPreview.removeAllViews();
        mImageHolder = new ImageViewZoomRotate(SuitCameraPActivity.this);
        try {

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Width and height are passed swapped because the 90 degree rotation below swaps them
            // back. For example, on a 1080x1920 frame the bitmap is scaled to 1920x1080 and then
            // rotated to 1080x1920.
            bitmap = Bitmap.createScaledBitmap(bitmap, height, width, false);
            Matrix matrix = new Matrix();


            // The front camera's image is mirrored horizontally, mapping x to -x, before the
            // rotation, so the shot matches what the preview showed.
            if (isFront) {
                float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                Matrix matrixMirrorY = new Matrix();
                matrixMirrorY.setValues(mirrorY);

                matrix.postConcat(matrixMirrorY);
            }

            matrix.postRotate(90F);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            mImageHolder.setImageBitmap(bitmap);

        } catch (Exception e) {
            // A shot that can't be decoded goes back to the live preview, as retake does.
            onBackPressed();
            return;
        }
        mMainPreview.addView(mImageHolder);

    }

    /**
     * Shows a picked file in place of the preview and switches to GALLERY mode and SAVE state.
     * changeMode(false) runs before changeState(SAVE) so the gallery controls are set before the
     * save controls.
     */
    private void onGallery(String path) {
        releaseCamera();
        camera = null;
        mMode = MODE.GALLERY;
        changeMode(false);
        mState = STATE.SAVE;
        changeState(mState);
        if (mCameraPreview != null) {
            mMainPreview.removeView(mCameraPreview);

        }
        mCameraPreview = null;

        mMainPreview.removeAllViews();
        mImageHolder = new ImageViewZoomRotate(SuitCameraPActivity.this);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The limits allow 20% beyond the frame size. For example, a 1600 px tall frame gives
            // maxH = 1920.
            int maxW = (int) (width * 1.2f), maxH = (int) (height * 1.2f);
            if (size > maxH) {
                size = maxH;
            }
            // Oversized images are downscaled by Picasso so their height equals maxH. For example,
            // a 3000x4000 image with maxH 1920 gives ratio 2.083, then h = 1440 and w = 1920, and
            // resize(1440, 1920) is requested.
            if (bitmap.getWidth() > maxW || bitmap.getHeight() > maxH) {
                float ratio = bitmap.getHeight() / ((float) maxH);
                int h = (int) (bitmap.getWidth() / ratio);
                int w = (int) (bitmap.getHeight() / ratio);
                bitmap.recycle();
                Picasso.with(this)
                        .load(new File(path))
                        .centerCrop()
                        .resize(h, w)
                        .into(mImageHolder);
            } else {
                mImageHolder.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // If decoding throws, for instance because the file cannot be read as a bitmap,
            // Picasso loads it instead, fitted and center-cropped to the holder.
            Picasso.with(this)
                    .load(new File(path))
                    .fit()
                    .centerCrop()
                    .into(mImageHolder);
            e.printStackTrace();
        }
        mMainPreview.addView(mImageHolder);
    }

    /**
     * Also forgets the callback's camera. In camera mode a shown result is dropped back to
     * CAPTURE, so pausing while a shot is on screen leaves onResume free to reopen the preview.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }

        camera = null;

        if (mState == STATE.SAVE && mMode == MODE.CAMERA) {
            mState = STATE.CAPTURE;
            changeState(mState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the preview only while in CAPTURE state and camera mode; onCamera ignores the
        // call otherwise.
        onCamera(null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private Camera openCamera() {
        Camera c = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // The loop stops once a camera opens. If opening fails, isFront flips, so a later camera
        // facing the other way can still be opened. Returns null when none opens.
        for (int camIdx = 0; camIdx < cameraCount && c == null; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && isFront) {
                try {
                    c = Camera.open(camIdx);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    isFront = false;
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !isFront) {
                try {
                    c = Camera.open(camIdx);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    isFront = true;
                }
            }
        }

        // Swapping is offered only when the device reports more than one camera.
        findViewById(R.id.fab_camera_swap).setEnabled(cameraCount > 1);
        return c; // returns null if camera is unavailable
    }

    /**
     * Any exception from startActivityForResult is ignored, so when no app handles the picker the
     * tap does nothing.
     */
    public void openGallery() {
        try {
            Intent in = new Intent();
            in.setType("image/*");
            in.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(in, GALLERY_PHOTO);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 is the share chooser from onShare. Android delivers this result before
        // onResume, so the CAPTURE state set here lets onResume's onCamera reopen the preview when
        // in camera mode.
        if (requestCode == 200) {
            mState = STATE.CAPTURE;
            camera = null;
            changeState(mState);
            return;
        }

        // Only a successful gallery pick whose URI resolves to a file path is shown. The result
        // for code 210 from the saved-items screen is not acted on here.
        if (requestCode == GALLERY_PHOTO && resultCode == Activity.RESULT_OK) {

            String filePath = Utils.createFilePathFromUri(this, data.getData());
            if (filePath != null) {
                onGallery(filePath);
            }
        }
    }

    /**
     * Dispatches every button in the layout under a lock that is static, so it is shared by all
     * instances of this activity.
     */
    public void onClick(View v) {
        synchronized (mLock) {
            switch (v.getId()) {

                case R.id.fab_camera_swap:
                    onSwap();

                    break;
                case R.id.ib_right:
                    onRight();
                    break;
                case R.id.ib_left:
                    onLeft();
                    break;
                case R.id.fab_camera_gallery:
                    onGalleryClick();

                    break;
                case R.id.fab_camera_back:
                    // The state is forced to CAPTURE first because onCamera returns early in any
                    // other state. Passing the view makes onCamera reopen the camera even in
                    // gallery mode.
                    mState = STATE.CAPTURE;
                    onCamera(v);

                    break;
                case R.id.fab_camera_retake:
                    onBackPressed();
                    break;
                case R.id.fab_camera_flash:
                    onFlash();

                    break;
                case R.id.fab_camera_save:
                    onSave();
                    break;
                case R.id.fab_camera_share:
                    onShare();
                    break;
                case R.id.fab_camera_saved:
                    startActivityForResult(getSavedIntent(), 210);
                    break;
                case R.id.ib_camera_capute:
                    onCapture(v);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From a shown result, back returns to the live camera rather than leaving the activity,
        // whichever mode produced the result.
        if (mState == STATE.SAVE) {
            mState = STATE.CAPTURE;
            mMode = MODE.CAMERA;
            changeState(mState);
            onCamera(null);
        } else {
            super.onBackPressed();
        }
    }

    public void onFlash() {
        if (mState == STATE.CAPTURE || mMode == MODE.CAMERA) {
            isFlashOn = !isFlashOn;
            // The icon shows the action the next tap performs: flash on shows the off icon.
            int resIcon = isFlashOn ? R.drawable.ic_flash_off : R.drawable.ic_flash_on;
            ((FloatingActionButton) findViewById(R.id.fab_camera_flash)).setImageResource(resIcon);
            if (mCamera != null) {
                Camera.Parameters params = mCamera.getParameters();

                List<String> flashModes = params.getSupportedFlashModes();
                // Flash is lit only through torch mode. If torch is unsupported but other modes
                // exist, the mode already set is left unchanged.
                if (!isFlashOn || flashModes == null) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                mCamera.setParameters(params);
            }

        }
    }

    /**
     * Wraps forward through the overlays. For example, with 3 images, index 2 becomes 0.
     */
    public void onRight() {
        cIndex++;
        cIndex %= images.length;
        int res = images[cIndex];
        mImageOverlay.setImageResource(res);
    }

    /**
     * Wraps backward. For example, with 3 images, index 0 becomes 2.
     */
    public void onLeft() {
        cIndex--;
        if (cIndex < 0) {
            cIndex = images.length - 1;
        } else {
            cIndex %= images.length;
        }
        int res = images[cIndex];
        mImageOverlay.setImageResource(res);
    }

    public void onSwap() {
        if (mState == STATE.CAPTURE || mMode == MODE.CAMERA) {
            // The current camera must be released before openCamera is asked for the other facing;
            // openCamera may flip isFront back if that camera fails to open.
            releaseCamera();
            isFront = !isFront;
            int res = isFront ? R.drawable.ic_camera_rear : R.drawable.ic_camera_front;
            ((FloatingActionButton) findViewById(R.id.fab_camera_swap)).setImageResource(res);
            mCamera = openCamera();
            if (mCamera != null) {
                // The old preview view is replaced only when a camera actually opened, so a failed
                // swap leaves the previous view in the frame.
                if (mCameraPreview != null) {
                    mMainPreview.removeView(mCameraPreview);

                }
                mCameraPreview = new CameraView(SuitCameraPActivity.this, mCamera);
                mMainPreview.addView(mCameraPreview);
            }
        }
    }

    public void onCapture(View v) {
        if (mState == STATE.CAPTURE || mMode == MODE.CAMERA) {
            if (mCamera != null) {
                // Disabled until the picture callback re-enables it.
                v.setEnabled(false);
                mCamera.autoFocus(autoFocusCB);

            }
        }
    }

    public void onGalleryClick() {
        // Outside capture and camera mode there is no running preview, so the picker opens
        // directly. Otherwise the preview is stopped first.
        if (mState != STATE.CAPTURE && mMode != MODE.CAMERA) {
            openGallery();
            return;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        openGallery();
    }

    public void onCamera(View v) {
        if (mState != STATE.CAPTURE) {
            return;
        }
        // without a clicked view, only reopen the camera when already in camera mode
        if (v != null || mMode == MODE.CAMERA) {
            releaseCamera();
            mCamera = openCamera();
            // The frame is cleared before the check below, so if no camera opens the preview area
            // stays empty and the mode is left unchanged.
            mMainPreview.removeAllViews();

            if (mCamera != null) {
                mState = STATE.CAPTURE;
                mMode = MODE.CAMERA;
                changeMode(true);
                mCameraPreview = new CameraView(SuitCameraPActivity.this, mCamera);
                mMainPreview.addView(mCameraPreview);
            }
        }
    }

    public void onSave() {
        if (mState != STATE.SAVE) {
            return;
        }
        // After a successful save from the camera, the screen returns to the live preview; a
        // gallery image stays shown in SAVE state. A null path changes nothing.
        onSave(new ISaveListener() {
            @Override
            public void onSaveDone(String path) {
                if (path != null) {
                    Utils.scanMedia(SuitCameraPActivity.this, path);
                    Toast.makeText(SuitCameraPActivity.this, String.format("Picture saved at %s", path), Toast.LENGTH_SHORT)
                            .show();
                    if (mMode == MODE.CAMERA) {
                        mState = STATE.CAPTURE;
                        onCamera(null);
                    }
                    if (mImageHolder != null) {
                        mImageHolder.setEnabled(true);
                    }
                    changeState(mState);
                }
            }
        });
    }

    /**
     * Saves the picture, then sends it through a chooser whose result returns as request code 200.
     */
    public void onShare() {
        // No state check is made here, but getSavedPath returns null outside SAVE state, so the
        // listener then does nothing.
        onSave(new ISaveListener() {
            @Override
            public void onSaveDone(String path) {
                if (path != null) {
                    Utils.scanMedia(SuitCameraPActivity.this, path);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    startActivityForResult(Intent.createChooser(share, "Share via"), 200);
                }
            }
        });
    }

    private void onSave(final ISaveListener saveListener) {

        // Only one save runs at a time; a tap while the thread is alive is dropped.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving image Please wait...");
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        mThread = new SaveThread(saveListener, dialog);
        mThread.start();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog avoids leaving it attached to a destroyed window. The interrupt
        // makes a blocked copy.get in getSavedPath throw, so the thread ends with a null path.
        try {
            if (mThread != null && mThread.isAlive()) {
                if (mThread.dialog != null) {
                    mThread.dialog.dismiss();
                }
                mThread.interrupt();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Runs on the SaveThread. Returns null outside SAVE state, when no output file can be created,
     * or when copying or writing fails.
     */
    public String getSavedPath() {
        if (mState != STATE.SAVE) {
            return null;
        }
        final View frame = findViewById(R.id.frame_capture);
        // The view is drawn and copied on the UI thread; only the copy is written here.
        FutureTask<Bitmap> copy = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                frame.setDrawingCacheEnabled(true);
                frame.buildDrawingCache();
                Bitmap cache = frame.getDrawingCache();
                Bitmap bitmap = cache.copy(cache.getConfig(), true);
                cache.recycle();
                frame.setDrawingCacheEnabled(false);
                return bitmap;
            }
        });
        // The task is posted to the UI thread, and copy.get below blocks this thread until the
        // snapshot is ready.
        runOnUiThread(copy);
        File pictureFile = Utils.getOutputMediaFile(SuitCameraPActivity.this);
        if (pictureFile == null) {
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            Bitmap bitmap = copy.get();
            // Written as PNG; the quality value 100 has no effect on this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            bitmap.recycle();
        } catch (IOException | InterruptedException | ExecutionException e) {
            Log.d("In Saving File", "" + e);
            return null;
        }
        // The path is returned only once the picture is written.
        return pictureFile.getAbsolutePath();
    }

    /**
     * Affects only the camera-specific buttons. Swap and flash are not restored by
     * changeState(CAPTURE), so returning to the camera needs this call with true.
     */
    private void changeMode(boolean isCamera) {
        if (isCamera) {
            findViewById(R.id.fab_camera_swap).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_camera_flash).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_camera_capute).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_camera_capute).setEnabled(true);
            findViewById(R.id.fab_camera_back).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.fab_camera_swap).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_flash).setVisibility(View.INVISIBLE);
            findViewById(R.id.ib_camera_capute).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_back).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In SAVE state the swap button is also hidden, and it comes back only through
     * changeMode(true).
     */
    private void changeState(STATE state) {
        if (state == STATE.CAPTURE) {
            findViewById(R.id.fab_camera_save).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_retake).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_saved).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_camera_capute).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_right).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.fab_camera_swap).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_saved).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_camera_retake).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_camera_save).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_camera_share).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_camera_capute).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Intent started with request code 210 when the saved-items button is tapped; each subclass
     * supplies it.
     */
    protected abstract Intent getSavedIntent();

    private interface ISaveListener {
        void onSaveDone(String path);
    }

    private enum STATE {CAPTURE, SAVE}

    private enum MODE {CAMERA, GALLERY}

    /**
     * Writes the snapshot off the UI thread, then on the UI thread closes the progress dialog
     * before calling the listener with the path, which may be null.
     */
    private class SaveThread extends Thread {

        private final ISaveListener saveListener;
        private ProgressDialog dialog;

        SaveThread(ISaveListener saveListener, ProgressDialog dialog) {
            this.saveListener = saveListener;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            final String path = getSavedPath();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cleared so onDestroy doesn't dismiss the same dialog again.
                    dialog = null;
                    saveListener.onSaveDone(path);
                }
            });
        }
    }
}
