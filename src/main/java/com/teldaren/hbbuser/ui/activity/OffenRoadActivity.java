/*
 * Shows the user's saved routes from the server in a pull-to-refresh list with paging, returns a
 * tapped route's stops to the calling screen, and deletes routes on request. onResume triggers a
 * full reload, and requestRouteList then fills listluxians, the single list that the LuXianAdapter
 * also reads, before notifying the adapter. The page counter is shared between refresh and
 * load-more: a refresh resets it and each successful response advances it. A tap on an item
 * converts that route's stops and hands them back through setResult. A delete posts the route's
 * batch number and removes the item locally once the server reports success.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.teldaren.hbbuser.entity.DiDianBean;
import com.teldaren.hbbuser.entity.LuXian;
import com.teldaren.hbbuser.entity.OffenDiDianBean;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.LuXianAdapter;
import com.teldaren.hbbuser.ui.adapter.OrderAdapter;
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
 * Registers itself as the adapter's detail and delete listener and as the click handler for the
 * two header views, so all user actions arrive through the callback methods below.
 */
public class OffenRoadActivity extends BaseActivity implements
        View.OnClickListener, OrderAdapter.DetailClickListener,
        LuXianAdapter.DetailClickListener, LuXianAdapter.DeleteClickListener {
    private static final String TAG = "OffenRoadActivity";
    private Context mContext;

    private TextView tv_empty;
    private TextView tv_myroad;

    private LuXianAdapter luXianAdapter;
    /**
     * The same list instance is passed to the adapter, so it is only ever changed in place (clear,
     * add, remove) and then announced with notifyDataSetChanged; assigning a new list would leave
     * the adapter drawing the old one.
     */
    private List<LuXian> listluxians = new ArrayList<>();
    private SmartRefreshLayout srl_route;
    /**
     * Next page number to ask for. For example, a refresh sends page 1 and a 200 reply sets it to
     * 2, so the following load-more sends 2 and, on success, leaves 3.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two init methods look up their views by id.
        setContentView(R.layout.activity_offen_road);
        mContext = this;
        initViewAndEvent();
        // Both init steps finish before onResume runs, so srl_route, the adapter and the two text
        // views exist when the first request's callback touches them.
        initRecyclerView();
    }

    private void initViewAndEvent() {
        // Clicks on the back area and on the right header text both go to onClick in this class.
        findViewById(R.id.layout_header_left).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_tv)).setText("常用路线");
        TextView tv_right = (TextView) findViewById(R.id.tv_header_right);
        tv_right.setText("添加");
        tv_right.setTextColor(getResources().getColor(R.color.orange_light));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
    }

    private void initRecyclerView() {
        srl_route = (SmartRefreshLayout) findViewById(R.id.srl_route);
        // Keeps the list from taking touches while a refresh runs, so a tap can't reach an item
        // while the reply is about to clear and rebuild the list.
        srl_route.setDisableContentWhenRefresh(true);
        srl_route.setHeaderHeight(80);
        srl_route.setRefreshHeader(new ClassicsHeader(mContext));
        srl_route.setRefreshFooter(new ClassicsFooter(mContext));
        srl_route.setEnableLoadmore(true);
        srl_route.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down reloads from page 1 and replaces the list contents.
                requestRouteList(true);
            }
        });

        srl_route.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A pull-up asks for the current page value and appends its routes to the list.
                requestRouteList(false);
            }
        });

        RecyclerView rv_route = (RecyclerView) findViewById(R.id.rv_route);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        rv_route.setLayoutManager(layoutManager);
        // Draws a one-pixel-thick light gray divider between route items.
        rv_route.addItemDecoration(new ItemDecoration(mContext,getResources().getColor(R.color.gray_light),1,1));
        // The adapter receives listluxians itself, not a copy made here, so later edits to the
        // field show up after notifyDataSetChanged.
        luXianAdapter = new LuXianAdapter(mContext,listluxians);

        //给适配器设置监听
        luXianAdapter.setOnDetailClickListener(this);
        luXianAdapter.setOnDeleteClickListener(this);
        rv_route.setAdapter(luXianAdapter);

        // These two views are toggled together: tv_myroad is shown only when routes exist, and
        // tv_empty only when there are none.
        tv_myroad = (TextView) findViewById(R.id.tv_myroad);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, which also brings in a route added in
        // AddOffenRoadActivity, since that screen is opened without a result callback.
        requestRouteList(true);
    }

    /**
     * Posts a query for one page of routes with the user id header. isRefresh picks both whether
     * page is reset first and which indicator (refresh or load-more) the callback closes. The
     * reply is parsed into LuXian objects, each holding its stops in server order.
     */
    private void requestRouteList(final boolean isRefresh) {
        if (isRefresh){
            page = 1;
        }
        LogUtil.e(TAG,"page=="+page);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body always carries pathwayType 3 and asks for up to 100 rows per page,
            // together with the current page number.
            jsonObject.put("pathwayType", 3);
            jsonObject.put("page",page);
            jsonObject.put("rows",100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();
        LogUtil.e(TAG, "请求常用路线列表" + jsonString);

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.checkPathway, jsonString, new MyCallBack() {
            @Override
            public void onError(String errorMsg) {
                // On a network or server error only the active indicator is closed; the list and
                // page stay as they were.
                if (isRefresh){
                    srl_route.finishRefresh();
                }else {
                    srl_route.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String body) {
                LogUtil.e(TAG, "列表响应" + body);
                // The indicator is closed before parsing, so it stops even when the body turns out
                // to be malformed.
                if (isRefresh){
                    srl_route.finishRefresh();
                }else {
                    srl_route.finishLoadmore();
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // The page advances on every 200 reply, before any parsing and even when
                        // the page holds no routes.
                        page ++;
                        if (isRefresh){
                            // Clearing happens before parsing. A JSONException part way through
                            // leaves the list cleared or partly filled, and the adapter is then
                            // notified from the catch block.
                            listluxians.clear();
                            // data is read as a string and parsed again; Android's getString turns
                            // a nested object into its JSON text, so this works whether data is
                            // sent as an object or as an encoded string.
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            // pathwayList is an array of arrays: each inner array is one route,
                            // and each element of it is one stop.
                            JSONArray jArrayluxs = dataObject.getJSONArray("pathwayList");
                            LogUtil.e(TAG, "jArrayluxs==" + jArrayluxs.length());
                            for (int i = 0; i < jArrayluxs.length(); i++) {
                                LuXian luXian = new LuXian();
                                ArrayList<OffenDiDianBean> diDianBeens = new ArrayList<>();
                                JSONArray jArraydidians = jArrayluxs.getJSONArray(i);

                                LogUtil.e(TAG, "jArraydidians==" + jArraydidians.length());
                                for (int j = 0; j < jArraydidians.length(); j++) {
                                    OffenDiDianBean offenDiDianBean = new OffenDiDianBean();
                                    // Every stop field is read with a strict getter, so a missing
                                    // or mistyped field throws JSONException and ends the whole
                                    // parse at that stop.
                                    int pathway_type = jArraydidians.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArraydidians.getJSONObject(j).getString("batch_number");
                                    double lon = jArraydidians.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArraydidians.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArraydidians.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArraydidians.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArraydidians.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArraydidians.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArraydidians.getJSONObject(j).getDouble("lat");
                                    String city_code = jArraydidians.getJSONObject(j).getString("city_code");
                                    offenDiDianBean.setPathway_type(pathway_type);
                                    offenDiDianBean.setBatch_number(batch_number);
                                    offenDiDianBean.setLon(lon);
                                    offenDiDianBean.setIp_site(ip_site);
                                    offenDiDianBean.setPathway_id(pathway_id);
                                    offenDiDianBean.setPathway_uph(pathway_uph);
                                    offenDiDianBean.setOrder_id(order_id);
                                    offenDiDianBean.setPathway_uname(pathway_uname);
                                    offenDiDianBean.setLat(lat);
                                    offenDiDianBean.setCity_code(city_code);
                                    LogUtil.e(TAG, "ip_site=" + ip_site);
                                    diDianBeens.add(offenDiDianBean);
                                }
                                luXian.setDiDianBeens(diDianBeens);
                                listluxians.add(luXian);
                            }

                            luXianAdapter.notifyDataSetChanged();
                            // A successful refresh clears any earlier "no more data" state, so
                            // load-more is allowed again.
                            srl_route.setLoadmoreFinished(false);

                            // With an empty result the heading is hidden and the empty message is
                            // shown instead.
                            tv_myroad.setVisibility(listluxians.size()==0?View.GONE:View.VISIBLE);
                            LogUtil.e(TAG,"tv_empty");
                            tv_empty.setVisibility(listluxians.size()==0?View.VISIBLE:View.GONE);
                        } else {
                            srl_route.finishLoadmore(true);
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            JSONArray jArrayluxs = dataObject.getJSONArray("pathwayList");
                            LogUtil.e(TAG, "jArrayluxs==" + jArrayluxs.length());
                            // Same per-stop parsing as the refresh branch, but routes are appended
                            // after the ones already listed.
                            for (int i = 0; i < jArrayluxs.length(); i++) {
                                LuXian luXian = new LuXian();
                                ArrayList<OffenDiDianBean> diDianBeens = new ArrayList<>();
                                JSONArray jArraydidians = jArrayluxs.getJSONArray(i);

                                LogUtil.e(TAG, "jArraydidians==" + jArraydidians.length());
                                for (int j = 0; j < jArraydidians.length(); j++) {
                                    OffenDiDianBean offenDiDianBean = new OffenDiDianBean();
                                    int pathway_type = jArraydidians.getJSONObject(j).getInt("pathway_type");
                                    String batch_number = jArraydidians.getJSONObject(j).getString("batch_number");
                                    double lon = jArraydidians.getJSONObject(j).getDouble("lon");
                                    String ip_site = jArraydidians.getJSONObject(j).getString("ip_site");
                                    int pathway_id = jArraydidians.getJSONObject(j).getInt("pathway_id");
                                    String pathway_uph = jArraydidians.getJSONObject(j).getString("pathway_uph");
                                    String order_id = jArraydidians.getJSONObject(j).getString("order_id");
                                    String pathway_uname = jArraydidians.getJSONObject(j).getString("pathway_uname");
                                    double lat = jArraydidians.getJSONObject(j).getDouble("lat");
                                    String city_code = jArraydidians.getJSONObject(j).getString("city_code");
                                    offenDiDianBean.setPathway_type(pathway_type);
                                    offenDiDianBean.setBatch_number(batch_number);
                                    offenDiDianBean.setLon(lon);
                                    offenDiDianBean.setIp_site(ip_site);
                                    offenDiDianBean.setPathway_id(pathway_id);
                                    offenDiDianBean.setPathway_uph(pathway_uph);
                                    offenDiDianBean.setOrder_id(order_id);
                                    offenDiDianBean.setPathway_uname(pathway_uname);
                                    offenDiDianBean.setLat(lat);
                                    offenDiDianBean.setCity_code(city_code);
                                    LogUtil.e(TAG, "ip_site=" + ip_site);
                                    diDianBeens.add(offenDiDianBean);
                                }
                                luXian.setDiDianBeens(diDianBeens);
                                listluxians.add(luXian);
                            }
                            luXianAdapter.notifyDataSetChanged();
                            // Only a page with zero routes stops further paging; a page with fewer
                            // than 100 routes still lets the next load-more run.
                            if (jArrayluxs.length() == 0) {
                                srl_route.setLoadmoreFinished(true);
                            }
                        }
                        // Load-more is marked finished when a page brings no routes or the list
                        // holds none at all.
                        if (listluxians.size()==0&&!isRefresh){
                            srl_route.setLoadmoreFinished(true);
                        }
                    } else {
                        // A non-200 status closes the indicator as failed and leaves page and the
                        // list untouched.
                        if (isRefresh){
                            srl_route.finishRefresh(false);
                        }else {
                            srl_route.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // page has already been advanced by the time a parse error lands here, so the
                    // next load-more asks for the page after the one that failed.
                    e.printStackTrace();
                    luXianAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns the tapped route's stops into DiDianBean objects and returns them to the screen that
     * opened this one. The route must hold at least one stop, because its batch number is read
     * from element 0 and an empty route would make get(0) throw.
     */
    @Override
    public void onDeilClick(int position) {
        LogUtil.i(TAG, "把数据带回去显示在那里--" + position);
        ArrayList<OffenDiDianBean> diDianBeens = listluxians.get(position).getDiDianBeens();
        String batch_number = diDianBeens.get(0).getBatch_number();
        ArrayList<DiDianBean> selectdidians = new ArrayList<>();
        for (int i = 0; i < diDianBeens.size(); i++) {
            OffenDiDianBean offenDiDianBean = diDianBeens.get(i);
            DiDianBean diDianBean = new DiDianBean();
            diDianBean.setAddress(offenDiDianBean.getIp_site());

            // "-1" from the server is mapped to an empty name or phone; any other value, null
            // included, is copied unchanged.
            if ("-1".equals(offenDiDianBean.getPathway_uname())){
                diDianBean.setPersonName("");
            }else {
                diDianBean.setPersonName(offenDiDianBean.getPathway_uname());
            }
            if ("-1".equals(offenDiDianBean.getPathway_uph())){
                diDianBean.setPersonPhone("");
            }else {
                diDianBean.setPersonPhone(offenDiDianBean.getPathway_uph());
            }
            diDianBean.setLatitude(offenDiDianBean.getLat());
            diDianBean.setLongitude(offenDiDianBean.getLon());
            LogUtil.e(TAG,"->"+offenDiDianBean.getCity_code());
            diDianBean.setCitycode(offenDiDianBean.getCity_code());
            selectdidians.add(diDianBean);
        }
        // Only the extras matter here: setResult passes the Intent back to the caller's
        // onActivityResult, and finish closes this screen without starting the named activity.
        Intent mIntent = new Intent(this, OrderDetailActivity.class);
        // The argument is typed as ArrayList, so the Serializable overload of putExtra is used,
        // and every DiDianBean in it must be serializable when the Intent is delivered.
        mIntent.putExtra("selectdidians", selectdidians);
        mIntent.putExtra("pathwayNumber", batch_number);
        this.setResult(RESULT_OK, mIntent);
        this.finish();
    }

    /**
     * Deletes the route on the server, identified by its first stop's batch number, and drops it
     * from the list only after a 200 reply. Like the detail click, it needs the route to hold at
     * least one stop.
     */
    @Override
    public void onDeleteClick(final int position) {
        ArrayList<OffenDiDianBean> diDianBeens = listluxians.get(position).getDiDianBeens();
        String batch_number = diDianBeens.get(0).getBatch_number();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("batchNumber",batch_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();
        LogUtil.e("删除路线",jsonString);
        // The progress dialog is dismissed in both callbacks, so it closes on success, on error
        // and on a malformed reply.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.delPathway, jsonString, new MyCallBack() {
            @Override
            public void onError(String errorMsg) {
                dismissDialog();
                ToastUtil.showShortToast("delPathway服务器或网络异常");
            }

            @Override
            public void onResponse(String body) {
                dismissDialog();
                LogUtil.e(TAG, "删除回应:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Removal uses the position captured when the delete was tapped, so it
                        // names the deleted route only if the list has not been rebuilt between
                        // the tap and the reply.
                        listluxians.remove(position);
                        luXianAdapter.notifyDataSetChanged();
                        tv_myroad.setVisibility(listluxians.size()==0?View.GONE:View.VISIBLE);
                        tv_empty.setVisibility(listluxians.size()==0?View.VISIBLE:View.GONE);
                    } else {
                        // On a non-200 status the server's info text is shown and the list is left
                        // as it is.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the list unchanged; the dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_right:
                // The add screen is opened without a result request; the new route reaches this
                // list through the reload in onResume.
                startActivity(new Intent(this, AddOffenRoadActivity.class));
                break;
            case R.id.layout_header_left:
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
