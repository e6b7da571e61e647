/*
 * Base class for the app's fragments, holding the fragment's single root view and its host
 * activity. A subclass builds view once and returns it through super.onCreateView.
 * processNotification assumes the fragment is hosted by MainActivity and passes the notification
 * data there.
 */
package com.rennolix.bigcoin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.NotifyTransferItem;

/**
 * Base of every fragment. Subclasses inflate into view (kept across recreations) and end
 * onCreateView with super.onCreateView, which hands that view back.
 */
public class BaseFragment extends Fragment {
	/**
	 * Null until a subclass inflates it; returning it while still null gives the fragment no UI.
	 */
	protected View view;
	/**
	 * Left null here; each subclass sets it in its own onCreateView.
	 */
	protected BaseActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

	/**
	 * By default the tab goes back to its first fragment, which then handles the notification.
	 */
	public void processNotification(String data) {
		// The item is tagged with MainActivity.INDEX_CURRENT, so MainActivity decides which tab it
		// belongs to.
		NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
		notifyTransferItem.setIndexTab(MainActivity.INDEX_CURRENT);
		notifyTransferItem.setData(data);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(notifyTransferItem);
	}
}
