/*
 * Shows a bundled about page in a WebView on a full-screen page with the bottom tab bar hidden.
 * initView stores the root view, hides the tab bar, wires the back button and configures the
 * WebView, which then loads the asset page. A WebViewClient and a WebChromeClient drive the
 * progress bar during each load. The system back action first walks the WebView history and leaves
 * the screen only when there is none; both exit paths pop the fragment back stack and show the tab
 * bar again. The stored root view is reused by every later WebView lookup, so initView must run
 * before onBackPressed or onDestroy.
 */
package com.example.test02_gloss.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.example.test02_gloss.BZ_Event;
import com.example.test02_gloss.R;
import com.example.test02_gloss.utils.BackHandlerHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingAboutFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler{
    private int[] imgResIds = {R.drawable.zd, R.drawable.zp};
    private View _mRootView = null;
    private ProgressBar progressBar;

    /**
     * Always returns true, so the press is consumed here. Each press steps back one page in the
     * WebView history before the fragment itself is popped.
     */
    @Override
    public boolean onBackPressed() {
        // 获取WebView实例
        WebView webview_ = (WebView) this._mRootView.findViewById(R.id.setting_usermanual_webview);
        // 判断是否可以返回上一页
        if (webview_.canGoBack()) {
            // 返回上一页
            webview_.goBack();
        } else {
            // 没有上一页，返回上一个Fragment
            getFragmentManager().popBackStack();
            // initView hid the tab bar, so every way out of this screen has to restore it; the
            // back button listener does the same.
            BottomNavigationView tabbar__ = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
            tabbar__.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The WebView must not be used after destroy, so nothing may reach the view lookups once this
     * has run.
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Explicitly destroy WebView
        WebView webview_ = (WebView) this._mRootView.findViewById(R.id.setting_usermanual_webview);
        webview_.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event) {
    }
    @Override
    protected int getSubId() {
        return R.layout.fragment_setting_about;
    }

    @Override
    protected void initView(View rootView) {
        this._mRootView = rootView;
        
        // Initialize ProgressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        
        // tabbar隐藏
        BottomNavigationView _tabbar = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
        _tabbar.setVisibility(View.GONE);

        setActions(rootView);
        
        // 设置WebView
        setupWebView();
    }
    
    private void setActions(View rootView) {
        // 返回按钮
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                BottomNavigationView tabbar__ = (BottomNavigationView) getActivity().findViewById(R.id.tabbar);
                tabbar__.setVisibility(View.VISIBLE);
            }
        });
    }
    
    private void setupWebView() {
        // 获取WebView实例
        WebView webview_ = (WebView) this._mRootView.findViewById(R.id.setting_usermanual_webview);

        // 获取WebSettings实例
        WebSettings settings = webview_.getSettings();

        // 启用JavaScript
        settings.setJavaScriptEnabled(true);

        // 启用本地存储API
        settings.setDomStorageEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // 设置WebView缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置WebView支持自动适应屏幕
        settings.setLoadWithOverviewMode(true);
        // With overview mode on, the page is laid out at its viewport width and then scaled down
        // to fit the screen.
        settings.setUseWideViewPort(true);
        // These let pages opened from file: URLs read other file: and content: resources, as the
        // asset PDF viewer used by the helpers below does when it is given a file: address.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        // 设置WebViewClient，处理页面加载事件
        webview_.setWebViewClient(new WebViewClient() {
            // Returning false keeps links inside this WebView, which builds the history that
            // onBackPressed walks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回false表示由WebView自己处理URL
                return false;
            }
            
            // onPageStarted and onPageFinished bracket each load, so the bar is visible only while
            // a page is loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Show progress bar when page starts loading
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide progress bar when page finishes loading
                progressBar.setVisibility(View.GONE);
            }
        });
        
        // Set WebChromeClient to handle progress updates
        webview_.setWebChromeClient(new WebChromeClient() {
            // newProgress runs from 0 to 100 and only moves the bar; its visibility is handled by
            // the WebViewClient above.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Update progress bar
                progressBar.setProgress(newProgress);
            }
        });

        // 加载about.html文件
        webview_.loadUrl("file:///android_asset/about.html");
    }
    
    // 加载PDF文件的方法
    private void loadPdfFromAssets(String fileName) {
        // 获取WebView实例
        WebView webview_ = (WebView) this._mRootView.findViewById(R.id.setting_usermanual_webview);
        
        // 使用PDF.js库来显示PDF文件
        String pdfJsViewer = "file:///android_asset/pdfjs/web/viewer.html";
        String url = pdfJsViewer + "?file=file:///android_asset/" + fileName;
        webview_.loadUrl(url);
    }
    
    // 加载在线PDF文件的方法
    private void loadPdfFromUrl(String pdfUrl) {
        // 获取WebView实例
        WebView webview_ = (WebView) this._mRootView.findViewById(R.id.setting_usermanual_webview);
        
        // 使用PDF.js库来显示PDF文件
        String pdfJsViewer = "file:///android_asset/pdfjs/web/viewer.html";
        // pdfUrl is appended exactly as given after ?file=, so the viewer receives it unchanged as
        // its file parameter.
        String url = pdfJsViewer + "?file=" + pdfUrl;
        webview_.loadUrl(url);
    }

    private void updateUI() {

    }
}
