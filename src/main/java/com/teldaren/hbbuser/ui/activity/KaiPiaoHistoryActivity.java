/*
 * Shows a list of records loaded page by page from UrlPath.invoiceList, with pull-to-refresh and
 * load-more driven by a SmartRefreshLayout. Both gestures and every onResume call
 * requestInvoiceList, which posts the page and row count with the user's uid and, on success,
 * parses each row into a FaPiaoBean. The page counter and listFaPiaos are shared across calls. A
 * refresh resets page to 1 and replaces the list, a load-more appends to it, and the adapter reads
 * the same list. Tapping a row's detail control opens FaPiaoDetailActivity for that row's invoice
 * id.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.FaPiaoBean;
import com.teldaren.hbbuser.ui.adapter.FaPiaoAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaiPiaoHistoryActivity extends BaseActivity implements View.OnClickListener, FaPiaoAdapter.DetailClickListener {
    private SmartRefreshLayout srl_order;
    /**
     * Backing list for faPiaoAdapter. Only response handling changes it: a successful refresh
     * clears it and a successful load-more appends to it.
     */
    private List<FaPiaoBean> listFaPiaos = new ArrayList<>();
    private TextView tv_empty;
    private FaPiaoAdapter faPiaoAdapter;
    private Context mContext;
    /**
     * Next page number to request. A refresh resets it to 1 before sending, and each status 200
     * response adds 1. So a refresh followed by two load-mores requests pages 1, 2 and 3 and
     * leaves page at 4.
     */
    private int page = 1;
    private static final String TAG = "KaiPiaoHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiao_piao_history);
        mContext = this;
        // Views must be looked up and the adapter created here, before onResume sends the first
        // request, because the response callback uses srl_order, faPiaoAdapter and tv_empty.
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.title_tv);
        tvHeaderTitle.setText("开票历史");
    }

    private void initViewAndData() {
        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        // Content is blocked while a refresh runs, so rows cannot be tapped while listFaPiaos is
        // being cleared and refilled.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        // The stock header and footer take the activity context, which is why mContext is assigned
        // before this method runs.
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more starts enabled. The response handling later turns it off with
        // setLoadmoreFinished(true), and a successful refresh turns it back on.
        srl_order.setEnableLoadmore(true);
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestInvoiceList(true);
            }
        });
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestInvoiceList(false);
            }
        });
        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter is given listFaPiaos, and every later change to that list is followed by
        // notifyDataSetChanged.
        faPiaoAdapter = new FaPiaoAdapter(mContext, listFaPiaos);
        // Registers this activity so the adapter's detail clicks reach onDeilClick.
        faPiaoAdapter.setOnDetailClickListener(this);
        rv_order.setAdapter(faPiaoAdapter);
        // tv_empty is only shown or hidden by a successful refresh response.
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        // Runs a refresh on every resume, including the first one after onCreate. Coming back from
        // the detail screen or any other screen therefore reloads from page 1 and replaces the
        // loaded pages once the response succeeds.
        super.onResume();
        requestInvoiceList(true);
    }

    /**
     * isRefresh decides both the page handling and which SmartRefreshLayout animation is ended.
     * True restarts from page 1 and replaces the list; false requests the current page and appends
     * to it.
     */
    private void requestInvoiceList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject jo = new JSONObject();
        // These fixed keys and values cannot make put fail, so the catch is not expected to run.
        try {
            jo.put("invoiceId", "");
            jo.put("page", page);
            jo.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After one successful refresh, for example, a load-more sends page 2 with rows 10 in this
        // body.
        String content = jo.toString();
        LogUtil.e(TAG, "请求列表:" + content);
        // The uid from MyApplication goes in a header and the JSON string in the body. The
        // callback captures isRefresh to know which kind of request it answers.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.invoiceList, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                // On a transport error only the animation is stopped. page, the list and tv_empty
                // keep their previous state, so the next load-more asks for the same page again.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The animation is ended before parsing, so it stops even if the body is not valid
                // JSON or has no status.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if status is missing or not numeric, which lands in the catch
                    // below after the animation has already stopped.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // page moves on before the rows are parsed, so it advances even when the
                        // page turns out empty or a later row fails to parse. For example, a
                        // load-more of page 3 that returns no rows still leaves page at 4.
                        page = page + 1;
                        if (isRefresh) {
                            // The list is cleared before parsing. If a row then throws, the catch
                            // shows only the rows parsed so far.
                            listFaPiaos.clear();
                            // data is read as a string and parsed again, so this works whether the
                            // server sends data as a nested object or as a JSON-encoded string.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            // list must be an array inside data. If it is missing, getJSONArray
                            // throws, and on a refresh the already cleared list is then shown
                            // empty.
                            JSONArray jArrayFaPiaos = jsonObject1.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayFaPiaos==" + jArrayFaPiaos.length());
                            for (int i = 0; i < jArrayFaPiaos.length(); i++) {
                                FaPiaoBean order = new FaPiaoBean();
                                JSONObject jsonData = jArrayFaPiaos.getJSONObject(i);
                                // Every key is optional, and an absent key leaves the bean's
                                // default. A key holding JSON null passes has(), and getString
                                // turns it into the text "null". getInt or getDouble on such a key
                                // throw instead, which ends parsing of the whole response.
                                if (jsonData.has("uid")) {
                                    order.setUid(jsonData.getString("uid"));
                                }

                                if (jsonData.has("phone")) {
                                    order.setPhone(jsonData.getString("phone"));
                                }
                                if (jsonData.has("back_number")) {
                                    order.setBack_number(jsonData.getString("back_number"));
                                }
                                if (jsonData.has("make_address")) {
                                    order.setMake_address(jsonData.getString("make_address"));
                                }
                                if (jsonData.has("order_id")) {
                                    order.setOrder_id(jsonData.getString("order_id"));
                                }
                                if (jsonData.has("city")) {
                                    order.setCity(jsonData.getString("city"));
                                }
                                // invoice_type, invoice_model and status are read with getInt,
                                // which also accepts numeric strings but throws on anything else.
                                if (jsonData.has("invoice_type")) {
                                    order.setInvoice_type(jsonData.getInt("invoice_type"));
                                }
                                if (jsonData.has("make_province")) {
                                    order.setMake_province(jsonData.getString("make_province"));
                                }
                                if (jsonData.has("name")) {
                                    order.setName(jsonData.getString("name"));
                                }
                                if (jsonData.has("province")) {
                                    order.setProvince(jsonData.getString("province"));
                                }
                                if (jsonData.has("advice_note")) {
                                    order.setAdvice_note(jsonData.getString("advice_note"));
                                }
                                if (jsonData.has("identify_number")) {
                                    order.setIdentify_number(jsonData.getString("identify_number"));
                                }
                                if (jsonData.has("crtime")) {
                                    // Keeps the first 10 characters of the value. A shorter
                                    // value is kept as it is.
                                    order.setCrtime(datePart(jsonData.getString("crtime")));
                                }
                                if (jsonData.has("urban_area")) {
                                    order.setUrban_area(jsonData.getString("urban_area"));
                                }
                                if (jsonData.has("invoice_model")) {
                                    order.setInvoice_model(jsonData.getInt("invoice_model"));
                                }
                                if (jsonData.has("make_area")) {
                                    order.setMake_area(jsonData.getString("make_area"));
                                }

                                if (jsonData.has("status")) {
                                    order.setStatus(jsonData.getInt("status"));
                                }
                                if (jsonData.has("uname")) {
                                    order.setUname(jsonData.getString("uname"));
                                }
                                if (jsonData.has("make_city")) {
                                    order.setMake_city(jsonData.getString("make_city"));
                                }
                                if (jsonData.has("price")) {
                                    // getDouble also accepts a numeric string for price.
                                    order.setPrice(jsonData.getDouble("price"));
                                }
                                if (jsonData.has("end_time")) {
                                    order.setEnd_time(datePart(jsonData.getString("end_time")));
                                }
                                if (jsonData.has("email")) {
                                    order.setEmail(jsonData.getString("email"));
                                }
                                if (jsonData.has("address")) {
                                    order.setAddress(jsonData.getString("address"));
                                }
                                if (jsonData.has("start_time")) {
                                    order.setStart_time(datePart(jsonData.getString("start_time")));
                                }
                                if (jsonData.has("invoice_id")) {
                                    // invoice_id is the value onDeilClick later passes to the
                                    // detail screen.
                                    order.setInvoice_id(jsonData.getString("invoice_id"));
                                }
                                if (jsonData.has("make_uph")) {
                                    order.setMake_uph(jsonData.getString("make_uph"));
                                }
                                if (jsonData.has("back_name")) {
                                    order.setBack_name(jsonData.getString("back_name"));
                                }

                                // Rows are appended in the order of the server's array.
                                listFaPiaos.add(order);
                            }
                            LogUtil.e(TAG, "notifyDataSetChanged");
                            // One full notify after the loop redraws every row; no per-item
                            // notifications are sent.
                            faPiaoAdapter.notifyDataSetChanged();
                            // Re-enables load-more in case an earlier empty page had marked it
                            // finished.
                            srl_order.setLoadmoreFinished(false);
                            // Because the list was cleared first, this is shown only when this
                            // refresh returned no rows.
                            tv_empty.setVisibility(listFaPiaos.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // Called with success after the plain finishLoadmore above. The list
                            // is not cleared here, so new rows follow the ones already shown.
                            srl_order.finishLoadmore(true);
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            JSONArray jArrayFaPiaos = jsonObject1.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayFaPiaos==" + jArrayFaPiaos.length());
                            for (int i = 0; i < jArrayFaPiaos.length(); i++) {
                                // Same key-to-setter mapping as the refresh branch; a change to
                                // one loop has to be made in the other too.
                                FaPiaoBean order = new FaPiaoBean();
                                JSONObject jsonData = jArrayFaPiaos.getJSONObject(i);
                                if (jsonData.has("uid")) {
                                    order.setUid(jsonData.getString("uid"));
                                }

                                if (jsonData.has("phone")) {
                                    order.setPhone(jsonData.getString("phone"));
                                }
                                if (jsonData.has("back_number")) {
                                    order.setBack_number(jsonData.getString("back_number"));
                                }
                                if (jsonData.has("make_address")) {
                                    order.setMake_address(jsonData.getString("make_address"));
                                }
                                if (jsonData.has("order_id")) {
                                    order.setOrder_id(jsonData.getString("order_id"));
                                }
                                if (jsonData.has("city")) {
                                    order.setCity(jsonData.getString("city"));
                                }
                                if (jsonData.has("invoice_type")) {
                                    order.setInvoice_type(jsonData.getInt("invoice_type"));
                                }
                                if (jsonData.has("make_province")) {
                                    order.setMake_province(jsonData.getString("make_province"));
                                }
                                if (jsonData.has("name")) {
                                    order.setName(jsonData.getString("name"));
                                }
                                if (jsonData.has("province")) {
                                    order.setProvince(jsonData.getString("province"));
                                }
                                if (jsonData.has("advice_note")) {
                                    order.setAdvice_note(jsonData.getString("advice_note"));
                                }
                                if (jsonData.has("identify_number")) {
                                    order.setIdentify_number(jsonData.getString("identify_number"));
                                }
                                if (jsonData.has("crtime")) {
                                    order.setCrtime(datePart(jsonData.getString("crtime")));
                                }
                                if (jsonData.has("urban_area")) {
                                    order.setUrban_area(jsonData.getString("urban_area"));
                                }
                                if (jsonData.has("invoice_model")) {
                                    order.setInvoice_model(jsonData.getInt("invoice_model"));
                                }
                                if (jsonData.has("make_area")) {
                                    order.setMake_area(jsonData.getString("make_area"));
                                }

                                if (jsonData.has("status")) {
                                    order.setStatus(jsonData.getInt("status"));
                                }
                                if (jsonData.has("uname")) {
                                    order.setUname(jsonData.getString("uname"));
                                }
                                if (jsonData.has("make_city")) {
                                    order.setMake_city(jsonData.getString("make_city"));
                                }
                                if (jsonData.has("price")) {
                                    order.setPrice(jsonData.getDouble("price"));
                                }
                                if (jsonData.has("end_time")) {
                                    order.setEnd_time(datePart(jsonData.getString("end_time")));
                                }
                                if (jsonData.has("email")) {
                                    order.setEmail(jsonData.getString("email"));
                                }
                                if (jsonData.has("address")) {
                                    order.setAddress(jsonData.getString("address"));
                                }
                                if (jsonData.has("start_time")) {
                                    order.setStart_time(datePart(jsonData.getString("start_time")));
                                }
                                if (jsonData.has("invoice_id")) {
                                    order.setInvoice_id(jsonData.getString("invoice_id"));
                                }
                                if (jsonData.has("make_uph")) {
                                    order.setMake_uph(jsonData.getString("make_uph"));
                                }
                                if (jsonData.has("back_name")) {
                                    order.setBack_name(jsonData.getString("back_name"));
                                }
                                listFaPiaos.add(order);
                            }
                            // A full notify redraws the list. tv_empty is not touched on
                            // load-more, so it stays as the last refresh left it.
                            faPiaoAdapter.notifyDataSetChanged();
                            if (jArrayFaPiaos.length() == 0) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        // Load-more is marked finished when a page returns no rows or the whole
                        // list is still empty. It is not marked finished when a page returns fewer
                        // than 10 rows.
                        if (listFaPiaos.size() == 0) {
                            if (!isRefresh) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                    } else {
                        // Each branch reports its own failure, and page is not advanced.
                        if (isRefresh) {
                            srl_order.finishRefresh(false);
                        } else {
                            srl_order.finishLoadmore(false);
                        }
                    }
                } catch (
                        JSONException e) {
                    // A parse failure keeps page already advanced if status was 200.
                    // notifyDataSetChanged then shows whatever listFaPiaos now holds, which may be
                    // a cleared or partly refilled list.
                    e.printStackTrace();
                    faPiaoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * For example, a 19-character value comes back as its first 10 characters, and a value of 10
     * or fewer characters is returned unchanged. getString never returns null, so value is not
     * null here.
     */
    private static String datePart(String value) {
        return value.length() > 10 ? value.substring(0, 10) : value;
    }

    @Override
    public void onClick(View v) {
        // Only the header's left area is registered with this listener, so it is the only handled
        // id.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }


    @Override
    public void onDeilClick(int postion) {
        // postion indexes listFaPiaos. The id is sent under the extra key "invoiceId", which the
        // detail screen has to read under the same key.
        String invoiceId = listFaPiaos.get(postion).getInvoice_id();
        Intent intent = new Intent(KaiPiaoHistoryActivity.this, FaPiaoDetailActivity.class);
        intent.putExtra("invoiceId", invoiceId);
        startActivity(intent);
    }
}
