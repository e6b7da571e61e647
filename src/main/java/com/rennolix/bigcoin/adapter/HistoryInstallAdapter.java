/*
 * Binds install history entries to rows showing the app name, its time, a +coin label built from
 * the entry's cost, and its icon. Views are inflated once and reused through a ViewHolder tag. The
 * message view is hidden on every row, and a row that fails to bind is hidden instead of breaking
 * the list.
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
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.HistoryInstallItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class HistoryInstallAdapter extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<HistoryInstallItem> listItem;
	private LayoutInflater layoutInflater;

	public HistoryInstallAdapter(BaseActivity activity,
			ArrayList<HistoryInstallItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;

		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<HistoryInstallItem> getListItem() {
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
		// A recycled row reuses its tagged holder; all rows come from history_list_item, so the
		// cast in the else branch holds.
		if (convertView == null) {
			view = layoutInflater
					.inflate(R.layout.history_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.history_list_item_image);
			viewHolder.txtName = (TextView) view
					.findViewById(R.id.history_list_item_txt_name);
			viewHolder.txtCoin = (TextView) view
					.findViewById(R.id.history_list_item_txt_coin);
			viewHolder.txtTime = (TextView) view
					.findViewById(R.id.history_list_item_txt_time);
			viewHolder.txtMsg = (TextView) view
					.findViewById(R.id.history_list_item_txt_msg);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			HistoryInstallItem installItem = listItem.get(position);
			viewHolder.txtName.setText(String.valueOf(installItem.getApp()));
			viewHolder.txtTime.setText(String.valueOf(installItem.getTime()));
			// The cost goes to TextNumberUtil.convert as it is, and the result is wrapped as "+",
			// the converted number, a space and the coin label.
			viewHolder.txtCoin.setText("+"
					+ (TextNumberUtil.convert(installItem.getCost()) + " " + activity.getString(R.string.coin)));
			// This adapter always hides txtMsg, so rows show no message line.
			viewHolder.txtMsg.setVisibility(View.GONE);

			activity.loadImage(viewHolder.imageView, String.valueOf(installItem.getIcon()));
			// Makes visible again a recycled row that the catch below once hid.
			view.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			view.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView txtName;
		TextView txtCoin;
		TextView txtTime;
		TextView txtMsg;
	}

}
