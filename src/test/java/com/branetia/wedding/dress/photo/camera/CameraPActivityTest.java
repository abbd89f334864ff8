/*
 * Robolectric tests that check CameraPActivity from outside, through its views, started intents,
 * toasts, broadcasts and the camera. PhotoCamera replaces the platform camera: it offers a torch
 * and gives back a real JPEG when a picture is taken. setUp registers a back and a front camera.
 * The helpers start the activity, press buttons, read the frame's child, take a picture, build
 * touch events and wait for work on other threads. Each test drives one feature: preview,
 * overlays, swap, flash, capture, touch moves, gallery picks, edit intents, save, share, the saved
 * list, and a device with no camera.
 */
package com.branetia.wedding.dress.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branetia.photo.suit.views.CameraView;
import com.branetia.photo.suit.views.ImageViewZoomRotate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPActivityTest.PhotoCamera.class)
public class CameraPActivityTest {

    /**
     * A camera whose flash has a torch and whose picture is a real JPEG: a red top-left corner on
     * blue.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * This holds the camera from the latest open, such as the front one after a swap; it is
         * static so the tests can reach the activity's camera.
         */
        static Camera opened;
        @RealObject
        Camera real;

        @Implementation
        protected static Camera open(int id) {
            opened = ShadowCamera.open(id);
            Camera.Parameters params = opened.getParameters();
            // The camera lists off and torch as its flash modes, so the flash test has a torch to
            // switch.
            params.set("flash-mode-values", "off,torch");
            opened.setParameters(params);
            return opened;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An 80 by 60 picture is encoded as JPEG and passed straight to the jpeg callback. The
            // shutter and raw callbacks are never called.
            picture(80, 60).compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    private CameraPActivity activity;

    @Before
    public void setUp() {
        // Camera id 0 faces back and id 1 faces front; the swap test expects id 1 to open after
        // one swap.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CameraPActivity.class, intent).setup().get();
    }

    private void open() {
        // This opens the activity with the intent the main screen's camera button starts, so the
        // test follows the app's own routing.
        open(MainActivityTest.fromMain(R.id.btn_camera));
    }

    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The red covers the top-left quarter of each side; an 80 by 60 picture has red at x 0 to
        // 19 and y 0 to 14.
        for (int x = 0; x < width / 4; x++) {
            for (int y = 0; y < height / 4; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    static File pictureFile(int width, int height) throws Exception {
        // The file is named by its width, so two pictures of the same width share one file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean isRed(int pixel) {
        // Loose limits let a pixel count as red after JPEG encoding and scaling have blended its
        // colour.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View frameChild() {
        return ((ViewGroup) activity.findViewById(R.id.frame_preview)).getChildAt(0);
    }

    private Bitmap photo() {
        return ((BitmapDrawable) ((ImageView) frameChild()).getDrawable()).getBitmap();
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void capture() {
        click(R.id.ib_camera_capute);
        // The shadow camera doesn't report focus itself, so the test reports success. The looper
        // then runs the work the activity posted.
        shadowOf(PhotoCamera.opened).invokeAutoFocusCallback(true, PhotoCamera.opened);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the work handed to other threads is done.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        boolean finished = false;
        // The loop runs at most 500 rounds of a 10 ms sleep and 10 ms of looper time, about five
        // seconds, and the check is made before each round; if it never passes, the assertion
        // fails.
        for (int i = 0; i < 500 && !(finished = done.getAsBoolean()); i++) {
            // Also moves the clock on, for work that another thread delays.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(finished);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Each x,y pair is one pointer, given ids from 0 upward; a trailing unpaired value is
        // ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithTheLivePreviewAndTheFirstOverlay() {
        open();
        CameraView preview = (CameraView) frameChild();
        // Robolectric creates no surface, so the callback is called by hand to reach startPreview.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(PhotoCamera.opened).isPreviewing());
        assertEquals(90, shadowOf(PhotoCamera.opened).getDisplayOrientation());
        assertEquals(R.drawable.suit1, iconOf(R.id.viewImage));
    }

    @Test
    public void leftAndRightStepThroughTheOverlaysAndWrap() {
        open();
        click(R.id.ib_left);
        // Left from suit1 wraps to suit20, and two rights go from suit20 to suit1 and then to
        // suit2.
        assertEquals(R.drawable.suit20, iconOf(R.id.viewImage));
        click(R.id.ib_right);
        click(R.id.ib_right);
        assertEquals(R.drawable.suit2, iconOf(R.id.viewImage));
    }

    @Test
    public void swapChangesBetweenTheBackAndFrontCamera() {
        open();
        click(R.id.fab_camera_swap);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // After the swap to the front camera, the icon shows the rear camera, the one the next
        // swap would open.
        assertEquals(R.drawable.ic_camera_rear, iconOf(R.id.fab_camera_swap));
        assertTrue(frameChild() instanceof CameraView);
    }

    @Test
    public void flashTurnsTheTorchOnAndOff() {
        open();
        click(R.id.fab_camera_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, PhotoCamera.opened.getParameters().getFlashMode());
        // With the torch on, the icon offers flash off, and a second press switches both back.
        assertEquals(R.drawable.ic_flash_off, iconOf(R.id.fab_camera_flash));
        click(R.id.fab_camera_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, PhotoCamera.opened.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, iconOf(R.id.fab_camera_flash));
    }

    @Test
    public void captureShowsThePhotoTurnedAndMirroredForTheFrontCamera() {
        open();
        capture();
        assertTrue(shown(R.id.fab_camera_save) && shown(R.id.fab_camera_share) && shown(R.id.fab_camera_retake));
        assertFalse(shown(R.id.ib_camera_capute));
        View frame = activity.findViewById(R.id.frame_preview);
        Bitmap photo = photo();
        assertEquals(frame.getWidth(), photo.getWidth());
        assertEquals(frame.getHeight(), photo.getHeight());
        // The 80 by 60 picture's red corner is top-left, and the back camera's photo shows it
        // top-right, scaled to the frame. The front camera's photo is expected to show it
        // bottom-right. Pixels are read 2 px in from the edges, away from blended borders.
        assertTrue(isRed(photo.getPixel(photo.getWidth() - 2, 1)));

        click(R.id.fab_camera_retake);
        click(R.id.fab_camera_swap);
        capture();
        photo = photo();
        assertTrue(isRed(photo.getPixel(photo.getWidth() - 2, photo.getHeight() - 2)));
    }

    @Test
    public void thePhotoMovesZoomsAndRotatesUnderTouches() {
        open();
        capture();
        ImageViewZoomRotate image = (ImageViewZoomRotate) frameChild();
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));
        // Two fingers 100 apart turn a quarter and spread to 200 apart, about their midpoint.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index in the action's upper bits marks finger 1 as the one going down.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));

        // The first drag shifts by (20,40), which carries (130,60) to the pivot (150,100), where
        // it stays. (140,60) goes to (160,100), scales by 2 about the pivot to (170,100), and a
        // quarter turn brings it to (150,120).
        float[] points = {130, 60, 140, 60};
        Matrix matrix = image.getImageMatrix();
        matrix.mapPoints(points);
        float[] expected = {150, 100, 150, 120};
        for (int i = 0; i < points.length; i++) {
            assertEquals(expected[i], points[i], 0.01f);
        }
    }

    @Test
    public void galleryShowsAPickedImageBroughtDownToTheScreenAndIgnoresCancelledOrUnreadablePicks() throws Exception {
        open();
        click(R.id.fab_camera_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Neither a cancelled pick nor a uri with no registered content replaces the live preview.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertTrue(frameChild() instanceof CameraView);

        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new java.io.FileInputStream(pictureFile(1000, 2000)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(shown(R.id.fab_camera_back) && !shown(R.id.ib_camera_capute));
        // The picked image is decoded off the main thread, so the test waits until the image view
        // has a drawable.
        idleUntil(() -> ((ImageView) frameChild()).getDrawable() != null);
        int maxHeight = (int) (activity.findViewById(R.id.frame_preview).getHeight() * 1.2f);
        assertEquals(maxHeight, photo().getHeight());
        assertEquals(maxHeight / 2, photo().getWidth(), 1);
    }

    @Test
    public void anImageInTheLaunchingIntentOpensInGalleryMode() throws Exception {
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(pictureFile(40, 40)), "image/png");
        // This checks that an edit intent with image data resolves to this activity.
        assertEquals(CameraPActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        open(edit);
        assertTrue(shown(R.id.fab_camera_back) && shown(R.id.fab_camera_save));
        // A 40 px picture stays 40 px wide, so small images aren't enlarged.
        assertEquals(40, photo().getWidth());
    }

    @Test
    public void saveWritesThePhotoAndOverlayAndGoesBackToTheCamera() throws Exception {
        open();
        capture();
        click(R.id.fab_camera_save);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast's text after its prefix is the saved file's path.
        String path = ShadowToast.getTextOfLatestToast().replace("Picture saved at ", "");
        assertTrue(path.endsWith(".png"));
        // The folder name matches the one Utils.getOutputMediaFile builds from the app's name.
        assertEquals("Wedding Dress Photo", new File(path).getParentFile().getName());

        Bitmap saved = BitmapFactory.decodeFile(path);
        Bitmap suit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.suit1);
        assertTrue(isRed(saved.getPixel(saved.getWidth() - 2, 1)));
        // The saved picture's bottom-centre pixel must equal pixel (60,199) of suit1, so the
        // overlay is part of the saved image.
        assertEquals(suit.getPixel(60, 199), saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 2));

        // The first broadcast must be the media scan for the saved path, the same intent
        // Utils.scanMedia sends.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());
        assertTrue(frameChild() instanceof CameraView);
        assertTrue(shown(R.id.ib_camera_capute));
    }

    @Test
    public void aSaveWithNoFolderToWriteToEndsQuietlyInThePhoto() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wedding Dress Photo");
        folder.getParentFile().mkdirs();
        // A plain file where the app folder should be makes mkdirs fail, so getOutputMediaFile
        // returns null. The test expects the progress dialog to close with no toast, and the photo
        // stays on screen.
        assertTrue(folder.createNewFile());
        open();
        capture();
        click(R.id.fab_camera_save);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.fab_camera_save));
    }

    @Test
    public void shareSendsTheSavedPicture() throws Exception {
        open();
        capture();
        click(R.id.fab_camera_share);
        // The test waits for the media scan broadcast, which is expected to follow the picture
        // being written, before reading the chooser.
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        // The chooser started with request code 200 wraps an ACTION_SEND intent, whose stream must
        // point to a file that isn't empty.
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void retakeAndBackInGalleryModeReturnToTheLiveCamera() throws Exception {
        open();
        capture();
        click(R.id.fab_camera_retake);
        assertTrue(frameChild() instanceof CameraView);
        assertTrue(shown(R.id.ib_camera_capute) && !shown(R.id.fab_camera_save));

        // An edit intent with an image uri and no type still opens in gallery mode, which has a
        // back button.
        open(new Intent(Intent.ACTION_EDIT, Uri.fromFile(pictureFile(40, 40))));
        click(R.id.fab_camera_back);
        assertTrue(frameChild() instanceof CameraView);
        assertTrue(shown(R.id.ib_camera_capute));
    }

    @Test
    public void savedButtonOpensTheSavedPictures() {
        open();
        click(R.id.fab_camera_saved);
        ShadowActivity.IntentForResult saved = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SavedActivity.class.getName(), saved.intent.getComponent().getClassName());
        // The saved list is started for a result with request code 210.
        assertEquals(210, saved.requestCode);
    }

    @Test
    public void aDeviceWithNoCameraLeavesTheFrameEmptyAndSwapDisabled() {
        // With no camera info, no camera can open: the frame must have no child and swap must be
        // disabled.
        ShadowCamera.clearCameraInfo();
        open();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_preview)).getChildCount());
        assertFalse(activity.findViewById(R.id.fab_camera_swap).isEnabled());
    }
}
