/*
 * Shows a list of FQAItem entries and, on a click, starts ThreadGetFQA with the clicked entry's
 * parent id and level, passing this fragment to the thread. The list arrives through the
 * constructor or, after recreation, from a Gson string in the arguments. Clicks closer than one
 * second apart are dropped. processNotification and onResume both cast the host to MainActivity,
 * so this fragment expects to live there.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.FQAAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.model.FQAItem;
import com.rennolix.bigcoin.network.thead.ThreadGetFQA;

import java.util.ArrayList;

public class FQAListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private FQAAdapter adapter;
	private ArrayList<FQAItem> listItem;
	/**
	 * Starts at 0, so the first click always passes the one-second check.
	 */
	private long timeClick;

	private WebViewFragment webViewFragment;

	/**
	 * Used when Android recreates the fragment. listItem then starts null and is rebuilt from the
	 * arguments in onCreateView.
	 */
	public FQAListFragment() {
	}

	/**
	 * The given list is both what the adapter displays and what onItemClick indexes. Click
	 * positions therefore map directly to listItem entries. It is also kept in the arguments,
	 * which Android hands back when it recreates the fragment through the no-argument
	 * constructor; onCreateView reads it from there.
	 */
	public FQAListFragment(ArrayList<FQAItem> listItem) {
		this.listItem = listItem;
		Bundle arguments = new Bundle();
		arguments.putString("listItem", new Gson().toJson(listItem));
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (BaseActivity) getActivity();
			// The list is only restored when the constructor did not set it. The TypeToken keeps
			// the element type so Gson builds FQAItem objects rather than generic maps.
			if (listItem == null && getArguments() != null) {
				listItem = new Gson().fromJson(getArguments().getString("listItem"), new TypeToken<ArrayList<FQAItem>>() {
				}.getType());
			}
			// Reuses the notification list layout; only its ListView is looked up.
			view = inflater.inflate(R.layout.list_notification_layout,
					container, false);
			setupLayout();
			updateListView();

		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		listView = (ListView) view.findViewById(R.id.lv_list_notification);
		listView.setOnItemClickListener(this);
	}

	private void updateListView() {
		adapter = new FQAAdapter(activity, listItem);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore clicks that come within one second of the previous one
		if (System.currentTimeMillis() - timeClick > 1000) {
			// The time is stored only for accepted clicks. With an accepted click at 0 ms, a click
			// at 800 ms is ignored and one at 1200 ms is accepted.
			timeClick = System.currentTimeMillis();
			FQAItem fqaItem = listItem.get(position);
			new ThreadGetFQA(this, fqaItem.getId_parent(), fqaItem.getLevel())
					.start();
		}
	}

	@Override
	public void processNotification(String data) {
		NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
		notifyTransferItem.setIndexTab(MainActivity.INDEX_CURRENT);
		notifyTransferItem.setData(data);
		((MainActivity)getActivity()).backFirstFragmentWithNotify(notifyTransferItem);
	}
	
	 @Override
		public void onResume() {
		super.onResume();
		((MainActivity) activity).setTitleApp(getString(R.string.more_fqa),
				MainActivity.INDEX_MORE);
	}
}
