/*
 * Shows the privacy policy page in a WebView under a themed top bar, with a loading dialog during
 * the load and a retry button when it fails. onCreateView sets up the top bar, the theme colour
 * and the WebView in that order, then starts the load. The WebViewClient callbacks and a delayed
 * timeout task on the main-thread handler share the success flag to choose between showing the
 * page and showing the retry view. Tapping the title finishes the host activity, the retry button
 * repeats the load, and onDestroy tears down the WebView and any pending timeouts.
 */
package in.lannelix.app.setting.PrivacyPolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.utils.CleanupUtils;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.widget.LoadingDialog;

import java.util.Locale;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = PrivacyPolicyFragment.class.getSimpleName();
    /**
     * Time allowed after a page starts loading: 20 * 1000 = 20000 ms, i.e. 20 seconds.
     */
    private static final long LOADING_TIME_LIMIT_MS = 20 *1000;
    public static final String PRIVACY_PAGE_BASE_URL = "https://policy-site.example/lannelix_policy.html";

    private ViewGroup mWebViewContainer;
    private WebView mWebView;
    private LoadingDialog mProgressBar;
    private Button mRetryButton;
    private TextView mTopTitle;
    private View mTopBar;
    private String mPrivacyPageInitUrl = "";
    /**
     * Set only by onPageFinished; the timeout task shows the retry view only while this is still
     * false.
     */
    private boolean mIsPageLoadSuccess = false;
    /**
     * Bound to the main looper so the timeout task runs on the UI thread, where it may touch the
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mOvertimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the fragment is detached, its activity is gone or finishing, or the
            // page has already finished loading.
            if (!isDetached() && getActivity() != null && !getActivity().isFinishing() && !mIsPageLoadSuccess){
                showOnErrorViews();
            }
        }
    };

    public PrivacyPolicyFragment(){
    }

    public static PrivacyPolicyFragment newInstance(){
        return new PrivacyPolicyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cv, container, false);
        // initTopbar must run before setThemeColor, which colours mTopBar; initWebView must run
        // before loadPolicyPage, which uses the WebView, the dialog and the retry button.
        initTopbar(rootView);
        setThemeColor();
        initWebView(rootView);
        loadPolicyPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the load and detaches the WebView from its container before destroy(), and removes
        // every queued timeout task so that none runs against the destroyed view.
        mWebView.stopLoading();
        mWebViewContainer.removeAllViews();
        mHandler.removeCallbacks(mOvertimeRunnable);
        mProgressBar.dismiss();
        mWebView.destroy();
        CleanupUtils.cleanUp(getActivity());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View rootView){
        mWebViewContainer = rootView.findViewById(R.id.rk);
        mWebView = rootView.findViewById(R.id.rm);
        mProgressBar = new LoadingDialog(getActivity());
        mRetryButton = rootView.findViewById(R.id.hd);
        mRetryButton.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持使用js
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕显示
        webSettings.setUseWideViewPort(true); //显示模式为自适应屏幕大小
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Logger.debug("onPageFinished: url : "+url);
                // A finish at exactly the cached start URL is not counted; only a finish at
                // another URL, such as the target of a redirect, hides the dialog, marks success
                // and shows the page.
                if(!url.equals(createPolicyPageStartUrl())) {
                    mProgressBar.dismiss();
                    mIsPageLoadSuccess = true;
                    mWebView.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, redirects included, queues another timeout check;
                // removeCallbacks in onDestroy clears all of them at once.
                mHandler.postDelayed(mOvertimeRunnable,LOADING_TIME_LIMIT_MS);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // An error of the page itself switches to the retry view and stops loading; one of
                // its images or scripts leaves the page as it is.
                if (request.isForMainFrame()) {
                    mProgressBar.dismiss();
                    showOnErrorViews();
                }
            }
        });
    }

    private void initTopbar(View rootView){
        mTopTitle = rootView.findViewById(R.id.q6);
        mTopTitle.setText(R.string.setting_privacy_policy);
        mTopTitle.setOnClickListener(this);
        mTopBar = rootView.findViewById(R.id.q9);
    }

    private void setThemeColor() {
        int themeColor = ThemeManager.getInstance(getActivity()).getThemeColor();
        StatusBarUtils.setStatusBarColor(getActivity(),themeColor);
        mTopBar.setBackgroundColor(themeColor);
    }

    private void showOnErrorViews() {
        // Shared by the timeout, main-frame errors and the no-network case; the dialog is
        // dismissed here too, so none of these paths leaves it showing.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.VISIBLE);
        mProgressBar.dismiss();
    }


    /**
     * load policy page or reload
     */
    private void loadPolicyPage() {
        // Without a connection no request is made and the retry view appears at once; tapping
        // retry runs this check again.
        if (CleanupUtils.isNetworkAvailable(getActivity())){
            mRetryButton.setVisibility(View.GONE);
            mProgressBar.show();
            mWebView.loadUrl(createPolicyPageStartUrl());
        }else { //no network
            showOnErrorViews();
        }
    }

    @NonNull
    private String createPolicyPageStartUrl() {
        // Built once and cached, so later calls, including the comparison in onPageFinished, see
        // the same string even if the default locale changes; with locale en_US, for example, the
        // query ends in channel=google_play&language=en_US.
        if (mPrivacyPageInitUrl.isEmpty()){
            mPrivacyPageInitUrl = PRIVACY_PAGE_BASE_URL+"?channel="+ "google_play" + "&language=" + Locale.getDefault().toString();
        }
        return mPrivacyPageInitUrl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.q6:
                // Tapping the title closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.hd:
                loadPolicyPage();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so that the WebView pauses and resumes its processing along with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
