/*
 * Robolectric tests for the saved-pictures grid. Each test first calls open, which writes real PNG
 * files where the camera would put them and launches SavedActivity with the main screen's intent.
 * That call sets the activity and grid fields that every other helper reads. The tests then drive
 * the GridView by position and check selection through each cell's imgSelect visibility and the
 * reflected action mode.
 */
package com.branetia.wedding.dress.photo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.branetia.photo.suit.SavedAdapter;
import com.branetia.photo.suit.SuitSavedActivity;
import com.branetia.photo.suit.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    private SavedActivity activity;
    private GridView grid;

    /**
     * Saves pictures named as the camera names them, then opens the grid from the main screen.
     */
    private File[] open(int pictures) throws Exception {
        File[] files = new File[pictures];
        for (int i = 0; i < pictures; i++) {
            // Each picture is 30 + i pixels wide and 20 high, so any later check can tell which
            // file it got back by the bitmap's width.
            files[i] = Utils.getOutputMediaFile(RuntimeEnvironment.getApplication());
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                CameraPActivityTest.picture(30 + i, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Spaces successive files apart in time, which the newest-first ordering check relies
            // on.
            Thread.sleep(2);
        }
        activity = Robolectric.buildActivity(SavedActivity.class, MainActivityTest.fromMain(R.id.btn_saved)).setup().get();
        grid = (GridView) activity.findViewById(R.id.grid);
        // Runs any work posted to the main looper during setup, so the grid's contents are in
        // place before the caller counts or taps cells.
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    private SavedAdapter adapter() {
        return (SavedAdapter) grid.getAdapter();
    }

    private ActionMode actionMode() throws Exception {
        // The field is looked up on SuitSavedActivity and read from the activity; it is null once
        // the action mode has finished.
        Field field = SuitSavedActivity.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    private void tap(int position) {
        // Position doubles as the item id, and the child index equals the position because the
        // grid shows its first cells from the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void longPress(int position) {
        // Calls the grid's long-click listener directly, as a user's long press would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    private boolean marked(int position) {
        return grid.getChildAt(position).findViewById(R.id.imgSelect).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theGridShowsEverySavedPictureAndIsEmptyWithNone() throws Exception {
        // A second open below builds a fresh activity, so the counts do not carry over.
        open(0);
        assertEquals(0, grid.getCount());

        File[] files = open(3);
        assertEquals(3, grid.getCount());
        // Newest first.
        assertEquals(files[2].getAbsolutePath(), adapter().getItem(0));
    }

    @Test
    public void tappingAPictureOpensItInTheViewer() throws Exception {
        File[] files = open(1);
        tap(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());

        // The viewer should show picture 0, whose width is 30.
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        View content = ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(30, ((BitmapDrawable) ((ImageView) content).getDrawable()).getBitmap().getWidth());
        assertEquals(files[0].getAbsolutePath(), intent.getData().getPath());
    }

    @Test
    public void aLongPressStartsSelectingAndSelectAllToggles() throws Exception {
        open(3);
        longPress(0);
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marked(0) && marked(1) && !marked(2));
        assertEquals("2 selected", actionMode().getTitle());
        tap(1);
        assertEquals("1 selected", actionMode().getTitle());

        // Menu item 1 toggles select-all: with 1 of 3 selected it selects all three, and a second
        // call clears them to 0.
        actionMode().getMenu().performIdentifierAction(1, 0);
        assertEquals("3 selected", actionMode().getTitle());
        actionMode().getMenu().performIdentifierAction(1, 0);
        assertEquals("0 selected", actionMode().getTitle());
    }

    @Test
    public void deleteRemovesTheSelectedPicturesAndTheirCells() throws Exception {
        File[] files = open(2);
        // Newest is first, so position 1 holds files[0], the file that item 2's delete should
        // remove.
        longPress(1);
        actionMode().getMenu().performIdentifierAction(2, 0);
        assertEquals(1, grid.getCount());
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertNull(actionMode());
    }
}
