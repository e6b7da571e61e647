/*
 * Builds the rows of a daily reward list from DailyReward entries, using each entry's value to
 * choose how the icon, subtitle and notification badge are shown. The constructor needs the
 * fragment already attached, because it takes the hosting activity as a BaseActivity and reads the
 * HDVAppAdsConfig held by its BigcoinApplication. getView reuses recycled rows through a
 * ViewHolder and wraps all binding in a try block, hiding any row that throws. The listDailyReward
 * field feeds getView and getCount and can be swapped with setListDailyReward.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.DailyReward;

import java.util.ArrayList;

public class DailyRewardAdapter extends ArrayAdapter<DailyReward> {

	private ArrayList<DailyReward> listDailyReward;

	private BaseFragment fragment;
	private BaseActivity activity;
	
	/**
	 * Remote configuration read for the invite message subtitle.
	 */
	private HDVAppAdsConfig hdvAppAdsConfig;

	public DailyRewardAdapter(BaseFragment fragment, int textViewResourceId,
			ArrayList<DailyReward> listDailyReward) {
		super(fragment.getActivity(), textViewResourceId, listDailyReward);
		this.fragment = fragment;
		this.listDailyReward = listDailyReward;
		this.activity = (BaseActivity) fragment.getActivity();
		this.hdvAppAdsConfig = ((BigcoinApplication) activity
				.getApplication()).getHDVAppAdsConfig();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final DailyReward dailyReward = listDailyReward.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.daily_reward_item, parent,
					false);

			holder = new ViewHolder();
			// The icon and title are looked up by ids from the com.facebook.R class, so
			// daily_reward_item must use those ids.
			holder.iconItem = (ImageView) convertView
					.findViewById(com.facebook.R.id.icon);
			holder.iconCoin = (ImageView) convertView
					.findViewById(R.id.ic_coin);
			holder.title = (TextView) convertView
					.findViewById(com.facebook.R.id.title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.layoutNotify = convertView.findViewById(R.id.ll_notify);
			holder.notify = (TextView) convertView.findViewById(R.id.txt_notify);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			holder.title.setText(dailyReward.getTitle());
			if (dailyReward.getValue() == DailyReward.POSITION_ITEM_INVITE_FACEBOOK) {
				// subtitle comes from the remote invite message, hidden when empty
				holder.iconItem.setImageResource(dailyReward.getIcon());

				// If reading the config throws, only the subtitle row is hidden and the rest of
				// the row still binds.
				try {
					String mess = hdvAppAdsConfig.getConfig().getMess_invite_fb();
					if (mess != null && mess.length() > 0) {
						holder.subtitle.setText(mess);
						((View) holder.subtitle.getParent()).setVisibility(View.VISIBLE);
					}else{
						((View) holder.subtitle.getParent()).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					((View) holder.subtitle.getParent()).setVisibility(View.GONE);
				}
				
			}else if(dailyReward.getValue() == DailyReward.POSITION_ITEM_EVENT_CAMPAIGN){
				// Event campaign rows load their icon from a URL and always show the subtitle with
				// the entry's extra info.
				activity.loadImage(holder.iconItem, dailyReward.getIconUrl());
				((View) holder.subtitle.getParent()).setVisibility(View.VISIBLE);
				holder.subtitle.setText(dailyReward.getInfoMore());
			}else {
				// All other entries use a local icon resource and hide the subtitle. Visibility is
				// toggled on the subtitle's parent so its whole container collapses.
				holder.iconItem.setImageResource(dailyReward.getIcon());
				((View) holder.subtitle.getParent()).setVisibility(View.GONE);
			}

			// Only these reward kinds can show a notification badge; every other kind hides it.
			if (dailyReward.getValue() == DailyReward.POSITION_ITEM_CLICK_ADS || dailyReward.getValue() == DailyReward.POSITION_ITEM_VIEW_APP
					|| dailyReward.getValue() == DailyReward.POSITION_ITEM_VIEW_POPUP
					|| dailyReward.getValue() == DailyReward.POSITION_ITEM_WATCH_VIDEO
					|| dailyReward.getValue() == DailyReward.POSITION_ITEM_INVITE_FACEBOOK
					|| dailyReward.getValue() == DailyReward.POSITION_ITEM_ROTATE || dailyReward.getValue() == DailyReward.POSITION_ITEM_SHARE || dailyReward.getValue() == DailyReward.POSITION_ITEM_LIKE_FANPAGE || dailyReward.getValue() == DailyReward.POSITION_ITEM_VIDEO_YOUTUBE || dailyReward.getValue() == DailyReward.POSITION_ITEM_SUBSCRIBE_YOUTUBE
					|| dailyReward.getValue() == DailyReward.POSITION_ITEM_GROUP_FB) {

				try {
					// A YouTube video entry whose count is "0" hides the whole row and returns
					// early, which skips the VISIBLE reset below until the row is bound again.
					if(dailyReward.getValue() == DailyReward.POSITION_ITEM_VIDEO_YOUTUBE && dailyReward.getNumberNotify().equals("0")) {
						holder.layoutNotify.setVisibility(View.GONE);
						convertView.setVisibility(View.GONE);
						return convertView;
					}
					
					// The count is a string. "*" always shows the badge, and "0" or a negative
					// number hides it. A positive number such as "3" is shown as text. A null or
					// unparsable count throws and lands in the catch that hides the badge.
					if (!dailyReward.getNumberNotify().equals("*")
							&& Integer.valueOf(dailyReward.getNumberNotify()) <= 0) { // hide the notify badge
						holder.layoutNotify.setVisibility(View.GONE);
					} else {
						holder.layoutNotify.setVisibility(View.VISIBLE);
						holder.notify.setText(dailyReward.getNumberNotify());
					}

				} catch (Exception e) {
					holder.layoutNotify.setVisibility(View.GONE);
				}

			} else {
				holder.layoutNotify.setVisibility(View.GONE);
			}

			// Resets the row to VISIBLE because a recycled row may have been hidden by the early
			// return or a failed bind.
			convertView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iconItem;
		ImageView iconCoin;
		TextView title;
		TextView subtitle;
		View layoutNotify;
		TextView notify;
	}

	public ArrayList<DailyReward> getListDailyReward() {
		return listDailyReward;
	}

	/**
	 * ArrayAdapter keeps the constructor list, so the row count is taken from this field (see
	 * getCount). Callers must call notifyDataSetChanged.
	 */
	public void setListDailyReward(ArrayList<DailyReward> listDailyReward) {
		this.listDailyReward = listDailyReward;
	}

	@Override
	public int getCount() {
		return listDailyReward.size();
	}

}
