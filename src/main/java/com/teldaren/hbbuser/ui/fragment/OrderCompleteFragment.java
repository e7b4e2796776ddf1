/*
 * Shows a paged list of the logged-in user's orders, requested with a fixed status value of 2, and
 * opens a detail screen when a row is tapped. initView wires a SmartRefreshLayout, a RecyclerView
 * backed by OrderAdapter, and a broadcast receiver. Pull-to-refresh, onResume and the broadcast
 * all call requestOrderList with isRefresh true, while pulling past the end calls it with false.
 * requestOrderList posts a JSON body through HttpUtil, and its callback parses the reply into
 * Order and Pathway objects, clearing or appending to listorders, the same list instance the
 * adapter reads. The page field is shared across calls: a refresh resets it to 1 and each
 * successful reply advances it.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OrderAdapter.DetailClickListener so the adapter can call onDeilClick with the
 * position of a tapped row.
 */
public class OrderCompleteFragment extends BaseFragment implements OrderAdapter.DetailClickListener {

    /**
     * Bundle key under which newInstance stores the section number; nothing in this class reads it
     * back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "OrderCompleteFragment";
    private OrderAdapter orderAdapter;
    private TextView tv_empty;
    /**
     * Handed by reference to OrderAdapter in initView, so it must be changed in place and never
     * reassigned; each change here is shown only after notifyDataSetChanged.
     */
    private List<Order> listorders = new ArrayList<>();
    private SmartRefreshLayout srl_order;
    /**
     * Reloads the first page whenever a broadcast with the action below arrives. It is registered
     * on the host activity in initView and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // makeIntentFilter admits only this action, so this check repeats the filter; a
            // broadcast whose intent had no action would throw here.
            if (intent.getAction().equals("com.teldaren.huodidi.ACTION_YUNSONGFINISH")) {
                requestOrderList(true, 2);
            }
        }
    };
    /**
     * One-based page number sent with the next request. A refresh sets it to 1, and every reply
     * with status 200 adds one, so after a successful refresh it is 2 and the next load-more asks
     * for page 2.
     */
    private int page = 1;


    /**
     * Puts the section number in an arguments Bundle through setArguments, which the framework
     * keeps when it recreates the fragment.
     */
    public static OrderCompleteFragment newInstance(int sectionNumber) {
        OrderCompleteFragment fragment = new OrderCompleteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated with no parent and kept in mRootView, which initView later searches with
        // findViewById, so bindLayout must run before initView.
        mRootView = inflater.inflate(R.layout.fragment_order_complete, null);
        return mRootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {

        srl_order = (SmartRefreshLayout) mRootView.findViewById(R.id.srl_order);
        // Blocks touches on the list while a refresh runs, so rows can't be tapped while
        // listorders is being cleared and refilled.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        srl_order.setRefreshFooter(new ClassicsFooter(getActivity()));
        srl_order.setEnableLoadmore(true);
        // Both listeners pass status 2; only the boolean differs, choosing whether page resets and
        // the list is replaced or appended to.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestOrderList(true, 2);
            }
        });
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestOrderList(false, 2);
            }
        });


        RecyclerView rv_order = (RecyclerView) mRootView.findViewById(R.id.rv_order);
        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_order.setLayoutManager(mLayoutManager);
        ItemDecoration dividerItemDecoration = new ItemDecoration(getActivity(), getResources().getColor(R.color.gray_light), 1, 1);
        rv_order.addItemDecoration(dividerItemDecoration);
        // The adapter gets listorders itself rather than a copy of it, which is why the parsing
        // code can fill the list and then just notify.
        orderAdapter = new OrderAdapter(getActivity(), listorders);
        orderAdapter.setOnDetailClickListener(this);
        rv_order.setAdapter(orderAdapter);
        tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);

        // Registered on the activity, not the fragment, so the receiver stays active while that
        // activity lives until onDestroy removes it.
        getActivity().registerReceiver(Receiver, makeIntentFilter());

    }

    /**
     * Static because it uses no instance state; it builds a filter for one action only.
     */
    private static IntentFilter makeIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_YUNSONGFINISH");
        return intentFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestOrderList makes the same uid check and returns early, so this only skips the call
        // when no user is signed in.
        if (!TextUtils.isEmpty(MyApplication.getUid()))

            requestOrderList(true, 2);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity still returns the activity that
        // the receiver was registered on.
        getActivity().unregisterReceiver(Receiver);
        super.onDestroy();
    }

    /**
     * isRefresh true fetches page 1 and replaces the list; false fetches the current page and
     * appends to it. status is copied unchanged into the request body. With an empty uid it
     * returns before any request or indicator call.
     */
    private void requestOrderList(final boolean isRefresh, int status) {
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            return;
        }

        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject object = new JSONObject();

        try {
            // rows asks for up to 100 orders per page. A page shorter than that is not treated as
            // the last one: only a page with zero orders turns load-more off.
            object.put("type", 1);
            object.put("status", status);
            object.put("page", page);
            object.put("rows", 100);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        LogUtil.e("请求常用路线列表", json);

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.orderList, json, new MyCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The header or footer is closed before parsing, so it stops spinning even if the
                // reply turns out not to be valid JSON.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject jObject = new JSONObject(response);
                    // This status is the reply's own field and shadows the method parameter; any
                    // value but 200 goes to the failure branch at the end.
                    int status = jObject.getInt("status");
                    if (status == 200) {
                        // Advanced before the orders are parsed, so a parse error on a 200 reply
                        // still moves on to the next page.
                        page++;
                        if (isRefresh) {

                            // Cleared only after a 200 reply, so a failed or rejected refresh
                            // leaves the old rows on screen.
                            listorders.clear();
                            // data is read as text and parsed again into its own object, whose
                            // list array holds the orders.
                            JSONObject object = new JSONObject(jObject.getString("data"));
                            JSONArray jArrayorders = object.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayorders==" + jArrayorders.length());
                            for (int i = 0; i < jArrayorders.length(); i++) {

                                Order order = new Order();
                                // The variable that held data is reused for each order entry; the
                                // list array was already taken from it, so nothing else needs it.
                                object = jArrayorders.getJSONObject(i);
                                // Each optional key is set only when present; an absent key leaves
                                // that Order field at whatever its constructor gives it.
                                if (object.has("pathway_number")) {

                                    order.setPathway_number(object.getString("pathway_number"));
                                }
                                if (object.has("secondary_type")) {

                                    order.setSecondary_type(object.getInt("secondary_type"));
                                }
                                if (object.has("appointment_time")) {

                                    // Reparses the server timestamp in yyyy-MM-dd HH:mm:ss form
                                    // and shows only month, day, hours and minutes, dropping year
                                    // and seconds.
                                    String date = DateUtil.getDateToString(
                                            DateUtil.getStringToDate(object.getString("appointment_time"), "yyyy-MM-dd HH:mm:ss")
                                            , "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, date);
                                    order.setAppointment_time(date);
                                }
                                if (object.has("pathway")) {

                                    order.setPathway(object.getString("pathway"));
                                }
                                if (object.has("status")) {

                                    order.setStatus(object.getInt("status"));
                                }
                                if (object.has("order_id")) {

                                    order.setOrder_id(object.getString("order_id"));
                                }
                                if (object.has("crtime")) {

                                    String date = DateUtil.getDateToString(
                                            DateUtil.getStringToDate(object.getString("crtime"), "yyyy-MM-dd HH:mm:ss")
                                            , "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, date);
                                    order.setCrtime(date);
                                }
                                if (object.has("order_type")) {

                                    order.setOrder_type(object.getInt("order_type"));
                                }
                                if (object.has("trade_type")) {

                                    order.setTrade_type(object.getInt("trade_type"));
                                }
                                if (object.has("delivery_status")) {

                                    order.setDelivery_status(object.getInt("delivery_status"));
                                }

                                ArrayList<Pathway> pathwayList = new ArrayList<Pathway>();
                                // Unlike the fields above, pathwayList and every key inside its
                                // entries are required. A missing one throws JSONException, which
                                // stops parsing at that order. Orders added before it stay in
                                // listorders, and the catch below notifies the adapter.
                                JSONArray jArrayPathway = object.getJSONArray("pathwayList");
                                // Every entry must carry all nine keys read below; each read looks
                                // the entry up again with getJSONObject(j).
                                for (int j = 0; j < jArrayPathway.length(); j++) {
                                    Pathway pathway = new Pathway();
                                    int pathway_type = jArrayPathway.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArrayPathway.getJSONObject(j).getString("batch_number");
                                    double lon = jArrayPathway.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArrayPathway.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArrayPathway.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArrayPathway.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArrayPathway.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArrayPathway.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArrayPathway.getJSONObject(j).getDouble("lat");
                                    pathway.setPathway_type(pathway_type);
                                    pathway.setBatch_number(batch_number);
                                    pathway.setLon(lon);
                                    pathway.setIp_site(ip_site);
                                    pathway.setPathway_id(pathway_id);
                                    pathway.setPathway_uph(pathway_uph);
                                    pathway.setOrder_id(order_id);
                                    pathway.setPathway_uname(pathway_uname);
                                    pathway.setLat(lat);
                                    LogUtil.e(TAG, "ip_site=" + ip_site);
                                    pathwayList.add(pathway);
                                }
                                LogUtil.e(TAG, "setPathwayList");
                                // The order is added only after its whole pathway list is built,
                                // so a half-built order never reaches listorders.
                                order.setPathwayList(pathwayList);
                                LogUtil.e(TAG, "listorders.add(order)");
                                listorders.add(order);

                            }
                            // Turning load-more back on here undoes an earlier empty page, which
                            // may have set it finished.
                            orderAdapter.notifyDataSetChanged();
                            LogUtil.e(TAG, "notifyDataSetChanged");
                            srl_order.setLoadmoreFinished(false);

                            // The empty-text view is shown only after a refresh that left zero
                            // orders; the load-more branch never changes it.
                            tv_empty.setVisibility(listorders.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // A second close of the footer, this time flagged as successful, after
                            // the plain finishLoadmore at the top of onResponse.
                            srl_order.finishLoadmore(true);

                            // Parses each order exactly as the refresh branch does, but appends to
                            // listorders without clearing it.
                            JSONObject object = new JSONObject(jObject.getString("data"));
                            JSONArray jArrayorders = object.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayorders==" + jArrayorders.length());
                            for (int i = 0; i < jArrayorders.length(); i++) {

                                Order order = new Order();
                                object = jArrayorders.getJSONObject(i);
                                if (object.has("pathway_number")) {

                                    order.setPathway_number(object.getString("pathway_number"));
                                }
                                if (object.has("secondary_type")) {

                                    order.setSecondary_type(object.getInt("secondary_type"));
                                }
                                if (object.has("appointment_time")) {

                                    String date = DateUtil.getDateToString(
                                            DateUtil.getStringToDate(object.getString("appointment_time"), "yyyy-MM-dd HH:mm:ss")
                                            , "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, date);
                                    order.setAppointment_time(date);
                                }
                                if (object.has("pathway")) {

                                    order.setPathway(object.getString("pathway"));
                                }
                                if (object.has("status")) {

                                    order.setStatus(object.getInt("status"));
                                }
                                if (object.has("order_id")) {

                                    order.setOrder_id(object.getString("order_id"));
                                }
                                if (object.has("crtime")) {

                                    String date = DateUtil.getDateToString(
                                            DateUtil.getStringToDate(object.getString("crtime"), "yyyy-MM-dd HH:mm:ss")
                                            , "MM月dd日 HH:mm");
                                    LogUtil.e(TAG, date);
                                    order.setCrtime(date);
                                }
                                if (object.has("order_type")) {

                                    order.setOrder_type(object.getInt("order_type"));
                                }
                                if (object.has("trade_type")) {

                                    order.setTrade_type(object.getInt("trade_type"));
                                }
                                if (object.has("delivery_status")) {

                                    order.setDelivery_status(object.getInt("delivery_status"));
                                }


                                ArrayList<Pathway> pathwayList = new ArrayList<Pathway>();
                                JSONArray jArrayPathway = object.getJSONArray("pathwayList");
                                for (int j = 0; j < jArrayPathway.length(); j++) {
                                    Pathway pathway = new Pathway();
                                    int pathway_type = jArrayPathway.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArrayPathway.getJSONObject(j).getString("batch_number");
                                    double lon = jArrayPathway.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArrayPathway.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArrayPathway.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArrayPathway.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArrayPathway.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArrayPathway.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArrayPathway.getJSONObject(j).getDouble("lat");
                                    pathway.setPathway_type(pathway_type);
                                    pathway.setBatch_number(batch_number);
                                    pathway.setLon(lon);
                                    pathway.setIp_site(ip_site);
                                    pathway.setPathway_id(pathway_id);
                                    pathway.setPathway_uph(pathway_uph);
                                    pathway.setOrder_id(order_id);
                                    pathway.setPathway_uname(pathway_uname);
                                    pathway.setLat(lat);
                                    LogUtil.e(TAG, "ip_site=" + ip_site);
                                    pathwayList.add(pathway);
                                }
                                order.setPathwayList(pathwayList);
                                listorders.add(order);
                            }
                            orderAdapter.notifyDataSetChanged();
                            // An empty page marks the end, so the footer stops asking for more
                            // until the next refresh turns it back on. Example: if page 3 comes
                            // back empty, page is already 4 and no further request is made for it.
                            if (jArrayorders.length() == 0) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        // Load-more never clears the list, so this is true only when the list was
                        // already empty and the new page added nothing. An empty page after a
                        // non-empty list is handled in the load-more branch above.
                        if (listorders.size()==0 && isRefresh==false ){
                            srl_order.setLoadmoreFinished(true);
                        }
                    } else {
                        // A non-200 status closes the matching indicator as failed.
                        if (isRefresh) {
                            srl_order.finishRefresh(false);
                        } else {
                            srl_order.finishLoadmore(false);
                        }
                    }

                } catch (JSONException e) {
                    // Prints the stack trace and notifies the adapter so orders parsed before the
                    // error still show; the empty-text view and the load-more-finished flag are
                    // left as they were.
                    e.printStackTrace();
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                // Closes the matching indicator with the plain finish call. page and listorders
                // are unchanged, so the next load-more asks for the same page again.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }
        });
    }


    @Override
    public void onDeilClick(int position) {

        // The position indexes listorders directly, which works because the adapter holds this
        // same list. order_id is left unset when the reply lacked that key, and it is sent under
        // the extra name orderId.
        String orderId = listorders.get(position).getOrder_id();
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }
}
