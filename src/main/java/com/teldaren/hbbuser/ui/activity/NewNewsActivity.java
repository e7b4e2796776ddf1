/*
 * Shows the news feed as a vertical list of grouped news items, fetched page by page from the
 * server. Pull-down, pull-up and every onResume all go through requestNewsList. It posts the
 * current page number to the information-list endpoint and parses the reply in a callback. A
 * refresh resets the page to 1 and clears lists before rebuilding it, while a load-more appends
 * new groups to the end. The page counter, the shared lists and the refresh layout's no-more-data
 * flag carry state from one request to the next. Because page only advances on a status-200 reply,
 * a failed load-more asks for the same page again.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.GroupNews;
import com.teldaren.hbbuser.model.NewsInfo;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.NewNewsAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNewsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewNewsActivity";
    private Context mContext;
    private NewNewsAdapter mAdapter;
    /**
     * Group list handed to the adapter. requestNewsList clears it or adds to it, then calls
     * notifyDataSetChanged so the RecyclerView redraws.
     */
    private List<GroupNews> lists = new ArrayList<>();
    /**
     * Made visible only when a refresh leaves lists empty; a load-more never changes its
     * visibility.
     */
    private TextView tv_empty;
    /**
     * Next page to request, counting from 1. A refresh sends 1 and leaves 2 after success; the
     * following load-more sends 2 and leaves 3.
     */
    private int page = 1;
    private SmartRefreshLayout srl_route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_news);
        mContext = this;
        // Only views and listeners are set up here; the first data load comes from onResume, which
        // runs after onCreate.
        initViewAndEvent();
        initRecyclerView();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        // Clicks on the whole left header area, not only the back icon, reach onClick and close
        // the screen.
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("新闻资讯");
    }

    /**
     * Pull-down calls requestNewsList(true), which replaces the list. Pull-up calls
     * requestNewsList(false), which appends to it.
     */
    private void initRecyclerView() {
        srl_route = (SmartRefreshLayout) findViewById(R.id.srl_route);
        //禁止在刷新时内容不能被点击
        srl_route.setDisableContentWhenRefresh(true);
        //自定义头部，下拉刷新头部
        srl_route.setHeaderHeight(80);
        srl_route.setRefreshHeader(new ClassicsHeader(mContext));
        srl_route.setRefreshFooter(new ClassicsFooter(mContext));
        //是否启用加载更多
        srl_route.setEnableLoadmore(true);
        srl_route.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestNewsList(true);
            }
        });
        srl_route.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestNewsList(false);
            }
        });

        RecyclerView rv_route = (RecyclerView) findViewById(R.id.rv_route);
        rv_route.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_route.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        // The adapter receives lists once here. requestNewsList never reassigns this field, only
        // clears it or adds to it, so both keep referring to the same list.
        mAdapter = new NewNewsAdapter(mContext, lists);
        rv_route.setAdapter(mAdapter);
        tv_empty = findViewById(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so the list is refetched from
        // page 1 each time, dropping pages loaded with pull-up.
        requestNewsList(true);
    }

    /**
     * The anonymous callback captures isRefresh, so it must stay effectively final. It decides
     * which spinner is stopped and whether the reply replaces lists or extends it.
     */
    private void requestNewsList(boolean isRefresh) {
        if (isRefresh) {
            // A load-more keeps page as the last successful reply left it.
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is a JSON object with the single field page, e.g. {"page":1}.
        String params = json.toString();
        LogUtil.e(TAG, "请求列表" + params);
        // The reply arrives later in MyCallBack; nothing after this call waits for it.
        HttpUtil.doPostRequest(UrlPath.informationList, params, new MyCallBack() {

            @Override
            public void onError(String error) {
                // A transport error stops whichever spinner was running but leaves lists, page and
                // the no-more-data flag unchanged.
                if (isRefresh) {
                    srl_route.finishRefresh();
                } else {
                    srl_route.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The spinner is stopped before parsing, so it ends even when the reply is not
                // valid JSON.
                if (isRefresh) {
                    srl_route.finishRefresh();
                } else {
                    srl_route.finishLoadmore();
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // Any other status goes to the final else, which marks the attempt as failed
                    // without touching lists or page.
                    if (obj.getInt("status") == 200) {
                        if (isRefresh) {
                            // Because lists is cleared before parsing, a parse failure part-way
                            // through leaves only the groups built so far, and the catch block
                            // displays those.
                            lists.clear();
                            // data is read as text and parsed again, so its content must be a JSON
                            // object that holds informationList.
                            JSONObject data = new JSONObject(obj.getString("data"));
                            // informationList is an array of arrays. Each inner array becomes one
                            // GroupNews, and each object inside it becomes one NewsInfo.
                            JSONArray jArrayGroups = data.getJSONArray("informationList");
                            LogUtil.e(TAG, "jArrayGroups==" + jArrayGroups.length());
                            for (int i = 0; i < jArrayGroups.length(); i++) {
                                GroupNews groupNews = new GroupNews();
                                ArrayList<NewsInfo> newsInfos = new ArrayList<>();
                                JSONArray jArraynews = jArrayGroups.getJSONArray(i);
                                LogUtil.e(TAG, "jArraynews==" + jArraynews.length());
                                for (int j = 0; j < jArraynews.length(); j++) {
                                    NewsInfo news = new NewsInfo();
                                    // Each item must carry content, title, source, batch,
                                    // sketch_map and crtime as strings, and inid and type as ints.
                                    // A missing key throws JSONException and stops the whole
                                    // parse.
                                    String content = jArraynews.getJSONObject(j).getString("content");
                                    String title = jArraynews.getJSONObject(j).getString("title");
                                    String source = jArraynews.getJSONObject(j).getString("source");
                                    String batch = jArraynews.getJSONObject(j).getString("batch");
                                    String sketch_map = jArraynews.getJSONObject(j).getString("sketch_map");
                                    int inid = jArraynews.getJSONObject(j).getInt("inid");
                                    int type = jArraynews.getJSONObject(j).getInt("type");
                                    String crtime = jArraynews.getJSONObject(j).getString("crtime");
                                    // crtime arrives as year-month-day hours:minutes:seconds. It
                                    // is rewritten as month and day with Chinese unit marks,
                                    // followed by hours:minutes, which drops the year and seconds.
                                    crtime = DateUtil.getDateToString(DateUtil.getStringToDate(crtime, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, crtime);
                                    news.setContent(content);
                                    news.setTitle(title);
                                    news.setSource(source);
                                    news.setBatch(batch);
                                    news.setSketch_map(sketch_map);
                                    news.setInid(inid);
                                    news.setType(type);
                                    news.setCrtime(crtime);
                                    newsInfos.add(news);
                                }
                                groupNews.setGroupnews(newsInfos);
                                lists.add(groupNews);
                            }
                            mAdapter.notifyDataSetChanged();
                            // A successful refresh re-enables pull-up, in case an earlier empty
                            // load-more had marked the list as complete.
                            srl_route.setLoadmoreFinished(false);
                            LogUtil.e(TAG, "tv_empty");
                            // An empty first page shows the empty-state text instead of a blank
                            // list.
                            tv_empty.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            srl_route.finishLoadmore(true);
                            JSONObject data = new JSONObject(obj.getString("data"));
                            JSONArray jArrayGroups = data.getJSONArray("informationList");
                            LogUtil.e(TAG, "jArrayGroups==" + jArrayGroups.length());
                            // Same item parsing as the refresh branch, but the new groups go after
                            // the existing ones.
                            for (int i = 0; i < jArrayGroups.length(); i++) {
                                GroupNews groupNews = new GroupNews();
                                ArrayList<NewsInfo> newsInfos = new ArrayList<>();
                                JSONArray jArraynews = jArrayGroups.getJSONArray(i);
                                LogUtil.e(TAG, "jArraynews==" + jArraynews.length());
                                for (int j = 0; j < jArraynews.length(); j++) {
                                    NewsInfo news = new NewsInfo();
                                    String content = jArraynews.getJSONObject(j).getString("content");
                                    String title = jArraynews.getJSONObject(j).getString("title");
                                    String source = jArraynews.getJSONObject(j).getString("source");
                                    String batch = jArraynews.getJSONObject(j).getString("batch");
                                    String sketch_map = jArraynews.getJSONObject(j).getString("sketch_map");
                                    int inid = jArraynews.getJSONObject(j).getInt("inid");
                                    int type = jArraynews.getJSONObject(j).getInt("type");
                                    String crtime = jArraynews.getJSONObject(j).getString("crtime");
                                    crtime = DateUtil.getDateToString(DateUtil.getStringToDate(crtime, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, crtime);
                                    news.setContent(content);
                                    news.setTitle(title);
                                    news.setSource(source);
                                    news.setBatch(batch);
                                    news.setSketch_map(sketch_map);
                                    news.setInid(inid);
                                    news.setType(type);
                                    news.setCrtime(crtime);
                                    newsInfos.add(news);
                                }
                                groupNews.setGroupnews(newsInfos);
                                lists.add(groupNews);
                            }
                            mAdapter.notifyDataSetChanged();
                            // A page with no groups switches the footer to its no-more-data state.
                            if (jArrayGroups.length() == 0) {
                                srl_route.setLoadmoreFinished(true);
                            }
                        }
                        // Advanced after refresh and load-more alike, so the next pull-up asks for
                        // the page after the one just shown.
                        page++;

                        //如果列表没有数据了，设置加载到底部
                        if (lists.size() == 0 && !isRefresh) {
                            // Reached only when the list is still empty after appending. A
                            // load-more that returns no groups is handled in the append branch
                            // above.
                            srl_route.setLoadmoreFinished(true);
                        }
                    } else {
                        // The false argument reports the attempt as unsuccessful; page stays put,
                        // so a retry asks for the same page.
                        if (isRefresh) {
                            srl_route.finishRefresh(false);
                        } else {
                            srl_route.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are printed, and the list is redrawn from what it holds.
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's left area is handled; clicks from any other view have no effect.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }
}
