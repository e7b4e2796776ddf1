/*
 * Shows one month of enterprise prepayment records as a paged, pull-to-refresh list that switches
 * between an income list and a pay list, with income and expense totals above it. onCreate sets up
 * the header; initViewAndData then builds the list, computes the current month's start and end
 * timestamps and loads page 1 of income. The fields ie, page, startCrtime and endCrtime are shared
 * state that the tab clicks, the month picker and the refresh and load-more listeners read or set.
 * ie picks whether requestIncomeList or requestPayList runs. Both request methods post the same
 * JSON body and fill the one mDatas list behind the adapter.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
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
import com.teldaren.hbbuser.entity.EnterpriseBean;
import com.teldaren.hbbuser.ui.adapter.EnterpriseAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;
import com.teldaren.hbbuser.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 企业预支付结果 */
public class EnterpriseResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EnterpriseResultActivity";

    private Context mContext;//当前上下文
    /**
     * df formats the month label shown in tv_time, and dff formats the day part of the query
     * bounds. Both use the device's default locale and time zone.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");// 设置日期格式
    private SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
    private LinearLayout ll_time;
    private TextView tv_time;
    /**
     * Set once in initViewAndData. Later month changes come from the picker, not from this value.
     */
    private Date todayDate;
    private RelativeLayout rl_income;
    private RelativeLayout rl_pay;
    private TextView income_money_tv;
    private TextView pay_money_tv;

    /**
     * The backing list passed to EnterpriseAdapter is edited in place: cleared on refresh and
     * appended on load-more. The adapter is notified after each change.
     */
    private List<EnterpriseBean> mDatas = new ArrayList<>();//数据列表
    private SmartRefreshLayout srl_order;
    private EnterpriseAdapter mAdapter;
    private TextView tv_empty;
    /**
     * The 1-based page number for the next request. Every refresh resets it to 1 and each reply
     * with status 200 advances it by one, so if refresh page 1 succeeds, the next load-more asks
     * for page 2. Both lists share it, which is why choosing a list always refreshes.
     */
    private int page = 1;

    /**
     * Query bounds in "yyyy-MM-dd HH:mm:ss" form. They are set for the current month at start,
     * replaced when a month is picked, and sent unchanged by both request methods.
     */
    private String startCrtime;
    private String endCrtime;
    // 1收入，2支出
    private int ie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_result);

        mContext = this;

        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        LinearLayout ll_left = findViewById(R.id.layout_header_left);
        ll_left.setOnClickListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.title_tv);
        tv_title.setText("记录");
    }

    private void initViewAndData() {
        todayDate = new Date();
        String curDateStr = df.format(todayDate);
        LogUtil.e(TAG, "今天是===========" + curDateStr);

        ll_time = findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(curDateStr);

        rl_income = findViewById(R.id.rl_income);
        rl_income.setOnClickListener(this);
        rl_income.setSelected(true);

        income_money_tv = findViewById(R.id.income_money_tv);


        rl_pay = findViewById(R.id.rl_pay);
        rl_pay.setOnClickListener(this);
        pay_money_tv = findViewById(R.id.pay_money_tv);

        srl_order = findViewById(R.id.srl_order);
        srl_order.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        srl_order.setHeaderHeight(80);
        //经典经典刷新头
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        //经典加载头
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);
        // Refresh and load-more both dispatch on ie, so they act on the list last selected;
        // refresh passes true to restart at page 1.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (1 == ie) {
                    requestIncomeList(true);
                } else if (2 == ie) {
                    requestPayList(true);
                }
            }
        });
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (1 == ie) {
                    requestIncomeList(false);
                } else if (2 == ie) {
                    requestPayList(false);
                }
            }
        });

        RecyclerView rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        // The adapter keeps the mDatas reference, which is why the requests clear and add to that
        // list instead of replacing it.
        mAdapter = new EnterpriseAdapter(mDatas);
        rv_order.setAdapter(mAdapter);

        tv_empty = findViewById(R.id.tv_empty);

        // The start bound sets the day to 1, and the end bound sets it to getActualMaximum. A
        // 30-day month gives "yyyy-MM-01 00:00:00" and "yyyy-MM-30 23:59:59", and February ends on
        // day 28 or 29.
        Calendar c = Calendar.getInstance();
        c.setTime(todayDate);
        c.add(Calendar.MONTH, 0);
        //设置为该月第一天
        c.set(Calendar.DATE, 1);
        //获得本月第一天的Date
        Date firstDateOfTomorrow = c.getTime();
        String formatFirstDateOfTomorrow = dff.format(firstDateOfTomorrow);
        LogUtil.e(TAG, "2----->>>" + formatFirstDateOfTomorrow);

        c.setTime(todayDate);
        c.add(Calendar.MONTH, 0);
        //设置为该月最后一天
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        //获得本月最后一天的Date
        Date lastDateOfTomorrow = c.getTime();
        String formatLastDateOfTomorrow = dff.format(lastDateOfTomorrow);
        LogUtil.e(TAG, "22----->>>" + formatLastDateOfTomorrow);

        startCrtime = formatFirstDateOfTomorrow + " " + "00:00:00";
        endCrtime = formatLastDateOfTomorrow + " " + "23:59:59";

        LogUtil.e(TAG, "startCrtime=" + startCrtime);
        LogUtil.e(TAG, "endCrtime=" + endCrtime);

        // Income is the default, matching rl_income being marked selected above. ie and the
        // adapter type are kept in step, with 1 for income and 2 for pay.
        ie = 1;
        mAdapter.setType(1);
        requestIncomeList(true);
    }

    /**
     * Loads one page of income records within startCrtime and endCrtime. isRefresh true restarts
     * at page 1 and replaces the list; false fetches the next page and appends it. The body always
     * asks for 10 rows.
     */
    private void requestIncomeList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startCrtime", startCrtime);
            jsonObject.put("endCrtime", endCrtime);
            jsonObject.put("page", page);
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + jsonString);

        // The request carries the user id from MyApplication. Each callback finishes whichever of
        // refresh or load-more started this call, so the indicator stops on error as well as on
        // success.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.getPayBeforeInfo, jsonString, new MyCallBack() {
            @Override
            public void onError(String errosrMsg) {
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The indicator is finished before the body is parsed, so a reply that fails to
                // parse still leaves the layout usable.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Only status 200 advances page and touches the list. Any other status leaves
                    // mDatas and page as they were, so the next load-more asks for the same page
                    // again.
                    if (200 == status) {
                        page++;
                        // On refresh, the totals are updated from data.income and data.expand when
                        // present, rounded by NumUtil.double2Decimal. A missing key leaves the
                        // previous text in place.
                        if (isRefresh) {
                            JSONObject itemObject1 = new JSONObject(jsonObject.getString("data"));
                            if (itemObject1.has("income")) {
                                double income = itemObject1.getDouble("income");
                                income = NumUtil.double2Decimal(income);
                                income_money_tv.setText(mContext.getResources().getString(R.string.money) + income);
                            }
                            if (new JSONObject(jsonObject.getString("data")).has("expand")) {
                                double expand = new JSONObject(jsonObject.getString("data")).getDouble("expand");
                                expand = NumUtil.double2Decimal(expand);
                                pay_money_tv.setText(mContext.getResources().getString(R.string.money) + expand);
                            }

                            JSONObject itemObject = new JSONObject(jsonObject.getString("data"));
                            String list = itemObject.getString("list");
                            // fastjson maps each element of data.list to an EnterpriseBean. A
                            // missing list key throws before mDatas.clear, so the catch below
                            // leaves the shown rows unchanged.
                            List<EnterpriseBean> list1 = JSON.parseArray(list, EnterpriseBean.class);
                            mDatas.clear();
                            mDatas.addAll(list1);
                            mAdapter.notifyDataSetChanged();
                            // Clears any earlier "no more data" state so load-more works again
                            // after switching list or month. The empty label shows only when the
                            // refreshed page has no rows.
                            srl_order.setLoadmoreFinished(false);
                            tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            JSONObject itemObject = new JSONObject(jsonObject.getString("data"));
                            String list = itemObject.getString("list");
                            List<EnterpriseBean> list1 = JSON.parseArray(list, EnterpriseBean.class);
                            mDatas.addAll(list1);
                            srl_order.finishLoadmore(true);
                            mAdapter.notifyDataSetChanged();
                            // An empty page on load-more marks the end of data and blocks further
                            // load-more until the next refresh.
                            if (list1.isEmpty()) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        // "No more data" is set when a load-more returns an empty page or the
                        // whole list is still empty after a load-more.
                        if (mDatas.size() == 0 && !isRefresh) {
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
                    // A reply that is not valid JSON, or lacks status or data, is printed and
                    // otherwise ignored; the indicator was already finished above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as requestIncomeList but posts to getPayBeforeDeposit. On refresh it
     * also updates both totals, so the income and expense figures stay current whichever list is
     * shown.
     */
    private void requestPayList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startCrtime", startCrtime);
            jsonObject.put("endCrtime", endCrtime);
            jsonObject.put("page", page);
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + jsonString);

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.getPayBeforeDeposit, jsonString, new MyCallBack() {
            @Override
            public void onError(String errosrMsg) {
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (200 == status) {
                        page++;
                        if (isRefresh) {
                            JSONObject itemObject1 = new JSONObject(jsonObject.getString("data"));
                            if (itemObject1.has("income")) {
                                double income = itemObject1.getDouble("income");
                                income = NumUtil.double2Decimal(income);
                                income_money_tv.setText(mContext.getResources().getString(R.string.money) + income);
                            }

                            if (new JSONObject(jsonObject.getString("data")).has("expand")) {
                                double expand = new JSONObject(jsonObject.getString("data")).getDouble("expand");
                                expand = NumUtil.double2Decimal(expand);
                                pay_money_tv.setText(mContext.getResources().getString(R.string.money) + expand);
                            }

                            JSONObject itemObject = new JSONObject(jsonObject.getString("data"));
                            String list = itemObject.getString("list");
                            List<EnterpriseBean> list1 = JSON.parseArray(list, EnterpriseBean.class);
                            mDatas.clear();
                            mDatas.addAll(list1);
                            mAdapter.notifyDataSetChanged();
                            srl_order.setLoadmoreFinished(false);
                            tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            JSONObject itemObject = new JSONObject(jsonObject.getString("data"));
                            String list = itemObject.getString("list");
                            List<EnterpriseBean> list1 = JSON.parseArray(list, EnterpriseBean.class);
                            mDatas.addAll(list1);
                            srl_order.finishLoadmore(true);
                            mAdapter.notifyDataSetChanged();
                            if (list1.isEmpty()) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        if (mDatas.size() == 0 && !isRefresh) {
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
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Choosing a list sets ie and the adapter type before refreshing, so this request and
        // later load-more calls target the new list. The selected state of the two tabs is then
        // swapped to match.
        switch (v.getId()) {
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                this.finish();
                break;
            // Opens the month picker; choosing a month recomputes the bounds and reloads the
            // current list.
            case R.id.ll_time:
                showDatePickerView();
                break;
            case R.id.rl_income:
                ie = 1;
                mAdapter.setType(1);
                LogUtil.e(TAG, "startCrtime=" + startCrtime);
                LogUtil.e(TAG, "endCrtime=" + endCrtime);
                requestIncomeList(true);
                rl_income.setSelected(true);
                rl_pay.setSelected(false);
                break;
            case R.id.rl_pay:
                ie = 2;
                mAdapter.setType(2);
                LogUtil.e(TAG, "startCrtime=" + startCrtime);
                LogUtil.e(TAG, "endCrtime=" + endCrtime);
                requestPayList(true);
                rl_income.setSelected(false);
                rl_pay.setSelected(true);
                break;
        }
    }

    /**
     * 弹出年月选择器
     */
    private void showDatePickerView() {
        // Opens a year-month picker. On selection, the label shows the picked text, the bounds are
        // recomputed for that month the same way as in initViewAndData, and the current list
        // refreshes from page 1.
        Util.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH, "yyyy-MM", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String datestr) {
                LogUtil.e(TAG, "datestr=" + datestr);
                tv_time.setText(datestr);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                Date strDate = new Date();
                // If the picked text does not parse as "yyyy-MM", strDate stays at the current
                // time. The bounds then fall back to the current month while tv_time still shows
                // the picked text.
                try {
                    strDate = format.parse(datestr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(strDate);
                c.add(Calendar.MONTH, 0);
                //设置为该月第一天
                c.set(Calendar.DATE, 1);
                //获得所选月第一天的Date
                Date firstDateOfTomorrow = c.getTime();
                String formatFirstDateOfTomorrow = dff.format(firstDateOfTomorrow);
                LogUtil.e(TAG, "2----->>>" + formatFirstDateOfTomorrow);

                // c is still on day 1 of the picked month, so setting the day to getActualMaximum
                // gives that month's last day, for example 31 in a 31-day month.
                c.add(Calendar.MONTH, 0);
                //设置为该月最后一天
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                //获得所选月最后一天的Date
                Date lastDateOfTomorrow = c.getTime();
                String formatLastDateOfTomorrow = dff.format(lastDateOfTomorrow);
                LogUtil.e(TAG, "22----->>>" + formatLastDateOfTomorrow);

                startCrtime = formatFirstDateOfTomorrow + " " + "00:00:00";
                endCrtime = formatLastDateOfTomorrow + " " + "23:59:59";

                LogUtil.e(TAG, "startCrtime=" + startCrtime);
                LogUtil.e(TAG, "endCrtime=" + endCrtime);

                // Reloads whichever list is selected, so changing the month keeps the current tab.
                if (1 == ie) {
                    requestIncomeList(true);
                } else if (2 == ie) {
                    requestPayList(true);
                }
            }
        });
    }


}
