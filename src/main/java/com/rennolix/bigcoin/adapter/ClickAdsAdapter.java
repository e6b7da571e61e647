/*
 * Shows AdsInfoItem entries in rows inflated from the shared app_view_item layout, each with a
 * fixed small click-ads icon, the item name, a "+<coin> <coin label>" line and an icon loaded
 * through MainActivity.loadImage. getView inflates a row and caches its child views in a
 * ViewHolder on first use. It then binds the item inside a try block, so a row that fails to bind
 * is hidden and the list does not crash. getCount, getItem and the bindings all read the listItem
 * field, which setListItem replaces.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class ClickAdsAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<AdsInfoItem> listItem;
	private LayoutInflater inflater;

	public ClickAdsAdapter(MainActivity activity, ArrayList<AdsInfoItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_view_item, parent,
					false);

			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_app_view_name);
			holder.tvCoin = (TextView) convertView
					.findViewById(R.id.tv_app_view_coin);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_app_view_icon);

			holder.ivIconSmall = (ImageView) convertView
					.findViewById(R.id.view_icon_small);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding, such as a position past the end of a replaced list, sets
		// the row GONE. A successful bind sets it VISIBLE again, because a recycled view may have
		// been hidden earlier.
		try {

			final AdsInfoItem item = listItem.get(position);
			holder.ivIconSmall
					.setImageResource(R.drawable.ic_click_ads_small);
			holder.tvName.setText(item.getName());
			holder.tvCoin.setText("+"
					+ TextNumberUtil.convert(String.valueOf(item.getCoin()))
					+ " " + activity.getString(R.string.coin));
			activity.loadImage(holder.ivIcon, item.getIcon());
			convertView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			convertView.setVisibility(View.GONE);
		}
		return convertView;

	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvCoin;
		ImageView ivIcon;
		ImageView ivIconSmall;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView or getItem for a
		// position.
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<AdsInfoItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<AdsInfoItem> listItem) {
		this.listItem = listItem;
	}

}
