/*
 * Fetches one level of FAQ entries for a parent id on a worker thread, under a loading dialog, and
 * opens the next screen in the MainActivity. A non-empty item list opens an FQAListFragment. When
 * the caller is not a MoreFragment and the list is empty, non-null content opens a WebViewFragment
 * with that content as its link. A failed reply shows the server's message, and exceptions show
 * the network dialog or a toast.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.FQAListFragment;
import com.rennolix.bigcoin.fragment.more.MoreFragment;
import com.rennolix.bigcoin.fragment.more.WebViewFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.FQAData;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetFQA extends Thread {
	private BaseFragment fragment;
	private BaseActivity activity;
	private HDVNetwork network;
	private String id_parent, level;

	public ThreadGetFQA(BaseFragment fragment, String id_parent,
			String level) {
		super();
		this.fragment = fragment;
		this.id_parent = id_parent;
		this.level = level;
		this.activity = (BaseActivity) fragment.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		DialogLoading.showLoading(activity,
				activity.getString(R.string.loading));
		try {
			// Unlike the other threads, no user-id check comes first; infoUser is passed to getFQA
			// as read, even if null.
			InfoUser infoUser = activity.getInfoUser();
			FQAData fqaData = network.getFQA(activity, infoUser, id_parent,
					level);
			if (fqaData.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, fqaData.getMessageError(), null,
						activity.getString(R.string.ok), null);
			} else {
				// From a MoreFragment only a list can follow, so a reply with content but no items
				// opens nothing.
				if (MoreFragment.class.isInstance(fragment)) {
					if (fqaData.getListItem() != null
							&& fqaData.getListItem().size() > 0) {
						// The cast on the next line requires the fragment's activity to be a
						// MainActivity.
						FQAListFragment fragmentListFQA = new FQAListFragment(
								fqaData.getListItem());
						((MainActivity) activity).nextFragment(fragmentListFQA);
					}
				} else {
					if (fqaData.getListItem() != null
							&& fqaData.getListItem().size() > 0) {
						FQAListFragment fragmentListFQA = new FQAListFragment(
								fqaData.getListItem());
						((MainActivity) activity).nextFragment(fragmentListFQA);
					} else {
						// With an empty list and null content nothing opens, and the loading
						// dialog still closes below.
						if (fqaData.getContent() != null) {
							WebViewFragment fragmentWebview = new WebViewFragment();
							fragmentWebview.setLink(fqaData.getContent());
							((MainActivity) activity)
									.nextFragment(fragmentWebview);
						}
					}
				}
			}
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}
		// Runs after success, an error reply or either catch, so the loading dialog is closed on
		// each of those paths.
		DialogLoading.cancel();
	}

}
