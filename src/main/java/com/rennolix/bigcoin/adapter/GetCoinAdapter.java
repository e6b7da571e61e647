/*
 * Binds campaign items to rows showing an icon, a name and a +coin label. When a campaign carries
 * a YouTube video item, the row shows the video's title, coin and icon instead of the campaign's
 * own. Rows that throw while binding are hidden, and a bind that succeeds makes a recycled row
 * visible again.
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
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class GetCoinAdapter extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<CampaignItem> listItem;
	private LayoutInflater layoutInflater;

	public GetCoinAdapter(BaseActivity activity,
			ArrayList<CampaignItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;

		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<CampaignItem> getListItem() {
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
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		// Inflating only when convertView is null, and caching the three views in a ViewHolder
		// tag, keeps scrolling from repeating findViewById.
		if (convertView == null) {
			view = layoutInflater
					.inflate(R.layout.getcoin_item_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.getcoin_item_list_image);
			viewHolder.txtName = (TextView) view
					.findViewById(R.id.getcoin_item_list_txt_name);
			viewHolder.txtCoin = (TextView) view
					.findViewById(R.id.getcoin_item_list_txt_coin);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			CampaignItem campaignItem = listItem.get(position);

			// A null video item selects the campaign's own fields for the row.
			if (campaignItem.getVideoYoutubeItem() == null) {
				viewHolder.txtName.setText(String.valueOf(campaignItem
						.getTitle()));
				// The label is "+", then TextNumberUtil.convert of the coin as a string, a space
				// and the coin string resource; for coin 500 that is "+" followed by
				// convert("500") and the label.
				viewHolder.txtCoin.setText("+"
						+ TextNumberUtil.convert(String.valueOf(campaignItem
								.getCoin())) + " "
						+ activity.getString(R.string.coin));

				activity.loadImage(viewHolder.imageView,
						String.valueOf(campaignItem.getIcon()));

			} else {
				VideoYoutubeItem videoYoutubeItem = campaignItem
						.getVideoYoutubeItem();

				viewHolder.txtName.setText(String.valueOf(videoYoutubeItem.getTitle()));
				viewHolder.txtCoin.setText("+"
						+ TextNumberUtil.convert(String.valueOf(videoYoutubeItem
								.getCoin())) + " "
						+ activity.getString(R.string.coin));

				activity.loadImage(viewHolder.imageView,
						String.valueOf(videoYoutubeItem.getIcon()));

			}

			// Needed because a row hidden by the catch below may be recycled for this position.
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
	}

}
