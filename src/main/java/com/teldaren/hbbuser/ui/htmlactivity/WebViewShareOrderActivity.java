/*
 * Opens the shared order web page for one order in a WebView. onCreate reads the id and orderId
 * extras, initViewAndEvent builds the page path from them, and initComponent sets up the WebView
 * and loads UrlPath.articleUrl plus that path.
 */
package com.teldaren.hbbuser.ui.htmlactivity;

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

public class WebViewShareOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebViewShareOrderActivity";

    private WebView wv_article;
    private int id;//传递过来的 ID
    private ProgressBar pb_article;

    //    准备网页Url的 参数字符串
    String content;
    /**
     * The empty default is replaced in onCreate by getStringExtra, which returns null when the
     * extra is absent.
     */
    private String orderId  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_share_order);

        id = getIntent().getIntExtra("id", 0);
        orderId = getIntent().getStringExtra("orderId");
        initViewAndEvent();//布局View  基本初始化
        initComponent();//网页获取并且加载

    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        // Only id 9 sets a page: orderId 42 gives share_order.html?id=42, and a null orderId gives
        // share_order.html?id=null. Any other id leaves content null.
        switch (id) {
            case 9:
                title_tv.setText("分享订单");
                content = "share_order.html?id=" + orderId;
                break;
        }
    }

    private void initComponent() {

        pb_article = (ProgressBar) findViewById(R.id.pb_article);
        wv_article = (WebView) findViewById(R.id.wv_article);
        WebSettings settings = wv_article.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置缩放比例 适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        //以上三句代码 设置 网页显示而 适配屏幕

        // 设置 wv_article 的 WebChromeClient 对象，显示加载进度
        wv_article.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value shows and updates the bar, and only exactly 100 hides it again.
                if (newProgress >= 0) {
                    pb_article.setVisibility(View.VISIBLE);
                }
                pb_article.setProgress(newProgress);
                if (newProgress == 100)  pb_article.setVisibility(View.GONE);
            }
        });

        LogUtil.e(TAG, UrlPath.articleUrl + content);
        // This relies on content set in initViewAndEvent, which onCreate calls first.
        wv_article.loadUrl(UrlPath.articleUrl + content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }

}
