/*
 * Lists every file in the folder that Utils.getOutputMediaFile writes into and shows their paths
 * in a grid through SavedAdapter, sorted in reverse order. Whether mActionMode is null decides
 * what a tap does: with no action mode a tap opens the picture through getImageIntent, and during
 * one it toggles the picture's selection. A long press starts the action mode if none is running,
 * then toggles the pressed picture. The action mode's items select or unselect everything or
 * delete the selected files, and closing the mode in any way clears the selection and returns taps
 * to opening.
 */
package com.branetia.photo.suit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.branetia.photo.suit.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid of saved pictures. A tap opens a picture; a long press starts selecting, and the
 * action mode's items select or unselect all and delete the selected pictures.
 */
public abstract class SuitSavedActivity extends Activity {

    /**
     * Any item id other than MENU_SELECT_ALL reaches the delete branch of onActionItemClicked.
     */
    private static final int MENU_SELECT_ALL = 1;
    private static final int MENU_DELETE = 2;

    private SavedAdapter mAdapter;
    /**
     * Not null only while the selection action mode is shown; showCount needs it set, so toggle
     * must only run inside that mode.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        List<String> items = new ArrayList<String>();
        // Only the returned file's parent folder is listed, and the call makes that folder if it
        // is missing; if the folder can't be made, the result is null and the grid stays empty.
        File file = Utils.getOutputMediaFile(this);
        File[] files = file == null ? null : file.getParentFile().listFiles();
        if (files != null) {
            for (File f : files) {
                items.add(f.getAbsolutePath());
            }
        }
        // Names carry the time they were saved: newest first.
        Collections.sort(items, Collections.<String>reverseOrder());
        mAdapter = new SavedAdapter(this, items);

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActionMode != null) {
                    toggle(position);
                } else {
                    // The adapter item is the absolute path stored above, so the uri is a file uri
                    // for that picture.
                    startActivity(getImageIntent().setData(Uri.fromFile(new File(mAdapter.getItem(position)))));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActionMode == null) {
                    // The mode is stored before toggle runs because showCount sets its title;
                    // returning true consumes the long press, so no tap follows it.
                    mActionMode = startActionMode(mActionModeCallback);
                }
                toggle(position);
                return true;
            }
        });
    }

    private void toggle(int position) {
        mAdapter.toggleSelection(position);
        showCount();
    }

    private void showCount() {
        // For example, three chosen pictures give the title "3 selected".
        mActionMode.setTitle(mAdapter.getSelectedCount() + " selected");
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, "Select all");
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu built in onCreateActionMode needs no change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == MENU_SELECT_ALL) {
                if (mAdapter.isAllSelected()) {
                    mAdapter.deSelectAll();
                } else {
                    mAdapter.selectAll();
                }
                // The label names the next action, read after the change: pressing it when all are
                // selected unselects them and sets "Select all".
                item.setTitle(mAdapter.isAllSelected() ? "Unselect all" : "Select all");
                showCount();
            } else {
                // Each selected path is deleted from storage and dropped from the adapter, then
                // finish closes the mode, which runs onDestroyActionMode.
                for (String path : mAdapter.getSelected()) {
                    new File(path).delete();
                    mAdapter.remove(path);
                }
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This also runs when the mode is closed by back or after a delete; nulling
            // mActionMode makes the next tap open a picture again.
            mAdapter.removeSelection();
            mActionMode = null;
        }
    };

    /**
     * Intent opened by a tap on a picture; the picture's uri is set as its data.
     */
    protected abstract Intent getImageIntent();
}
