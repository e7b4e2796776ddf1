/*
 * Shows a scrolling list of messages fetched from the server, with a header whose back area closes
 * the screen. onCreate sets up the header, then the pull-to-refresh layout and the RecyclerView,
 * whose adapter holds the shared listMess. Each onResume and each pull-down calls
 * requestMessList(true). That method posts a request, and its callback ends the refresh animation,
 * rebuilds or extends listMess from the JSON reply, and tells the adapter to redraw. The page
 * counter and listMess are shared between calls and change only inside those callbacks.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.Mess;
import com.teldaren.hbbuser.ui.adapter.MessAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MessActivity";


    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * Built once over listMess itself, so edits to that list appear after notifyDataSetChanged.
     */
    private MessAdapter messAdapter;

    private SmartRefreshLayout srl_order;
    private TextView tv_empty;
    /**
     * Backing list owned by this activity; cleared on a successful refresh and appended to on a
     * load-more.
     */
    private List<Mess> listMess = new ArrayList<>();
    /**
     * Next page number; set to 1 before a refresh and incremented after each reply with status
     * 200, e.g. 1 becomes 2 after the first successful load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess);
        mContext = this;
        // Both setup steps must run after setContentView so that findViewById can find the views.
        initViewAndEvent();
        initViewAndData();
    }
    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("消息中心");
    }
    private void initViewAndData() {
        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        // Blocks touches on the list while a refresh runs, so the user cannot act on rows that are
        // about to be cleared.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);
        // Pull-down always asks for a full reload from page 1.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestMessList(true);
            }
        });
        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        messAdapter = new MessAdapter(mContext,listMess);

        rv_order.setAdapter(messAdapter);
        // Empty-state label; its visibility is set only after a successful refresh.
        tv_empty = (TextView) findViewById(R.id.tv_empty);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list reloads from page 1 each time, not only
        // at first launch.
        requestMessList(true);

    }
    /**
     * 请求order列表
     */
    private void requestMessList(boolean isRefresh) {
        // isRefresh picks the page reset here and also the finish call and parsing branch in the
        // callback; the callback reads it, so it must stay effectively final.
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds only this type field; page is logged but not put into the request.
            jsonObject.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = jsonObject.toString();
        LogUtil.e(TAG, "请求列表:" + str);
        // Both callback paths end the refresh or load-more animation, so the indicator stops
        // whether the request succeeds or fails.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.msgNumOrList, str,
                new MyCallBack() {
                    @Override
                    public void onError(String e) {
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, "列表响应" + response);
                        // The animation is stopped before parsing, so it ends even when the JSON
                        // below fails to parse.
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int status = jobj.getInt("status");
                            // Any other status leaves listMess and page unchanged and only marks
                            // the request as failed.
                            if (status == 200) {
                                page++;
                                if (isRefresh) {
                                    listMess.clear();
                                    // The "data" value is read as a string and parsed again, so it
                                    // must hold a JSON object containing a "list" array.
                                    JSONObject jObject = new JSONObject(jobj.getString("data"));
                                    JSONArray jArrayMess = jObject.getJSONArray("list");
                                    LogUtil.e(TAG, "jArrayMess==" + jArrayMess.length());
                                    for (int i = 0; i < jArrayMess.length(); i++) {
                                        Mess orderBean=new Mess();

                                        JSONObject jobjorder = jArrayMess.getJSONObject(i);

                                        // Each field is copied only when present, so a missing key
                                        // leaves that Mess field at its default instead of
                                        // aborting the whole refresh.
                                        if(jobjorder.has("content")){
                                            orderBean.setContent(jobjorder.getString("content"));
                                        }
                                        if(jobjorder.has("msg_id")){
                                            orderBean.setMsg_id(jobjorder.getString("msg_id"));
                                        }
                                        if(jobjorder.has("crtime")){
                                            orderBean.setCrtime(jobjorder.getString("crtime"));
                                        }
                                        LogUtil.e(TAG, "i==" + i);
                                        listMess.add(orderBean);
                                    }
                                    LogUtil.e(TAG, "前");
                                    messAdapter.notifyDataSetChanged();
                                    LogUtil.e(TAG, "orderAdapter.notifyDataSetChanged()");
                                    // A successful refresh re-enables loading more and clears any
                                    // earlier end-of-data mark.
                                    srl_order.setLoadmoreFinished(false);

                                    // Example: a reply with an empty list leaves listMess at size
                                    // 0, so the empty label shows; a reply with three items hides
                                    // it.
                                    tv_empty.setVisibility(listMess.size() != 0 ? View.GONE : View.VISIBLE);

                                } else {
                                    srl_order.finishLoadmore(true);

                                    JSONObject jObject = new JSONObject(jobj.getString("data"));
                                    JSONArray jArrayMess = jObject.getJSONArray("list");
                                    LogUtil.e(TAG, "jArrayMess==" + jArrayMess.length());
                                    for (int i = 0; i < jArrayMess.length(); i++) {
                                        Mess orderBean=new Mess();
                                        JSONObject jobjorder = jArrayMess.getJSONObject(i);
                                        // Unlike the refresh branch, these getString calls throw
                                        // when a key is missing, which jumps to the catch and
                                        // keeps the items already appended.
                                        orderBean.setContent(jobjorder.getString("content"));
                                        orderBean.setMsg_id(jobjorder.getString("msg_id"));
                                        orderBean.setCrtime(jobjorder.getString("crtime"));
                                        listMess.add(orderBean);
                                    }

                                    messAdapter.notifyDataSetChanged();
                                    // A page that brings no new items marks the end of data, so
                                    // the footer stops offering more.
                                    if (jArrayMess.length() == 0) {
                                        srl_order.setLoadmoreFinished(true);
                                    }
                                }

                                // A load-more that returns no items or ends with an empty list
                                // marks loading as finished. A refresh never does.
                                if (listMess.size() == 0 && !isRefresh) {
                                    srl_order.setLoadmoreFinished(true);
                                }
                            } else {
                                if (isRefresh) {
                                    srl_order.finishRefresh(false);
                                } else {
                                    srl_order.finishLoadmore(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Redraws whatever was added before the parse error, so the view
                            // matches listMess.
                            messAdapter.notifyDataSetChanged();
                        }

                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Only the header's back area is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }
}
