/*
 * Shows a grid of picked feedback images. Each cell is either a thumbnail with a delete button or
 * an add button that opens GalleryCustomActivity. This adapter's list and
 * GalleryCustomActivity.LIST_SELECT are kept in the same index order: a delete removes the same
 * position from both, then may append an empty item so the add cell comes back. Items whose sdcard
 * path is null or empty render as add cells. Each cell is a square one third of the width passed
 * in, set only when a cell view is first inflated.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.GalleryCustomActivity;
import com.rennolix.bigcoin.model.GalleryCustomItem;

import java.util.ArrayList;

public class FeedbackImageAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Returned as is by getListItem, and the delete handler edits it in place.
	 */
	private ArrayList<GalleryCustomItem> listItem;
	private LayoutInflater layoutInflater;
	/**
	 * Width the grid is laid out in; getView divides it by 3 to get each square cell's side.
	 */
	private float width;
	private float scale;

	public FeedbackImageAdapter(BaseActivity activity,
			ArrayList<GalleryCustomItem> listItem, float width, float scale) {
		this.activity = activity;
		this.listItem = listItem;
		this.width = width;
		this.scale = scale;

		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<GalleryCustomItem> getListItem() {
		return listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		// Integer cell side: width 1080 gives 360, and the cast truncates, so width 1000 gives
		// 333.
		int cellSize = (int) (width / 3);

		if (convertView == null) {
			view = layoutInflater
					.inflate(R.layout.feedback_upload_image_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.feedback_upload_item_image);

			viewHolder.btnDelete = view
					.findViewById(R.id.feedback_upload_item_btn_close);
			viewHolder.btnAdd = view
					.findViewById(R.id.feedback_upload_item_btn_add);
			viewHolder.layoutImage = view
					.findViewById(R.id.feedback_upload_item_layout_visible);

			// set image size
			viewHolder.imageView.setMinimumHeight(cellSize);
			viewHolder.imageView.setMinimumWidth(cellSize);
			// Both minimum size and layout params are set so the image and the add button are
			// fixed at cellSize; a recycled view keeps the size it got when it was inflated.
			viewHolder.imageView.getLayoutParams().height = cellSize;
			viewHolder.imageView.getLayoutParams().width = cellSize;

			viewHolder.btnAdd.setMinimumHeight(cellSize);
			viewHolder.btnAdd.setMinimumWidth(cellSize);
			viewHolder.btnAdd.getLayoutParams().height = cellSize;
			viewHolder.btnAdd.getLayoutParams().width = cellSize;

			// The holder tag lets recycled cells skip findViewById; every cell comes from the same
			// layout, so the cast in the else branch holds.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			// A recycled cell may have been hidden by an earlier failure below.
			view.setVisibility(View.VISIBLE);
			GalleryCustomItem item = listItem.get(position);
			// A non-empty path means a chosen photo; otherwise the cell acts as the add slot.
			if (item.getSdcardPath() != null
					&& !item.getSdcardPath().equals("")) {
				// them image

				viewHolder.layoutImage.setVisibility(View.VISIBLE);
				// position is fixed when the cell is bound; notifyDataSetChanged rebinds the
				// visible cells, so each listener gets its new index after a delete.
				viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Example: [a, b, c] with no add cell; deleting index 1 gives [a, c].
							// Size 2 is below 3 and c has a path, so an empty item is appended and
							// shows as the add cell. With [a, empty], deleting a leaves [empty],
							// whose last item has no path, so nothing is appended.
							listItem.remove(position);
							GalleryCustomActivity.LIST_SELECT.remove(position);

							// If the list is empty here, get(-1) throws and the catch skips the
							// append, but notifyDataSetChanged below still runs.
							if (listItem.size() < 3) {

								if (listItem.get(listItem.size() - 1)
										.getSdcardPath() != null
										&& listItem.get(listItem.size() - 1)
												.getSdcardPath().length() > 0) {
									GalleryCustomItem galleryCustomItem = new GalleryCustomItem();
									listItem.add(galleryCustomItem);

								}
							}

						} catch (Exception e) {
						}

						notifyDataSetChanged();
					}
				});

				viewHolder.layoutImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

				activity.loadImageChooseGallery(viewHolder.imageView, "file://"
						+ item.getSdcardPath());

			} else {

				// With layoutImage gone, the add button is the visible part of the cell.
				viewHolder.layoutImage.setVisibility(View.GONE);
				viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								GalleryCustomActivity.class);
						activity.startActivity(intent);
					}
				});

			}

		} catch (Exception e) {
			// A failure while binding this position hides the whole cell instead of breaking the
			// grid.
			view.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		View btnDelete;
		View btnAdd;
		ImageView imageView;
		View layoutImage;

	}

}
