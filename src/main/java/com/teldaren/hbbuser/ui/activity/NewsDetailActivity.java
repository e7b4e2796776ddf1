/*
 * Shows one news article in a WebView. onCreate reads the article id from the launching Intent,
 * and initComponent loads UrlPath.newsarticleUrl with that id appended while a progress bar tracks
 * page loading.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.LogUtil;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewsActivity";
    private Context mContext;
    private ProgressBar pb_article;
    private WebView wv_article;
    /**
     * Read from the int extra "id". It is 0 when the Intent has no such extra, and then "0" is
     * appended to the URL.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        initViewAndEvent();
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        LogUtil.e(TAG, "id=" + id);
        // Runs after id is read, because the URL it loads is built from id.
        initComponent();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("资讯详情");
    }

    private void initComponent() {
        pb_article = (ProgressBar) findViewById(R.id.pb_article);
        wv_article = (WebView) findViewById(R.id.wv_article);
        WebSettings settings = wv_article.getSettings();
        // JavaScript is enabled, and the page is laid out at its wide viewport width and zoomed
        // out so its width fits the screen.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);

        //文章加载进度指示器
        wv_article.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown for any non-negative progress value, so it reappears for each
                // new load, and it is hidden once progress reaches 100.
                if (newProgress >= 0) {
                    pb_article.setVisibility(View.VISIBLE);
                }
                pb_article.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_article.setVisibility(View.GONE);
                }
            }
        });

        LogUtil.e("文章详情", UrlPath.newsarticleUrl + id);
        // The id is appended as plain text, e.g. an id of 42 loads newsarticleUrl followed by
        // "42".
        wv_article.loadUrl(UrlPath.newsarticleUrl + id);
    }

    @Override
    public void onClick(View v) {
        // Only the header's left area closes the screen; other clicks are ignored.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }
}
