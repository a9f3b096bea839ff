/*
 * Shows the user manual inside a WebView by loading a bundled viewer page from the app's assets
 * and pointing it at a PDF file. initView stores the root view, hides the bottom tab bar and
 * configures the WebView. The back button and the back-press handler both pop this fragment and
 * make the tab bar visible again, but a back press first steps back through the WebView's history.
 * The fragment stays registered on the default EventBus from onCreate until onDestroy.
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

public class SettingUserManualFragment extends BaseFragment implements BackHandlerHelper.FragmentBackHandler {
    /**
     * Set in initView, and every WebView lookup goes through it, so those methods only work once
     * the view has been created.
     */
    private View _mRootView = null;
    private ProgressBar progressBar;

    @Override
    public boolean onBackPressed() {
        // Back presses step through pages visited inside the WebView before leaving the fragment.
        // Only when there is no history is the fragment popped and the tab bar, hidden in
        // initView, shown again.
        WebView webView = _mRootView.findViewById(R.id.setting_usermanual_webview);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getFragmentManager().popBackStack();
            BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
            bottomNav.setVisibility(View.VISIBLE);
        }
        // Returns true whichever branch ran.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WebView webView = _mRootView.findViewById(R.id.setting_usermanual_webview);
        // The WebView is reached through the stored root view and destroyed at the end of the
        // fragment's life.
        webView.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BZ_Event event) {
    }

 private int[] imgResIds = {
        R.drawable.zd,
        R.drawable.zp};

    @Override
    protected int getSubId() {
        return R.layout.fragment_setting_usermanual;
    }

    @Override
    protected void initView(View rootView) {
        _mRootView = rootView;

        progressBar = rootView.findViewById(R.id.progressBar);

        BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
        // Hidden while the manual is open; the back button and onBackPressed make it visible again
        // on exit.
        bottomNav.setVisibility(View.GONE);

        setActions(rootView);

        // Load PDF from assets
        setupWebView();
    }

    private void setActions(View rootView){
        ImageButton btnBack = rootView.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does the same as the no-history branch of onBackPressed: pop this fragment, then
                // show the tab bar.
                getFragmentManager().popBackStack();
                BottomNavigationView bottomNav = getActivity().findViewById(R.id.tabbar);
                bottomNav.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupWebView() {
        WebView webView = _mRootView.findViewById(R.id.setting_usermanual_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Enable JavaScript if needed
        webSettings.setDomStorageEnabled(true); // Required for PDF.js
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); // Hide default zoom controls
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // Always load fresh content
        webSettings.setLoadWithOverviewMode(true); // Scale to fit screen
        webSettings.setUseWideViewPort(true); // Enable responsive layout

        // Enable file access for PDF.js
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load each link itself, so navigation stays
                // inside this view and builds the history that onBackPressed walks.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown at each page start, filled by onProgressChanged with values
                // from 0 to 100, and hidden when the page finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
          @Override
            public void onProgressChanged(WebView web, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        // Load PDF.js viewer with the PDF
        loadPdfFromAssets("usermanual.pdf");
    }

    private void loadPdfFromAssets(String fileName) {
        WebView webView = _mRootView.findViewById(R.id.setting_usermanual_webview);

        // Path to PDF.js viewer in assets
        String pdfJsViewer = "file:///android_asset/pdfjs/web/viewer.html";

        // Path to the PDF file in assets
        String pdfPath = "file:///android_asset/" + fileName;

        // Load PDF.js viewer with the PDF
        String url = pdfJsViewer + "?file=" + pdfPath;
        webView.loadUrl(url);
    }

    private void loadPdfFromUrl(String pdfUrl) {
        WebView webView = _mRootView.findViewById(R.id.setting_usermanual_webview);

        // Path to PDF.js viewer in assets
        String pdfJsViewer = "file:///android_asset/pdfjs/web/viewer.html";

        // Location of the PDF file
        String pdfPath = pdfUrl;

        // Load PDF.js viewer with the PDF
        String url = pdfJsViewer + "?file=" + pdfPath;
        // Uses the same viewer page, but the file parameter is pdfUrl exactly as given.
        webView.loadUrl(url);
    }

    private void updateUI(){

    }

}
