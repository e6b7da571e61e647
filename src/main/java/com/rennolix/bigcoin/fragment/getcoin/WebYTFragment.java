/*
 * Shows the campaign's video page in a WebView and counts, once per second, how long the user
 * stays on the target video, storing that count in the application-wide map that
 * VideoYoutubeDetailFragment checks before paying out. onCreateView restores the item from its
 * Gson arguments when needed, seeds or resumes the map entry, and loads the item URL. The first
 * onPageFinished starts ThreadCheckViewVideo, which posts a check to the UI thread every second.
 * On the target video the count grows and is saved; anywhere else, while the count is below the
 * required time, it is reset to zero and a dialog can send the user back to the start URL.
 * onDestroy clears isRunning, which ends the loop; canBackHistory and backHistory let the host
 * decide whether Back stays inside the WebView.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garberia.bigcoin.free.R;
import com.google.gson.Gson;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.BigcoinApplication;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WebYTFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar loadingBar;
    private MainActivity activity;

    /**
     * linkServer is the start URL that is loaded and reloaded; idVideo is the id matched inside
     * page URLs as "v=" plus the id.
     */
    private String linkServer, idVideo;
    /**
     * Required seconds of viewing, copied from the item's time_play.
     */
    private int timeConfigView;

    private boolean isRunning;
    private ThreadCheckViewVideo threadCheckViewVideo;
    private VideoYoutubeItem videoYoutubeItem;
    /**
     * Seconds counted on the target video, mirrored into the map under idVideo on every change.
     */
    private int timeCount;

    /**
     * Used by Android to recreate the fragment: the item comes back from the arguments in
     * onCreateView.
     */
    public WebYTFragment() {
        isRunning = true;
    }

    /**
     * The item must be non-null because its fields are read immediately. isRunning is set only
     * in the constructors, so once onDestroy clears it, this instance's polling stays stopped.
     */
    public WebYTFragment(VideoYoutubeItem videoYoutubeItem) {
        this.videoYoutubeItem = videoYoutubeItem;
        this.linkServer = videoYoutubeItem.getUrl();
        this.idVideo = videoYoutubeItem.getVideo_id();
        this.timeConfigView = videoYoutubeItem.getTime_play();
        isRunning = true;
        timeCount = 0;
        Bundle arguments = new Bundle();
        arguments.putString("videoYoutubeItem", new Gson().toJson(videoYoutubeItem));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (view == null) {
            activity = (MainActivity) getActivity();
            // Only true after recreation through the no-argument constructor, where the fields
            // come back from the JSON saved in the arguments.
            if (videoYoutubeItem == null && getArguments() != null) {
                videoYoutubeItem = new Gson().fromJson(getArguments().getString("videoYoutubeItem"), VideoYoutubeItem.class);
                linkServer = videoYoutubeItem.getUrl();
                idVideo = videoYoutubeItem.getVideo_id();
                timeConfigView = videoYoutubeItem.getTime_play();
            }
            view = inflater.inflate(R.layout.web_activity_layout, container, false);
            createView(view);
            activity.showBarBottom(false);

            HashMap<String, Integer> mapVideo = ((BigcoinApplication) activity.getApplication())
                    .getMapViewVideo();

            // A stored count that already meets the requirement is resumed so that a finished
            // viewing is kept. Otherwise the entry is overwritten with the current count, normally
            // 0. For example, with a requirement of 60, a stored 30 becomes 0, while a stored 75
            // sets timeCount to 75.
            if (mapVideo.containsKey(idVideo)
                    && mapVideo.get(idVideo).intValue() >= videoYoutubeItem.getTime_play()) {
                timeCount = mapVideo.get(idVideo).intValue();
            } else {
                mapVideo.put(idVideo, timeCount);
                ((BigcoinApplication) activity.getApplication()).saveMapViewVideo();
            }

        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint({
            "SetJavaScriptEnabled", "NewApi"
    })
    private void createView(View view) {
        loadingBar = (ProgressBar) view.findViewById(R.id.webview_load_web_progress);
        webView = (WebView) view.findViewById(R.id.webview_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handlerSSLError(handler);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only one checker runs at a time: later page loads skip this while the field is
                // set, and the thread clears the field when its loop ends.
                if (threadCheckViewVideo == null) {
                    threadCheckViewVideo = new ThreadCheckViewVideo();
                    threadCheckViewVideo.start();
                }
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar reappears when a new load starts below 100 and is hidden again at
                // exactly 100.
                if (progress < 100 && loadingBar.getVisibility() == View.GONE) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
                loadingBar.setProgress(progress);
                if (progress == 100) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Passing false clears only the in-memory cache, not disk files; history is cleared so
        // that Back cannot reach pages from before this start URL.
        webView.clearCache(false);
        webView.clearHistory();
        webView.loadUrl(linkServer);

    }

    public class ThreadCheckViewVideo extends Thread {

        /**
         * Blocks the wrong-video dialog from being shown again on each tick while one is pending.
         * It is cleared 1 s after the user confirms, once the reload has begun, and also on any
         * tick spent on the target video.
         */
        boolean flagShoNotify = false;

        @Override
        public void run() {

            try {
                // Waits one tick before the first check.
                Thread.sleep(1000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            while (isRunning) {

                // WebView and dialogs must be touched on the UI thread, so each tick is posted
                // there while this worker thread only sleeps. As a result the checks are roughly,
                // not exactly, one second apart.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        HashMap<String, Integer> mapVideo = ((BigcoinApplication) activity
                                .getApplication()).getMapViewVideo();

                        String webUrl = null;
                        try {
                            // Uses getOriginalUrl on API 21 and above, and falls back to getUrl
                            // when that is empty or lacks "http".
                            if (Build.VERSION.SDK_INT >= 21) {
                                webUrl = webView.getOriginalUrl();
                            } else {
                                webUrl = webView.getUrl();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if(TextUtils.isEmpty(webUrl)||!webUrl.contains("http")){
                                webUrl = webView.getUrl();
                            }
                            LogUtils.logRed("XXX", webUrl);
                            
                        // Each tick spent on a URL containing "v=" plus the id adds one second and
                        // saves it; the toast appears only on the tick that leaves 0.
                        if (webUrl.contains("v=" + idVideo)) {
                            flagShoNotify = false;
                            if (timeCount == 0) {
                                ToastHDV.show(activity, "Bạn hãy xem hết video này để nhận thưởng");
                            }
                            timeCount++;
                            mapVideo.put(idVideo, timeCount);
                            ((BigcoinApplication) activity.getApplication()).saveMapViewVideo();
                            LogUtils.logRed("XXX", "time   "+timeCount);
                        } else {
                            // Once the required time is reached, leaving the video no longer
                            // resets anything.
                            if (timeCount < timeConfigView) {
                                // The user left after starting to watch and is not on any watch
                                // page. The next tick finds the count already reset to 0, so this
                                // dialog is not repeated.
                                if (timeCount > 0 && !webUrl.contains("watch?v="))  {
                                    flagShoNotify = true;
                                    String title = "Bạn không được thoát video khi chưa xem đủ";
                                    DialogHDV.showNotify(activity, title, null, "Đồng ý",
                                            new DialogHDVCallback() {

                                                @Override
                                                public void okDialog() {
                                                    webView.clearHistory();
                                                    webView.loadUrl(linkServer);
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        
                                                        @Override
                                                        public void run() {
                                                            flagShoNotify = false;
                                                        }
                                                    }, 1000);
                                                }

                                                @Override
                                                public void cancelDialog() {
                                                }
                                            });
                                } else if (webUrl.contains("watch?") && !webUrl.contains("v=" + idVideo) && flagShoNotify == false) {
                                    // Reached when the page is another video's watch page and no
                                    // dialog is pending.
                                    flagShoNotify = true;
                                    String title = "Bạn đã chọn sai video cần xem, hãy chọn lại nhé";
                                    DialogHDV.showNotify(activity, title, null, "Đồng ý",
                                            new DialogHDVCallback() {

                                                @Override
                                                public void okDialog() {
                                                    webView.clearHistory();
                                                    webView.loadUrl(linkServer);
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        
                                                        @Override
                                                        public void run() {
                                                            flagShoNotify = false;
                                                        }
                                                    }, 1000);
                                                }

                                                @Override
                                                public void cancelDialog() {
                                                }
                                            });
                                    
                                }
                                // Any tick off the target video below the required time zeroes the
                                // count and saves it, dialog or not. For example, 40 of 60 seconds
                                // watched followed by opening a search page resets the count to 0.
                                timeCount = 0;

                                mapVideo.put(idVideo, 0);
                                ((BigcoinApplication) activity.getApplication()).saveMapViewVideo();
                            }
                        }
                        } catch (Exception e) {
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Lets a later onPageFinished start a new checker.
            threadCheckViewVideo = null;
        }
    }
    
    /**
     * Returns true only when all of these hold: the page is not the target video, the required
     * time is reached, the page is not a search results page, and the WebView has history. Any
     * exception, such as a null original URL, leaves it false.
     */
    public boolean canBackHistory() {
        boolean canBackHistory = false;
        try {
            if (webView.getOriginalUrl().contains("v=" + idVideo)) {
                canBackHistory = false;
            }else if (timeCount < timeConfigView) {
                canBackHistory = false;
            }else if (webView.getOriginalUrl().contains("youtube.com/results")) {
                canBackHistory = false;
            }else if (webView.canGoBack()) {
                canBackHistory = true;
            }
        } catch (Exception e) {
        }
        return canBackHistory;
    }

    /**
     * Exceptions from goBack are ignored.
     */
    public void backHistory() {
        try {
            webView.goBack();
        } catch (Exception e) {
        }
    }

    /**
     * The bottom bar shown here was hidden in onCreateView. Clearing isRunning makes the checker
     * exit after its current sleep.
     */
    @Override
    public void onDestroy() {
        try {
            activity.showBarBottom(true);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.onPause();
        } catch (Exception e) {
        }

        isRunning = false;
        super.onDestroy();
    }

    /**
     * Same as in VideoYoutubeDetailFragment: cancel runs on another thread and is joined, so the
     * request is rejected before the callback returns.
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
    
    /**
     * Returns the text after the first "v=" up to the next "&" or the end of the URL, for example
     * "watch?v=abc&t=5" gives "abc". It returns null when the URL has no "v=".
     */
    private String getIDVideo(String url){
        
        ArrayList<String> listCheck = new ArrayList<String>();
        listCheck.add("v=");
        
        for (int i = 0; i < listCheck.size(); i++) {
            String keyCheck = listCheck.get(i);
            if(url.contains(keyCheck)){
                int start = url.indexOf(keyCheck)+keyCheck.length();
                int end = url.length();
                
                int positionTemp = url.indexOf("&",start);
                if(positionTemp>0){
                    end = positionTemp;
                }
                
                return url.substring(start, end);
            }
        }
        return null;
    }
}
