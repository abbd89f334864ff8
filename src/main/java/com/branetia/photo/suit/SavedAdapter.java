/*
 * Shows saved image files as square grid thumbnails, each with a selection marker. Selection lives
 * in a SparseBooleanArray keyed by list position, kept apart from the path list. Each selection
 * method updates it and calls notifyDataSetChanged so getView redraws the markers, and getSelected
 * maps the selected positions back to paths.
 */
package com.branetia.photo.suit;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SavedAdapter extends BaseAdapter {

	private SuitSavedActivity activity;
	private LayoutInflater inflater = null;
	private List<String> items;
	/**
	 * Side of each square cell in pixels, reset in the constructor to screen width / 3.2; for
	 * example, a 1080 px wide screen gives 337.
	 */
	private int width = 100;
	/**
	 * Only selected positions hold an entry, because deselecting deletes the key, so size() equals
	 * the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public SavedAdapter(SuitSavedActivity activity, List<String> items) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 3.2f);
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public int getCount() {
		return items.size();
	}

	public String getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Removes every entry equal to the path, not just the first, going through the iterator so the
	 * list can shrink while it is walked.
	 */
	public void remove(String object) {
		Iterator<String> iterator = items.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().equals(object)) {
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// Replaces the map instead of clearing it, so a map obtained earlier from getSelectedIds
		// keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Walks positions 0 to size-1, so the result follows list order and any key at or past the
	 * list size is ignored.
	 */
	public ArrayList<String> getSelected() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if (mSelectedItemsIds.get(i)) {
				names.add(items.get(i));
			}
		}
		return names;
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			mSelectedItemsIds.put(i, true);
		}
		notifyDataSetChanged();
	}

	public void deSelectAll() {
		for (int i = 0; i < items.size(); i++) {
			mSelectedItemsIds.delete(i);
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list returns true, since the loop has nothing to reject.
	 */
	public boolean isAllSelected() {
		for (int i = 0; i < items.size(); i++) {
			if (!mSelectedItemsIds.get(i)) {
				return false;
			}
		}
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_grid_image, parent,
					false);

			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set both ways because a recycled view still carries the previous row's
		// marker.
		if (mSelectedItemsIds.get(position)) {
			viewHolder.imgSelect.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgSelect.setVisibility(View.INVISIBLE);
		}

		Picasso.with(activity).load(new File(items.get(position))).resize(width, width).centerCrop()
				.into(viewHolder.img);
		return convertView;
	}

	private static class ViewHolder {
		final ImageView img;
		final ImageView imgSelect;

		ViewHolder(View view) {
			this.img = view.findViewById(R.id.image);
			this.imgSelect = view.findViewById(R.id.imgSelect);
		}
	}

}
