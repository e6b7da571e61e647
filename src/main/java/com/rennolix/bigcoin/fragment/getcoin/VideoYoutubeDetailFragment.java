/*
 * Shows the details of one reward video campaign and lets the user either open the video or claim
 * the reward for watching it. onStart fills in the title, coin amount and icon, then loads a
 * signed detail page into a WebView whose query parameters come from device, user, country and
 * timestamp data. The view-video button pushes a WebYTFragment, which records seconds watched in
 * the application-wide map keyed by video id. The claim button reads that same map and compares
 * the count with the item's required play time before starting the bonus-logging thread. The map
 * entry is removed and saved only when that thread's callback reaches okDialog, after which this
 * fragment pops itself.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.hdvadssdk.ads.AdsFullScreen;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.network.thead.ThreadLogBonusViewVideoYoutube;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.HttpUtil;
import com.rennolix.bigcoin.util.SecurityUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.HashMap;

public class VideoYoutubeDetailFragment extends BaseFragment {

    private MainActivity activity;
    private TextView txtName, txtCoin;
    private ImageView imageIcon;
    private View btnViewVideo, btnNhanThuong;
    private WebView webView;
    private VideoYoutubeItem videoYoutubeItem;
    private View progressBar;

    /**
     * Shared by both buttons: a click acts only if it comes more than 1000 ms after the previous
     * click on either button, and every click, even an ignored one, resets it. The first click
     * always passes because the field starts at 0. With taps at T, T+800 and T+1600, only T acts,
     * since each later gap is 800 ms.
     */
    private long timeClickButton;

    public VideoYoutubeDetailFragment() {
    }

    /**
     * With the no-argument constructor the item stays null, so onStart loads nothing.
     */
    public VideoYoutubeDetailFragment(VideoYoutubeItem videoYoutubeItem) {
        this.videoYoutubeItem = videoYoutubeItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inherited view is built only once, so returning from the back stack reuses the same
        // widgets. On reuse it is detached from its old parent, because a View can have only one
        // parent; failures there are ignored.
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.video_youtube_detail_layout, container, false);
            setupLayout();
            setupListener();
            setupValue();
        }else{
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        // Runs on every onCreateView call, including when the cached view is reused.
        AdsFullScreen.showAds(activity);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        txtName = (TextView) view.findViewById(R.id.getcoin_item_detail_txt_name);
        txtCoin = (TextView) view.findViewById(R.id.getcoin_item_detail_txt_coin);
        btnViewVideo = view.findViewById(R.id.getcoin_item_detail_btn_view_video_youtube);
        btnNhanThuong= view.findViewById(R.id.getcoin_item_detail_btn_getreward);
        imageIcon = (ImageView) view.findViewById(R.id.getcoin_item_detail_image);
        
        progressBar = view.findViewById(R.id.getcoin_detail_progressbar);
        
        webView = (WebView) view.findViewById(R.id.getcoin_item_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // The spinner is hidden either when the page finishes loading or when progress passes 90,
        // whichever comes first; the visibility check makes the second call a no-op.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

                if(progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Delegates to handlerSSLError, which cancels the request, so a page with a
                // certificate error is not shown.
                handlerSSLError(handler);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(progressBar.getVisibility() == View.VISIBLE && newProgress > 90){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Zoom settings are applied after the clients are set and before any URL is loaded.
        disableZoomWeb();
    }

    private void setupListener() {
        btnViewVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - timeClickButton > 1000l) {
                    WebYTFragment webYTFragment = new WebYTFragment(videoYoutubeItem);
                    activity.nextFragment(webYTFragment);
                }

                timeClickButton = System.currentTimeMillis();
            }
        });

        btnNhanThuong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - timeClickButton > 1000l) {
                    // The map is the one WebYTFragment writes once per second while the matching
                    // video is on screen.
                    HashMap<String, Integer> mapVideo = ((BigcoinApplication) activity
                            .getApplication()).getMapViewVideo();
                    // A missing entry and a count of 0 give the same not-watched notice.
                    if (mapVideo.containsKey(videoYoutubeItem.getVideo_id())) {
                        int timeView = mapVideo.get(videoYoutubeItem.getVideo_id()).intValue();
                        if (timeView == 0) {
                            DialogHDV.showNotify(activity, "Bạn chưa xem video", null, "OK", null);
                        }else{
                            // For example, with time_play 60, a stored count of 45 shows the retry
                            // message, while 60 or more continues to the reward step.
                            if (timeView < videoYoutubeItem.getTime_play()) {
                                String title = "Bạn chưa xem hết video nên ko dc nhận thưởng, hãy thực hiện lại";
                                DialogHDV.showNotify(activity, title, null, "OK", null);
                            } else {
                                // okDialog removes the entry so the same viewing cannot be claimed
                                // twice, persists the map, and then leaves this screen.
                                DialogHDVCallback callback = new DialogHDVCallback() {

                                    @Override
                                    public void okDialog() {
                                        HashMap<String, Integer> mapVideo = ((BigcoinApplication) activity
                                                .getApplication()).getMapViewVideo();
                                        if (mapVideo.containsKey(videoYoutubeItem.getVideo_id())) {
                                            mapVideo.remove(videoYoutubeItem.getVideo_id());
                                        }
                                        ((BigcoinApplication) activity.getApplication())
                                                .saveMapViewVideo();
                                        activity.onBackPressed();
                                    }

                                    @Override
                                    public void cancelDialog() {
                                    }
                                };
                                // Sends the campaign id together with the seconds counted for the
                                // video id, read from the map again at this point.
                                new ThreadLogBonusViewVideoYoutube(activity, videoYoutubeItem.getId(),
                                        mapVideo.get(videoYoutubeItem.getVideo_id()).intValue(),
                                        callback).start();
                            }
                        }
                    } else {
                        DialogHDV.showNotify(activity, "Bạn chưa xem video", null, "OK", null);
                    }

                }

                timeClickButton = System.currentTimeMillis();
            }
        });
    }

    private void setupValue() {
        
    }

    /**
     * cancel runs on a new thread, but join blocks the calling thread until it ends, so the
     * handler is settled before the callback returns. Exceptions from cancel are swallowed; an
     * interrupted join is only logged.
     */
    @SuppressLint("NewApi")
    private void handlerSSLError(final SslErrorHandler handler) {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // reject pages with an invalid certificate
                    handler.cancel();
                } catch (Exception e) {
                }
            }
        });
        th.start();
        try {
            th.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, so the detail page is reloaded with
        // a fresh timestamp and api_key on every return.
        if (videoYoutubeItem != null) {
            webView.onResume();
            if (!TextUtils.isEmpty(videoYoutubeItem.getId())) {
                txtName.setText(videoYoutubeItem.getTitle());
                txtCoin.setText("+" + TextNumberUtil.convert(String.valueOf(videoYoutubeItem.getCoin())) + " " +activity.getString(R.string.coin));
                activity.loadImage(imageIcon, videoYoutubeItem.getIcon());
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                InfoUser infoUser = activity.getInfoUser();
                HashMap<String, String> hashMap = new HashMap<String, String>();
                String deviceID = DeviceUtil.getDeviceId(activity);
                String country = ((BigcoinApplication) activity.getApplication()).getCountry();
                // Seconds since the epoch; the same string goes into both the key derivation and
                // the timestemp parameter.
                String timestemp = String.valueOf(System.currentTimeMillis() / 1000);
                // The key is derived from the app's key hash, the device id, this timestamp and
                // the user's server time, all of which are also sent below except the key hash.
                String api_key = SecurityUtil.detailCampaignGetApiKey(SecurityUtil.getKeyHash(activity), deviceID, timestemp,
                        String.valueOf(infoUser.getTime_server()));
                // Stays empty if the package lookup throws.
                String version = "";
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    version = pInfo.versionName;
                } catch (Exception e) {
                }

                hashMap.put("deviceID", deviceID);
                hashMap.put("code", "94269");
                hashMap.put("version", version);
                hashMap.put("timestemp", timestemp);
                hashMap.put("id_user", infoUser.getId_user());
                hashMap.put("id_campaign", videoYoutubeItem.getId());
                // appid carries the same value as id_campaign.
                hashMap.put("appid", videoYoutubeItem.getId());
                hashMap.put("time_server", String.valueOf(infoUser.getTime_server()));
                hashMap.put("country", country);
                hashMap.put("os", "android");
                hashMap.put("api_key", api_key);

                String url = HttpUtil.getUrlGet(Constant.URL_DETAIL_VIDEO_YOUTUBE, hashMap);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown errors are ignored so that super.onDestroy always runs.
        try {
            webView.stopLoading();
            webView.clearHistory();
            webView.onPause();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Built-in zoom is turned on with its on-screen controls hidden, and then support for zoom is
     * switched off; an exception from the last call is ignored.
     */
    private void disableZoomWeb() {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        try {
            webView.getSettings().setSupportZoom(false);
        } catch (Exception e) {
        }
    }
}
