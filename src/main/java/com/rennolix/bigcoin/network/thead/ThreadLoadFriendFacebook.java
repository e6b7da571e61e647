/*
 * Fetches a page of Facebook friends on a background thread and hands it to one of two reward
 * fragments. For a DailyRewardFragment it first asks HDVNetwork whether the user may invite
 * friends, and only a success code with a true status goes on to loadFriend; every other outcome
 * closes the loading dialog, usually with a message. For an InviteFacebookFragment the check is
 * skipped and the next page is loaded directly from the after cursor. The
 * checkInviteFriendFacebook field is set in run and read in loadFriend for the daily reward send
 * limit.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.InviteFacebookFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CheckInviteFriendFacebook;
import com.rennolix.bigcoin.model.FriendFBInviteData;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.FacebookUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadLoadFriendFacebook extends Thread {

	private BaseActivity activity;
	private FacebookUtils facebookUtils;
	private BaseFragment fragment;
	private CheckInviteFriendFacebook checkInviteFriendFacebook;
	/**
	 * Paging cursor for getListFriend; on the invite path the next cursor comes back in
	 * FriendFBInviteData and is stored on the fragment with setAfter.
	 */
	private String after;

	public ThreadLoadFriendFacebook(BaseFragment fragment, String after) {
		this.fragment = fragment;
		this.after = after;
		// Activity and FacebookUtils are captured when the thread is built, on the caller's
		// thread, so the fragment must already be attached or getActivity() returns null and the
		// next line throws.
		activity = (BaseActivity) fragment.getActivity();
		facebookUtils = activity.getFacebookUtils();
	}

	@Override
	public void run() {
			if (DailyRewardFragment.class.isInstance(fragment)) {
				try {

					InfoUser infoUser = activity.getInfoUser();
					HDVNetwork network = activity.getNetwork();
					checkInviteFriendFacebook = network.checkInviteFriend(activity, infoUser.getId_user(), Long.toString(infoUser.getTime_server()));

				} catch (ConnectTimeoutException | UnknownHostException | SocketException
						| SocketTimeoutException e) {
					DialogErrorNetwork.show(activity);
				} catch (Exception e) {
					e.printStackTrace();
					ToastHDV.show(activity, e.toString());
				}

				// Null here means the check threw (a dialog or toast was already shown) or
				// returned nothing, so only the loading dialog is left to close.
				if (checkInviteFriendFacebook != null) {
					if (checkInviteFriendFacebook.getCodeError() != Constant.VALUE_SUCCESS) {
						DialogLoading.cancel();
						DialogHDV.showNotify(activity, checkInviteFriendFacebook.getMessageError(), null, activity.getString(R.string.ok), null);
					} else {
						// A success code alone is not enough: a false status stops here and shows
						// getMessage, while an error code shows getMessageError instead.
						if(checkInviteFriendFacebook.isStatus()) {
							loadFriend();
						}else{
							DialogLoading.cancel();
							DialogHDV.showNotify(activity, checkInviteFriendFacebook.getMessage(), null, activity.getString(R.string.ok), null);
						}
					}
				}else {
					DialogLoading.cancel();
				}
			} else if (InviteFacebookFragment.class.isInstance(fragment)) {
				loadFriend();
			}

	}
	
	private void loadFriend() {
		try {
			FriendFBInviteData friendFBInviteData = facebookUtils.getListFriend(activity, after, this);
			// The loading dialog is closed as soon as the page is fetched, before the result is
			// passed to either fragment.
			DialogLoading.cancel();
			if (DailyRewardFragment.class.isInstance(fragment)) {
				DailyRewardFragment dailyRewardFragment = (DailyRewardFragment) fragment;
				// Only reached through run's daily reward path after a successful check, so
				// checkInviteFriendFacebook is non-null here.
				dailyRewardFragment.nextFragmentInviteFriendFacebook(friendFBInviteData, checkInviteFriendFacebook.getFb_limit_send_person());

			} else if (InviteFacebookFragment.class.isInstance(fragment)) {
				InviteFacebookFragment inviteFacebookFragment = (InviteFacebookFragment) fragment;
				// Appends rather than replaces, so runs that follow the returned cursor grow the
				// same lists; friends already invited go to a separate hidden list.
				inviteFacebookFragment.getListItem().addAll(friendFBInviteData.getListFriend());
				inviteFacebookFragment.getListHideFriend().addAll(friendFBInviteData.getListInvited());
				inviteFacebookFragment.setIsEnd(friendFBInviteData.isEnd());
				inviteFacebookFragment.setAfter(friendFBInviteData.getAfter());
				inviteFacebookFragment.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogLoading.cancel();
			ToastHDV.show(activity, e.toString());
		}
	}

}
