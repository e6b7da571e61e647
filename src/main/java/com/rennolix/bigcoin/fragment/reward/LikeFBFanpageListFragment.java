/*
 * Shows a list of Facebook fan pages and, when one is tapped, remembers it and opens it in the
 * Facebook app or, failing that, in a browser. The tapped page is kept in focusedPage, and its id
 * is also written to shared preferences so that onResume can rebuild a page from the id alone if
 * the field was lost. On resume in the reward or get-coin tab, ThreadGetLikedPages is started with
 * the adapter's list and the focused page, but only when an adapter exists. The list arrives
 * either through setListPage before the view is created or through updateView afterwards.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.FacebookFanpageAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.network.thead.ThreadGetLikedPages;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import java.util.ArrayList;

public class LikeFBFanpageListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Preference key for the id of the last tapped page; saveFocusedPage writes it and
	 * getSavedFocusedPage reads it back.
	 */
	private static final String KEY_FOCUSED_PAGE_ID = "focused_page_id";
	private ListView lvFanPage;
	private ArrayList<FacebookFanpageInfo> listPage;
	private FacebookFanpageAdapter adapter;
	private FacebookFanpageInfo focusedPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. On a later call it is detached from its old
		// parent first, since a view that still has a parent cannot be added to a new container;
		// any exception there, such as when it has no parent, is ignored.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.fanpage_list_layout, container,
					false);
			setupLayout();
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Builds the adapter only when setListPage supplied a list before the view existed;
		// otherwise the adapter stays null until updateView runs.
		if (listPage != null) {
			adapter = new FacebookFanpageAdapter(activity, 1, listPage);
			lvFanPage.setAdapter(adapter);
		}
	}

	private void setupLayout() {
		lvFanPage = (ListView) view.findViewById(R.id.lv_fan_page);

		lvFanPage.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Reads from the adapter's list rather than the field, since updateView can replace the
		// adapter's data without touching listPage.
		ArrayList<FacebookFanpageInfo> listPage = adapter.getListPage();
		focusedPage = listPage.get(position);
		// The id is saved before Facebook is opened, so onResume can still find the page if this
		// fragment's state is lost while the user is away.
		saveFocusedPage();
		likePageWithAccess();
	}

	public void updateView(ArrayList<FacebookFanpageInfo> listPage) {
		// With no adapter yet, one is made only when activity was set in onCreateView; if not,
		// this list is dropped and a later call tries again.
		if (adapter == null) {
			if (activity != null) {
				adapter = new FacebookFanpageAdapter(activity, 1, listPage);
				lvFanPage.setAdapter(adapter);
			}
		} else {
			adapter.setListPage(listPage);
			adapter.notifyDataSetChanged();
		}
	}


	private void likePageWithAccess() {
		// Mở page trong app Facebook, nếu không được thì mở bằng link web
		if (focusedPage != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+focusedPage.getId()));
				activity.startActivity(intent);
			} catch (Exception e) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+ focusedPage.getId())));
				} catch (Exception e1) {
					e1.printStackTrace();
					// Reached only if neither link could be opened; any loading dialog is closed.
					DialogLoading.cancel();
				}
			}
		}
	}
	

	@Override
	public void processNotification(String notify) {
		// A "like_facebook" notification is ignored here; any other value, null included, is
		// passed back to the first fragment of the current tab.
		if (notify == null || !notify.equals("like_facebook")) {
			NotifyTransferItem item = new NotifyTransferItem();
			item.setIndexTab(MainActivity.INDEX_CURRENT);
			item.setData(notify);
			((MainActivity)getActivity()).backFirstFragmentWithNotify(item);
		}
	}

	public ArrayList<FacebookFanpageInfo> getListPage() {
		return listPage;
	}

	public void setListPage(ArrayList<FacebookFanpageInfo> listPage) {
		this.listPage = listPage;
	}

	
	private void saveFocusedPage() {
		if (focusedPage != null) {
			SharedPreferencesGlobalUtil.setValue(activity, KEY_FOCUSED_PAGE_ID, focusedPage.getId());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD) {
				((MainActivity)activity).setTitleApp(getString(R.string.campaign_like), MainActivity.INDEX_REWARD);
			}
			if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_GETCOIN) {
				((MainActivity)activity).setTitleApp(getString(R.string.campaign_like), MainActivity.INDEX_GETCOIN);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An existing adapter means the list is still in memory, so the liked pages are fetched to
		// compare with the focused page; with no adapter nothing is started.
		if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_REWARD || MainActivity.INDEX_CURRENT == MainActivity.INDEX_GETCOIN) {
			if (focusedPage == null) {
				focusedPage = getSavedFocusedPage();
				LogUtils.log("Lay focused page tu cache");
			}
			LogUtils.log("Focused page = null:" + (focusedPage == null));
			if (focusedPage != null) {
				if (adapter != null) {
					LogUtils.log("app ko bi khoi dong lai, get list liked cua acc FB de so sanh");
					ArrayList<FacebookFanpageInfo> listPage = adapter.getListPage();
					new ThreadGetLikedPages(this, listPage, focusedPage).start();
				} else {
					LogUtils.log("app bi khoi dong lai, get list page tu server (note lai focused page de so sanh");
				}
			} else {
				LogUtils.log("Focused page = null");
			}
		}
	}

	public FacebookFanpageInfo getFocusedPage() {
		return focusedPage;
	}

	public void setFocusedPage(FacebookFanpageInfo focusedPage) {
		this.focusedPage = focusedPage;
	}
	
	private FacebookFanpageInfo getSavedFocusedPage() {
		String pageId = SharedPreferencesGlobalUtil.getValue(activity, KEY_FOCUSED_PAGE_ID);
		// A missing or empty id gives null, which onResume treats as no focused page; otherwise a
		// page holding only the id is built.
		if (pageId == null || pageId.equals("")) {
			return null;
		} else {
			return new FacebookFanpageInfo(pageId);
		}
	}
}
