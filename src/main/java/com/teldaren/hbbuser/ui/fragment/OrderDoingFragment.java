/*
 * Shows the user's orders in a RecyclerView with pull-to-refresh and load-more, fetched by posting
 * a JSON page request with the uid in a header and parsing the reply into Order objects that each
 * carry a list of Pathway objects. Every refresh path (initView, the four broadcast actions, the
 * delayed call in onResume and the pull gesture) calls requestOrderList with isRefresh true, which
 * resets page to 1 and rebuilds listorders; load-more sends the current page and appends to it.
 * The page counter is shared state that only a response with status 200 advances. The receiver
 * registered in initView is unregistered in onDestroy, and tapping a row's detail opens
 * OrderDetailActivity with that order's id.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.Order;
import com.teldaren.hbbuser.entity.Pathway;
import com.teldaren.hbbuser.ui.activity.OrderDetailActivity;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.OrderAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter click callbacks itself, and initView registers this fragment as the pay
 * and detail listener on orderAdapter.
 */
public class OrderDoingFragment extends BaseFragment implements OrderAdapter.DetailClickListener,OrderAdapter.PayClickListener {
    private static final String TAG = "OrderDoingFragment";
    /**
     * Key under which newInstance stores the section number in the fragment arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private SmartRefreshLayout srl_order;
    private OrderAdapter orderAdapter;
    /**
     * Passed to the OrderAdapter constructor; requestOrderList clears and refills it on refresh or
     * appends to it on load-more, then calls notifyDataSetChanged, and onDeilClick reads it by
     * adapter position.
     */
    private List<Order> listorders = new ArrayList<>();

    /**
     * Made visible only when a successful refresh leaves listorders empty; load-more and failed
     * requests leave its visibility as it was.
     */
    private TextView tv_empty;

    /**
     * Factory that puts sectionNumber into the arguments Bundle under section_number before the
     * fragment is attached.
     */
    public static OrderDoingFragment newInstance(int sectionNumber) {
        OrderDoingFragment fragment = new OrderDoingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated without a parent; the view is kept in mRootView, which initView reads, so
        // initView only works after bindLayout has run.
        mRootView = inflater.inflate(R.layout.fragment_order_doing, null);
        return mRootView;
    }

    @Override
    public void initView() {
        srl_order = mRootView.findViewById(R.id.srl_order);
        //刷新时禁止操作内容
        srl_order.setDisableContentWhenRefresh(true);
        //设置头高度
        srl_order.setHeaderHeight(80);
        //设置头尾
        srl_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        srl_order.setRefreshFooter(new ClassicsFooter(getActivity()));
        //设置加载更多
        srl_order.setEnableLoadmore(true);
        //设置刷新监听事件
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull gesture always reloads from the first page and replaces the whole list.
                requestOrderList(true, 1);
            }
        });
        //设置加载更多事件
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more passes isRefresh false, so the page counter is not reset and the next
                // page is appended.
                requestOrderList(false, 1);
            }
        });
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDecoration(getActivity(),getResources().getColor(R.color.gray_light),1,1));
        // The adapter is built over listorders, which is empty at this point and filled by the
        // first response.
        orderAdapter = new OrderAdapter(getActivity(),listorders);
        orderAdapter.setOnPayClickListener(this);
        orderAdapter.setOnDetailClickListener(this);
        recyclerView.setAdapter(orderAdapter);


        tv_empty = mRootView.findViewById(R.id.tv_empty);


        //注册广播
        getActivity().registerReceiver(Receiver, makeIntentFilter());
        // First load as soon as the views exist; onResume also schedules its own refresh two
        // seconds later, so a fresh fragment may request page 1 twice.
        requestOrderList(true,1);
    }

    /**
     * Collects the four actions handled by Receiver; the same filter is used for the single
     * registration in initView.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SHUAXIN");
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SIJIZHUANGHUO");
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SIJIYUNSONG");
        intentFilter.addAction("com.teldaren.huodidi.ACTION_YUNSONGFINISH");
        return intentFilter;
    }

    /**
     * Each of the four actions leads to the same full refresh from page 1, so which one arrives
     * makes no difference to the request.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("com.teldaren.huodidi.ACTION_SHUAXIN")) {
                requestOrderList(true, 1);
            }

            if (action.equals("com.teldaren.huodidi.ACTION_SIJIZHUANGHUO")) {
                requestOrderList(true, 1);
            }

            if (action.equals("com.teldaren.huodidi.ACTION_SIJIYUNSONG")) {
                requestOrderList(true, 1);
            }

            if (action.equals("com.teldaren.huodidi.ACTION_YUNSONGFINISH")) {
                requestOrderList(true, 1);
            }

        }
    };

    /**
     * Next page to request; set to 1 by each refresh and incremented after each response with
     * status 200, so a failed request asks for the same page again.
     */
    private int page = 1;

    @Override
    public void onResume() {
        super.onResume();

        // Skipped when there is no uid; requestOrderList checks the uid again when the delayed
        // task runs.
        if (!TextUtils.isEmpty(MyApplication.getUid())){
            LogUtil.e(TAG,"start----------------------------------");
            // The Handler is created on the thread running onResume and runs the refresh 2000 ms
            // later, giving page 1 again each time the fragment resumes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG,"2000----------------------------------");
                    requestOrderList(true, 1);
                }
            },2000);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters through getActivity(), the same context used to register in initView.
        getActivity().unregisterReceiver(Receiver);
        super.onDestroy();
    }

    /**
     * Builds the page request, posts it with the uid header and, on a 200 reply, parses data.list
     * into listorders, either replacing it (refresh) or appending to it (load-more), and ends the
     * matching refresh or load-more indicator in every callback.
     */
    private void requestOrderList(final boolean isRefresh, int status) {
        //如果没有uid直接返回
        if (TextUtils.isEmpty(MyApplication.getUid())){return;}

        if (isRefresh) {
            page = 1;
        }

        LogUtil.e(TAG, "page==" + page);

        // For example, the second load-more after a refresh sends type 1, status 1, page 3 and
        // rows 100, since the refresh and the first load-more each advanced page on success.
        JSONObject object = new JSONObject();
        try {
            object.put("type", 1);
            object.put("status", status);
            object.put("page", page);
            object.put("rows", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = object.toString();
        LogUtil.e("请求常用路线列表",requestBody);
        HttpUtil.doUidHeaderPostReaquest(
                MyApplication.getUid(),
                UrlPath.orderList,
                requestBody,
                new MyCallBack() {
                    @Override
                    public void onError(String message) {
                        // On a transport error only the indicator is stopped; page and listorders
                        // keep their values, so the next load-more repeats the same page.
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                       LogUtil.e(TAG,"列表响应" + response);
                        // The indicator is stopped before parsing so it ends even when a
                        // JSONException is thrown below.
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }

                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");

                            // Any other status goes to the else branch, which leaves the list and
                            // page untouched.
                            if (status==200) {

                                // Incremented before the body is parsed, so a JSONException later
                                // in this response still moves page forward; after a refresh this
                                // makes page 2, the page the next load-more requests.
                                page++;

                                if (isRefresh){
                                    // Cleared only once the reply has status 200, so a failed
                                    // refresh keeps the previously shown orders.
                                    listorders.clear();
                                    //把数据转成一个张json表
                                    JSONObject jObject = new JSONObject(object.getString("data"));
                                    //读取orders
                                    JSONArray jArrayorders = jObject.getJSONArray("list");

                                    LogUtil.e(TAG,"jArrayorders==" + jArrayorders.length());

                                    for (int i = 0; i < jArrayorders.length(); i++) {

                                        // 创建每一个item
                                        Order order = new Order();

                                        JSONObject itemorder = jArrayorders.getJSONObject(i);

                                        // These order fields are copied only when the key is
                                        // present, so an absent key leaves the Order setter
                                        // uncalled.
                                        if (itemorder.has("pathway_number")) {
                                            order.setPathway_number(itemorder.getString("pathway_number"));
                                        }

                                        if (itemorder.has("secondary_type")) {
                                            order.setSecondary_type(itemorder.getInt("secondary_type"));
                                        }

                                        if (itemorder.has("appointment_time")) {
                                            // Reformats a year-month-day hour:minute:second
                                            // timestamp into month and day with Chinese markers
                                            // plus hour:minute, dropping the year and the seconds;
                                            // crtime below goes through the same conversion.
                                            String format = "yyyy-MM-dd HH:mm:ss";
                                            String s = itemorder.getString("appointment_time");
                                            String newformat = "MM月dd日 HH:mm";
                                            String a = DateUtil.getDateToString(DateUtil.getStringToDate(s, format),newformat);
                                            LogUtil.e(TAG, a);
                                            order.setAppointment_time(a);
                                        }

                                        if (itemorder.has("pathway")) {
                                            order.setPathway(itemorder.getString("pathway"));
                                        }

                                        if (itemorder.has("status")) {
                                            order.setStatus(itemorder.getInt("status"));
                                        }

                                        if (itemorder.has("order_id")) {
                                            order.setOrder_id(itemorder.getString("order_id"));
                                        }

                                        if (itemorder.has("crtime")) {
                                            String format = "yyyy-MM-dd HH:mm:ss";
                                            String s = itemorder.getString("crtime");
                                            String newformat = "MM月dd日 HH:mm";
                                            String a = DateUtil.getDateToString(DateUtil.getStringToDate(s, format),newformat);
                                            LogUtil.e(TAG, a);
                                            order.setCrtime(a);
                                        }

                                        if (itemorder.has("order_type")) {
                                            order.setOrder_type(itemorder.getInt("order_type"));
                                        }

                                        if (itemorder.has("trade_type")) {
                                            order.setTrade_type(itemorder.getInt("trade_type"));
                                        }

                                        if (itemorder.has("delivery_status")) {
                                            order.setDelivery_status(itemorder.getInt("delivery_status"));
                                        }

                                        // Pathways are built in server order and attached to their
                                        // order only after all of them have parsed.
                                        ArrayList<Pathway> pathwayBeans = new ArrayList<Pathway>();

                                        // The order fields above are optional, but pathwayList and
                                        // all nine of its item fields are required. A missing one
                                        // throws JSONException, which stops parsing of the whole
                                        // response at this order. Orders added before it stay in
                                        // listorders, and the catch below notifies the adapter.
                                        JSONArray itemSub = itemorder.getJSONArray("pathwayList");

                                        for (int j = 0; j < itemSub.length(); j++) {
                                            // 创建每一个item
                                            Pathway order2 = new Pathway();

                                            // Each field is read through a fresh getJSONObject(j)
                                            // call on the same array element; all nine reads must
                                            // succeed before any setter runs.
                                            int pathway_type = itemSub.getJSONObject(j).getInt("pathway_type");
                                            String batch_number = itemSub.getJSONObject(j).getString("batch_number");
                                            double lon = itemSub.getJSONObject(j).getDouble("lon");
                                            String ip_site = itemSub.getJSONObject(j).getString("ip_site");
                                            int pathway_id = itemSub.getJSONObject(j).getInt("pathway_id");
                                            String pathway_uph = itemSub.getJSONObject(j).getString("pathway_uph");
                                            String order_id = itemSub.getJSONObject(j).getString("order_id");
                                            String pathway_uname = itemSub.getJSONObject(j).getString("pathway_uname");
                                            double lat = itemSub.getJSONObject(j).getDouble("lat");

                                            order2.setPathway_type(pathway_type);
                                            order2.setBatch_number(batch_number);
                                            order2.setLon(lon);
                                            order2.setIp_site(ip_site);
                                            order2.setPathway_id(pathway_id);
                                            order2.setPathway_uph(pathway_uph);
                                            order2.setOrder_id(order_id);
                                            order2.setPathway_uname(pathway_uname);
                                            order2.setLat(lat);


                                            LogUtil.e(TAG, "ip_site=" + ip_site);

                                            pathwayBeans.add(order2);
                                        }

                                        LogUtil.e(TAG, "setPathwayList");

                                        order.setPathwayList(pathwayBeans);

                                        LogUtil.e(TAG, "listorders.add(order)");

                                        // An order reaches listorders only after its whole
                                        // pathwayList has parsed.
                                        listorders.add(order);

                                    }

                                    // The adapter is notified once after the whole page is parsed,
                                    // not per item.
                                    orderAdapter.notifyDataSetChanged();
                                    LogUtil.e(TAG, "notifyDataSetChanged");
                                    // Clears any earlier "no more data" state so load-more works
                                    // again after a refresh.
                                    srl_order.setLoadmoreFinished(false);
                                    // Decided from the rebuilt list, so a refresh returning an
                                    // empty list shows the empty text.
                                    tv_empty.setVisibility(listorders.size() == 0 ? View.VISIBLE : View.GONE);
                                }else{
                                    // Called again with true after the plain finishLoadmore above.
                                    srl_order.finishLoadmore(true);

                                    //把数据转成一个张json表
                                    JSONObject jObject = new JSONObject(object.getString("data"));
                                    //读取orders
                                    JSONArray jArrayorders = jObject.getJSONArray("list");

                                    LogUtil.e(TAG,"jArrayorders==" + jArrayorders.length());

                                    // Same per-order parsing as the refresh branch, but each order
                                    // is appended after the ones already shown.
                                    for (int i = 0; i < jArrayorders.length(); i++) {

                                        // 创建每一个item
                                        Order order = new Order();

                                        JSONObject itemorder = jArrayorders.getJSONObject(i);

                                        if (itemorder.has("pathway_number")) {
                                            order.setPathway_number(itemorder.getString("pathway_number"));
                                        }

                                        if (itemorder.has("secondary_type")) {
                                            order.setSecondary_type(itemorder.getInt("secondary_type"));
                                        }

                                        if (itemorder.has("appointment_time")) {
                                            String format = "yyyy-MM-dd HH:mm:ss";
                                            String s = itemorder.getString("appointment_time");
                                            String newformat = "MM月dd日 HH:mm";
                                            String a = DateUtil.getDateToString(DateUtil.getStringToDate(s, format),newformat);
                                            LogUtil.e(TAG, a);
                                            order.setAppointment_time(a);
                                        }

                                        if (itemorder.has("pathway")) {
                                            order.setPathway(itemorder.getString("pathway"));
                                        }

                                        if (itemorder.has("status")) {
                                            order.setStatus(itemorder.getInt("status"));
                                        }

                                        if (itemorder.has("order_id")) {
                                            order.setOrder_id(itemorder.getString("order_id"));
                                        }

                                        if (itemorder.has("crtime")) {
                                            String format = "yyyy-MM-dd HH:mm:ss";
                                            String s = itemorder.getString("crtime");
                                            String newformat = "MM月dd日 HH:mm";
                                            String a = DateUtil.getDateToString(DateUtil.getStringToDate(s, format),newformat);
                                            LogUtil.e(TAG, a);
                                            order.setCrtime(a);
                                        }

                                        if (itemorder.has("order_type")) {
                                            order.setOrder_type(itemorder.getInt("order_type"));
                                        }

                                        if (itemorder.has("trade_type")) {
                                            order.setTrade_type(itemorder.getInt("trade_type"));
                                        }

                                        if (itemorder.has("delivery_status")) {
                                            order.setDelivery_status(itemorder.getInt("delivery_status"));
                                        }

                                        ArrayList<Pathway> pathwayBeans = new ArrayList<Pathway>();

                                        // The same required-field rule as in the refresh branch
                                        // applies here, so a missing field stops appending at this
                                        // order.
                                        JSONArray itemSub = itemorder.getJSONArray("pathwayList");

                                        for (int j = 0; j < itemSub.length(); j++) {
                                            // 创建每一个item
                                            Pathway order2 = new Pathway();

                                            int pathway_type = itemSub.getJSONObject(j).getInt("pathway_type");
                                            String batch_number = itemSub.getJSONObject(j).getString("batch_number");
                                            double lon = itemSub.getJSONObject(j).getDouble("lon");
                                            String ip_site = itemSub.getJSONObject(j).getString("ip_site");
                                            int pathway_id = itemSub.getJSONObject(j).getInt("pathway_id");
                                            String pathway_uph = itemSub.getJSONObject(j).getString("pathway_uph");
                                            String order_id = itemSub.getJSONObject(j).getString("order_id");
                                            String pathway_uname = itemSub.getJSONObject(j).getString("pathway_uname");
                                            double lat = itemSub.getJSONObject(j).getDouble("lat");

                                            order2.setPathway_type(pathway_type);
                                            order2.setBatch_number(batch_number);
                                            order2.setLon(lon);
                                            order2.setIp_site(ip_site);
                                            order2.setPathway_id(pathway_id);
                                            order2.setPathway_uph(pathway_uph);
                                            order2.setOrder_id(order_id);
                                            order2.setPathway_uname(pathway_uname);
                                            order2.setLat(lat);


                                            LogUtil.e(TAG, "ip_site=" + ip_site);

                                            pathwayBeans.add(order2);
                                        }

                                        order.setPathwayList(pathwayBeans);

                                        listorders.add(order);
                                    }
                                    // Notified after the loop so orders appended from this page
                                    // appear together.
                                    orderAdapter.notifyDataSetChanged();
                                    if (jArrayorders.length() == 0) {
                                        srl_order.setLoadmoreFinished(true);
                                    }
                                }

                                // Load-more is marked finished when a load-more returns an empty
                                // page or leaves the list empty. A page with fewer than 100 rows
                                // does not end it.
                                if (listorders.size() == 0 && !isRefresh) {
                                    srl_order.setLoadmoreFinished(true);
                                }

                            } else {
                                // The finish call is repeated here with false as the success flag.
                                if (isRefresh) {
                                    srl_order.finishRefresh(false);
                                } else {
                                    srl_order.finishLoadmore(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                });


    }

    @Override
    public void onPayClick(int position) {
        // Only shows a short toast containing the tapped position.
        ToastUtil.showShortToast("支付" + position);
    }

    @Override
    public void onDeilClick(int position) {
        // The position indexes listorders directly, so it relies on the list and the adapter
        // holding the same rows in the same order.
        String order_id = listorders.get(position).getOrder_id();
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The order id is passed to OrderDetailActivity under the extra key orderId.
                    intent.putExtra("orderId", order_id);
                    startActivity(intent);
    }
}
