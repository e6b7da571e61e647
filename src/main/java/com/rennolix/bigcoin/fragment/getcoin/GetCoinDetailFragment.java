/*
 * Shows the detail screen for one reward campaign. Callers hand it a campaign with setApp, pick a
 * mode with one of setInstallApp, setOpenApp, setShareApp or setPlayGames, and may add a game
 * list, all before the fragment starts, because onStart reads these. onStart fills the header and
 * picks which button group and labels fit the mode. It then calls updateInfoApp, which builds a
 * signed GET URL and loads it into the WebView after a short delay. Button clicks share one
 * debounce timestamp and start background threads for logging or reward checks, handing them this
 * fragment.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.AppOpenManager;
import com.rennolix.bigcoin.global.AppPackageManager;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.model.AppOpenItem;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.thead.ThreadCheckBonusInstallApp;
import com.rennolix.bigcoin.network.thead.ThreadCheckBonusOpenApp;
import com.rennolix.bigcoin.network.thead.ThreadCheckBonusPlayGame;
import com.rennolix.bigcoin.network.thead.ThreadLogCopyKeyword;
import com.rennolix.bigcoin.network.thead.ThreadLogOpenApp;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.HttpUtil;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCoinDetailFragment extends BaseFragment {

	private TextView txtName;
	private TextView txtCoin;
	private TextView txtInfoAction;
	
	private ImageView imageIcon;
	private View layoutBody;
	private View layoutBtnApp;
	private View layoutBtnShare;
	private View btnInstallApp;
	private View btnCopyKey;
	private TextView btnOpenApp;
	private View btnGetReward;
	private View btnSendError;
	private View btnShareApp;
	private View btnCopyLink;
	
	private View progressBar;
	private WebView webView;
	
	/**
	 * Owned by this fragment: setApp creates it once and then overwrites its fields from each item
	 * passed in. It stays null until setApp is first called.
	 */
	private CampaignItem itemApp;
	
	/**
	 * Mode flags. Each setter sets one flag to 1 and the other two to 0, so all zero (also the
	 * default) means install mode.
	 */
	private int play_games;
	private int open_apps;
	private int share_apps;
	
	/**
	 * Shared by every debounced button. A click within 1000 ms of the last recorded click on any
	 * of them is ignored, and the time is refreshed even for ignored clicks, so steady rapid
	 * tapping keeps being ignored.
	 */
	private long timeClickButton;
	
	/**
	 * Set from getActivity in onCreateView, so it is null before the first view creation.
	 */
	private MainActivity activity;
	private ArrayList<CampaignItem> listGame;
	private GetCoinTabFragment fragmentTabGetCoin;
	
	/**
	 * With this constructor fragmentTabGetCoin stays null, so getFragmentTabGetCoin returns null
	 * and the send-error screen receives null.
	 */
	public GetCoinDetailFragment(){
		
	}
	
	public GetCoinDetailFragment(GetCoinTabFragment fragment){
		fragmentTabGetCoin = fragment;
	}
	
	//#####################################//
	//########## START FUNCTION ###########//
	//#####################################//
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view field is inflated only once. Layout lookup must run before setupListener,
		// because the listeners are attached to the views it finds.
		if(view == null){
			
			activity = (MainActivity) getActivity();
			
			view = inflater.inflate(R.layout.getcoin_detail_layout, container, false);
			
			setupLayout();
			
			setupListener();
			
			setupValue();
			
		}else{
			// A kept view is detached from its old parent so the container can take it again; if
			// it has no parent, getParent is null and the exception is swallowed.
			try{
				((ViewGroup)view.getParent()).removeView(view);
			}catch(Exception ex){}
		}

		//Show quảng cáo
		AdsFullScreen.showAds(activity);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//#####################################//
	//########## INSTALL FUNCTION #########//
	//#####################################//
	
	private void setupLayout(){
		
		layoutBody = view.findViewById(R.id.getcoin_item_detail_layout_body);
		txtName = (TextView) view.findViewById(R.id.getcoin_item_detail_txt_name);
		txtCoin = (TextView) view.findViewById(R.id.getcoin_item_detail_txt_coin);
		txtInfoAction = (TextView) view.findViewById(R.id.getcoin_item_detail_txt_info_action);
		
		imageIcon = (ImageView) view.findViewById(R.id.getcoin_item_detail_image);
		layoutBtnApp = view.findViewById(R.id.getcoin_item_detail_layout_button_app);
		layoutBtnShare = view.findViewById(R.id.getcoin_item_detail_layout_button_share);
		btnShareApp = view.findViewById(R.id.getcoin_item_detail_btn_shareapp);
		btnCopyLink = view.findViewById(R.id.getcoin_item_detail_btn_copylink);
		btnInstallApp = view.findViewById(R.id.getcoin_item_detail_btn_installapp);
		btnCopyKey = view.findViewById(R.id.getcoin_item_detail_btn_copykey);
		btnOpenApp = (TextView) view.findViewById(R.id.getcoin_item_detail_btn_openapp);
		btnGetReward = view.findViewById(R.id.getcoin_item_detail_btn_getreward);
		btnSendError = view.findViewById(R.id.getcoin_item_detail_btn_error);
		
		progressBar = view.findViewById(R.id.getcoin_detail_progressbar);
		webView = (WebView) view.findViewById(R.id.getcoin_item_detail_webview);
		// The campaign page is loaded with JavaScript enabled and a wide viewport.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient(){
            @Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress bar when the page finishes; the progress callback below may
				// already have hidden it once progress passes 90.
				if(progressBar.getVisibility() == View.VISIBLE){
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
				// Every certificate error is routed to handlerSSLError, which cancels the load, so
				// such pages are never shown.
				handlerSSLError(handler);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if(progressBar.getVisibility() == View.VISIBLE && progress > 90){
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		disableZoomWeb();
		
		// The body stays hidden until campaign data is filled in by onStart or by the delayed task
		// in updateInfoApp.
		layoutBody.setVisibility(View.GONE);
		
	}
	
	private void setupListener(){
		
		btnInstallApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// While status is 0 the click only shows a notice with the campaign title, and the
				// click timestamp is not updated.
				if(itemApp.getStatus() == 0){
					DialogHDV.showNotify(activity, 
							activity.getString(R.string.getcoin_detail_campaign_notyet, itemApp.getTitle()), 
							null, activity.getString(R.string.ok), null);
				}else{
					//Đảm bảo đủ thời gian bắt sự kiện click button
					if(System.currentTimeMillis() - timeClickButton > 1000L){
						try{
							
							// Opens the store URL with ACTION_VIEW and only then records the
							// scheme as click-installed. A failure, such as no app to handle the
							// link, shows the exception text in a toast and skips the record.
							String link = itemApp.getUrl_store();
							Intent it  = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							activity.startActivity(it);
							
							//Add Click Install App
							String scheme = itemApp.getScheme();
							AppPackageManager.addAppClickInstall(activity, scheme);
							
						}catch(Exception ex){
							ToastHDV.show(activity, ex.toString());
						}
					}
					timeClickButton = System.currentTimeMillis();
				}
				
			}
		});
		
		// Logs the keyword event on a background thread and records the scheme as click-installed,
		// the same as the install button.
		btnCopyKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(itemApp.getStatus() == 0){
					DialogHDV.showNotify(activity, 
							activity.getString(R.string.getcoin_detail_campaign_notyet, itemApp.getTitle()), 
							null, activity.getString(R.string.ok), null);
				}else{
					//Đảm bảo đủ thời gian bắt sự kiện click button
					if(System.currentTimeMillis() - timeClickButton > 1000L){
						try{
							
							//Tạo log sự kiện copy text
							new ThreadLogCopyKeyword(activity, itemApp).start();
							
							//Add Click Install App
							String scheme = itemApp.getScheme();
							AppPackageManager.addAppClickInstall(activity, scheme);
							
						}catch(Exception ex){
							ToastHDV.show(activity, ex.toString());
						}
					}
					timeClickButton = System.currentTimeMillis();
				}
				
			}
		});
		
		btnOpenApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(itemApp.getStatus() == 0){
					DialogHDV.showNotify(activity, 
							activity.getString(R.string.getcoin_detail_campaign_notyet, itemApp.getTitle()), 
							null, activity.getString(R.string.ok), null);
				}else{
					//Đảm bảo đủ thời gian bắt sự kiện click button
					if(System.currentTimeMillis() - timeClickButton > 1000L){
						try{
							
							// Type 6 campaigns log the open without checking whether the app is
							// installed.
							if(itemApp.getType() == 6){
								new ThreadLogOpenApp(GetCoinDetailFragment.this, itemApp).start();
							}else{
								//Lấy intent mở ứng dụng
								Intent it = activity.getPackageManager().getLaunchIntentForPackage(itemApp.getScheme());
								if(it == null){
									DialogHDV.showNotify(activity, activity.getString(R.string.getcoin_detail_app_not_install), 
											null, activity.getString(R.string.ok), null);
								}else{
									// Outside game mode the open is only logged through the
									// thread, which receives this fragment. In game mode the app
									// is launched directly, and launch errors are ignored.
									if(play_games == 0){
										//Tạo log sự kiện open App
										new ThreadLogOpenApp(GetCoinDetailFragment.this, itemApp).start();
									}else{
										try{
											activity.startActivity(it);
										}catch(Exception ex){}
									}
								}
							}
							
						}catch(Exception ex){
							ToastHDV.show(activity, ex.toString());
						}
					}
					timeClickButton = System.currentTimeMillis();
				}
			}
		});
		
		//Check App Opend
		btnGetReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(itemApp.getStatus() == 0){
					DialogHDV.showNotify(activity, 
							activity.getString(R.string.getcoin_detail_campaign_notyet, itemApp.getTitle()), 
							null, activity.getString(R.string.ok), null);
				}else{
					//Đảm bảo đủ thời gian bắt sự kiện click button
					if(System.currentTimeMillis() - timeClickButton > 1000L){
						// Outside game mode the open_apps flag picks the check: 0 checks an
						// install bonus, 1 checks a daily open bonus. Share mode also lands on the
						// install check, but its app buttons are hidden.
						if(play_games == 0){
							//type install
							if(open_apps == 0){
								new ThreadCheckBonusInstallApp(GetCoinDetailFragment.this, itemApp, null, null).start();
							}else{
								//type daily
								new ThreadCheckBonusOpenApp(GetCoinDetailFragment.this, itemApp).start();
							}
						}else{
							//type game
							Intent it = activity.getPackageManager().getLaunchIntentForPackage(itemApp.getScheme());
							// If the game is gone, its stored open record is deleted. The early
							// return skips the timestamp refresh, so the next click is not
							// debounced.
							if(it == null){
								DialogHDV.showNotify(activity, activity.getString(R.string.getcoin_detail_app_not_install), 
										null, activity.getString(R.string.ok), null);
								AppOpenManager.deleteItem(activity, itemApp.getScheme());
								return;
							}
							// A stored open record supplies the accumulated time count for the
							// check; without one the count passed is 0.
							AppOpenItem item = AppOpenManager.getAppOpenItem(activity, itemApp.getScheme());
							if(item == null){
								new ThreadCheckBonusPlayGame(GetCoinDetailFragment.this, itemApp, 0).start();
							}else{
								new ThreadCheckBonusPlayGame(GetCoinDetailFragment.this, itemApp, item.getTimeCount()).start();
							}
						}
					}
					timeClickButton = System.currentTimeMillis();
				}
			}
		});
		
		btnSendError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the error report with the tab fragment and the current campaign, with no
				// status check and no debounce.
				SendErrorFragment f = new SendErrorFragment(fragmentTabGetCoin, itemApp);
				activity.nextFragment(f);
			}
		});
		
		btnShareApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Đảm bảo đủ thời gian bắt sự kiện click button
				if(System.currentTimeMillis() - timeClickButton > 1000L){
					try{
						
						// Sharing opens the store URL and skips the status check that the app
						// buttons apply.
						String link = itemApp.getUrl_store();
						Intent it  = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						activity.startActivity(it);
						
					}catch(Exception ex){
						ToastHDV.show(activity, ex.toString());
					}
				}
				timeClickButton = System.currentTimeMillis();
				
			}
		});
		
		btnCopyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Đảm bảo đủ thời gian bắt sự kiện click button
				if(System.currentTimeMillis() - timeClickButton > 1000L){
					try{
						// Copies the separate copy URL, not url_store, and shows it after the
						// finish message; failures are only printed.
						String link = itemApp.getUrl_store_copy();
						DeviceUtil.copyTextToClipboard(activity, link);
						link = activity.getString(R.string.getcoin_detail_copylink_finish)+" "+link;
						DialogHDV.showNotify(activity, link, null, activity.getString(R.string.ok), null);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				timeClickButton = System.currentTimeMillis();
				
			}
		});
		
	}
	
	private void setupValue(){
		
	}
	
	@Override
	public void onStart() {
		// Runs on every start, so the title is reset each time the fragment returns.
		super.onStart();
		//Đổi Title
		activity.setTitleApp(activity.getString(R.string.getcoin_detail_title), MainActivity.INDEX_GETCOIN);
		//Set Dữ liệu cũ
		if(itemApp != null){
			
			// Resumes the WebView, pairing with the onPause call in onDestroy.
			webView.onResume();
			
			// With a non-empty id the header is filled at once and the server page is requested;
			// updateInfoApp fills the same fields again after its delay.
			if(itemApp.getId() != null && itemApp.getId().length() > 0){
				txtName.setText(itemApp.getTitle());
				txtCoin.setText("+"+TextNumberUtil.convert(String.valueOf(itemApp.getCoin()))+" "+activity.getString(R.string.coin));
				activity.loadImage(imageIcon, itemApp.getIcon());
				layoutBody.setVisibility(View.VISIBLE);
				//Update Server
				updateInfoApp();
			}
			
		}
		
		try{
			
			// Shown on every start and hidden again only by the WebView callbacks.
			progressBar.setVisibility(View.VISIBLE);
			
			// Vertical button padding is always margin_smallxx. Horizontal padding is
			// margin_largexxx in install and game mode and margin_normalxxx in daily open mode.
			int dimen = (int) getResources().getDimension(R.dimen.margin_smallxx);
			
			if(play_games == 0){
				if(share_apps == 0){
					if(open_apps == 0){
						txtInfoAction.setText(getString(R.string.getcoin_detail_install_action));
						btnOpenApp.setText(getString(R.string.getcoin_detail_checkapp));
						dimen = (int) getResources().getDimension(R.dimen.margin_largexxx);
						btnOpenApp.setPadding(dimen, (int) getResources().getDimension(R.dimen.margin_smallxx), 
								dimen, (int) getResources().getDimension(R.dimen.margin_smallxx));
					}else{
						txtInfoAction.setText(getString(R.string.getcoin_detail_daily_action));
						btnOpenApp.setText(getString(R.string.getcoin_detail_openapp));
						dimen = (int) getResources().getDimension(R.dimen.margin_normalxxx);
						btnOpenApp.setPadding(dimen, (int) getResources().getDimension(R.dimen.margin_smallxx), 
								dimen, (int) getResources().getDimension(R.dimen.margin_smallxx));
					}
					layoutBtnApp.setVisibility(View.VISIBLE);
					layoutBtnShare.setVisibility(View.GONE);
				}else{
					// Share mode shows only the share button group and keeps the open button's
					// earlier label and padding.
					txtInfoAction.setText(getString(R.string.getcoin_detail_share_action));
					layoutBtnApp.setVisibility(View.GONE);
					layoutBtnShare.setVisibility(View.VISIBLE);
				}
			}else{
				layoutBtnApp.setVisibility(View.VISIBLE);
				layoutBtnShare.setVisibility(View.GONE);
				
				txtInfoAction.setText(getString(R.string.getcoin_detail_playgame_action));
				btnOpenApp.setText(getString(R.string.getcoin_detail_playgame));
				dimen = (int) getResources().getDimension(R.dimen.margin_largexxx);
				btnOpenApp.setPadding(dimen, (int) getResources().getDimension(R.dimen.margin_smallxx), 
						dimen, (int) getResources().getDimension(R.dimen.margin_smallxx));
				
				// In game mode a non-empty game list is handed to AppOpenManager; a null or empty
				// list is skipped.
				if(listGame != null && listGame.size() > 0){
					AppOpenManager.setListCampaign(activity, listGame);
				}
			}
		}catch(Exception ex){}
	}
	
	@SuppressLint("NewApi")
	private void handlerSSLError(final SslErrorHandler handler){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					handler.cancel();
				}catch(Exception ex){}
			};
		});
		t.start();
		try{
			t.join();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		
		try{
			// Loads a blank page, stops loading, clears history and pauses the WebView so the
			// campaign page does not keep running. Each step is in one try, so an early failure
			// skips the rest.
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.clearHistory();
			webView.onPause();
		}catch(Exception ex){}
		
		try{
			// Hiding the body means a reused view stays blank until new data is filled in.
			if(layoutBody != null){
				layoutBody.setVisibility(View.GONE);
			}
		}catch(Exception ex){}
		
		super.onDestroy();
	}
	
	//Xử lý thông báo
	@Override
	public void processNotification(String data) {
		//chuyen thong bao cho Home
		NotifyTransferItem item = new NotifyTransferItem();
		// The notification is tagged with the current tab index and passed to MainActivity, which
		// goes back to the first fragment with it.
		item.setIndexTab(MainActivity.INDEX_CURRENT);
		item.setData(data);
		((MainActivity)getActivity()).backFirstFragmentWithNotify(item);
	}
	
	//#####################################//
	//########## ANOTHER FUNCTION #########//
	//#####################################//
	
	private void disableZoomWeb(){
		// Built-in zoom is turned on with its on-screen controls hidden, then zoom support is
		// turned off; a failure of the last call is ignored.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		try{
			webView.getSettings().setSupportZoom(false);
		}catch(Exception ex){}
	}
	
	//#####################################//
	//######### BUSSINESS_METHOD ##########//
	//#####################################//
	
	public void setApp(CampaignItem item){
		// Copies the fields listed below into the fragment's own item. Any CampaignItem field not
		// listed keeps its earlier or default value, and a null item throws.
		if(itemApp == null){
			itemApp = new CampaignItem();
		}
		itemApp.setCampaign_id(item.getCampaign_id());
		itemApp.setCodeError(item.getCodeError());
		itemApp.setCoin(item.getCoin());
		itemApp.setIcon(item.getIcon());
		itemApp.setId(item.getId());
		itemApp.setMessageError(item.getMessageError());
		itemApp.setStatus(item.getStatus());
		itemApp.setRra(item.getRra());
		itemApp.setScheme(item.getScheme());
		itemApp.setKeyword(item.getKeyword());
		itemApp.setTitle(item.getTitle());
		itemApp.setUrl_store(item.getUrl_store());
		itemApp.setUrl_store_copy(item.getUrl_store_copy());
		itemApp.setWaitting(item.getWaitting());
		itemApp.setUser_click(item.getUser_click());
		itemApp.setShare_bonus(item.getShare_bonus());
		itemApp.setTime_play(item.getTime_play());
		itemApp.setTime_delay(item.getTime_delay());
		itemApp.setUse_question_verify(item.getUse_question_verify());
		itemApp.setType(item.getType());
	}
	
	public void setListGame(ArrayList<CampaignItem> list){
		listGame = list;
	}
	
	public ArrayList<CampaignItem> getListGame(){
		return listGame;
	}
	
	/**
	 * Each mode setter must be called before onStart, since onStart, the click handlers and
	 * updateInfoApp all read these flags.
	 */
	public void setInstallApp(){
		share_apps = 0;
		play_games = 0;
		open_apps = 0;
	}
	
	public void setOpenApp(){
		share_apps = 0;
		play_games = 0;
		open_apps = 1;
	}
	
	public void setShareApp(){
		open_apps = 0;
		play_games = 0;
		share_apps = 1;
	}
	
	public void setPlayGames(){
		open_apps = 0;
		share_apps = 0;
		play_games = 1;
	}
	
	public void updateInfoApp(){
		try{
			//Gửi thông tin client lên
			final InfoUser infoUser = activity.getInfoUser();
			HashMap<String, String> map = new HashMap<String, String>();
			String deviceId = DeviceUtil.getDeviceId(activity);
			//Lấy quốc Gia
			String countryCode = ((BigcoinApplication)activity.getApplication()).getCountry();
			// Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000". The same timestamp goes
			// into the key and into "timestemp", so the two must stay identical.
			String timestamp = String.valueOf(System.currentTimeMillis()/1000);
			// The key is built from the app's key hash, the device id, the timestamp and the
			// server time. That server time is also sent as time_server.
			String apiKey = SecurityUtil.detailCampaignGetApiKey(SecurityUtil.getKeyHash(activity), deviceId, timestamp, 
					String.valueOf(infoUser.getTime_server()));
			//Lay version
			String versionName = "";
			// If the package lookup fails, the version is sent as an empty string.
			try {
				PackageInfo pInfo;
				pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				versionName = pInfo.versionName;
			} catch (Exception e1) {}
			
			map.put("deviceID", deviceId);
			//Mã của app
			map.put("code", "94269");
			map.put("version", versionName);
			map.put("timestemp", timestamp);
			map.put("id_user", infoUser.getId_user());
			map.put("id_campaign", itemApp.getCampaign_id());
			map.put("appid", itemApp.getScheme());
			map.put("rra", ""+itemApp.getRra());
			map.put("open_apps", ""+open_apps);
			map.put("time_server", ""+infoUser.getTime_server());
			map.put("country", countryCode);
			map.put("os", "android");
			map.put("api_key", apiKey);
			
			String url = "";
			// Game mode requests the play-game endpoint and every other mode the campaign detail
			// endpoint, both with the same parameters encoded by HttpUtil.
			if(play_games == 0){
				url = HttpUtil.getUrlGet(Constant.URL_DETAIL_CAMPAIGN, map);
			}else{
				url = HttpUtil.getUrlGet(Constant.URL_DETAIL_PLAYGAME, map);
			}
			
			final String finalUrl = url;
			// The Handler is created inside the UI-thread runnable, so it binds to the main
			// looper. After 550 ms it refills the header, loads the signed URL and shows the body.
			// Errors are printed and leave the body as it was.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try{
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								try{
									txtName.setText(itemApp.getTitle());
									txtCoin.setText("+"+TextNumberUtil.convert(String.valueOf(itemApp.getCoin()))+" "+activity.getString(R.string.coin));
									((BaseActivity)getActivity()).loadImage(imageIcon, itemApp.getIcon());
									webView.loadUrl(finalUrl);
									layoutBody.setVisibility(View.VISIBLE);
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}, 550L);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the fragment was built with the no-argument constructor.
	 */
	public GetCoinTabFragment getFragmentTabGetCoin(){
		return fragmentTabGetCoin;
	}
	
}
