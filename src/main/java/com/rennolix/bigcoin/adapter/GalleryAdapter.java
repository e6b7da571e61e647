/*
 * Adapter for a grid of picture thumbnails that keeps a selected flag on each GalleryCustomItem.
 * getView builds square cells sized from the width given to the constructor and loads each picture
 * from its SD card path, and changeSelection updates the flags and the tapped cell's check mark in
 * place. getSelected then collects the flagged items in list order.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.GalleryCustomItem;

import java.util.ArrayList;

/**
 * Grid of the phone's pictures for the feedback form, three to a row. A tap toggles a picture's
 * selection (one at a time unless multiple pick is set).
 */
public class GalleryAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Grows only through addAll; nothing removes items, so adding the same pictures twice shows
	 * them twice.
	 */
	private ArrayList<GalleryCustomItem> listItem = new ArrayList<GalleryCustomItem>();
	private LayoutInflater layoutInflater;
	private float width;
	/**
	 * False by default, so selection is single until setMultiplePick(true) is called.
	 */
	private boolean isMultiplePick;

	/**
	 * Each cell is a third of the given width; the density is not needed for that.
	 */
	public GalleryAdapter(BaseActivity activity, float width, float density) {
		this.activity = activity;
		this.width = width;
		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isMultiplePick = isMultiplePick;
	}

	public void addAll(ArrayList<GalleryCustomItem> list) {
		listItem.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public GalleryCustomItem getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GalleryCustomItem> getSelected() {
		ArrayList<GalleryCustomItem> listSelected = new ArrayList<GalleryCustomItem>();
		for (GalleryCustomItem item : listItem) {
			// Walks the whole list each time, so the result follows grid order, not the order of
			// the taps.
			if (item.isSeleted()) {
				listSelected.add(item);
			}
		}
		return listSelected;
	}

	/**
	 * Toggles the item at position and redraws its cell, the view that was tapped.
	 */
	public void changeSelection(View v, int position) {
		GalleryCustomItem item = listItem.get(position);
		// Clearing is skipped when the tapped item is already selected, so a second tap on it just
		// toggles it off and leaves nothing selected.
		if (!isMultiplePick && !item.isSeleted()) {
			for (GalleryCustomItem other : listItem) {
				other.setIsSeleted(false);
			}
			// Redraws the other cells so their check marks disappear; the tapped cell is updated
			// directly below.
			notifyDataSetChanged();
		}
		// The view passed in must be a cell made by getView, because its tag holds the ViewHolder
		// read here.
		item.setIsSeleted(!item.isSeleted());
		((ViewHolder) v.getTag()).imgSelected.setVisibility(item
				.isSeleted() ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.gallery_custom_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.gallery_custom_item_image);
			viewHolder.imgSelected = view
					.findViewById(R.id.gallery_custom_item_selected);
			// The cell side is a third of the width, rounded down: a width of 1080 gives 360-pixel
			// squares. It is set only when a cell is inflated, because recycled cells keep these
			// layout params.
			int cellSize = (int) (width / 3);
			viewHolder.imageView.getLayoutParams().width = cellSize;
			viewHolder.imageView.getLayoutParams().height = cellSize;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		GalleryCustomItem item = listItem.get(position);
		// Set on every bind, because a recycled cell may still show the mark of the item it held
		// before.
		viewHolder.imgSelected.setVisibility(item.isSeleted() ? View.VISIBLE
				: View.GONE);
		// getSdcardPath is a plain file path, so the scheme is added for Picasso.
		activity.loadImageChooseGallery(viewHolder.imageView, "file://"
				+ item.getSdcardPath());
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		View imgSelected;
	}
}
