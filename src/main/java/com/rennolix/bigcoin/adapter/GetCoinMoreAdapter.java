/*
 * Binds a mixed list of AdsInfoItem and FacebookFanpageInfo objects to rows with an icon, a small
 * type badge, a name and a +coin label. The runtime type of each element picks which fields and
 * which badge drawable are used. An element of any other type, and any binding failure, hides the
 * row. The list may be null, which getCount reports as zero rows.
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
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class GetCoinMoreAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<Object> listItem;
	private LayoutInflater inflater;

	public GetCoinMoreAdapter(MainActivity activity, ArrayList<Object> listItem) {
		this.activity = activity;
		this.listItem = listItem;

		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			// Inflating against parent without attaching lets the root layout params from
			// app_view_item apply to the row.
			view = inflater.inflate(R.layout.app_view_item, parent, false);

			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_app_view_name);
			holder.tvCoin = (TextView) view
					.findViewById(R.id.tv_app_view_coin);
			holder.ivIcon = (ImageView) view
					.findViewById(R.id.iv_app_view_icon);
			holder.ivIconSmall = (ImageView) view
					.findViewById(R.id.view_icon_small);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {

			Object object = listItem.get(position);

			// isInstance is false for null, so a null element reaches the else branch and its row
			// is hidden.
			if (AdsInfoItem.class.isInstance(object)) {

				AdsInfoItem item = (AdsInfoItem) object;

				// Each branch sets its own badge drawable, so a recycled row never keeps the other
				// type's badge.
				holder.ivIconSmall.setImageResource(R.drawable.ic_watch_ads_small);
				holder.tvName.setText(item.getName());
				holder.tvCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + activity.getString(R.string.coin));

				activity.loadImage(holder.ivIcon,item.getIcon());
				
				// Setting VISIBLE in each shown branch undoes a GONE left on a recycled row.
				view.setVisibility(View.VISIBLE);

			} else if (FacebookFanpageInfo.class.isInstance(object)) {
				
				FacebookFanpageInfo item = (FacebookFanpageInfo) object;
				
				activity.loadImage(holder.ivIcon, item.getIcon());
				holder.ivIconSmall.setImageResource(R.drawable.ic_like_fanpage_fb);

				holder.tvName.setText(item.getName());
				holder.tvCoin.setText("+"+ TextNumberUtil.convert(String.valueOf(item.getCoin())) + " "+ activity.getString(R.string.coin));
				
				view.setVisibility(View.VISIBLE);
				
			} else {
				
				view.setVisibility(View.GONE);
				
			}

		} catch (Exception e) {
			view.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getCount() {
		// Only getCount checks for a null list; getItem and getView use listItem directly and are
		// reached only for positions below this count.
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

	public ArrayList<Object> getListItem() {
		return listItem;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView ivIcon;
		ImageView ivIconSmall;
		TextView tvName;
		TextView tvCoin;
	}

}
