/*
 * Shows the device's images in a three-column grid and lets the user pick several, adding the
 * picks to the static LIST_SELECT when OK is pressed. Images already in LIST_SELECT are left out
 * of the grid. The MAX_SELECT cap counts both earlier picks and current ones. Loading happens
 * after a short delay behind a progress bar.
 */
package com.rennolix.bigcoin.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.adapter.GalleryAdapter;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.GalleryCustomItem;

import java.util.ArrayList;
import java.util.Collections;

public class GalleryCustomActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Cap on earlier plus current selections combined, checked in onItemClick.
	 */
	public static final int MAX_SELECT = 3;
	
	/**
	 * Static, so selections outlive this activity and accumulate across launches. clickOk appends
	 * to it, and the grid hides its entries.
	 */
	public static ArrayList<GalleryCustomItem> LIST_SELECT = new ArrayList<GalleryCustomItem>();
	
	private GridView gridView;
	private GalleryAdapter adapter;
	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_custom_layout);
		progressBar = findViewById(R.id.gallery_custom_progressbar);
		gridView = (GridView) findViewById(R.id.gallery_custom_gridview);
		gridView.setNumColumns(3);
		gridView.setFastScrollEnabled(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels;
        float density = metrics.density;
        
        
		adapter = new GalleryAdapter(this, width, density);
		gridView.setOnItemClickListener(this);
		adapter.setMultiplePick(true);
		gridView.setAdapter(adapter);
		
		// Recreates the list if it was set to null, since both the filter and the cap read it.
		if (LIST_SELECT == null) {
			LIST_SELECT = new ArrayList<GalleryCustomItem>();
		}
		
		loadFullImage();
	}
	
	private void loadFullImage() {
		progressBar.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		// The thread only waits 300 ms so the progress bar can appear. The MediaStore query and
		// the filtering then run on the UI thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ArrayList<GalleryCustomItem> list_full = getGalleryPhotos();
						
						// Hide images that are already selected
						for (int i = 0; i < LIST_SELECT.size(); i++) {
							for (int k = 0; k < list_full.size(); k ++) {
								if (list_full.get(k).getSdcardPath().equals(LIST_SELECT.get(i).getSdcardPath())) {
									list_full.remove(k);
									break;
								}
							}
						}
						
						adapter.addAll(list_full);
						progressBar.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
					};
				});
			};
		}.start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter.getItem(position).isSeleted() == false) {
			// Only new picks are checked, so deselecting always works. For example, two earlier
			// picks plus one current make 3, which reaches MAX_SELECT and blocks a fourth.
			if ((LIST_SELECT.size() + adapter.getSelected().size()) >= MAX_SELECT) {
				ToastHDV.show(activity, activity.getString(R.string.feedback_max_image));
				return;
			}
		}
		adapter.changeSelection(view, position);
	}
	
	public void clickCancel(View v) {
		finish();
	}
	
	public void clickOk(View v) {
		// Adds to the earlier picks instead of replacing them. Cancel leaves LIST_SELECT
		// untouched.
		LIST_SELECT.addAll(adapter.getSelected());
		finish();
	}
	
	/**
	 * Lists external image files by path, newest first. Before API 11 the list is empty, and a
	 * query error keeps whatever rows were read before it.
	 */
	private ArrayList<GalleryCustomItem> getGalleryPhotos() {
		ArrayList<GalleryCustomItem> galleryList = new ArrayList<GalleryCustomItem>();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				final String[] columns = { 
						MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
						MediaStore.Files.FileColumns.DATE_ADDED, 
						MediaStore.Files.FileColumns.MEDIA_TYPE,
						MediaStore.Files.FileColumns.MIME_TYPE, 
						MediaStore.Files.FileColumns.TITLE };
				// Queried oldest first, then reversed at the end so the newest images lead the
				// grid.
				final String orderBy = MediaStore.Images.Media.DATE_ADDED + " ASC";
				final String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
				final Uri queryUri = MediaStore.Files.getContentUri("external");
				CursorLoader cursorLoader = new CursorLoader(activity, queryUri, columns, selection, null, orderBy);

				// Loads synchronously on the calling thread. Only the DATA path column is read
				// from each row.
				Cursor imagecursor = cursorLoader.loadInBackground();
				if (imagecursor != null && imagecursor.getCount() > 0) {
					while (imagecursor.moveToNext()) {
						try {
							GalleryCustomItem item = new GalleryCustomItem();

							int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
							item.setSdcardPath(imagecursor.getString(dataColumnIndex));
							galleryList.add(item);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (imagecursor != null) {
					imagecursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Collections.reverse(galleryList);
		}

		return galleryList;
	}
}
