/*
 * Full-screen WebView page for one news article, with a progress bar, themed top bar and status
 * bar, and a title that closes the page. Back steps through the WebView's history before leaving.
 */
package in.lannelix.app.home.msg.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatec.tools.theme.ThemeColor;
import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import in.lannelix.R;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.StatusBarUtils;

/**
 * Shows one NewsBean's page in a WebView. The bean arrives through a static field, not through
 * intent extras, or from NewsStore when the process was restarted.
 */
public class NewsWebActivity extends BaseActivity {
    /**
     * Static, so it keeps the last bean after the activity closes. The next gotoNewsDetail
     * overwrites it.
     */
    private static NewsBean newsBean;
    private WebView newsWebView;
    private ProgressBar progressBar;
    private TextView mTopTitle;
    private View mTopBar;

    /**
     * The same toolbar colour goes to the top bar and the status bar. With no theme colour both
     * keep their defaults.
     */
    private void applyTheme() {
        ThemeColor color =
                ThemeManager.getInstance(this).getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR);
        if (color != null) {
            mTopBar.setBackgroundColor(color.getColor());
            StatusBarUtils.setStatusBarColor(this, color.getColor());
        }
    }

    public static void gotoNewsDetail(Context context, NewsBean newsBean) {
        NewsWebActivity.newsBean = newsBean;
        context.startActivity(new Intent(context, NewsWebActivity.class));
    }

    /**
     * The bar is hidden when loading reaches 100 and shown with the current percentage otherwise.
     * Every link is loaded in this same WebView and returns true, so browsing stays inside the
     * page. Wide viewport with overview mode fits the page to the screen width.
     */
    private void initWebview() {
        newsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        newsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = newsWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);

        mTopBar = findViewById(R.id.q9);
        mTopTitle = findViewById(R.id.q6);

        // A new process has no static bean: the stored news is the one the card opened.
        if (newsBean == null) {
            newsBean = NewsStore.getNewsBean(this);
        }
        if (newsBean != null) {
            mTopTitle.setText(newsBean.title);
        }


        mTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newsWebView = findViewById(R.id.ku);
        progressBar = findViewById(R.id.rn);
        // Clients are set before the first load so its progress and link callbacks are handled.
        initWebview();

        newsWebView.loadUrl(newsBean.webUrl);


        applyTheme();
    }

    /**
     * Back goes to the previous web page while there is one. With no history, the default handling
     * closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && newsWebView.canGoBack()) {
            newsWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
