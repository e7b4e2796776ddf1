/*
 * Shows an itemised fee breakdown for an order and loads the amounts from the server. onCreate
 * reads the request parameters from intent extras, choosing which extras to read by orderType, and
 * stores them in fields. It then sets up the header and looks up every fee row. initViewAndData
 * posts those fields to the costBreakdown endpoint through one of three request methods: orderType
 * 1 to 11 share the car path, while 13 and 14 each have their own. Each response callback runs
 * after the views exist and writes the formatted amounts from the response "data" object into
 * them. Any other orderType reads no extras and sends no request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.PriceNeed;
import com.teldaren.hbbuser.ui.adapter.PriceNeedAdapter;
import com.teldaren.hbbuser.ui.htmlactivity.RatesWebViewActivity;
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
 * Fields fall into three groups: request parameters copied from the intent, row containers (rl_*)
 * paired with value texts (tv_*), and two list adapters. The asynchronous callbacks update the
 * views and lists after onCreate returns.
 */
public class PriceDetailActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private static final String TAG = "PriceDetailActivity";

    /**
     * 是否从订单界面过来
     */
    private int optype;
    /**
     * Set only when optype is 2. Otherwise it stays null, and the car request leaves orderId out.
     */
    private String order_id;

    /**
     * 订单类型
     */
    private int orderType;
    /**
     * Read as a double for types 1 to 13 and as a float, widened to double, for type 14. The car
     * and type-13 callbacks format this intent value into the total-distance row; neither takes it
     * from the response.
     */
    private double totalDistance;
    private int carSpecification;
    private int isInsure;
    private String otherNeed;
    /**
     * Defaults to 0 when the extra is missing. In the type 13 and 14 requests, a value of -1 is
     * sent as an empty string instead of a number.
     */
    private int agencyService;
    /**
     * Sent as pathwayNum in the car request only. The car callback declares its own local
     * pathwayNum from the response, so the waypoint row shows the server's count, not this field.
     */
    private int pathwayNum;
    private String mCurrentCityCode;
    /**
     * Sent to the server under the key discountsId.
     */
    private String coupon;
    /**
     * These start as empty strings, but getStringExtra returns null when the extra is absent, so
     * types 13 and 14 can leave them null.
     */
    String workPower = "";
    String workTime = "";
    /**
     * Read only for type 13, from the "carLicense" extra, and sent back under that same key.
     */
    String chexingnumstr = "";

    /**
     * Each rl_* row wraps the tv_* text or texts that follow it. Callbacks set the text and, for
     * most rows, hide the row when its amount is zero.
     */
    private TextView tv_shuoming;
    private RelativeLayout rl_zhonglicheng;
    private TextView tv_zonggongli;
    private RelativeLayout rl_qibujia;
    private TextView tv_qibugongli;
    private TextView tv_qibujia;
    private RelativeLayout rl_chaochujia;
    private TextView tv_chaochugongli;
    private TextView tv_chaochuyuanyuan;
    private TextView tv_chaochujia;
    private RelativeLayout rl_zhiyuanzaiqu;
    private TextView tv_zhiyuan;
    private RelativeLayout rl_baoxianfei;
    private TextView tv_baoxianfei;
    private RelativeLayout rl_workpower;
    private TextView tv_workpower;
    private RelativeLayout rl_worktime;
    private TextView tv_worktime;
    private RelativeLayout rl_otherneed;
    private TextView tv_otherneed;
    private RelativeLayout rl_tempprice;
    private TextView tv_tempprice;
    private RelativeLayout rl_changtujian;
    private TextView tv_changtujian;
    private RelativeLayout rl_tuijingdian;
    private TextView tv_tujingdiantitle;
    private TextView tv_tujingdian;
    private RelativeLayout rl_serviceprice;
    private TextView tv_serviceprice;
    private RelativeLayout rl_huoyundaili;
    private TextView tv_huoyundaili;
    private RelativeLayout rl_daijinquan;
    private TextView tv_daijinquan;
    private RelativeLayout rl_agency;
    private TextView tv_dailifuwu;
    private RelativeLayout rl_heji;
    private TextView tv_pricedetall;

    /**
     * Lists itemised extra needs from needNameList. The car callback clears priceNeeds, refills it
     * and then notifies this adapter.
     */
    PriceNeedAdapter priceNeedAdapter;
    ArrayList<PriceNeed> priceNeeds = new ArrayList<>();

    /**
     * Lists order notes from orderNoteList, filled and refreshed in the same way as priceNeeds.
     */
    PriceNeedAdapter priceOtherAdapter;
    ArrayList<PriceNeed> priceOhers = new ArrayList<>();


    /**
     * Extras must be read before initViewAndData runs, because that method starts the request, and
     * the request builds its body from these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);

        mContext = this;

        // Only the value 2 changes behaviour. Any other value, including the default 0, skips
        // reading order_id.
        optype =  getIntent().getIntExtra("optype", 0);
        if(2==optype){
            order_id =  getIntent().getStringExtra("order_id");
        }

        // A missing orderType defaults to 0. No case below or in initViewAndData matches 0, so the
        // screen shows the layout's default rows and no request is made.
        orderType = getIntent().getIntExtra("orderType", 0);
        LogUtil.e(TAG, "orderType:"+orderType);
        switch (orderType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Every numeric extra falls back to 0 and every string extra to null when the
                // caller omits it.
                totalDistance = getIntent().getDoubleExtra("totalDistance", 0);
                carSpecification =  getIntent().getIntExtra("carSpecification", 0);
                isInsure =  getIntent().getIntExtra("isInsure", 0);
                otherNeed =  getIntent().getStringExtra("otherNeed");
                agencyService =  getIntent().getIntExtra("agencyService", 0);
                pathwayNum =  getIntent().getIntExtra("pathwayNum", 0);
                mCurrentCityCode =  getIntent().getStringExtra("mCurrentCityCode");
                coupon =  getIntent().getStringExtra("coupon");

                LogUtil.e(TAG, "totalDistance:"+totalDistance);
                LogUtil.e(TAG, "carSpecification:"+carSpecification);
                LogUtil.e(TAG, "isInsure:"+isInsure);
                LogUtil.e(TAG, "otherNeed:"+otherNeed);
                LogUtil.e(TAG, "agencyService:"+agencyService);
                LogUtil.e(TAG, "pathwayNum:"+pathwayNum);
                LogUtil.e(TAG, "mCurrentCityCode:"+mCurrentCityCode);
                LogUtil.e(TAG, "coupon:"+coupon);
                break;
            // Type 13 additionally reads workPower, workTime and carLicense. It does not read
            // pathwayNum, the city code or the coupon.
            case 13:
                // Type 13 callers put the distance as a double; type 14 callers put a float.
                totalDistance = getIntent().getDoubleExtra("totalDistance", 0);
                workPower =  getIntent().getStringExtra("workPower");
                workTime =  getIntent().getStringExtra("workTime");
                carSpecification =  getIntent().getIntExtra("carSpecification", 0);
                isInsure =  getIntent().getIntExtra("isInsure", 0);
                otherNeed =  getIntent().getStringExtra("otherNeed");
                agencyService =  getIntent().getIntExtra("agencyService", 0);

                chexingnumstr = getIntent().getStringExtra("carLicense");

                LogUtil.e(TAG, "totalDistance:"+totalDistance);
                LogUtil.e(TAG, "workPower:"+workPower);
                LogUtil.e(TAG, "workTime:"+workTime);
                LogUtil.e(TAG, "carSpecification:"+carSpecification);
                LogUtil.e(TAG, "isInsure:"+isInsure);
                LogUtil.e(TAG, "otherNeed:"+otherNeed);
                LogUtil.e(TAG, "agencyService:"+agencyService);
                LogUtil.e(TAG, "chexingnumstr:"+chexingnumstr);

                break;
            // Type 14 reads the same keys as type 13 except carLicense.
            case 14:
                totalDistance = getIntent().getFloatExtra("totalDistance", 0);
                workPower =  getIntent().getStringExtra("workPower");
                workTime =  getIntent().getStringExtra("workTime");
                carSpecification =  getIntent().getIntExtra("carSpecification", 0);
                isInsure =  getIntent().getIntExtra("isInsure", 0);
                otherNeed =  getIntent().getStringExtra("otherNeed");
                agencyService =  getIntent().getIntExtra("agencyService", 0);

                LogUtil.e(TAG, "totalDistance:"+totalDistance);
                LogUtil.e(TAG, "workPower:"+workPower);
                LogUtil.e(TAG, "workTime:"+workTime);
                LogUtil.e(TAG, "carSpecification:"+carSpecification);
                LogUtil.e(TAG, "isInsure:"+isInsure);
                LogUtil.e(TAG, "otherNeed:"+otherNeed);
                LogUtil.e(TAG, "agencyService:"+agencyService);

                break;
        }

        // The header is wired first. initViewAndData then binds every view reference before any
        // request can complete and touch them.
        initViewAndEvent();
        initViewAndData();
    }

    /**
     * Both clickable header views share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    private void initViewAndEvent() {
        LinearLayout mLayoutHeadLeft = (LinearLayout)findViewById(R.id.layout_header_left);
        mLayoutHeadLeft.setOnClickListener(this);

        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("费用明细");

        TextView rigth_tv = (TextView)findViewById(R.id.tv_header_right);
        rigth_tv.setText("收费标准");
        rigth_tv.setVisibility(View.VISIBLE);
        rigth_tv.setOnClickListener(this);
        // getColor(int) on Resources is the pre-theme overload and still resolves the colour from
        // resources.
        rigth_tv.setTextColor(getResources().getColor(R.color.orange_light));

    }

    /**
     * Looks up all rows, attaches both lists, and then chooses the request by orderType. Because
     * the request is sent last, every tv_ and rl_ field is assigned before a callback can use it.
     */
    private void initViewAndData() {
        tv_shuoming = (TextView)findViewById(R.id.tv_shuoming);
        rl_zhonglicheng = (RelativeLayout)findViewById(R.id.rl_zhonglicheng);
        tv_zonggongli = (TextView)findViewById(R.id.tv_zonggongli);
        rl_qibujia = (RelativeLayout)findViewById(R.id.rl_qibujia);
        tv_qibugongli = (TextView)findViewById(R.id.tv_qibugongli);
        tv_qibujia = (TextView)findViewById(R.id.tv_qibujia);
        rl_chaochujia = (RelativeLayout)findViewById(R.id.rl_chaochujia);
        tv_chaochugongli = (TextView)findViewById(R.id.tv_chaochugongli);
        tv_chaochuyuanyuan = (TextView)findViewById(R.id.tv_chaochuyuanyuan);
        tv_chaochujia = (TextView)findViewById(R.id.tv_chaochujia);
        rl_zhiyuanzaiqu = (RelativeLayout)findViewById(R.id.rl_zhiyuanzaiqu);
        tv_zhiyuan = (TextView)findViewById(R.id.tv_zhiyuan);
        rl_baoxianfei = (RelativeLayout)findViewById(R.id.rl_baoxianfei);
        tv_baoxianfei = (TextView)findViewById(R.id.tv_baoxianfei);
        rl_workpower = (RelativeLayout)findViewById(R.id.rl_workpower);
        tv_workpower = (TextView)findViewById(R.id.tv_workpower);
        rl_worktime = (RelativeLayout)findViewById(R.id.rl_worktime);
        tv_worktime = (TextView)findViewById(R.id.tv_worktime);
        rl_otherneed = (RelativeLayout)findViewById(R.id.rl_otherneed);
        tv_otherneed = (TextView)findViewById(R.id.tv_otherneed);
        rl_tempprice = (RelativeLayout)findViewById(R.id.rl_tempprice);
        tv_tempprice = (TextView)findViewById(R.id.tv_tempprice);
        rl_changtujian = (RelativeLayout)findViewById(R.id.rl_changtujian);
        tv_changtujian = (TextView)findViewById(R.id.tv_changtujian);
        RecyclerView rv_order = (RecyclerView)findViewById(R.id.rv_order);
        // A vertical, non-reversed linear layout, so needs appear top to bottom in response order.
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        priceNeedAdapter = new PriceNeedAdapter(priceNeeds);
        rv_order.setAdapter(priceNeedAdapter);


        rl_tuijingdian = (RelativeLayout)findViewById(R.id.rl_tuijingdian);
        tv_tujingdiantitle = (TextView)findViewById(R.id.tv_tujingdiantitle);
        tv_tujingdian = (TextView)findViewById(R.id.tv_tujingdian);
        rl_serviceprice = (RelativeLayout)findViewById(R.id.rl_serviceprice);
        tv_serviceprice = (TextView)findViewById(R.id.tv_serviceprice);
        rl_huoyundaili = (RelativeLayout)findViewById(R.id.rl_huoyundaili);
        tv_huoyundaili = (TextView)findViewById(R.id.tv_huoyundaili);

        RecyclerView rv_otherprice = (RecyclerView)findViewById(R.id.rv_otherprice);
        rv_otherprice.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        priceOtherAdapter = new PriceNeedAdapter(priceOhers);
        rv_otherprice.setAdapter(priceOtherAdapter);

        rl_daijinquan = (RelativeLayout)findViewById(R.id.rl_daijinquan);
        tv_daijinquan = (TextView)findViewById(R.id.tv_daijinquan);
        rl_agency = (RelativeLayout)findViewById(R.id.rl_agency);
        tv_dailifuwu = (TextView)findViewById(R.id.tv_dailifuwu);
        rl_heji = (RelativeLayout)findViewById(R.id.rl_heji);
        tv_pricedetall = (TextView)findViewById(R.id.tv_pricedetall);

        // For types 1 to 11, no row visibility is preset here. The car callback decides it from
        // the response.
        switch (orderType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                requestCarCostBreakdown();
                break;
            // Type 13 shows distance, starting price, excess mileage, agency fee and total. Its
            // callback sets text only and never changes visibility, so these presets are final.
            case 13:
                rl_zhonglicheng.setVisibility(View.VISIBLE);
                rl_qibujia.setVisibility(View.VISIBLE);
                rl_chaochujia.setVisibility(View.VISIBLE);
                rl_zhiyuanzaiqu.setVisibility(View.GONE);
                rl_baoxianfei.setVisibility(View.GONE);
                rl_workpower.setVisibility(View.GONE);
                rl_worktime.setVisibility(View.GONE);
                rl_agency.setVisibility(View.VISIBLE);
                rl_otherneed.setVisibility(View.GONE);
                rl_daijinquan.setVisibility(View.GONE);
                rl_heji.setVisibility(View.VISIBLE);
                requestDaiJiaCostBreakdown();
                break;
            // Type 14 shows only work power, work time, agency fee and total. Its callback fills
            // exactly those values.
            case 14:
                rl_zhonglicheng.setVisibility(View.GONE);
                rl_qibujia.setVisibility(View.GONE);
                rl_chaochujia.setVisibility(View.GONE);
                rl_zhiyuanzaiqu.setVisibility(View.GONE);
                rl_baoxianfei.setVisibility(View.GONE);
                rl_workpower.setVisibility(View.VISIBLE);
                rl_worktime.setVisibility(View.VISIBLE);
                rl_agency.setVisibility(View.VISIBLE);
                rl_otherneed.setVisibility(View.GONE);
                rl_daijinquan.setVisibility(View.GONE);
                rl_heji.setVisibility(View.VISIBLE);
                requestHourWorkerCostBreakdown();
                break;
        }
    }

    /**
     * Builds the request body from the fields read for types 1 to 11, posts it with the user id
     * header, and fills the car fee rows from the response.
     */
    private void requestCarCostBreakdown() {
        showDialog("加载中");
        LogUtil.e(TAG, "requestCarCostBreakdown--->>:"+totalDistance);

        // put throws JSONException only for NaN or infinite doubles, such as totalDistance. That
        // exception is caught below, and the body built up to that point is still sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderType",orderType);
            jsonObject.put("totalDistance",totalDistance);
            jsonObject.put("carSpecification",carSpecification);
            jsonObject.put("isInsure",isInsure);
            // org.json removes a key when put is given null, so a missing otherNeed, city code or
            // coupon is left out of the body rather than sent as null.
            jsonObject.put("otherNeed",otherNeed);
            jsonObject.put("agencyService",agencyService);
            jsonObject.put("pathwayNum",pathwayNum);
            jsonObject.put("citycode",mCurrentCityCode);
            jsonObject.put("discountsId",coupon);
            if(2==optype){
                // 从订单列表进入时带上订单号
                jsonObject.put("orderId",order_id);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonstr = jsonObject.toString();
        LogUtil.e(TAG,jsonstr);

        // Both callback paths close the loading dialog opened by showDialog above.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.costBreakdown, jsonstr, new MyCallBack() {

            @Override
            public void onError(String myError) {
                ToastUtil.showShortToast("cost服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed response still leaves the
                // dialog closed.
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // A response without an integer status throws here. The catch below then
                    // leaves every view unchanged.
                    int status = jo.getInt("status");

                    if(200 == status){
                        // 清除所有集合
                        priceNeeds.clear();
                        // Because the lists are emptied first, a repeated response replaces the
                        // rows instead of appending to them.
                        priceOhers.clear();
                        //Double变String
                        DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");

                        String insurance = "";
                        // Each field re-parses the "data" string with a fresh JSONObject. A key
                        // that is absent leaves its view exactly as the layout or the presets left
                        // it.
                        if(new JSONObject(jo.getString("data")).has("insurance")){
                            insurance = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("insurance"));
                            tv_baoxianfei.setText(""+insurance);
                        }

                        String otherneed = "";
                        if(new JSONObject(jo.getString("data")).has("needPrice")){
                            otherneed = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("needPrice"));
                            tv_otherneed.setText(""+otherneed);


                        }

                        if(new JSONObject(jo.getString("data")).has("driverGetPrice")) {
                            double driverGetPrice = new JSONObject(jo.getString("data")).getDouble("driverGetPrice");
                        }

                        boolean isLongMileage;
                        // The long-mileage flag swaps the explanatory note for the long-distance
                        // deduction row. The bsdPrice check further down sets rl_changtujian again
                        // when bsdPrice is present, so that check has the last word.
                        if(new JSONObject(jo.getString("data")).has("isLongMileage")){
                            isLongMileage = new JSONObject(jo.getString("data")).getBoolean("isLongMileage");

                            // 是否是长途，长途有变：tv_shuoming，rl_changtujian
                            if(isLongMileage){
                                tv_shuoming.setVisibility(View.GONE);
                                rl_changtujian.setVisibility(View.VISIBLE);
                            }else{
                                tv_shuoming.setVisibility(View.VISIBLE);
                                rl_changtujian.setVisibility(View.GONE);
                            }
                        }

                        String discountPrice="";
                        // The voucher amount is shown with a leading minus sign. Its row is hidden
                        // when the amount is exactly 0.0.
                        if(new JSONObject(jo.getString("data")).has("discountPrice")){
                            double discountPriced = new JSONObject(jo.getString("data")).getDouble("discountPrice");
                            discountPrice = decimalFormat.format(discountPriced);
                            LogUtil.e(TAG,discountPrice);
                            tv_daijinquan.setText("-"+discountPrice);


                            // 判断是否显示rl_daijinquan
                            if(0.0 ==discountPriced){
                                rl_daijinquan.setVisibility(View.GONE);
                            }else{
                                rl_daijinquan.setVisibility(View.VISIBLE);
                            }
                        }

                        double startingWithin = 0;
                        if(new JSONObject(jo.getString("data")).has("startingWithin")) {
                             startingWithin = new JSONObject(jo.getString("data")).getDouble("startingWithin");
                        }

                        // Every item must have needName and a numeric price. A missing key throws,
                        // which skips every later step of this handler, including showing the
                        // total row.
                        if(new JSONObject(jo.getString("data")).has("needNameList")){
                            // needNameList
                            JSONArray needNameList = new JSONObject(jo.getString("data")).getJSONArray("needNameList");
                            for (int i = 0; i < needNameList.length(); i++) {
                                JSONObject oj = needNameList.getJSONObject(i);
                                PriceNeed pn = new PriceNeed();
                                String needName = oj.getString("needName");
                                double needPrice = oj.getDouble("price");
                                pn.setName(needName);
                                pn.setPrice(needPrice);
                                // 价格为0的不显示
                                if(0.0 != needPrice){
                                    priceNeeds.add(pn);
                                }
                            }
                            priceNeedAdapter.notifyDataSetChanged();
                        }


                        if(new JSONObject(jo.getString("data")).has("tempPrice")) {
                            double tempPrice = new JSONObject(jo.getString("data")).getDouble("tempPrice");
                            tv_tempprice.setText(decimalFormat.format(tempPrice));

                            // 判断tempPrice是否为0,do:rl_tempprice
                            if(0.0 ==tempPrice){
                                rl_tempprice.setVisibility(View.GONE);
                            }else{
                                rl_tempprice.setVisibility(View.VISIBLE);
                            }
                        }

                        // 途径点单价
                        double pathWayPointPrice = 0.0;
                        String pathWayPointPriced = "";
                        if(new JSONObject(jo.getString("data")).has("pathWayPointPrice")) {
                            pathWayPointPrice = new JSONObject(jo.getString("data")).getDouble("pathWayPointPrice");
                            pathWayPointPriced = decimalFormat.format(pathWayPointPrice);}


                        double driverTaxesPrice =0.0;
                        if(new JSONObject(jo.getString("data")).has("driverTaxesPrice")) {
                            driverTaxesPrice = new JSONObject(jo.getString("data")).getDouble("driverTaxesPrice");}



                        String qibujia = "";
                        // A starting price of exactly 0.0 hides the starting-price row. The
                        // starting-mileage text inside it is filled further down.
                        if (new JSONObject(jo.getString("data")).has("startingPrice")) {
                            double startingPrice = new JSONObject(jo.getString("data")).getDouble("startingPrice");
                            qibujia = decimalFormat.format(startingPrice);
                            tv_qibujia.setText(qibujia);

                            // 判断起步价是否为0
                            if (0.0 == startingPrice) {
                                rl_qibujia.setVisibility(View.GONE);
                            } else {
                                rl_qibujia.setVisibility(View.VISIBLE);
                            }

                        }

                        if(new JSONObject(jo.getString("data")).has("discountsList")){
                            JSONArray discountsList = new JSONObject(jo.getString("data")).getJSONArray("discountsList");

                            LogUtil.e(TAG, "discountsList=="+discountsList.length());
                        }

                        String pricedetall="";
                        if(new JSONObject(jo.getString("data")).has("price")) {
                            // The excess-row check below runs only when price exists. Without
                            // price, rl_chaochujia keeps its layout visibility.
                            double price = new JSONObject(jo.getString("data")).getDouble("price");
                            pricedetall = decimalFormat.format(price);
                            tv_pricedetall.setText(pricedetall);

                            // A zero or missing excess-mileage price hides the excess-mileage row.
                            // The total row itself stays visible, because rl_heji is shown
                            // unconditionally once the response is handled.
                            if(0.0 == new JSONObject(jo.getString("data")).optDouble("surplusPrice", 0.0)){
                                rl_chaochujia.setVisibility(View.GONE);
                            }else{
                                rl_chaochujia.setVisibility(View.VISIBLE);
                            }
                        }



                        String surplusMil="";
                        // surplusMil fills the distance-over-start text and beyondPrice the unit
                        // rate. Neither changes row visibility.
                        if(new JSONObject(jo.getString("data")).has("surplusMil")) {
                            double dsurplusMil = new JSONObject(jo.getString("data")).getDouble("surplusMil");

                            surplusMil = decimalFormat.format(dsurplusMil);
                            tv_chaochugongli.setText(surplusMil);
                        }



                        String beyondPrice ="";
                        if(new JSONObject(jo.getString("data")).has("beyondPrice")) {
                            double dbeyondPrice = new JSONObject(jo.getString("data")).getDouble("beyondPrice");
                            beyondPrice = decimalFormat.format(dbeyondPrice);
                            tv_chaochuyuanyuan.setText(beyondPrice);
                        }

                        String startingMileage="";
                        if(new JSONObject(jo.getString("data")).has("startingMileage")) {
                            double dstartingMileage = new JSONObject(jo.getString("data")).getDouble("startingMileage");
                            startingMileage = decimalFormat.format(dstartingMileage);
                            tv_qibugongli.setText(startingMileage);
                        }

                        double driverPlaPrice = 0.0;
                        if(new JSONObject(jo.getString("data")).has("driverPlaPrice")) {
                            driverPlaPrice = new JSONObject(jo.getString("data")).getDouble("driverPlaPrice");
                        }


                        String huoyundaili = "";
                        // The user agency price fills the cargo-agency row, which is hidden when
                        // the amount is 0.0.
                        if(new JSONObject(jo.getString("data")).has("userAgencyPrice")) {
                            double duserAgencyPrice = new JSONObject(jo.getString("data")).getDouble("userAgencyPrice");
                            huoyundaili = decimalFormat.format(duserAgencyPrice);
                            tv_huoyundaili.setText(huoyundaili);
                            // 判断userAgencyPrice是否为0
                            if(0.0 ==duserAgencyPrice){
                                rl_huoyundaili.setVisibility(View.GONE);
                            }else{
                                rl_huoyundaili.setVisibility(View.VISIBLE);
                            }
                        }

                        String serviceprice ="";
                        // setText is applied twice with the same formatted value. The row is
                        // hidden when the platform service price is 0.0.
                        if(new JSONObject(jo.getString("data")).has("userPlaPrice")) {
                            double duserPlaPrice = new JSONObject(jo.getString("data")).getDouble("userPlaPrice");
                            serviceprice = decimalFormat.format(duserPlaPrice);
                            tv_serviceprice.setText(""+serviceprice);

                            tv_serviceprice.setText(decimalFormat.format(duserPlaPrice));

                            if(0.0 == duserPlaPrice){
                                rl_serviceprice.setVisibility(View.GONE);
                            }else{
                                rl_serviceprice.setVisibility(View.VISIBLE);
                            }
                        }

                        // This local count shadows the field. It defaults to 0 when the key is
                        // absent, which makes the waypoint total 0.
                        int pathwayNum =0;
                        if(new JSONObject(jo.getString("data")).has("pathwayNum")) {
                            pathwayNum = new JSONObject(jo.getString("data")).getInt("pathwayNum");}


                        String daijiafuwu = "";
                        // The user taxes price drives the agency row, which is the same rl_agency
                        // that types 13 and 14 always show.
                        if(new JSONObject(jo.getString("data")).has("userTaxesPrice")) {
                            double duserTaxesPrice = new JSONObject(jo.getString("data")).getDouble("userTaxesPrice");
                            daijiafuwu = decimalFormat.format(duserTaxesPrice);
                            tv_dailifuwu.setText(daijiafuwu);
                            // 判断userTaxesPrice是否为0
                            if(0.0 == duserTaxesPrice){
                                rl_agency.setVisibility(View.GONE);
                            }else{
                                rl_agency.setVisibility(View.VISIBLE);
                            }
                        }

                        double orderGenFee = 0.0;
                        if(new JSONObject(jo.getString("data")).has("orderGenFee")) {
                            orderGenFee = new JSONObject(jo.getString("data")).getDouble("orderGenFee");}


                        // 超出剩余价格
                        String surplusPrice ="";
                        // The text is set here, while the excess row's visibility was already
                        // decided from the same key inside the price block.
                        if(new JSONObject(jo.getString("data")).has("surplusPrice")) {
                            double dsurplusPrice = new JSONObject(jo.getString("data")).getDouble("surplusPrice");

                            surplusPrice = decimalFormat.format(dsurplusPrice);
                            tv_chaochujia.setText(surplusPrice);
                        }

                        //bsdPrice
                        String bsdPrice = "";
                        // Shown negated like the voucher. A zero bsdPrice hides the long-distance
                        // row even when isLongMileage was true.
                        if(new JSONObject(jo.getString("data")).has("bsdPrice")) {
                            double dbsdPrice = new JSONObject(jo.getString("data")).getDouble("bsdPrice");
                            bsdPrice = decimalFormat.format(dbsdPrice);
                            tv_changtujian.setText("-"+bsdPrice);
                            if(0.0 ==dbsdPrice){
                                rl_changtujian.setVisibility(View.GONE);
                            }else{
                                rl_changtujian.setVisibility(View.VISIBLE);
                            }
                        }


                        // Order notes use the keys note_name and note_price rather than needName
                        // and price. Zero-priced notes are skipped as before.
                        if(new JSONObject(jo.getString("data")).has("orderNoteList")) {
                            JSONArray orderNoteList = new JSONObject(jo.getString("data")).getJSONArray("orderNoteList");

                            for (int i = 0; i < orderNoteList.length(); i++) {
                                JSONObject oj = orderNoteList.getJSONObject(i);
                                PriceNeed pn = new PriceNeed();
                                String needName = oj.getString("note_name");
                                double needPrice = oj.getDouble("note_price");
                                pn.setName(needName);
                                pn.setPrice(needPrice);
                                // 价格为0的不显示
                                if(0.0!= needPrice){
                                    priceOhers.add(pn);
                                }
                            }
                            priceOtherAdapter.notifyDataSetChanged();

                        }




                        // The distance comes from the intent, not the response, and its row is
                        // always shown on success.
                        String strdistance = decimalFormat.format(totalDistance);
                        tv_zonggongli.setText(""+strdistance);
                        rl_zhonglicheng.setVisibility(View.VISIBLE);

                        // For example, a count of 2 at 5 per point gives the title "途径点2*5.00".
                        tv_tujingdiantitle.setText("途径点"+pathwayNum+"*"+pathWayPointPriced);

                        // Continuing that example, 2 × 5.0 = 10.0 shows "10.00" and keeps the row
                        // visible. A count or unit price of 0 hides it.
                        double ddpathWayPointPrice = pathwayNum*pathWayPointPrice;
                        String pathWayPointPricedd = decimalFormat.format(ddpathWayPointPrice);
                        tv_tujingdian.setText(pathWayPointPricedd);

                        if(0.0== ddpathWayPointPrice){
                            rl_tuijingdian.setVisibility(View.GONE);
                        }else{
                            rl_tuijingdian.setVisibility(View.VISIBLE);
                        }

                        // Reached only when every earlier parse succeeded, so any JSONException
                        // above leaves the total row as the layout set it.
                        rl_heji.setVisibility(View.VISIBLE);

                        LogUtil.e(TAG, "end----");

                    }else{
                        // A non-200 status shows the server's info text. If info is missing, the
                        // throw is caught and nothing is shown.
                        ToastUtil.showShortToast(jo.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends work power and work time as the caller's strings, with blank distance, vehicle,
     * insurance and needs fields. The callback fills the hourly-worker rows.
     */
    private void requestHourWorkerCostBreakdown() {
        showDialog("加载中");
        LogUtil.e(TAG, "requestcostBreakdown--->>"+"agencyService:"+agencyService);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderType",orderType);
            jsonObject.put("workPower", workPower);
            jsonObject.put("workTime",workTime);
            jsonObject.put("totalDistance","");
            jsonObject.put("carSpecification","");
            jsonObject.put("isInsure","");
            jsonObject.put("otherNeed","");
            // -1 is sent as an empty string. Any other value, including the default 0, is sent as
            // a number.
            if(-1 == agencyService){
                jsonObject.put("agencyService","");
            }else{
                jsonObject.put("agencyService",agencyService);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonstr = jsonObject.toString();
        LogUtil.e(TAG,jsonstr);

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.costBreakdown, jsonstr, new MyCallBack() {

            @Override
            public void onError(String myError) {
                ToastUtil.showShortToast("costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int status = jo.getInt("status");

                    // Unlike the car path, no lists are touched and no visibility changes. The
                    // presets from initViewAndData decide which rows appear.
                    if(200 == status){
                        //Double变String
                        DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");

                        String pricedetall="";
                        if(new JSONObject(jo.getString("data")).has("price")) {
                            double price = new JSONObject(jo.getString("data")).getDouble("price");
                            pricedetall = decimalFormat.format(price);
                            tv_pricedetall.setText(pricedetall);
                        }

                        String daijiafuwu = "";
                        if(new JSONObject(jo.getString("data")).has("agencyServicePrice")) {
                            double dagencyServicePrice = new JSONObject(jo.getString("data")).getDouble("agencyServicePrice");
                            daijiafuwu = decimalFormat.format(dagencyServicePrice);
                            tv_dailifuwu.setText(daijiafuwu);
                        }


                        if(new JSONObject(jo.getString("data")).has("workPower")) {
                            // getDouble accepts a number or a numeric string. Anything else throws
                            // and skips the remaining step.
                            String v = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("workPower"));
                            tv_workpower.setText(""+v);
                        }

                        if(new JSONObject(jo.getString("data")).has("workTime")) {
                            // This local workTime shadows the field of the same name and holds
                            // only the formatted response value.
                            String workTime = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("workTime"));
                            tv_worktime.setText(""+workTime);
                        }

                    }else{
                        ToastUtil.showShortToast(jo.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends distance, other needs and car licence for type 13 and fills that order type's rows.
     * Visibility stays as preset in initViewAndData.
     */
    private void requestDaiJiaCostBreakdown() {
        showDialog("加载中");

        LogUtil.e(TAG, "requestcostBreakdown--->>"+"otherNeed:"+otherNeed);
        LogUtil.e(TAG, "requestcostBreakdown--->>"+"agencyService:"+agencyService);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderType",orderType);
            jsonObject.put("workPower","");
            jsonObject.put("workTime","");
            // Sent as a number, unlike the hourly path, which sends an empty string for distance.
            jsonObject.put("totalDistance", totalDistance);
            jsonObject.put("carSpecification","");
            jsonObject.put("isInsure","");
            jsonObject.put("otherNeed",otherNeed);
            if(-1 == agencyService){
                jsonObject.put("agencyService","");
            }else{
                jsonObject.put("agencyService",agencyService);
            }

            jsonObject.put("carLicense",chexingnumstr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonstr = jsonObject.toString();
        LogUtil.e(TAG,jsonstr);

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.costBreakdown, jsonstr, new MyCallBack() {

            @Override
            public void onError(String myError) {
                ToastUtil.showShortToast("costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int status = jo.getInt("status");

                    if(200 == status){
                        //Double变String
                        DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");

                        // Insurance, other needs and voucher texts are filled even though their
                        // rows were preset to GONE, so they stay hidden.
                        if(new JSONObject(jo.getString("data")).has("insurance")) {
                            String insurance = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("insurance"));
                            tv_baoxianfei.setText(""+insurance);
                        }

                        if(new JSONObject(jo.getString("data")).has("startingPrice")) {
                            String qibujia = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("startingPrice"));
                            tv_qibujia.setText(qibujia);
                        }

                        String surplusMil="";
                        if(new JSONObject(jo.getString("data")).has("surplusMil")) {
                            double dsurplusMil = new JSONObject(jo.getString("data")).getDouble("surplusMil");
                            surplusMil = decimalFormat.format(dsurplusMil);
                            tv_chaochugongli.setText(surplusMil);
                        }

                        String pricedetall="";
                        if(new JSONObject(jo.getString("data")).has("price")) {
                            double price = new JSONObject(jo.getString("data")).getDouble("price");
                            pricedetall = decimalFormat.format(price);
                            tv_pricedetall.setText(pricedetall);
                        }

                        String beyondPrice ="";
                        if(new JSONObject(jo.getString("data")).has("beyondPrice")) {
                            double dbeyondPrice = new JSONObject(jo.getString("data")).getDouble("beyondPrice");
                            beyondPrice = decimalFormat.format(dbeyondPrice);
                            tv_chaochuyuanyuan.setText(beyondPrice);
                        }

                        String startingMileage="";
                        if(new JSONObject(jo.getString("data")).has("startingMileage")) {
                            double dstartingMileage = new JSONObject(jo.getString("data")).getDouble("startingMileage");
                            startingMileage = decimalFormat.format(dstartingMileage);
                            tv_qibugongli.setText(startingMileage);
                        }

                        String daijiafuwu = "";
                        if(new JSONObject(jo.getString("data")).has("agencyServicePrice")) {
                            double dagencyServicePrice = new JSONObject(jo.getString("data")).getDouble("agencyServicePrice");
                            daijiafuwu = decimalFormat.format(dagencyServicePrice);
                            tv_dailifuwu.setText(daijiafuwu);
                        }

                        String otherneed = "";
                        if(new JSONObject(jo.getString("data")).has("needPrice")) {
                            otherneed = decimalFormat.format(new JSONObject(jo.getString("data")).getDouble("needPrice"));
                            tv_otherneed.setText("" + otherneed);
                        }

                        String surplusPrice ="";
                        if(new JSONObject(jo.getString("data")).has("surplusPrice")) {
                            double dsurplusPrice = new JSONObject(jo.getString("data")).getDouble("surplusPrice");
                            surplusPrice = decimalFormat.format(dsurplusPrice);
                            tv_chaochujia.setText(surplusPrice);
                        }

                        String discountPrice="";
                        if(new JSONObject(jo.getString("data")).has("discountPrice")) {
                            double discountPriced = new JSONObject(jo.getString("data")).getDouble("discountPrice");
                            discountPrice = decimalFormat.format(discountPriced);
                            LogUtil.e(TAG,discountPrice);
                            tv_daijinquan.setText("-"+discountPrice);
                        }

                        // The text is fixed to "0.0" rather than taken from the response, and its
                        // row is hidden for this order type.
                        tv_zhiyuan.setText("0.0");

                        // As in the car path, the displayed distance is the intent value formatted
                        // with two decimals.
                        String strdistance = decimalFormat.format(totalDistance);
                        tv_zonggongli.setText(""+strdistance);

                    }else{
                        ToastUtil.showShortToast(jo.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The left header area closes the screen. The right header text opens the rates page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                Intent toRates = new Intent(PriceDetailActivity.this, RatesWebViewActivity.class);
                // The rates page receives the fixed int extra "id" with the value 8.
                toRates.putExtra("id", 8);
                startActivity(toRates);
                break;
        }
    }
}
