/*
 * GridView that adds one footer view as its last cell. addFooterView only stores the view;
 * setAdapter wraps the given adapter in FooterAdapter, which reports one extra position and
 * returns the footer for it. The wrapping happens only inside setAdapter, so a footer added later
 * shows only after the adapter is set again. With no footer, or a null adapter, the adapter is
 * passed on unwrapped.
 */
package com.rennolix.bigcoin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView that shows a footer view as its last cell. addFooterView must be called before
 * setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	/**
	 * One footer only; a second addFooterView replaces the first.
	 */
	private View footerView;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		footerView = v;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(footerView == null || adapter == null ? adapter : new FooterAdapter(adapter, footerView));
	}

	/**
	 * The wrapped adapter's items, then the footer. The footer can't be clicked and is never
	 * recycled; the wrapped adapter's changes reach the grid through its own observers.
	 */
	private static class FooterAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private final View footer;

		FooterAdapter(ListAdapter adapter, View footer) {
			this.adapter = adapter;
			this.footer = footer;
		}

		@Override
		public int getCount() {
			// Re-read on each call, e.g. 5 items give 6 positions, and position 5 is the footer.
			return adapter.getCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The footer gets id -1 and never reaches the wrapped adapter.
			return position < adapter.getCount() ? adapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The same footer view is returned whatever convertView is.
			return position < adapter.getCount() ? adapter.getView(position, convertView, parent) : footer;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE_ITEM_VIEW_TYPE keeps the footer out of the recycler, so it is never passed to
			// the wrapped adapter as a convertView.
			return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because the footer position is disabled, which makes the grid ask isEnabled
			// position by position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < adapter.getCount() && adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes the grid
			// and the next getCount includes the new items plus the footer.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
