/*
 * Lists the channels not yet subscribed and starts a subscribe-and-claim flow for the tapped one.
 * The list must be injected with setListUnSubscribedChannel before the view is first built,
 * because the adapter wraps that exact list object. The tapped channel's id is saved in a
 * preference before ThreadSubscribeChannel starts. getYoutubeUtils and removeAChannel are public
 * so that flow can get the account helper and drop the finished row.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.network.thead.ThreadSubscribeChannel;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;
import com.rennolix.bigcoin.util.YoutubeUtils;

import java.util.ArrayList;

/**
 * The channels the chosen Google account has not subscribed to yet. A tap subscribes to the channel and claims
 * its coins (ThreadSubscribeChannel), which then takes it off the list.
 */
public class YoutubeChannelListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds one id only, so a second tap overwrites the first pending channel.
	 */
	private static final String KEY_FOCUSED_CHANNEL_ID = "key_focused_channel_id";
	private ListView lvChannel;
	/**
	 * ArrayAdapter keeps the list it was given, so replacing this field after onCreateView leaves
	 * the adapter and removeAChannel working on different lists.
	 */
	private ArrayList<YoutubeChannelInfo> listUnSubscribedChannel = new ArrayList<>();
	private ChannelAdapter adapter;
	/**
	 * Built lazily; it stays null while no account is saved, so each call reads the preference
	 * again.
	 */
	private YoutubeUtils youtubeUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.youtube_channel_list_layout, container, false);
			lvChannel = (ListView) view.findViewById(R.id.lv_youtube_channel);
			adapter = new ChannelAdapter(activity, listUnSubscribedChannel);
			lvChannel.setAdapter(adapter);
			lvChannel.setOnItemClickListener(this);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) activity).setTitleApp(getString(R.string.campaign_subscribe_youtube), MainActivity.INDEX_REWARD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// No header rows are added to the ListView here, so position indexes the list directly.
		YoutubeChannelInfo info = listUnSubscribedChannel.get(position);
		// Cleared by ThreadUpdateCoinBySubscribe once the coins are paid.
		SharedPreferencesGlobalUtil.setValue(activity, KEY_FOCUSED_CHANNEL_ID, info.getId());
		new ThreadSubscribeChannel(this, info).start();
	}

	public void setListUnSubscribedChannel(ArrayList<YoutubeChannelInfo> listUnSubscribedChannel) {
		this.listUnSubscribedChannel = listUnSubscribedChannel;
	}

	/**
	 * For the account saved under "youtube_email"; null when none was chosen.
	 */
	public YoutubeUtils getYoutubeUtils() {
		// Once built, the helper is kept even if the saved account changes later.
		if (youtubeUtils == null) {
			String accName = SharedPreferencesGlobalUtil.getValue(getActivity(), "youtube_email");
			if (accName != null) {
				youtubeUtils = new YoutubeUtils((BaseActivity) getActivity(), accName);
			}
		}
		return youtubeUtils;
	}

	public void removeAChannel(YoutubeChannelInfo info) {
		// ArrayList.remove drops the first element equal to info and does nothing when none
		// matches; notifyDataSetChanged then redraws the rows.
		listUnSubscribedChannel.remove(info);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows showing the channel's picture, its name and its "+<coin>" reward.
	 */
	private static class ChannelAdapter extends ArrayAdapter<YoutubeChannelInfo> {

		BaseActivity activity;

		ChannelAdapter(BaseActivity activity, ArrayList<YoutubeChannelInfo> listChannel) {
			super(activity, 0, listChannel);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field is rewritten below so no old channel's
			// data remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.youtube_channel_item, parent, false);
			}
			YoutubeChannelInfo info = getItem(position);
			activity.loadImage((ImageView) convertView.findViewById(R.id.youtube_channel_icon), info.getIcon());
			((TextView) convertView.findViewById(R.id.youtube_channel_name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.youtube_channel_coin)).setText("+"
					+ TextNumberUtil.convert(String.valueOf(info.getCoin())) + " " + activity.getString(R.string.coin));
			return convertView;
		}
	}
}
