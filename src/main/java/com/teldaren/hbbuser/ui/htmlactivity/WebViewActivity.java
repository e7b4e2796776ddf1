/*
 * Shows one of several fixed HTML pages in a WebView, chosen by the integer id extra passed in the
 * Intent. onCreate reads the id, initViewAndEvent maps it to a title and a page path in content,
 * and initComponent then configures the WebView and loads UrlPath.articleUrl plus that path. The
 * header back button finishes the activity.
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

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "WebViewActivity";

    private WebView wv_article;
    private int id;//传递过来的 ID
    private ProgressBar pb_article;

    //    准备网页Url的 参数字符串
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_wu_fen_lei2);

        // Defaults to 0 when the extra is missing, which matches no case below.
        id = getIntent().getIntExtra("id", 0);
        initViewAndEvent();//布局View  基本初始化
        initComponent();//网页获取并且加载

    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        // Each id from 1 to 9 sets both the title and the page. Any other id leaves content null,
        // and initComponent then appends the text "null" to the URL.
        switch (id) {
            case 1:
                title_tv.setText("关于我们");
                content = "about.html";
                break;
            case 2:
                title_tv.setText("代理运输协议");
                content = "agency.html";
                break;
            case 3:
                title_tv.setText("收费标准");
                content = "charge.html";
                break;
            case 4:
                title_tv.setText("常见问题");
                content = "problems.html";
                break;
            case 5:
                title_tv.setText("超时等待说明");
                content = "timeout.html";
                break;
            case 6:
                title_tv.setText("用户协议");
                content = "user_agreement.html";
                break;
            case 7:
                title_tv.setText("货物托运服务协议");
                content = "xieyi.html";
                break;
            case 8:
                title_tv.setText("收费标准");
                content = "chargeThat.html?type=1";
                break;
            case 9:
                title_tv.setText("分享订单");
                // Here the shared order page always asks for id=1, while WebViewShareOrderActivity
                // builds the same page with the order id passed in.
                content = "share_order.html?id=1";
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
                // Every reported value shows and updates the bar, and only exactly 100 hides it:
                // 60 shows the bar at 60, and 100 hides it.
                if (newProgress >= 0) {
                    pb_article.setVisibility(View.VISIBLE);
                }
                pb_article.setProgress(newProgress);
                if (newProgress == 100)  pb_article.setVisibility(View.GONE);
            }
        });

        LogUtil.e(TAG, UrlPath.articleUrl + content);
        // This must run after initViewAndEvent, since content is read here; for example, id 1
        // loads articleUrl + "about.html".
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
