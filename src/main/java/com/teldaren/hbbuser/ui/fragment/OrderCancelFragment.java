/*
 * Shows a paged, pull-to-refresh list of the user's orders requested with status 3, and opens an
 * order's detail screen when a row's detail is clicked. initView wires the refresh layout's
 * pull-down and pull-up listeners and the RecyclerView adapter to listorders. onResume and a
 * pull-down reload from page 1, and a pull-up asks for the next page. requestOrderList posts a
 * JSON body with the stored uid. On a 200 response it turns each order and its pathwayList into
 * Order and Pathway objects, replacing the rows on refresh or appending them on load-more, then
 * notifies the adapter. The page counter and listorders are the state these paths share;
 * listorders is the instance handed to the adapter and is only changed through clear and add.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Intent;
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
 * @description: 订单取消
 */

public class OrderCancelFragment extends BaseFragment implements OrderAdapter.DetailClickListener {
    /**
     * Key under which newInstance stores the section number in the fragment's arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG="OrderCancelFragment";
    /**
     * Rows backing the adapter: cleared and refilled on a refresh, appended to on a load-more, and
     * indexed by position in onDeilClick.
     */
    private List<Order> listorders = new ArrayList<Order>();
    /**
     * Page number the next request sends. A refresh sets it to 1 and every 200 response adds one.
     * For example, a refresh sends page 1 and leaves 2, so the next pull-up sends page 2 and
     * leaves 3.
     */
    private int page = 1;

    private TextView tv_empty;
    private SmartRefreshLayout srl_order;
    private OrderAdapter orderAdapter;

    /**
     * Factory that stores the section number in the arguments Bundle before the fragment is
     * attached.
     */
    public static OrderCancelFragment newInstance(int sectionNumber) {
        OrderCancelFragment fragment = new OrderCancelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated with no parent and kept in mRootView; initView looks up every view through
        // mRootView, so it relies on this having run first.
        mRootView = inflater.inflate(R.layout.fragment_order_cancel, null);
        return mRootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        srl_order=mRootView.findViewById(R.id.srl_order);
        // Blocks touches on the content while a refresh runs, so rows can't be clicked while
        // listorders is being cleared and refilled.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        srl_order.setRefreshFooter(new ClassicsFooter(getActivity()));
        srl_order.setEnableLoadmore(true);
        // A pull-down reloads from page 1 and replaces the list.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestOrderList(true,3);
            }
        });
        // A pull-up requests the current page value and appends the result to the list.
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestOrderList(false,3);
            }
        });
        RecyclerView rv=mRootView.findViewById(R.id.rv_order);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rv.addItemDecoration(new ItemDecoration(getActivity(),getResources().getColor(R.color.gray_light),1,1));
        // The adapter is built over listorders itself, so the adds and clears in requestOrderList
        // show up after notifyDataSetChanged.
        orderAdapter=new OrderAdapter(getActivity(),listorders);
        // Detail clicks on a row call back into onDeilClick with the row's position.
        orderAdapter.setOnDetailClickListener(this);
        rv.setAdapter(orderAdapter);

        // Empty-state label, shown only after a successful refresh that yields zero orders.
        tv_empty=mRootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes with a stored uid, so coming back from
        // OrderDetailActivity fetches the list again.
        if(!TextUtils.isEmpty(MyApplication.getUid())) {
            requestOrderList(true,3);
        }
    }

    /**
     * 请求订单列表
     */
    private void requestOrderList(final boolean isRefresh,int status) {
        // Returns before any request when no uid is stored, after closing the indicator of a pull
        // that started this call.
        if(TextUtils.isEmpty(MyApplication.getUid())){
            if(isRefresh){
                srl_order.finishRefresh();
            }else {
                srl_order.finishLoadmore();
            }
            return;
        }
        // A refresh resets the page before the body is built, so it always asks for the first page
        // whatever earlier load-mores reached.
        if(isRefresh){
            page=1;
        }
        LogUtil.e(TAG, "page==" + page);

        // Request body: type 1, the status passed in, the page counter, and 100 rows per page. A
        // refresh therefore sends page 1 with rows 100.
        JSONObject object = new JSONObject();
        try {
            object.put("type", 1);
            object.put("status", status);
            object.put("page",page);
            object.put("rows",100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        LogUtil.e("请求常用路线列表", json);

        String url = UrlPath.orderList;
        // The uid goes into a header while the JSON goes in the body; the two callbacks below are
        // the only place the refresh indicators are closed after a request is sent.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), url, json, new MyCallBack() {
            @Override
            public void onError(String msg) {
                // A network error leaves both the page counter and the list untouched, so the next
                // pull-up asks for the same page again.
                if(isRefresh){
                    srl_order.finishRefresh();
                }else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG,"列表响应"+response);
                // The indicator is closed before parsing, so it still closes when the parsing
                // below throws.
                if(isRefresh){
                    srl_order.finishRefresh();
                }else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // This local status is the response's result code and hides the method's
                    // status parameter inside this callback.
                    int status = object.getInt("status");
                    if (status == 200) {
                        // The counter also advances on a refresh: after page 1 it becomes 2, which
                        // the first pull-up then requests.
                        page++;
                        if(isRefresh){
                            // The old rows are cleared before any parsing. If an entry below
                            // throws, the list keeps only the orders parsed before it, and the
                            // catch block shows them.
                            listorders.clear();
                            // data is read as a string and parsed again, so it may arrive as a
                            // nested object or as that object's JSON text.
                            JSONObject object1 = new JSONObject(object.getString("data"));
                            JSONArray jArrayorders = object1.getJSONArray("list");
                            LogUtil.e(TAG,"jArrayorders==" + jArrayorders.length());
                            for (int i = 0; i < jArrayorders.length(); i++) {
                                Order order = new Order();
                                JSONObject obj = jArrayorders.getJSONObject((i));
                                // Top-level order fields are optional; a missing key leaves the
                                // Order field at whatever default the Order class gives it.
                                if (obj.has("pathway_number")) {
                                    order.setPathway_number(obj.getString("pathway_number"));
                                }
                                if (obj.has("secondary_type")) {
                                    order.setSecondary_type(obj.getInt("secondary_type"));
                                }
                                if (obj.has("appointment_time")) {
                                    // Rewrites the timestamp from the year-to-seconds pattern into
                                    // the month, day, hour and minute pattern, dropping the year
                                    // and the seconds.
                                    String time=DateUtil.getDateToString(DateUtil.getStringToDate(obj.getString("appointment_time"),"yyyy-MM-dd HH:mm:ss"),"MM月dd日 HH:mm");
                                    LogUtil.e(TAG,time);
                                    order.setAppointment_time(time);
                                }
                                if (obj.has("pathway")) {
                                    order.setPathway(obj.getString("pathway"));
                                }
                                if (obj.has("status")) {
                                    order.setStatus(obj.getInt("status"));
                                }
                                if (obj.has("order_id")) {
                                    order.setOrder_id(obj.getString("order_id"));
                                }
                                if (obj.has("crtime")) {
                                    String time=DateUtil.getDateToString(DateUtil.getStringToDate(obj.getString("crtime"),"yyyy-MM-dd HH:mm:ss"),"MM月dd日 HH:mm");
                                    LogUtil.e(TAG,time);
                                    order.setCrtime(time);
                                }
                                if (obj.has("order_type")) {
                                    order.setOrder_type(obj.getInt("order_type"));
                                }
                                if (obj.has("trade_type")) {
                                    order.setTrade_type(obj.getInt("trade_type"));
                                }
                                if (obj.has("delivery_status")) {
                                    order.setDelivery_status(obj.getInt("delivery_status"));
                                }

                                ArrayList<Pathway> listpath = new ArrayList<Pathway>();
                                // Unlike the order fields, pathwayList is required; if it is
                                // missing, getJSONArray throws, so this order and every later one
                                // in the page are skipped.
                                JSONArray jArraypaths = obj.getJSONArray("pathwayList");
                                for (int j = 0; j < jArraypaths.length(); j++) {
                                    Pathway pathway = new Pathway();
                                    // Every pathway field is required, and a missing key ends the
                                    // whole page's parsing in the catch block.
                                    int pathway_type = jArraypaths.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArraypaths.getJSONObject(j).getString("batch_number");
                                    double lon = jArraypaths.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArraypaths.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArraypaths.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArraypaths.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArraypaths.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArraypaths.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArraypaths.getJSONObject(j).getDouble("lat");
                                    pathway.setPathway_type(pathway_type);
                                    pathway.setBatch_number(batch_number);
                                    pathway.setLon(lon);
                                    pathway.setIp_site(ip_site);
                                    pathway.setPathway_id(pathway_id);
                                    pathway.setPathway_uph(pathway_uph);
                                    pathway.setOrder_id(order_id);
                                    pathway.setPathway_uname(pathway_uname);
                                    pathway.setLat(lat);
                                    LogUtil.e(TAG,"ip_site=" + ip_site);

                                    listpath.add(pathway);
                                }
                                LogUtil.e(TAG,"setPathwayList");
                                order.setPathwayList(listpath);
                                LogUtil.e(TAG,"listorders.add(order)");
                                listorders.add(order);
                            }
                            // The adapter is notified once, after the whole page has been parsed,
                            // rather than once per row.
                            orderAdapter.notifyDataSetChanged();
                            LogUtil.e(TAG,"notifyDataSetChanged");
                            // Re-enables load-more after a refresh, undoing the finished state set
                            // earlier when a load-more came back empty.
                            srl_order.setLoadmoreFinished(false);
                            // A refresh that returns zero orders shows the empty label; any rows
                            // hide it.
                            tv_empty.setVisibility(listorders.size()==0?View.VISIBLE:View.GONE);
                        }else {
                            srl_order.finishLoadmore(true);
                            // Same per-order parsing as the refresh branch, but it appends without
                            // clearing, so both copies must be kept in step when a field is added
                            // or renamed.
                            JSONObject object1 = new JSONObject(object.getString("data"));
                            JSONArray jArrayorders = object1.getJSONArray("list");
                            LogUtil.e(TAG,"jArrayorders==" + jArrayorders.length());
                            for (int i = 0; i < jArrayorders.length(); i++) {
                                Order order = new Order();
                                JSONObject obj = jArrayorders.getJSONObject((i));
                                if (obj.has("pathway_number")) {
                                    order.setPathway_number(obj.getString("pathway_number"));
                                }
                                if (obj.has("secondary_type")) {
                                    order.setSecondary_type(obj.getInt("secondary_type"));
                                }
                                if (obj.has("appointment_time")) {
                                    String time=DateUtil.getDateToString(DateUtil.getStringToDate(obj.getString("appointment_time"),"yyyy-MM-dd HH:mm:ss"),"MM月dd日 HH:mm");
                                    LogUtil.e(TAG,time);
                                    order.setAppointment_time(time);
                                }
                                if (obj.has("pathway")) {
                                    order.setPathway(obj.getString("pathway"));
                                }
                                if (obj.has("status")) {
                                    order.setStatus(obj.getInt("status"));
                                }
                                if (obj.has("order_id")) {
                                    order.setOrder_id(obj.getString("order_id"));
                                }
                                if (obj.has("crtime")) {
                                    String time=DateUtil.getDateToString(DateUtil.getStringToDate(obj.getString("crtime"),"yyyy-MM-dd HH:mm:ss"),"MM月dd日 HH:mm");
                                    LogUtil.e(TAG,time);
                                    order.setCrtime(time);
                                }
                                if (obj.has("order_type")) {
                                    order.setOrder_type(obj.getInt("order_type"));
                                }
                                if (obj.has("trade_type")) {
                                    order.setTrade_type(obj.getInt("trade_type"));
                                }
                                if (obj.has("delivery_status")) {
                                    order.setDelivery_status(obj.getInt("delivery_status"));
                                }

                                // Each order gets its own new pathway list, so orders never share
                                // Pathway objects.
                                ArrayList<Pathway> listpath = new ArrayList<Pathway>();
                                JSONArray jArraypaths = obj.getJSONArray("pathwayList");
                                for (int j = 0; j < jArraypaths.length(); j++) {
                                    Pathway pathway = new Pathway();
                                    int pathway_type = jArraypaths.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArraypaths.getJSONObject(j).getString("batch_number");
                                    double lon = jArraypaths.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArraypaths.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArraypaths.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArraypaths.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArraypaths.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArraypaths.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArraypaths.getJSONObject(j).getDouble("lat");
                                    pathway.setPathway_type(pathway_type);
                                    pathway.setBatch_number(batch_number);
                                    pathway.setLon(lon);
                                    pathway.setIp_site(ip_site);
                                    pathway.setPathway_id(pathway_id);
                                    pathway.setPathway_uph(pathway_uph);
                                    pathway.setOrder_id(order_id);
                                    pathway.setPathway_uname(pathway_uname);
                                    pathway.setLat(lat);
                                    LogUtil.e(TAG,"ip_site=" + ip_site);

                                    listpath.add(pathway);
                                }
                                order.setPathwayList(listpath);
                                listorders.add(order);
                            }
                            orderAdapter.notifyDataSetChanged();
                            // Marks load-more as finished when a load-more page comes back empty.
                            if(jArrayorders.length()==0){
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                    } else {
                        // A non-200 response closes the matching indicator as failed.
                        if(isRefresh){
                            // A non-200 code leaves the page counter unchanged, so the next
                            // request retries the same page.
                            srl_order.finishRefresh(false);
                        }else {
                            srl_order.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are printed, and the adapter is told about any rows added so
                    // far.
                    e.printStackTrace();
                    // Rows added before the failing entry are already in listorders, so the
                    // adapter is refreshed to match them.
                    orderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDeilClick(int position) {
        // position indexes listorders directly, so it must come from the adapter built over this
        // list. order_id stays unset when the response had no order_id key.
        String order_id=listorders.get(position).getOrder_id();

        Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
        // The detail screen receives only the order id, under the extra key orderId.
        intent.putExtra("orderId",order_id);
        startActivity(intent);
    }
}
