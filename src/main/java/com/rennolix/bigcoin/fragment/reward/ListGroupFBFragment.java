/*
 * Lists Facebook groups from the list given to the constructor, or from an empty list when the
 * no-argument constructor is used. The view is built once: the layout is set up first, then the
 * click listener, then the adapter. A tap shows a loading dialog and starts ThreadLogJoinGroup
 * with the tapped group.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.FacebookGroupAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.GroupFBItem;
import com.rennolix.bigcoin.network.thead.ThreadLogJoinGroup;

import java.util.ArrayList;

public class ListGroupFBFragment extends BaseFragment{
	private ListView listView;
	private ArrayList<GroupFBItem> listGroupFB;
	private FacebookGroupAdapter adapter;
	
	public ListGroupFBFragment() {
		listGroupFB = new ArrayList<GroupFBItem>();
	}
	/**
	 * The list is kept as given, not copied, and the adapter shows that same instance.
	 */
	public ListGroupFBFragment(ArrayList<GroupFBItem> list) {
		listGroupFB = list;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in the other list fragments, the view is inflated once and detached from its old
		// parent on later calls.
		if (view == null) {
			activity = (MainActivity) getActivity();
			view = inflater
					.inflate(R.layout.fanpage_list_layout, container, false);
			setupLayout();
			setupListener();
			setupValue();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void setupLayout() {
		listView = (ListView) view.findViewById(R.id.lv_fan_page);
	}
	
	private void setupListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DialogLoading.showLoading(activity, activity.getString(R.string.loading));
				// The loading dialog shown just before is left open when this thread starts;
				// nothing in this class closes it.
				new ThreadLogJoinGroup(activity, listGroupFB.get(position)).start();
			}
		});
	}
	
	private void setupValue() {
		adapter = new FacebookGroupAdapter(activity, 1, listGroupFB);
		listView.setAdapter(adapter);
	}
}
