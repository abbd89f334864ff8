/*
 * Moves, scales and turns its image by keeping an image matrix that each touch gesture rebuilds. A
 * first finger down takes a snapshot of the matrix and starts a drag. A second finger at least 10
 * px from the first takes a new snapshot and switches to zoom. Each move then applies the
 * gesture's full offset, or its full scale and turn, to the snapshot. Any lifted finger ends the
 * gesture.
 */
package com.branetia.photo.suit.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image that one finger moves and two fingers zoom and rotate, about their midpoint.
 */
public class ImageViewZoomRotate extends ImageView {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * NONE ignores moves, DRAG follows the first finger, and ZOOM follows two fingers.
     */
    private int mode = NONE;
    private float startX, startY, midX, midY, startDistance, startAngle;

    public ImageViewZoomRotate(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Moves rebuild the matrix from this snapshot with the whole offset since the
                // finger went down, so changes from earlier moves don't stack.
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers that land on one spot give no distance to scale by.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    startAngle = angle(event);
                    // The pivot is fixed when the second finger lands and does not follow the
                    // fingers as they move.
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) {
                    break;
                }
                matrix.set(startMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // The scale is relative to the gesture's start; fingers that go from 100 px
                    // apart to 200 px apart give a scale of 2.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    // The turn is the change in the fingers' angle since they landed; going from
                    // 180 to -90 degrees gives -270, which is the same as a quarter turn.
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, moves are ignored until a new first finger goes down,
                // even if one finger stays on the screen.
                mode = NONE;
                break;
        }
        // The view returns true while enabled, so it keeps getting the rest of each gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // This is the angle, from -180 to 180 degrees, of the line from the second finger to the
        // first; fingers at (100,100) and (200,100) give 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
