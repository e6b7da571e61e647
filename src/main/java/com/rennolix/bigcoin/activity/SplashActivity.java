/*
 * Runs the launch screen. It checks Google Play Services, sets up crash reporting and install
 * tracking, then decides how the user signs in. With no stored user id, it resolves the app domain
 * and fetches a ReviewStatus on a background thread; that status then shows a usage-policy page,
 * shows a Facebook login button, or starts login directly. With a stored id, it hides the button,
 * and onStart resolves the domain and starts ThreadSplashSceen. Facebook login fills the profile
 * fields exposed by the getters and then starts the same ThreadSplashSceen.
 */
package com.rennolix.bigcoin.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.ReviewStatus;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.network.thead.ThreadSplashSceen;
import com.rennolix.bigcoin.receiver.AppOpenChecker;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.DomainUtil;
import com.rennolix.bigcoin.util.FacebookUtils;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.SharedPreferencesGlobalUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private NotifyTransferItem notifyTransferItem;
	/**
	 * The three "unknown" strings are the values the getters return when the Facebook profile was
	 * not loaded or a field was missing from it.
	 */
	private String emailFacebook = "unknown";
	private String idFacebook = "unknown";
	private String nameFacebook = "unknown";
	/**
	 * Stays 0 when the friend count could not be parsed, and becomes -1 when the user did not
	 * grant the user_friends permission.
	 */
	private int numberFriend = 0;
	private ImageView btnLogin;
	private View progressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ----Khởi tạo quảng cáo----
		AdsFullScreen.initiate(activity);
		LogUtils.logRed("XXX", DeviceUtil.getDeviceIdOrigin(this));
		// When the check fails, no layout is set and btnLogin stays null. onStart tests btnLogin
		// for null because of this.
		if (checkGooglePlay()) {
			if (Build.VERSION.SDK_INT >= 21) {
				// Before setting the colors:
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_splash));
				getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
			}
			// Khởi tạo Crashlitic
			Fabric.with(this, new Crashlytics());
			// khởi tạo layout
			setContentView(R.layout.splash_layout);
			// ----Khởi tạo AppsFlyer----
			logAppsFlyer();
			// Lay thong tin gui tu thong bao
			notifyTransferItem = (NotifyTransferItem) getIntent().getSerializableExtra("notify");
			// ---nhận id--
			btnLogin = (ImageView) findViewById(R.id.splash_btn_login_facebook);
			progressLoading = findViewById(R.id.splash_progress_loading);
			// ---Update trạng thái có đang chạy quảng cáo hay không---
			((BigcoinApplication) getApplication()).setIsCheckProcessRunning(AppOpenChecker.isCheckProcessRunning(getApplicationContext()));
			// Runs after btnLogin and progressLoading are assigned, because both branches of
			// runActivityBigCoin touch those views.
			runActivityBigCoin();
		}
	}

	// mở hoặc đăng nhập bigcoin
	private void runActivityBigCoin() {
		InfoUser infoUser = activity.getInfoUser();
		// A missing InfoUser, a null id and an empty id are all treated as "not logged in".
		if (infoUser == null || infoUser.getId_user() == null || infoUser.getId_user().length() == 0) {
			// Tạo tên miền cho ứng dụng
			DomainUtil.createDomain(activity, new DomainUtil.CallbackCheckDomainExist() {

				@Override
				public void existDomain() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressLoading.setVisibility(View.VISIBLE);
							// checkReviewStatus does its network work on its own thread. This
							// runnable only shows the spinner and starts it.
							checkReviewStatus();
						}
					});
				}

				@Override
				public void notExistDomain() {
					// Thông báo lỗi
					DialogHDV.showNotify(activity, activity.getString(R.string.error_network), activity.getString(R.string.cancel), activity
							.getString(R.string.retry), new DialogHDVCallback() {

							@Override
							public void okDialog() {
								// Retry calls runActivityBigCoin again, which repeats the domain
								// lookup from the start.
								runActivityBigCoin();
							}

							@Override
							public void cancelDialog() {
								activity.finish();
							}
						});
				}
			});
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// For a stored user, only the button is hidden here. The actual login is started
				// from onStart, which runs after onCreate.
				btnLogin.setVisibility(View.GONE);
			}
		});
	}

	private void loginSplash() {
		// Tạo tên miền cho ứng dụng
		DomainUtil.createDomain(activity, new DomainUtil.CallbackCheckDomainExist() {

			@Override
			public void existDomain() {
				// Both outcomes start ThreadSplashSceen, so the domain result does not change the
				// flow; only createDomain's own work is waited for.
				new ThreadSplashSceen(SplashActivity.this).start();
			}

			@Override
			public void notExistDomain() {
				new ThreadSplashSceen(SplashActivity.this).start();
			}
		});
	}

	public NotifyTransferItem getNotifyTransferItem() {
		return notifyTransferItem;
	}

	@Override
	protected void onPause() {
		// AppsFlyer is told of a pause both here and in onStop, and of a resume in both onStart
		// and onResume.
		AppsFlyerLib.onActivityPause(this);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// ----Khởi tạo AppsFlyer----
		AppsFlyerLib.onActivityResume(this);
		try {
			if (btnLogin != null) {
				InfoUser infoUser = activity.getInfoUser();
				// This is the same logged-in test as in runActivityBigCoin. Only users with a
				// stored id skip the button and log in automatically each time the activity
				// starts.
				if (infoUser != null && infoUser.getId_user() != null && infoUser.getId_user().length() != 0) {
					showLoading();
					loginSplash();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppsFlyerLib.onActivityPause(this);
		// Dismisses any open dialogs so they do not outlive the visible activity.
		DialogHDV.cancel();
		DialogLoading.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// ----Khởi tạo AppsFlyer----
		AppsFlyerLib.onActivityResume(this);
	}

	public void showLoading() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressLoading.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The View is unused, so loginFacebookFailed and showPolicy can call this with null.
	 */
	public void clickLoginFacebook(View v) {
		// Hiệu ứng loading
		try {
			btnLogin.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogLoading.showLoading(activity, activity.getString(R.string.loading));
		// Relies on checkReviewStatus having already stored a ReviewStatus in the application
		// object.
		ReviewStatus reviewStatus = ((BigcoinApplication) activity.getApplication()).getReviewStatus();
		// When use_fb is 1, the user signs in through the Facebook SDK. Any other value skips
		// Facebook and starts ThreadSplashSceen with the default "unknown" profile fields.
		if (reviewStatus.getUse_fb() == 1) {
			FacebookUtils facebookUtils = activity.getFacebookUtils();
			// Đăng nhập facebook
			facebookUtils.loginRead(SplashActivity.this, loginCallBack);
		} else {
			new ThreadSplashSceen(this).start();
		}
	}

	public void enableButtonFacebook() {
		btnLogin.setVisibility(View.VISIBLE);
	}

	public String getEmailFacebook() {
		return emailFacebook;
	}

	public void setEmailFacebook(String emailFacebook) {
		this.emailFacebook = emailFacebook;
	}

	public String getIdFacebook() {
		// Login may set idFacebook to null from the access token, so null is mapped back to
		// "unknown" here.
		if (idFacebook == null) {
			idFacebook = "unknown";
		}
		return idFacebook;
	}

	public void setIdFacebook(String idFacebook) {
		this.idFacebook = idFacebook;
	}

	public String getNameFacebook() {
		return nameFacebook;
	}

	public void setNameFacebook(String nameFacebook) {
		this.nameFacebook = nameFacebook;
	}

	public int getNumberFriend() {
		return numberFriend;
	}

	public void setNumberFriend(int numberFriend) {
		this.numberFriend = numberFriend;
	}

	// --------------- Login facebook ---------------------
	FacebookCallback<LoginResult> loginCallBack = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			try {
				final AccessToken accessToken = loginResult.getAccessToken();
				idFacebook = accessToken.getUserId();
				// A token with no user id is handled like a cancelled login.
				if (idFacebook == null || idFacebook.equals("")) {
					loginFacebookFailed(null);
					return;
				}
				DialogLoading.showLoading(activity, activity.getString(R.string.loading));
				// Nếu có lấy được ACCESS TOKEN và lấy được id Facebook -> lấy
				// thông tin cá nhân người dùng
				final GraphRequest.Callback callbackFriends = new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse response) {
						try {
							// The request asks for limit 1, so at most one friend is returned; the
							// total comes from summary.total_count. If that field is missing or
							// not a number, the exception is swallowed and numberFriend keeps its
							// previous value.
							JSONObject jsonObject = new JSONObject(response.getRawResponse());
							numberFriend = Integer.valueOf(jsonObject.getJSONObject("summary").getString("total_count"));
						} catch (Exception e) {
							// Nếu không có quyền lấy được bạn bè thì vẫn đăng ký
							// bình thường
						}
						// Starts only after the friend count attempt finishes, whether it
						// succeeded or not.
						new ThreadSplashSceen(SplashActivity.this).start();
					}
				};
				Bundle params = new Bundle();
				params.putString("limit", "1");
				// This request is built with the SDK's current token, while the profile request
				// below uses the token from loginResult.
				final GraphRequest requestFriends = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends",
						params, HttpMethod.GET, callbackFriends);
				// Khởi tạo để lấy thông tin người dùng
				GraphRequest requestProfile = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {

							@Override
							public void onCompleted(JSONObject jsonObject, GraphResponse response) {
								try {
									// Name and email are read in separate try blocks, so a missing
									// email (for example, when the permission was denied) still
									// keeps the name.
									nameFacebook = jsonObject.getString("name");
								} catch (Exception e) {
								}
								try {
									emailFacebook = jsonObject.getString("email");
								} catch (Exception e) {
								}
								// Nếu có quyền lấy được bạn bè, thì lấy tiếp
								// số bạn bè, không thì chạy se94 điểm luôn
								if (accessToken.getPermissions().contains("user_friends")) {
									requestFriends.executeAsync();
								} else {
									// -1 marks "permission not granted", which is distinct from
									// the default 0.
									numberFriend = -1;
									new ThreadSplashSceen(SplashActivity.this).start();
								}
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "name,email");
				requestProfile.setParameters(parameters);
				requestProfile.executeAsync();
			} catch (Exception e) {
				e.printStackTrace();
				loginFacebookFailed(null);
			}
		}

		@Override
		public void onCancel() {
			loginFacebookFailed(null);
		}

		@Override
		public void onError(FacebookException exception) {
			try {
				// If reading the message throws, the generic failure text is used instead.
				loginFacebookFailed(exception.getMessage());
			} catch (Exception e) {
				loginFacebookFailed(null);
			}
		}
	};

	private void loginFacebookFailed(String mess) {
		// Both null and empty messages fall back to the localized login_facebook_failed string.
		if (mess == null || mess.length() == 0) {
			mess = activity.getString(R.string.login_facebook_failed);
		}
		// Tự động logout
		LoginManager.getInstance().logOut();
		btnLogin.setVisibility(View.VISIBLE);
		DialogLoading.cancel();
		DialogHDV.showNotify(activity, mess, activity.getString(R.string.cancel), activity.getString(R.string.retry), new DialogHDVCallback() {

			@Override
			public void okDialog() {
				// Retry re-enters the full click path, including the use_fb check.
				clickLoginFacebook(null);
			}

			@Override
			public void cancelDialog() {
				finish();
			}
		});
	}

	// ----------------------- CÁC CODE LIÊN QUAN TỚI APPSFLYER----------------------------------

	private void logAppsFlyer() {
		AppsFlyerLib.setCurrencyCode("USD");
		AppsFlyerLib.setAppsFlyerKey(getString(R.string.appsflyer_api_key));
		AppsFlyerLib.sendTracking(this);
		// Every conversion and attribution callback is empty, so this data is received but not
		// used.
		AppsFlyerLib.registerConversionListener(this, new AppsFlyerConversionListener() {

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
			}
		});
	}

	// ----------------------- CÁC CODE ĐỂ KIỂM TRA PHIÊN BẢN
	// GOOGLEPLAYSERVICE-------------

	private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkGooglePlay() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 1001 comes back in onActivityResult when the user leaves the recovery dialog.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
			} else {
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			// Returns false in both failure cases, so onCreate skips all setup. Only the
			// unrecoverable case finishes immediately.
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_RECOVER_PLAY_SERVICES:
			// Only a cancelled recovery finishes the activity. Other results just return, without
			// passing the request code to super.
			if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---------------KIỂM TRA CÓ SỬ DỤNG FACEBOOK
	// KHÔNG?----------------------------------------

	private void checkReviewStatus() {
		new Thread() {

			@Override
			public void run() {
				try {
					HDVNetwork network = activity.getNetwork();
					// Runs on a worker thread because it is a network call. The result is stored
					// in the application object before the branches below, so clickLoginFacebook
					// can read it later.
					final ReviewStatus reviewStatus = network.checkReviewStatus(activity);
					((BigcoinApplication) activity.getApplication()).setReviewStatus(reviewStatus);
					// Hien thi touch de login
					if (reviewStatus.getShow_policy() == 1 && TextUtils.isEmpty(SharedPreferencesGlobalUtil.getValue(activity, "policy_ok"))) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showPolicy(reviewStatus);
							}
						});
					} else if (reviewStatus.getUse_fb() == 1) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								btnLogin.setImageResource(R.drawable.bg_btn_loginfb);
								btnLogin.setVisibility(View.VISIBLE);
								progressLoading.setVisibility(View.GONE);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// With Facebook disabled, this fires the button's click handling
								// directly, so login proceeds without user input.
								btnLogin.callOnClick();
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void showPolicy(final ReviewStatus reviewStatus) {
		final View layout = findViewById(R.id.splash_policy_layout);
		// Kiểm tra xem người dùng đã đồng ý điều khoản sử dụng chưa
		String ok = SharedPreferencesGlobalUtil.getValue(activity, "policy_ok");
		// Chưa -> show lên
		if (TextUtils.isEmpty(ok)) {
			layout.setVisibility(View.VISIBLE);
			// Tu choi
			layout.findViewById(R.id.splash_policy_tuchoi).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Dong y
			layout.findViewById(R.id.splash_policy_dongy).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves any non-empty value, which is enough to make the TextUtils.isEmpty
					// checks skip the policy on later launches.
					SharedPreferencesGlobalUtil.setValue(activity, "policy_ok", "ok");
					layout.setVisibility(View.GONE);
					// After acceptance, this follows the same two outcomes as checkReviewStatus.
					// Because the click listener is already on the UI thread, runOnUiThread runs
					// the runnable right away.
					if (reviewStatus.getUse_fb() == 1) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								btnLogin.setImageResource(R.drawable.bg_btn_loginfb);
								btnLogin.setVisibility(View.VISIBLE);
								progressLoading.setVisibility(View.GONE);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								btnLogin.callOnClick();
							}
						});
					}
				}
			});
			WebView webView = (WebView) layout.findViewById(R.id.splash_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
					// Cancelling the handler stops the page load on any certificate error. join
					// blocks the callback until the worker thread has cancelled.
					Thread mThread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Không tin chứng chỉ lỗi
								handler.cancel();
							} catch (Exception e) {
							}
						}
					});
					mThread.start();
					try {
						mThread.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
				}
			});
			// Zoom controls are built in but not displayed, and zoom support is then turned off.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			try {
				webView.getSettings().setSupportZoom(false);
			} catch (Exception e) {
			}
			webView.loadUrl("http://policy.example/bc/policy.php");
		} else {
			// If the user has already accepted, the policy layout is hidden.
			layout.setVisibility(View.GONE);
		}
	}
}
