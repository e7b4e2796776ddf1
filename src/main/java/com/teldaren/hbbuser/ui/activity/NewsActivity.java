/*
 * Lists news groups from the server with pull-down refresh and pull-up paging. The first page is
 * requested once from onCreate, so coming back to this screen keeps the pages already loaded. Both
 * gestures call requestNewsList. The callback parses the nested informationList into GroupNews
 * objects and either replaces or extends listgroups, then tells GroupNewsAdapter to redraw. The
 * page counter and the layout's no-more-data flag are the state carried between calls.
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
import com.teldaren.hbbuser.ui.adapter.GroupNewsAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewsActivity";
    private Context mContext;
    private GroupNewsAdapter newsAdapter;
    /**
     * Backing list for GroupNewsAdapter. It is only cleared or added to, never reassigned, so the
     * adapter and this activity keep referring to the same list.
     */
    private ArrayList<GroupNews> listgroups = new ArrayList<>();
    /**
     * Updated only after a successful refresh; load-more leaves it as it was.
     */
    private TextView tv_empty;
    private SmartRefreshLayout srl_news;
    /**
     * Next page number to send, counting from 1. Refresh resets it to 1, and each status-200 reply
     * adds 1: refresh sends 1 and leaves 2, the next load-more sends 2 and leaves 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
        // Views must exist before this call, because the callback uses srl_news, newsAdapter and
        // tv_empty.
        requestNewsList(true);
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        // The whole left header area is the click target that closes the screen; iv_back is only
        // made visible.
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("新闻资讯");
    }

    private void initViewAndData() {
        srl_news = (SmartRefreshLayout) findViewById(R.id.srl_news);
        //禁止在刷新时内容不能被点击
        srl_news.setDisableContentWhenRefresh(true);
        //自定义头部，下拉刷新头部
        srl_news.setHeaderHeight(80);
        srl_news.setRefreshHeader(new ClassicsHeader(mContext));
        srl_news.setRefreshFooter(new ClassicsFooter(mContext));
        //是否启用加载更多
        srl_news.setEnableLoadmore(true);
        srl_news.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestNewsList(true);
            }
        });
        srl_news.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestNewsList(false);
            }
        });

        RecyclerView rv_news = (RecyclerView) findViewById(R.id.rv_news);
        rv_news.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_news.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        // GroupNewsAdapter takes the list first and the context second.
        newsAdapter = new GroupNewsAdapter(listgroups, mContext);
        rv_news.setAdapter(newsAdapter);
        tv_empty = findViewById(R.id.tv_empty);
    }

    /**
     * isRefresh is captured by the callback, so it must stay effectively final. True replaces
     * listgroups and restarts from page 1; false appends the current page.
     */
    private void requestNewsList(boolean isRefresh) {
        if (isRefresh) {
            // A load-more sends whatever page the last successful reply left.
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Body sent is a one-field JSON object such as {"page":3}.
        String params = json.toString();
        LogUtil.e(TAG, "请求列表" + params);
        HttpUtil.doPostRequest(UrlPath.informationList, params, new MyCallBack() {
            @Override
            public void onError(String error) {
                // On a transport error only the active spinner is stopped; listgroups, page and
                // the no-more-data flag stay as they were.
                if (isRefresh) {
                    srl_news.finishRefresh();
                } else {
                    srl_news.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The spinner is stopped before any parsing, so it ends even if the reply cannot
                // be parsed.
                if (isRefresh) {
                    srl_news.finishRefresh();
                } else {
                    srl_news.finishLoadmore();
                }
                JSONObject obj = null;

                try {
                    obj = new JSONObject(response);
                    // Any other status skips to the final else, which reports failure and leaves
                    // listgroups and page untouched.
                    if (obj.getInt("status") == 200) {
                        if (isRefresh) {
                            // Cleared before parsing, so a JSONException part-way through leaves
                            // only the groups already built, and the catch then shows those.
                            listgroups.clear();
                            // data is fetched as text and reparsed, so its content must be a JSON
                            // object containing informationList.
                            JSONObject data = new JSONObject(obj.getString("data"));
                            JSONArray jArrayGroups = data.getJSONArray("informationList");
                            LogUtil.e(TAG, "jArrayGroups==" + jArrayGroups.length());
                            for (int i = 0; i < jArrayGroups.length(); i++) {
                                // Each element of informationList is itself an array; its objects
                                // become the NewsInfo entries of one GroupNews.
                                JSONArray jArraynews = jArrayGroups.getJSONArray(i);
                                GroupNews groupinfos = new GroupNews();
                                ArrayList<NewsInfo> newsInfos = new ArrayList<>();
                                for (int j = 0; j < jArraynews.length(); j++) {
                                    NewsInfo news = new NewsInfo();
                                    // content, title, source, batch, sketch_map and crtime are
                                    // read as strings and inid and type as ints; any missing key
                                    // throws and ends the whole parse.
                                    String content = jArraynews.getJSONObject(j).getString("content");
                                    String title = jArraynews.getJSONObject(j).getString("title");
                                    String source = jArraynews.getJSONObject(j).getString("source");
                                    String batch = jArraynews.getJSONObject(j).getString("batch");
                                    String sketch_map = jArraynews.getJSONObject(j).getString("sketch_map");
                                    int inid = jArraynews.getJSONObject(j).getInt("inid");
                                    int type = jArraynews.getJSONObject(j).getInt("type");
                                    String crtime = jArraynews.getJSONObject(j).getString("crtime");
                                    // Reformats crtime from year-month-day hours:minutes:seconds
                                    // into month and day with Chinese unit marks plus
                                    // hours:minutes, dropping the year and seconds.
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
                                LogUtil.e(TAG, "newsInfos==" + newsInfos.size());
                                groupinfos.setGroupnews(newsInfos);
                                listgroups.add(groupinfos);
                                LogUtil.e(TAG, "listgroups==" + listgroups.size());

                            }
                            newsAdapter.notifyDataSetChanged();
                            LogUtil.e(TAG, "notifyDataSetChanged");
                            // A successful refresh clears the no-more-data state that an earlier
                            // empty load-more may have set.
                            srl_news.setLoadmoreFinished(false);
                            // Shows the empty-state text when the first page holds no groups.
                            tv_empty.setVisibility(listgroups.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            srl_news.finishLoadmore(true);
                            JSONObject data = new JSONObject(obj.getString("data"));
                            JSONArray jArrayGroups = data.getJSONArray("informationList");
                            LogUtil.e(TAG, "jArrayGroups==" + jArrayGroups.length());
                            // Same parsing as the refresh branch, with the new groups added after
                            // the existing ones.
                            for (int i = 0; i < jArrayGroups.length(); i++) {
                                JSONArray jArraynews = jArrayGroups.getJSONArray(i);
                                GroupNews groupNews = new GroupNews();
                                ArrayList<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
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
                                listgroups.add(groupNews);
                            }
                            newsAdapter.notifyDataSetChanged();
                            // An empty page puts the footer into its no-more-data state.
                            if (jArrayGroups.length() == 0) {
                                srl_news.setLoadmoreFinished(true);
                            }
                        }
                        // Runs after both refresh and load-more, so the following pull-up requests
                        // the next unseen page.
                        page++;

                        //如果列表没有数据了，设置加载到底部
                        if (listgroups.size() == 0 && !isRefresh) {
                            // Reached only when the list is still empty after appending. A
                            // load-more that returns no groups is handled in the append branch
                            // above.
                            srl_news.setLoadmoreFinished(true);
                        }
                    } else {
                        // The false argument marks the attempt as failed; page is not advanced, so
                        // the next pull-up retries the same page.
                        if (isRefresh) {
                            srl_news.finishRefresh(false);
                        } else {
                            srl_news.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are printed, and the list is redrawn from what it holds.
                    e.printStackTrace();
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });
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
