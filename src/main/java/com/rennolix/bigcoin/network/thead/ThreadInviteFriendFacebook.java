/*
 * Sends Facebook invites to the friends selected in InviteFacebookFragment's adapter, then reports
 * the invited user ids to the server. run() collects each selected friend's invite token and name
 * and passes the tokens to FacebookUtils.inviteFriend. Only when ids come back does it show
 * loading, store the names through InviteFriendFBManager, join the ids with '|' and call
 * HDVNetwork.changeCost with invite_friend_fb. On success it starts ThreadReloadCoin and shows the
 * server message, whose OK button returns to the first fragment. Any exception outside the server
 * call is only printed.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.InviteFacebookFragment;
import com.rennolix.bigcoin.global.ActionChangeEnum;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.InviteFriendFBManager;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.FriendFBInviteItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ResultChangerCost;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadInviteFriendFacebook extends Thread {

	private InviteFacebookFragment fragment;
	private BaseActivity activity;
	private FacebookUtils facebookUtils;

	public ThreadInviteFriendFacebook(InviteFacebookFragment fragment) {
		this.fragment = fragment;
		this.activity = (BaseActivity) fragment.getActivity();
		// FacebookUtils is taken from the activity once, at construction.
		this.facebookUtils = activity.getFacebookUtils();
	}

	@Override
	public void run() {
		try {

			ArrayList<FriendFBInviteItem> listFriend = fragment.getAdapter().getSelected();
			if (listFriend.size() >= 0) {
				// storage info friend have selected
				ArrayList<String> listTokenInvite = new ArrayList<>();
				ArrayList<String> listNameInvite = new ArrayList<>();

				// The token and name lists stay index-aligned: entry i of each comes from the same
				// selected friend.
				for (int i = 0; i < listFriend.size(); i++) {
					listTokenInvite.add(listFriend.get(i).getTokenInvite());
					listNameInvite.add(listFriend.get(i).getName());
				}
				// first, send invite to the selected friends via Facebook
				ArrayList<String> listUserID = facebookUtils.inviteFriend(activity, listTokenInvite, this);

				if (listUserID.size() > 0) {

					DialogLoading.showLoading(activity, activity.getString(R.string.loading));

					// second, store names of invited friends
					InviteFriendFBManager.addNameFriendInvite(activity, listNameInvite);

					// third, send list friend id invite to server
					String list_fb_id = "";
					// Joins all ids but the last, each followed by '|', then appends the last id.
					// For example, ["11","22","33"] gives "11|22|" and then "11|22|33", while one
					// id gives just that id. The size check above ensures the last index exists.
					for (int i = 0; i < listUserID.size() - 1; i++) {
						list_fb_id += listUserID.get(i) + "|";
					}
					list_fb_id += listUserID.get(listUserID.size() - 1);

					HDVNetwork network = activity.getNetwork();
					InfoUser infoUser = activity.getInfoUser();
					try {
						ResultChangerCost result = network.changeCost(activity, infoUser, ActionChangeEnum.invite_friend_fb, list_fb_id, null);
						// A null result shows nothing, and loading is still cancelled below.
						if (result != null) {
							if (result.getCodeError() == Constant.VALUE_SUCCESS) {
								new ThreadReloadCoin(activity).start();
								DialogHDVCallback callback = new DialogHDVCallback() {
									@Override
									public void cancelDialog() {
									}

									// Only OK navigates: it casts the activity to MainActivity and
									// goes back to the first fragment. Cancel does nothing.
									@Override
									public void okDialog() {
										((MainActivity) activity).backFirstFragment();
									}
								};
								DialogHDV.showNotify(activity, result.getMessage(), null, activity.getString(R.string.ok), callback);
							} else {
								DialogHDV.showNotify(activity, result.getMessageError(), null, activity.getString(R.string.ok), null);
							}
						}
					} catch (ConnectTimeoutException | UnknownHostException | SocketException | SocketTimeoutException e) {
						DialogErrorNetwork.show(activity);
					} catch (Exception e) {
						// Any other failure prints the trace and shows the exception text in a
						// toast.
						e.printStackTrace();
						ToastHDV.show(activity, e.toString());
					}

					// Reached whether the server call succeeded, failed or threw, because both
					// catches belong to the inner try.
					DialogLoading.cancel();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
