/*
 * Shows one order's label-printing screen. It reads the order id, cargo name and piece count from
 * the launching Intent and shows the last two at once. It then posts the order id to the
 * order-info endpoint and fills status, creation time, order number, amount, payment text, the
 * route list and a combined needs line from the JSON reply. onCreate wires the header first, then
 * looks up the views and binds the route adapter, and only then sends the request. The reply
 * callback writes the fields order_type, trade_type, delivery_status and _status before it calls
 * one of three status formatters, and the car formatter reads two of those fields. The two print
 * buttons only show a short toast.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.DetailDiDianBean;
import com.teldaren.hbbuser.ui.adapter.OrderDetailRouteAdatper2;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also its own click listener for the header back area and the two print buttons.
 * Most fields are written by the network callback and read by the status formatters, so all access
 * happens on the callbacks' thread after the views exist.
 */
public class PrintLabelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every LogUtil call in the reply parsing.
     */
    private static final String TAG = "PrintLabelActivity";
    /**
     * Order id taken from the Intent extra "orderId" and sent as the only identifying value in the
     * request body.
     */
    String orderId;
    /**
     * Set to this activity in onCreate. The status formatters use it to resolve color resources,
     * so it must be assigned before any response arrives.
     */
    private Context mContext;
    private TextView tv_status, tv_time, tv_ordernumber, tv_otherneed, tv_payornot, tv_money, tv_transport, tv_weight, tv_volume;
    private RecyclerView rvOrder;
    /**
     * Route adapter built over listDiDians. It keeps that same list reference, so changes made to
     * listDiDians show up after a notifyDataSetChanged call.
     */
    private OrderDetailRouteAdatper2 mDiDianAdapter;
    /**
     * Route stops shared with the adapter. The reply handler clears it and refills it with one
     * bean per pathwayList element.
     */
    private ArrayList<DetailDiDianBean> listDiDians = new ArrayList<>();
    /**
     * Payment channel read from the reply. The value 5 is the only one that makes the payment text
     * depend on delivery_status, both in the reply handler and in setCarStatusString.
     */
    private int trade_type;
    /**
     * Selects the vehicle label and which status formatter runs. It stays 0 until a reply carries
     * "order_type", and 0 matches no case in the switch.
     */
    private int order_type;
    /**
     * With trade_type 5, a value of 0 gives the cash-on-delivery text and any other value gives
     * the paid text.
     */
    private int delivery_status;
    /**
     * Starts at -1, which no formatter case matches. If the reply lacks "status", the chosen
     * formatter sets the status text to an empty string and leaves its color alone.
     */
    int _status = -1;
    private String cargoName;
    /**
     * Piece count as text from the Intent extra "jianshu". It is shown as is and also as the
     * denominator of the printed-count text.
     */
    String jianshu;
    private TextView product_type_tv,product_number_tv,computer_print_tv,print_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_label);
        // Stored before any view work so setCarStatusString and its siblings can reach resources
        // when the reply arrives.
        mContext = PrintLabelActivity.this;
        // All three extras are read before the views are filled, because initViewAndData writes
        // cargoName and jianshu straight into TextViews.
        orderId = getIntent().getStringExtra("orderId");
        cargoName = getIntent().getStringExtra("cargoName");
        jianshu = getIntent().getStringExtra("jianshu");
        // Order matters: the header is wired first, then initViewAndData finds the views and ends
        // by sending the request. The request must not start before the TextViews it fills have
        // been looked up.
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        // The whole left header area is the back target. onClick matches its id and finishes the
        // activity.
        LinearLayout layout_header_left = (LinearLayout)findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        // The back icon is made visible explicitly, so the shared header layout may hide it by
        // default.
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("货叭叭订单详情");
    }

    private void initViewAndData() {
        tv_status = (TextView) findViewById(R.id.tv_state);
        tv_time = (TextView) findViewById(R.id.tv_date);
        tv_ordernumber = (TextView) findViewById(R.id.tv_dingdanhao);
        rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        // The list sits inside a scrolling page, so nested scrolling is turned on for the
        // RecyclerView.
        rvOrder.setNestedScrollingEnabled(true);
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object that the reply handler later clears and fills,
        // which is why only notifyDataSetChanged is needed afterwards.
        mDiDianAdapter = new OrderDetailRouteAdatper2(mContext, listDiDians);
        rvOrder.setAdapter(mDiDianAdapter);


        tv_otherneed = (TextView) findViewById(R.id.tv_order_other_need);
        tv_payornot = (TextView) findViewById(R.id.tv_payornot);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_transport = (TextView) findViewById(R.id.tv_transport);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_volume = (TextView) findViewById(R.id.tv_volume);

        product_type_tv = (TextView) findViewById(R.id.product_type_tv);
        product_number_tv = (TextView) findViewById(R.id.product_number_tv);
         computer_print_tv = (TextView) findViewById(R.id.computer_print_tv);
         print_tv = (TextView) findViewById(R.id.print_tv);

        TextView product_has_print_num_tv = (TextView) findViewById(R.id.product_has_print_num_tv);
        // Shows the first label out of the piece count. For example, jianshu "5" displays "1/5".
        product_has_print_num_tv.setText( "1/"+jianshu);

        // Cargo name and piece count come only from the Intent, not from the server reply.
        product_type_tv.setText(cargoName);
        product_number_tv.setText(jianshu);

        // Both print buttons route to onClick, which answers each with the same short toast.
        computer_print_tv.setOnClickListener(this);
        print_tv.setOnClickListener(this);



        // Sent last so every view the callback writes (status, time, order number, money, payment,
        // needs line) has already been found.
        requestOrder(orderId);
    }

    /**
     * Builds a body such as {"orderId":"A1","status":1} for orderId "A1", shows a loading dialog
     * and posts it to UrlPath.orderInfo. Both callbacks close the dialog first, so the dialog goes
     * away on error as well as on success.
     */
    private void requestOrder(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // Logs the exact request body, which helps when matching a reply to the request that
        // produced it.
        LogUtil.e("请求订单详情", json);
        // Shown before the post. onError and onResponse each call dismissDialog as their first
        // step.
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.orderInfo, json, new MyCallBack() {
            @Override
            public void onError(String ex) {
                // Network or server failure ends here without touching any view, so the screen
                // keeps the Intent values and layout defaults.
                dismissDialog();
                ToastUtil.showShortToast("Order服务器或者网络异常");
            }

            @Override
            public void onResponse(String str) {
                // Dismissed before parsing so the dialog closes even when a JSONException is
                // thrown further down.
                dismissDialog();
                LogUtil.e(TAG, "详情：" + str);
                try {
                    JSONObject json = new JSONObject(str);
                    // A reply without an integer "status" throws here and shows the error toast.
                    // Any status other than 200 shows the server's "info" text.
                    int status = json.getInt("status");
                    if (status == 200) {
                        if (status == 200) {
                            // Cleared before the route loop so a repeated reply replaces the stops
                            // instead of appending duplicates.
                            listDiDians.clear();
                            String uid = "";
                            // Every optional key follows one pattern: test with has() and keep the
                            // default when absent. The "data" value is read as text and parsed
                            // into an object for each test and read. If "data" itself is missing
                            // or is not an object, a JSONException jumps to the catch and shows
                            // the error toast.
                            if ((new JSONObject(json.getString("data"))).has("uid")) {
                                uid = new JSONObject(json.getString("data")).getString("uid");
                            }
                            String id_card_half = "";
                            if ((new JSONObject(json.getString("data"))).has("id_card_half")) {
                                id_card_half = new JSONObject(json.getString("data")).getString("id_card_half");
                                LogUtil.e(TAG, "司机id_card_half" + "=" + new JSONObject(json.getString("data")).getString("id_card_half"));
                            }
                            double lon = 0.0;
                            if ((new JSONObject(json.getString("data"))).has("lon")) {
                                lon = new JSONObject(json.getString("data")).getDouble("lon");
                            }
                            double total_distance = 0.0;
                            if ((new JSONObject(json.getString("data"))).has("total_distance")) {
                                total_distance = new JSONObject(json.getString("data")).getDouble("total_distance");
                            }
                            int secondary_type = 0;
                            if ((new JSONObject(json.getString("data"))).has("secondary_type")) {
                                secondary_type = new JSONObject(json.getString("data")).getInt("secondary_type");
                            }
                            String license_plate_number = "";
                            if ((new JSONObject(json.getString("data"))).has("license_plate_number")) {   //司机车牌号
                                license_plate_number = new JSONObject(json.getString("data")).getString("license_plate_number");
                            }
                            String pathway = "";
                            if ((new JSONObject(json.getString("data"))).has("pathway")) {  //司机路线
                                pathway = new JSONObject(json.getString("data")).getString("pathway");
                            }
                            String uph = "";
                            if ((new JSONObject(json.getString("data"))).has("uph")) {//司机每小时单数
                                uph = new JSONObject(json.getString("data")).getString("uph");
                            }
                            String cancel = "";
                            if ((new JSONObject(json.getString("data"))).has("cancel")) {//司机取消率
                                cancel = new JSONObject(json.getString("data")).getString("cancel");
                            }
                            String feedback = "";
                            if ((new JSONObject(json.getString("data"))).has("feedback")) {//司机好评率
                                feedback = new JSONObject(json.getString("data")).getString("feedback");
                            }
                            int car_specification = 0;
                            if ((new JSONObject(json.getString("data"))).has("car_specification")) {//车规格
                                car_specification = new JSONObject(json.getString("data")).getInt("car_specification");
                            }
                            String car_license = "";
                            if ((new JSONObject(json.getString("data"))).has("car_license")) {
                                car_license = new JSONObject(json.getString("data")).getString("car_license");
                            }
                            int secondary_type_again = 0;
                            if ((new JSONObject(json.getString("data"))).has("secondary_type")) {
                                secondary_type_again = new JSONObject(json.getString("data")).getInt("secondary_type");
                            }
                            String appointment_time = "";
                            if ((new JSONObject(json.getString("data"))).has("appointment_time")) {
                                appointment_time = new JSONObject(json.getString("data")).getString("appointment_time");
                            }
                            String other_need = "";
                            if ((new JSONObject(json.getString("data"))).has("other_need")) {
                                other_need = new JSONObject(json.getString("data")).getString("other_need");
                            }
                            String otherNeeds = "";
                            if ((new JSONObject(json.getString("data"))).has("otherNeedList")) {
                                JSONArray jsonarray = new JSONObject(json.getString("data")).getJSONArray("otherNeedList");
                                LogUtil.e(TAG, "jsonarray==" + jsonarray.length());
                                LogUtil.e(TAG, "--------------------------");
                                // Joins the entries with a full-width comma and adds none after
                                // the last one, e.g. ["a","b","c"] gives "a，b，c". An empty array
                                // leaves otherNeeds as "".
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    LogUtil.e(TAG, jsonarray.getString(i));
                                    if (i == jsonarray.length() - 1) {
                                        otherNeeds = otherNeeds + jsonarray.getString(i);
                                    } else {
                                        otherNeeds = otherNeeds + jsonarray.getString(i) + "，";
                                    }
                                }
                            }
                            int agency_service = 0;
                            if ((new JSONObject(json.getString("data"))).has("agency_service")) {
                                agency_service = new JSONObject(json.getString("data")).getInt("agency_service");
                            }
                            // The order number is set only when "order_id" is present. Otherwise
                            // the view keeps whatever text the layout gave it.
                            if ((new JSONObject(json.getString("data"))).has("order_id")) {
                                String orderIds = new JSONObject(json.getString("data")).getString("order_id");
                                tv_ordernumber.setText("订单号:" + orderIds);
                            }
                            //总金额
                            if ((new JSONObject(json.getString("data"))).has("total_price")) {

                                // The total is read as a double. A numeric string the parser
                                // accepts works as well, while a non-number throws into the catch.
                                double aDouble = new JSONObject(json.getString("data")).getDouble("total_price");
                                // Pattern "#,##0.00" always keeps two decimals and groups
                                // thousands. Under a locale with comma grouping and point
                                // decimals, 12345.6 becomes "12,345.60" and 0.5 becomes "0.50".
                                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");//格式化设置
                                String format = decimalFormat.format(aDouble);
                                LogUtil.e(TAG, format);
                                tv_money.setText("金额:"+format);

                            }
                            String vehicle_license_45 = "";
                            if ((new JSONObject(json.getString("data"))).has("vehicle_license_45")) {
                                vehicle_license_45 = new JSONObject(json.getString("data")).getString("vehicle_license_45");
                                LogUtil.e(TAG, "车量vehicle_license_45" + "=" + new JSONObject(json.getString("data")).getString("vehicle_license_45"));
                            }
                            int is_insure = 0;
                            if ((new JSONObject(json.getString("data"))).has("is_insure")) {
                                is_insure = new JSONObject(json.getString("data")).getInt("is_insure");
                            }
                            String ruid = "";
                            if ((new JSONObject(json.getString("data"))).has("ruid")) {
                                ruid = new JSONObject(json.getString("data")).getString("ruid");
                            }
                            String name = "";
                            if ((new JSONObject(json.getString("data"))).has("name")) {
                                name = new JSONObject(json.getString("data")).getString("name");
                            }
                            String surname = "";
                            if ((new JSONObject(json.getString("data"))).has("surname")) {
                                surname = new JSONObject(json.getString("data")).getString("surname");
                            }
                            String pathway_number = "";
                            if ((new JSONObject(json.getString("data"))).has("pathway_number")) {
                                pathway_number = new JSONObject(json.getString("data")).getString("pathway_number");
                            }
                            String crtime = "";
                            if ((new JSONObject(json.getString("data"))).has("crtime")) {
                                crtime = new JSONObject(json.getString("data")).getString("crtime");
                                // The server time text is parsed with pattern yyyy-MM-dd HH:mm:ss
                                // through DateUtil and rendered again as month, day, hour and
                                // minute for the time view. What happens on text that does not
                                // match the pattern depends on DateUtil.
                                String date2String = DateUtil.getDateToString(DateUtil.getStringToDate(crtime, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                                LogUtil.e(TAG, date2String);
                                tv_time.setText(date2String);
                            }
                            double lat = 0.0;
                            if ((new JSONObject(json.getString("data"))).has("lat")) {
                                lat = new JSONObject(json.getString("data")).getDouble("lat");

                            }
                            String work_power = "";
                            if ((new JSONObject(json.getString("data"))).has("work_power")) {
                                // Read as an int and turned into text, so 3 gives "3". A
                                // fractional value is accepted by getInt and truncated.
                                int workpower = new JSONObject(json.getString("data")).getInt("work_power");
                                work_power = workpower + "";

                            }
                            String worktime = "";
                            if ((new JSONObject(json.getString("data"))).has("work_time")) {
                                // Read as a double, so text conversion always shows a decimal
                                // part. For example, 2 becomes "2.0".
                                double doublework_time = new JSONObject(json.getString("data")).getDouble("work_time");
                                LogUtil.e(TAG, "json=work_timedouble" + doublework_time);
                                worktime = doublework_time + "";
                                LogUtil.e(TAG, "json=worktime" + worktime);
                            }
                            if ((new JSONObject(json.getString("data"))).has("order_type")) {
                                // Written to the field, not a local, because the switch below uses
                                // it. A reply without this key leaves the value from an earlier
                                // reply, or 0 on the first one.
                                order_type = new JSONObject(json.getString("data")).getInt("order_type");

                            }
                            int pathway_num = 0;
                            if ((new JSONObject(json.getString("data"))).has("pathway_num")) {
                                pathway_num = new JSONObject(json.getString("data")).getInt("pathway_num");
                            }
                            // Each pathwayList element must be an object, or getJSONObject throws
                            // into the catch. A bean field is set only when its key is present;
                            // otherwise it keeps the bean's own default.
                            if ((new JSONObject(json.getString("data"))).has("pathwayList")) {
                                JSONArray jsonList = new JSONObject(json.getString("data")).getJSONArray("pathwayList");
                                for (int i = 0; i < jsonList.length(); i++) {
                                    DetailDiDianBean detailsBean = new DetailDiDianBean();
                                    if (jsonList.getJSONObject(i).has("pathway_type")) {
                                        detailsBean.setPathway_type(jsonList.getJSONObject(i).getInt("pathway_type"));
                                    }
                                    if (jsonList.getJSONObject(i).has("batch_number")) {
                                        detailsBean.setBatch_number(jsonList.getJSONObject(i).getString("batch_number"));
                                    }
                                    if (jsonList.getJSONObject(i).has("lon")) {
                                        detailsBean.setLon(jsonList.getJSONObject(i).getDouble("lon"));
                                    }
                                    if (jsonList.getJSONObject(i).has("ip_site")) {
                                        detailsBean.setIp_site(jsonList.getJSONObject(i).getString("ip_site"));
                                    }
                                    if (jsonList.getJSONObject(i).has("pathway_id")) {
                                        detailsBean.setPathway_id(jsonList.getJSONObject(i).getInt("pathway_id"));
                                    }
                                    if (jsonList.getJSONObject(i).has("uptime")) {
                                        // The stop's "uptime" text is stored as the bean's date
                                        // string without any reformatting here.
                                        detailsBean.setDateStr(jsonList.getJSONObject(i).getString("uptime"));
                                    }
                                    if (jsonList.getJSONObject(i).has("pathway_status")) {
                                        detailsBean.setPathway_status(jsonList.getJSONObject(i).getInt("pathway_status"));
                                    }
                                    if (jsonList.getJSONObject(i).has("pathway_uph")) {
                                        detailsBean.setPathway_uph(jsonList.getJSONObject(i).getString("pathway_uph"));
                                    }
                                    if (jsonList.getJSONObject(i).has("order_id")) {
                                        detailsBean.setOrder_id(jsonList.getJSONObject(i).getString("order_id"));
                                    }
                                    if (jsonList.getJSONObject(i).has("pathway_uname")) {
                                        detailsBean.setPathway_uname(jsonList.getJSONObject(i).getString("pathway_uname"));
                                    }
                                    if (jsonList.getJSONObject(i).has("lat")) {
                                        detailsBean.setLat(jsonList.getJSONObject(i).getDouble("lat"));
                                    }
                                    // Beans are appended in array order, so the adapter shows the
                                    // stops in the order the server sends them.
                                    listDiDians.add(detailsBean);
                                }
                                // One full refresh after the loop, since the adapter already holds
                                // the list that was just filled.
                                mDiDianAdapter.notifyDataSetChanged();
                            }
                            (new JSONObject(json.getString("data"))).has("misDriverList");
                            if ((new JSONObject(json.getString("data"))).has("trade_type")) {
                                // trade_type, delivery_status and _status are all read before the
                                // switch. setCarStatusString uses the first two for statuses 9 and
                                // 10, and every formatter uses _status.
                                trade_type = new JSONObject(json.getString("data")).getInt("trade_type");
                                //支付方式
                                LogUtil.e(TAG, "trade_type==" + trade_type);
                            }
                            if ((new JSONObject(json.getString("data"))).has("delivery_status")) {
                                delivery_status = new JSONObject(json.getString("data")).getInt("delivery_status");
                                //  支付类型
                                LogUtil.e(TAG, "delivery_status==" + delivery_status);
                            }
                            if ((new JSONObject(json.getString("data"))).has("status")) {
                                // This is the order's own status inside "data", separate from the
                                // reply-level "status" that was checked against 200.
                                _status = new JSONObject(json.getString("data")).getInt("status");
                                LogUtil.e(TAG, "_status==" + _status);
                            }
                            (new JSONObject(json.getString("data"))).has("orderNoteStatus");
                            (new JSONObject(json.getString("data"))).has("citycode");
                            (new JSONObject(json.getString("data"))).has("discount_id");
                            (new JSONObject(json.getString("data"))).has("total_ordernote");
                            String remark = "";
                            // Present but empty text becomes "". Any other value gets a leading
                            // space and a label, so "fragile" becomes " 备注:fragile" and sits after
                            // the needs at the end of the combined line.
                            if ((new JSONObject(json.getString("data"))).has("remark")) {
                                remark = new JSONObject(json.getString("data")).getString("remark");
                                if (TextUtils.isEmpty(remark)) {
                                    remark = "";
                                } else {
                                    remark = " 备注:" + remark;
                                }
                                LogUtil.e(TAG, "remark==" + remark);
                            }
                            String s = "";
                            // Cases 1 to 11 set a vehicle label in s and use the car formatter.
                            // Case 13 uses the driver formatter and case 14 the hourly-worker
                            // formatter, both with s left empty. Any other value, including 12 and
                            // 0, leaves s empty and does not touch the status view.
                            switch (order_type) {
                                case 1:
                                    LogUtil.e(TAG, "面包车");
                                    s = "面包车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 2:
                                    LogUtil.e(TAG, "小货车");
                                    s = "小货车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 3:
                                    LogUtil.e(TAG, "厢货车");
                                    s = "厢货车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 4:
                                    LogUtil.e(TAG, "平板车");
                                    s = "平板车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 5:
                                    LogUtil.e(TAG, "高栏车");
                                    s = "高栏车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 6:
                                    LogUtil.e(TAG, "码头柜车");
                                    s = "码头柜车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 7:
                                    LogUtil.e(TAG, "保温车");
                                    s = "保温车";
                                    setCarStatusString(tv_status, _status);
                                    break;

                                case 8:
                                    LogUtil.e(TAG, "冷藏车");
                                    s = "冷藏车";
                                    setCarStatusString(tv_status, _status);
                                    break;

                                case 9:
                                    LogUtil.e(TAG, "自卸车");
                                    s = "自卸车";
                                    setCarStatusString(tv_status, _status);
                                    break;

                                case 10:
                                    LogUtil.e(TAG, "叉车");
                                    s = "叉车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 11:
                                    LogUtil.e(TAG, "吊车");
                                    s = "吊车";
                                    setCarStatusString(tv_status, _status);
                                    break;
                                case 13:
                                    setDaiJiaStatusString(tv_status, _status);
                                    break;
                                case 14:
                                    setHourWorkerStatusString(tv_status, _status);
                                    break;
                                
                            }
                            String chaip = "";
                            if ((new JSONObject(json.getString("data"))).has("car_load")) {
                                // Load is read as a double and followed by the ton unit, so 1.5
                                // gives "1.5吨" and 2 gives "2.0吨".
                                chaip = new JSONObject(json.getString("data")).getDouble("car_load") + "吨";
                            }

                            // Parts are joined with no separator except one space before the
                            // needs. For example, s "小货车", load "1.5吨", needs "a，b" and remark "
                            // 备注:x" give "小货车1.5吨 a，b 备注:x". When every part is empty the view
                            // shows a single space.
                            String other_need_is = s + chaip + " " + otherNeeds + remark;
                            tv_otherneed.setText(other_need_is);

                            // Runs after the switch, so it overwrites any payment text the car
                            // formatter wrote for statuses 9 and 10. It uses the same rule:
                            // trade_type 5 with delivery_status 0 gives cash on delivery, and
                            // every other combination gives paid.
                            if (5 == trade_type) {
                                if (delivery_status == 0) {
                                    tv_payornot.setText("货到付款");
                                } else {
                                    tv_payornot.setText("已支付");
                                }

                            } else {
                                tv_payornot.setText("已支付");

                            }


                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }
                    } else {
                        // A status other than 200 shows the server's message as a long toast. If
                        // "info" is missing, getString throws and the catch shows the short error
                        // toast instead.
                        ToastUtil.showLongToast(json.getString("info"));
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing "data" or a bad route element, lands
                    // here after whatever views were already filled keep their new text.
                    e.printStackTrace();
                    ToastUtil.showShortToast("Order服务器或者网络异常");
                }
            }
        });
    }

    /**
     * Maps status 0 to 12 onto a label and a color: 0 to 6 use gray_dark, 7 uses gray_green and 8
     * to 12 use order_running. Pairs 3 and 4, 8 and 9, and 11 and 12 share a label. Any other
     * value sets empty text and leaves the current color, which is what the default -1 produces.
     */
    private void setDaiJiaStatusString(TextView tv_status, int status) {
        String str = "";
        switch (status) {

            case 0:
                str = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 1:
                str = "待审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 2:
                str = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 3:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 4:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 5:
                str = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 6:
                str = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 7:
                str = "待驾驶";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                break;
            case 8:
                str = "驾驶中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 9:
                str = "驾驶中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 10:
                str = "已完成";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 11:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 12:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
        }
        // Always runs, so an unmatched status clears the status text rather than keeping old text.
        tv_status.setText(str);
    }

    /**
     * Same color bands and same labels as the driver formatter for 0 to 6 and 11 to 12. Statuses 7
     * to 10 get work-related labels, with 10 meaning waiting for a rating. Unmatched values give
     * empty text and keep the current color.
     */
    private void setHourWorkerStatusString(TextView tv_status, int status) {
        String str = "";
        switch (status) {

            case 0:
                str = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 1:
                str = "待审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 2:
                str = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 3:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 4:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 5:
                str = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 6:
                str = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 7:
                str = "待工作";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                break;
            case 8:
                str = "工作中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 9:
                str = "工作中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 10:
                str = "待评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 11:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 12:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
        }
        tv_status.setText(str);
    }

    /**
     * Covers 0 to 14: 0 to 6 use gray_dark, 7 uses gray_green and 8 to 14 use order_running.
     * Statuses 9 and 10 also write the payment view from trade_type and delivery_status, so both
     * fields must be set before this call. Status 14 shows the cash-on-delivery label as the
     * status itself.
     */
    private void setCarStatusString(TextView tv_status, int status) {
        String str = "";
        switch (status) {
            case 0:
                str = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 1:
                str = "待审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 2:
                str = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 3:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 4:
                str = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 5:
                str = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 6:
                str = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                break;
            case 7:
                str = "待装货";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                break;
            case 8:
                str = "装货中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 9:
                str = "运送中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                // With trade_type 5, delivery_status 0 shows cash on delivery and any other value
                // shows paid. Every other trade_type shows paid.
                if (trade_type == 5) {
                    if (delivery_status == 0) {
                        tv_payornot.setText("货到付款");
                    } else {
                        tv_payornot.setText("已支付");
                    }

                } else {
                    tv_payornot.setText("已支付");

                }
                break;
            case 10:
                str = "卸货中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                // Same payment rule as status 9. The reply handler writes this view again right
                // after the switch with the same result.
                if (trade_type == 5) {
                    if (delivery_status == 0) {
                        tv_payornot.setText("货到付款");
                    } else {
                        tv_payornot.setText("已支付");
                    }

                } else {
                    tv_payornot.setText("已支付");

                }
                break;
            case 11:
                str = "待评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 12:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            // Statuses 12 and 13 share the rated label, just as 11 and 12 do in the other two
            // formatters.
            case 13:
                str = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;
            case 14:
                str = "货到付款";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                break;

        }
        // Empty text for any status outside 0 to 14, including the default -1.
        tv_status.setText(str);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. A click from any other view matches no case and is ignored.
        switch (v.getId()) {
            case R.id.layout_header_left:
                // The header back area closes the screen without any extra state to save.
                finish();
                break;
            case R.id.computer_print_tv:
                // Both print buttons answer with the same short toast and start no printing.
                ToastUtil.showShortToast("功能完善中,敬请期待");
                break;
            case R.id.print_tv:
                ToastUtil.showShortToast("功能完善中,敬请期待");
                break;

        }
    }
}
