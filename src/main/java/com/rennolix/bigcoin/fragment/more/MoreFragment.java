/*
 * Builds the "more" screen: a menu list topped by a user header that shows avatar, name, coins and
 * the user's own invite code, or a login button when no social name is stored. The header is added
 * before the list is filled, and it shifts every menu position by one, which onItemClick undoes.
 * Each onStart rebuilds the menu from the current InfoUser flags, sorts it and refreshes the coin
 * counts. Menu taps dispatch on each entry's integer value to dialogs, browser intents, background
 * threads or fragments pushed through MainActivity. Facebook login chains a profile request, an
 * optional friend-count request and a login thread, while loginFacebookFailed and loginFacebookOk
 * switch the header between its two layouts.
 */
package com.rennolix.bigcoin.fragment.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.activity.SplashActivity;
import com.rennolix.bigcoin.adapter.MoreFeatureAdapter;
import com.rennolix.bigcoin.adapter.ShareInviteCodeMethodAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogHelpSmsFB;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.hdvadssdk.HDVAppAdsConfig;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.MoreFeature;
import com.rennolix.bigcoin.model.NotifyModel;
import com.rennolix.bigcoin.model.ShareInviteCodeMethod;
import com.rennolix.bigcoin.network.thead.TheadLoginFBOnApp;
import com.rennolix.bigcoin.network.thead.ThreadGetFQA;
import com.rennolix.bigcoin.network.thead.ThreadGetListTypeFeedback;
import com.rennolix.bigcoin.network.thead.ThreadSendInviteCode;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.MultiScreenUtils;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * The fragment is its own item click listener for the menu list, and createView registers it.
 */
public class MoreFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Set once in createSendInviteCodeLayout and reused by loginFacebookFailed and loginFacebookOk
	 * to toggle the login and info layouts, so those methods need createView to have run first.
	 */
	private View header;
	/**
	 * Created on the first createListView call, and later calls refill and notify it. Its list is
	 * the one that onItemClick and removeItemSendInvite index.
	 */
	private MoreFeatureAdapter adapter;
	private ListView lvMoreFeature;

	/**
	 * Time of the last accepted tap that opens an invite dialog. It is shared by the header's
	 * invite-code layout and menu value 1, so a tap on one within 1000 ms of a tap on the other is
	 * ignored as well.
	 */
	private long timeClick = 0;

	// thong tin facebook cua user
	private String emailFacebook = "unknown", idFacebook = "unknown",
			nameFacebook = "unknown";
	/**
	 * Set to -1 when the user_friends permission is missing, otherwise to the friends summary
	 * total. If parsing fails it keeps its earlier value, which is 0 at first.
	 */
	private int numberFriend = 0;
	// login facebook
	FacebookCallback<LoginResult> loginCallBack = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			// The login flow chains asynchronous Graph calls: first the profile request, then,
			// only if permitted, the friends request. Each path ends by starting exactly one
			// TheadLoginFBOnApp with the fields gathered so far.
			try {
				final AccessToken accessToken = loginResult.getAccessToken();
				// A null or empty user id is treated as a failed login, and nothing further is
				// requested.
				idFacebook = accessToken.getUserId();

				if (idFacebook == null || idFacebook.equals("")) {
					loginFacebookFailed(null);
					return;
				}
				DialogLoading.showLoading(activity,
						activity.getString(R.string.loading));
				// This runs only after the profile callback, so name and email are already filled
				// when the login thread starts here.
				final GraphRequest.Callback callbackFriends = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						/* handle the graph response */
						try {
							JSONObject jsonObject = new JSONObject(response
									.getRawResponse());
							// Reads summary.total_count from the raw response. Any parse error is
							// swallowed and the login thread still starts below.
							numberFriend = Integer.valueOf(jsonObject
									.getJSONObject("summary").getString(
											"total_count"));
						} catch (Exception ex) {
						}
						TheadLoginFBOnApp theadLogin = new TheadLoginFBOnApp(
								MoreFragment.this, idFacebook, emailFacebook,
								nameFacebook, numberFriend);
						theadLogin.start();

					}
				};

				Bundle params = new Bundle();
				// A page size of 1 keeps the response small, because only the summary total is
				// read and not the friend entries.
				params.putString("limit", "1");
				// The request is built up front but is executed only from the profile callback,
				// and only when user_friends was granted.
				final GraphRequest requestFriends = new GraphRequest(
						AccessToken.getCurrentAccessToken(), "/me/friends", params,
						HttpMethod.GET, callbackFriends);

				GraphRequest request = GraphRequest.newMeRequest(
						loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object,
									GraphResponse response) {
								try {
									// Missing fields leave the "unknown" defaults in place, and
									// the login still proceeds.
									nameFacebook = object.getString("name");
								} catch (Exception ex1) {
								}
								try {
									emailFacebook = object.getString("email");
								} catch (Exception ex1) {
								}

								if (accessToken.getPermissions().contains(
										"user_friends"))
									requestFriends.executeAsync();
								else {
									// -1 tells the login thread that the friend count could not be
									// requested.
									numberFriend = -1;

									TheadLoginFBOnApp theadLogin = new TheadLoginFBOnApp(
											MoreFragment.this, idFacebook,
											emailFacebook, nameFacebook,
											numberFriend);
									theadLogin.start();
								}
							}
						});

				Bundle parameters = new Bundle();
				// Limits the profile response to the two fields read in the callback.
				parameters.putString("fields", "name,email");

				request.setParameters(parameters);
				request.executeAsync();
			} catch (Exception e) {
				e.printStackTrace();
				loginFacebookFailed(null);
			}
		}

		@Override
		public void onCancel() {
			// A cancel is handled like a failure, so the user still gets the retry dialog.
			loginFacebookFailed(null);
		}

		@Override
		public void onError(FacebookException exception) {
			try {
				// Passes the SDK's message through, and loginFacebookFailed falls back to a
				// generic string when that message is null or empty.
				loginFacebookFailed(exception.getMessage());

			} catch (Exception ex) {
				loginFacebookFailed(null);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across calls. When the fragment's view is recreated, the
		// cached view is detached from its old parent so it can be attached again, and any error
		// there is ignored.
		if (view == null) {
			activity = (BaseActivity) getActivity();

			view = inflater.inflate(R.layout.more_layout, container, false);
			createView(view);
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {

			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Khoi tao cac View trong man hinh
	 * 
	 * @param root
	 */
	private void createView(View root) {

		lvMoreFeature = (ListView) root.findViewById(R.id.list_more);

		// list view
		createSendInviteCodeLayout();
		// The header is added before createListView sets the adapter, because older platform
		// versions reject addHeaderView once an adapter is set.
		createListView();
		lvMoreFeature.setOnItemClickListener(this);
	}

	private TextView tvCurrentCoin;
	private TextView tvTotalCoin;

	/**
	 * Tao layout Thong tin user
	 */
	private void createSendInviteCodeLayout() {
		InfoUser infoUser = activity.getInfoUser();

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the list as parent for layout params but not attached. addHeaderView
		// attaches it as non-selectable, so it takes position 0 and its taps never reach
		// onItemClick.
		header = inflater.inflate(R.layout.user_info_header, lvMoreFeature,
				false);
		lvMoreFeature.addHeaderView(header, null, false);

		ImageView ivAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		activity.loadImageUser(ivAvatar, infoUser.getAvata());
		TextView tvUsername = (TextView) header.findViewById(R.id.tv_user_name);
		tvUsername.setText(infoUser.getName_fb());

		tvCurrentCoin = (TextView) header.findViewById(R.id.tv_current_coin);
		tvTotalCoin = (TextView) header.findViewById(R.id.tv_total_coin);
		// Both coin TextViews must be assigned before this call, because updateCoinLayout writes
		// to them.
		updateCoinLayout();

		TextView tvMyInviteCode = (TextView) header
				.findViewById(R.id.tv_my_invite_code);
		tvMyInviteCode.setText(infoUser.getCode_invite());

		View layoutInviteCode = header
				.findViewById(R.id.layout_send_invite_code);
		layoutInviteCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is a 1000 ms guard. For example, a tap at 5000 ms is accepted, one at 5800
				// ms is ignored, and one at 6100 ms is accepted because 6100 minus 5000 is 1100,
				// which is more than 1000.
				if (System.currentTimeMillis() - timeClick > 1000) {
					timeClick = System.currentTimeMillis();
					showDialogShareInviteCode();
				}

			}
		});

		// Kiem tra mang xa hoi
		if (TextUtils.isEmpty(activity.getInfoUser().getName_fb())
				|| activity.getInfoUser().getName_fb().equals("unknown")) {
			// Show Layout login
			header.findViewById(R.id.more_head_login_fb_layout)
					.setVisibility(View.VISIBLE);
			header.findViewById(R.id.more_head_infor_layout).setVisibility(
					View.GONE);

			// The login button is wired only when the login layout is the one shown at creation
			// time.
			View loginLayout = header
					.findViewById(R.id.more_head_login_fb_layout);
			loginLayout.findViewById(R.id.splash_btn_login_facebook)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clickLoginFacebook();
						}
					});
		} else {
			// A stored, known name shows the info layout and hides the login layout.
			header.findViewById(R.id.more_head_login_fb_layout).setVisibility(
					View.GONE);
			header.findViewById(R.id.more_head_infor_layout).setVisibility(
					View.VISIBLE);

		}
	}

	/**
	 * Resets the header to the login layout, clears the SDK session, closes the loading dialog and
	 * offers a retry. A null or empty message is replaced by the generic login-failed string.
	 */
	public void loginFacebookFailed(String messenge) {
		header.findViewById(R.id.more_head_login_fb_layout).setVisibility(
				View.VISIBLE);
		header.findViewById(R.id.more_head_infor_layout).setVisibility(
				View.GONE);

		String msg = null;

		if (messenge == null || messenge.length() == 0)
			msg = activity.getString(R.string.login_facebook_failed);
		else
			msg = messenge;

		// Clears the SDK session before any retry, so clickLoginFacebook starts a new login.
		LoginManager.getInstance().logOut();
		DialogLoading.cancel();
		DialogHDV.showNotify(activity, msg,

		activity.getString(R.string.cancel),
				activity.getString(R.string.retry), new DialogHDVCallback() {

					@Override
					public void okDialog() {
						clickLoginFacebook();
					}

					@Override
					public void cancelDialog() {
						// nothing
					}
				});

	}

	/**
	 * Reads InfoUser again, so the new name and avatar must already be stored on the activity
	 * before this is called.
	 */
	public void loginFacebookOk() {
		InfoUser infoUser = activity.getInfoUser();

		header.findViewById(R.id.more_head_login_fb_layout).setVisibility(
				View.GONE);
		header.findViewById(R.id.more_head_infor_layout).setVisibility(
				View.VISIBLE);

		ImageView ivAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		activity.loadImageUser(ivAvatar, infoUser.getAvata());
		TextView tvUsername = (TextView) header.findViewById(R.id.tv_user_name);
		tvUsername.setText(infoUser.getName_fb());
	}

	/**
	 * Login vào facebook
	 */
	private void clickLoginFacebook() {
		FacebookUtils facebookUtils = activity.getFacebookUtils();
		facebookUtils.loginRead(activity, loginCallBack);
	}

	/**
	 * Cap nhat thong tin Coin cua user
	 */
	public void updateCoinLayout() {
		// Posting to the UI thread lets callers on background threads use this method. Every error
		// is swallowed, for example if the coin views are not created yet. Besides the two labels,
		// it pushes the current coin count to MainActivity.
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						InfoUser user = activity.getInfoUser();
						tvCurrentCoin.setText(TextNumberUtil.convert(String
								.valueOf(user.getCoin())));
						tvTotalCoin.setText(TextNumberUtil.convert(String
								.valueOf(user.getTotal_coin())));
						((MainActivity) activity).setCoin(user.getCoin());
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so menu index = position - 1, and a tap on position 1 opens
		// the first sorted entry. Only values 5, 7 and 9 produce a fragment, which is pushed once
		// at the end, while the other values act directly. All exceptions are swallowed.
		try {
			BaseFragment fragment = null;
			ArrayList<MoreFeature> listFeatures = adapter.getListFeature();
			MoreFeature feature = listFeatures.get(position - 1);
			int featureValue = feature.getValue();
			if (featureValue == 2) {// Top bang
				clickTopRankUser();
			} else if (featureValue == 3) {// Kich hoat tai khoan
				clickActiveAccount();
			} else if (featureValue == 4) {// Cau hoi
				clickFQA();
			} else if (featureValue == 5) {// Thong bao
				fragment = new ListNotificationFragment();
			} else if (featureValue == 6) {// Phan hoi
				try {
					// Tries the messenger deep link first. If no app resolves it, startActivity
					// throws and the page is opened in the browser instead.
					Uri uri = Uri.parse("fb-messenger://user/000000000000000");
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(sendIntent);
				} catch (Exception ex) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/examplepage")));
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
				}
			} else if (featureValue == 7) {// Doc hoi dap
				// The answer page URL carries the user id, a fixed code and the device id. The
				// same URL is built in processNotification.
				String link = Constant.URL_ANSWER_FEEDBACK + "?id_user="
						+ activity.getInfoUser().getId_user() + "&code="
						+ "94269" + "&deviceID="
						+ DeviceUtil.getDeviceId(activity);
				fragment = new WebViewFragment(link);
			} else if (featureValue == 8) {// Dang xuat
				logoutFacebook();
			} else if (featureValue == 10) {// Lien he mua CPI
				openEmailInterface();
			} else if (featureValue == 11) {// Gui phan hoi trong ung dung
				new ThreadGetListTypeFeedback(this).start();
			} else if (featureValue == 1) {// Nhập mã giới thiệu (mã mời)
				// Shares timeClick with the header tap, so both invite dialogs are debounced
				// together.
				if (System.currentTimeMillis() - timeClick > 1000) {
					timeClick = System.currentTimeMillis();
					showDialogSendInviteCode();
				}

			} else if (featureValue == 9) {// Mở lại tài khoản mới
				InfoUser infoUser = activity.getInfoUser();
				byte[] data;
				// The invite code's UTF-8 bytes are Base64-encoded for the new_code_invite query
				// value. For example, "AB" gives bytes 0x41 0x42, which encode to "QUI=".
				data = infoUser.getCode_invite().getBytes("UTF-8");

				String inviteCodeBase64 = Base64.encodeToString(data, Base64.DEFAULT);

				String link = Constant.URL_RESET_ACC + "?new_code_invite="
						+ inviteCodeBase64;
				fragment = new WebViewFragment(link);
			}

			if (fragment != null)
				((MainActivity) activity).nextFragment(fragment);
		} catch (Exception ex) {
		}
	}

	/**
	 * ======================= My Invite Code - Mã của tôi ======================
	 */

	private void showDialogShareInviteCode() {
		InfoUser infoUser = activity.getInfoUser();
		// Returns silently when use_invite is 0, so no dialog appears.
		if (infoUser.getUse_invite() == 0) {
			return;
		}

		AlertDialog.Builder bulder = new AlertDialog.Builder(activity);

		View dialogLayout = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_invite_code_dialog, null);

		final AlertDialog dialog = bulder.setView(dialogLayout).show();

		// Gán mã của mình
		TextView tvInviteCode = (TextView) dialogLayout
				.findViewById(R.id.tv_my_invite_code);
		tvInviteCode.setText(activity.getInfoUser().getCode_invite());

		// Hiển thị mesage khi bấm mời bạn
		TextView tvMsgInvite = (TextView) dialogLayout
				.findViewById(R.id.tv_msg_invite);
		tvMsgInvite
				.setText(((BigcoinApplication) activity.getApplication())
						.getMsg_invite_extra());

		// Danh sách các phương thức
		ListView lvShare = (ListView) dialogLayout
				.findViewById(R.id.lv_share_invite_code);

		// Tạo 2 khoảng trông cho listview
		lvShare.addHeaderView(new View(activity), null, true);
		// The empty header and footer add spacing. The header shifts rows by one, which the
		// listener below undoes, and the footer's position falls outside the switch.
		lvShare.addFooterView(new View(activity), null, true);

		ArrayList<ShareInviteCodeMethod> listShareInviteCodeMethod = new ArrayList<ShareInviteCodeMethod>();
		listShareInviteCodeMethod.add(new ShareInviteCodeMethod(
				R.drawable.ic_facebook, "Facebook"));
		listShareInviteCodeMethod.add(new ShareInviteCodeMethod(
				R.drawable.ic_email, "Email"));
		listShareInviteCodeMethod.add(new ShareInviteCodeMethod(
				R.drawable.ic_sms, "SMS"));

		ShareInviteCodeMethodAdapter adapter = new ShareInviteCodeMethodAdapter(
				activity, 1, listShareInviteCodeMethod);
		lvShare.setAdapter(adapter);
		lvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// For example, the Email row at position 2 becomes 1. The dialog is dismissed
				// before any share starts.
				position--; // Header
				dialog.dismiss();

				switch (position) {
				case 0:// FB
					try {
						shareInviteCodeFacebook();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:// Email
					try {
						shareInviteCodeEmail();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:// Sms
					try {
						shareInviteCodeSMS();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

			}
		});

		// A single listener serves both buttons: it always dismisses the dialog and copies the
		// code only for the copy button.
		View.OnClickListener buttonClickListenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.bt_copy_code) {
					DeviceUtil.copyTextToClipboard(activity, activity
							.getInfoUser().getCode_invite());
					ToastHDV.show(activity,
							getString(R.string.invite_code_copied));
				}
			}
		};
		// Copy code
		Button btCopy = (Button) dialogLayout.findViewById(R.id.bt_copy_code);
		btCopy.setOnClickListener(buttonClickListenter);

		// Cancel
		Button btCancel = (Button) dialogLayout.findViewById(R.id.bt_cancel);
		btCancel.setOnClickListener(buttonClickListenter);
	}

	/**
	 * ==================== Send invite code - nhập mã giới thiệu ===========
	 */

	private void showDialogSendInviteCode() {
		// The dialog layout is built in code: one EditText with 10 dp padding converted to pixels
		// and 5 px margins.
		AlertDialog.Builder bulder = new AlertDialog.Builder(activity);
		LinearLayout dialogLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(dialogLayoutParams);
		final EditText etInviteCode = new EditText(activity);
		int padding = (int) MultiScreenUtils.convertDpToPixel(10, activity);
		etInviteCode.setPadding(padding, padding, padding, padding);
		etInviteCode.setBackgroundResource(R.drawable.bg_edt_active);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 5;
		params.topMargin = 5;
		params.rightMargin = 5;
		params.leftMargin = 5;
		etInviteCode.setLayoutParams(params);
		dialogLayout.addView(etInviteCode);

		bulder.setTitle(getString(R.string.confirm_invite_code))
				.setView(dialogLayout)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String inviteCode = etInviteCode.getText()
										.toString();
								// Empty input is ignored, though the dialog still closes as the
								// positive button does. Otherwise the code is sent on a background
								// thread.
								if (inviteCode.isEmpty() == false) {
									ThreadSendInviteCode thread = new ThreadSendInviteCode(
											MoreFragment.this, inviteCode);
									thread.start();
								}
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Nothing
							}
						});
		bulder.show();
		// Focus and the soft keyboard are requested after show, so the field can take input right
		// away.
		etInviteCode.requestFocus();
		DeviceUtil.showSoftKeyboard(activity);
	}

	/**
	 * =========================================================
	 */

	/**
	 * Kiem tra trang thai kich hoat tai khoan cua user
	 * 
	 * @return true: dang hoat dong, false: dang dung hoat dong
	 */
	private boolean checkUserValidated() {
		InfoUser user = activity.getInfoUser();

		// Validated only when the value equals InfoUser.VALUE_VALIDATED, and any other value
		// counts as not validated.
		return (user.getValidated() == InfoUser.VALUE_VALIDATED) ? true : false;
	}

	/**
	 * Kiem tra user da nhap ma gioi thieu hay chua
	 * 
	 * @return true: da nhap, false: chua nhap
	 */
	private boolean checkUserSendInviteCode() {
		InfoUser user = activity.getInfoUser();

		// Only the value 1 counts as having sent an invite code.
		return (user.getIs_send_invite() == 1) ? true : false;
	}

	@Override
	public void onStart() {
		// The menu is rebuilt and the coins refreshed on every start, so changes to validation or
		// the invite status made elsewhere appear here.
		super.onStart();

		((MainActivity) activity).setTitleApp(
				activity.getString(R.string.title_more),
				MainActivity.INDEX_MORE);
		createListView();
		updateCoinLayout();

	}

	/**
	 * Cap nhat lai danh sach Menu trong More
	 */
	public void createListView() {

		// Reuses the adapter's own list, so clearing and refilling it followed by
		// notifyDataSetChanged updates the list that is already shown.
		ArrayList<MoreFeature> listMoreFeature = null;
		if (adapter == null)
			listMoreFeature = new ArrayList<MoreFeature>();
		else
			listMoreFeature = adapter.getListFeature();

		listMoreFeature.clear();

		listMoreFeature.add(new MoreFeature(
				getString(R.string.more_toprankuser),
				R.drawable.ic_more_top_rank_user, 2));

		// Entry 1 appears only while no invite code has been sent, and entry 3 only while the
		// account is not validated. The order of adding is irrelevant because sortList reorders
		// the entries. For example, a validated user who has sent a code gets six entries: 2, 4,
		// 5, 6, 10 and 11.
		if (checkUserSendInviteCode() == false)
			listMoreFeature.add(new MoreFeature(
					getString(R.string.confirm_invite_code),
					R.drawable.ic_more_confirm_code_invite,
					1));

		if (checkUserValidated() == false)
			listMoreFeature.add(new MoreFeature(
					getString(R.string.active_account), R.drawable.ic_active,
					3));

		listMoreFeature.add(new MoreFeature(getString(R.string.more_fqa),
				R.drawable.ic_help, 4));

		listMoreFeature.add(new MoreFeature(getString(R.string.more_notify),
				R.drawable.ic_notification, 5));

		listMoreFeature.add(new MoreFeature(
				getString(R.string.more_feedback),
				R.drawable.ic_feedback,
				6));

		listMoreFeature
				.add(new MoreFeature(getString(R.string.more_contact_buy_cpi),
						R.drawable.ic_feedback, 10));

		listMoreFeature.add(new MoreFeature(getString(R.string.more_send_feedback),
				R.drawable.ic_feedback, 11));

		sortList(listMoreFeature);
		if (adapter == null) {
			adapter = new MoreFeatureAdapter(activity, 1, listMoreFeature);
			lvMoreFeature.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();

	}

	/**
	 * Đăng xuất Facebook
	 */
	private void logoutFacebook() {
		// Only on confirmation does this log out, clear the stored InfoUser, start SplashActivity
		// and finish the current activity.
		DialogHDV.showNotify(activity,
				activity.getString(R.string.more_logout_confirm),
				activity.getString(R.string.cancel),
				activity.getString(R.string.ok), new DialogHDVCallback() {

					@Override
					public void okDialog() {
						FacebookUtils facebookUtils = activity
								.getFacebookUtils();
						facebookUtils.logoutFacebook(activity);
						activity.setInfoUser(null);
						Intent intent = new Intent(activity, SplashActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}

					@Override
					public void cancelDialog() {
						// Nothing
					}
				});
	}

	/**
	 * Xoa Ban tin gửi mời bè
	 */
	public void removeItemSendInvite() {
		// Drops the invite-code entry (value 1) from the shown list and refreshes the adapter.
		ArrayList<MoreFeature> listMoreFeature = adapter.getListFeature();
		for (int i = 0; i < listMoreFeature.size(); i++) {
			MoreFeature moreFeature = listMoreFeature.get(i);
			if (moreFeature.getValue() == 1) {
				listMoreFeature.remove(moreFeature);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Xu ly notification khi co tin nhan gui ve
	 */
	@Override
	public void processNotification(String message) {
		// "feedback_reply" opens the same answer page as menu value 7. Any other message is parsed
		// as a NotifyModel JSON, and the first stored notification with the same id goes to
		// nextNotification. Parse errors are logged.
		if (message != null) {
			if (message.equals("feedback_reply")) {
				String link = Constant.URL_ANSWER_FEEDBACK + "?id_user="
						+ activity.getInfoUser().getId_user() + "&code="
						+ "94269" + "&deviceID="
						+ DeviceUtil.getDeviceId(activity);
				BaseFragment fragment = new WebViewFragment(link);
				((MainActivity) activity).nextFragment(fragment);
			} else {
				try {
					ArrayList<NotifyModel> listNotify = ((BigcoinApplication) activity
							.getApplication()).getListNotify();
					Gson gson = new Gson();
					NotifyModel item = gson.fromJson(message, NotifyModel.class);
					if (item != null) {
						for (int i = 0; i < listNotify.size(); i++) {
							if (listNotify.get(i).getId() == item.getId()) {
								nextNotification(listNotify.get(i));
								return;
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void nextNotification(NotifyModel model) {
	}

	/**
	 * ========================== Các hàm xử lý =============================
	 */
	// Giao diện lien he nha cung cap
	private void openEmailInterface() {
		try {
			// Opens a contact web page with ACTION_VIEW, and a failure to resolve it is only
			// logged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://vendor.example/contact_sale.php")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Lay bang xep hang user
	private TopRankUserFragment fragmentTopRankUser;

	/**
	 * The ranking fragment is created lazily and the same instance is pushed on later taps.
	 */
	private void clickTopRankUser() {
		if (fragmentTopRankUser == null)
			fragmentTopRankUser = new TopRankUserFragment();

		((MainActivity) activity).nextFragment(fragmentTopRankUser);
	}

	// Lay menu FQA
	private void clickFQA() {
		// Only starts the FAQ fetch thread, and no screen is opened here.
		new ThreadGetFQA(MoreFragment.this, "0", "1").start();
	}

	/**
	 * Kích hoạt tài khoản
	 */
	public void clickActiveAccount() {
		// Below the configured minimum coins, for example 900 against 1000, this shows a notice
		// with the formatted minimum. Otherwise an sms_validate_account of 0 opens the policy
		// fragment, and any other value shows a help dialog whose OK starts phone validation in
		// MainActivity.
		HDVAppAdsConfig.AdsConfig adsConfig = ((BigcoinApplication) activity.getApplication())
				.getHDVAppAdsConfig().getConfig();
		InfoUser infoUser = activity.getInfoUser();
		if (infoUser.getCoin() < adsConfig.getMin_coin_validate_account()) {
			String min_coin_validate_account = TextNumberUtil
					.convert(String.valueOf(adsConfig
							.getMin_coin_validate_account()));
			DialogHDV.showNotify(activity,
					activity.getString(R.string.validate_min_coin,
							min_coin_validate_account), null,
					activity.getString(R.string.ok), null);
		} else {
			if (adsConfig.getSms_validate_account() == 0) {
				BaseFragment fragment = new ActiveAccountPolicyFragment();
				((MainActivity) activity).nextFragment(fragment);
			} else
				DialogHelpSmsFB.showDialog(activity, new DialogHDVCallback() {

					@Override
					public void okDialog() {
						((MainActivity) activity).clickValidatePhoneFBKit();
					}

					@Override
					public void cancelDialog() {
						// nothing
					}
				});
		}
	}

	/**
	 * Chia sẻ mã giới thiệu lên Facebook
	 */
	private void shareInviteCodeFacebook() {
		// The configured link_share is preferred, and when it is empty the share URL is built from
		// the invite code. The callback only logs the result.
		String inviteCode = activity.getInfoUser().getCode_invite();
		FacebookUtils facebookUtils = activity.getFacebookUtils();
		FacebookCallback<Sharer.Result> shareCallBack = new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				LogUtils.log("onSuccess");
			}

			@Override
			public void onCancel() {
				LogUtils.log("onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				LogUtils.log("onError   " + error.getMessage());
			}
		};
		String linkShare = ((BigcoinApplication) activity.getApplication())
				.getHDVAppAdsConfig().getLink_share();
		if (linkShare.isEmpty())
			facebookUtils.shareWithCallback(activity,
					Constant.URL_SHARE_CODE_INVITE + "?code=" + inviteCode,
					shareCallBack);
		else
			facebookUtils.shareWithCallback(activity, linkShare, shareCallBack);
	}

	/**
	 * Chia sẻ mã giới thiệu qua Email
	 */
	private void shareInviteCodeEmail() {
		String linkShare = ((BigcoinApplication) activity.getApplication())
				.getHDVAppAdsConfig().getLink_share();
		// SENDTO with a mailto URI and an empty address limits the chooser to email apps and
		// leaves the recipient blank.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.invite_your_friend));
		if (linkShare.isEmpty()) {
			String inviteCode = activity.getInfoUser().getCode_invite();
			linkShare = Constant.URL_SHARE_CODE_INVITE + "?code=" + inviteCode;
		}
		if (!linkShare.isEmpty()) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_download) + " " + linkShare);
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		}
	}

	/**
	 * Chia sẻ mã giới thiệu qua SMS
	 */
	private void shareInviteCodeSMS() {
		// Uses the same link choice as the email share, with the link placed in the sms_body
		// extra.
		String linkShare = ((BigcoinApplication) activity.getApplication())
				.getHDVAppAdsConfig().getLink_share();
		if (linkShare.isEmpty()) {
			String inviteCode = activity.getInfoUser().getCode_invite();
			linkShare = Constant.URL_SHARE_CODE_INVITE + "?code=" + inviteCode;
		}
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("sms_body",
				getString(R.string.link_download) + " " + linkShare);
		if (!linkShare.isEmpty()) {
			startActivity(smsIntent);
		}
	}

	/**
	 * Sắp xếp các menu dựa theo giá trị value
	 * 
	 * @param listFeature
	 */
	private void sortList(ArrayList<MoreFeature> listFeature) {
		// Ordering is delegated entirely to MoreFeature.compare, and Collections.sort keeps equal
		// entries in the order they were added.
		Collections.sort(listFeature, new Comparator<MoreFeature>() {

			@Override
			public int compare(final MoreFeature object1,
					final MoreFeature object2) {

				return object1.compare(object2);
			}
		});
	}

}
