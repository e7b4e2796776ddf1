/*
 * Shows one month of wallet entries as a paged list, either income (ie = 1) or expense (ie = 2),
 * together with that month's income and expense totals. onCreate sets up the header, then
 * initViewAndData picks the current month, wires the pull-to-refresh layout and list, computes
 * crtimelong and fires the first refresh. requestWalletDetails posts ie, crtime, page and rows to
 * the server. A refresh resets the page, replaces the list and updates the totals, while load-more
 * appends the next page. The click handlers and the month picker change the shared ie and
 * crtimelong before asking for a refresh, so those fields must be set before calling
 * requestWalletDetails(true).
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
import com.teldaren.hbbuser.entity.PriceDetailBean;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.PriceDetailAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;
import com.teldaren.hbbuser.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WalletDetailsActivity";
    private Context mContext;
    private LinearLayout ll_time;
    private TextView tv_time;
    private RelativeLayout rl_income;
    private RelativeLayout rl_pay;
    private TextView income_money_tv;
    private TextView pay_money_tv;
    private SmartRefreshLayout srl_order;

    /**
     * The "yyyy/MM" output is later joined with "/01 00:00:00" and parsed as "yyyy/MM/dd
     * HH:mm:ss", so this pattern and the parse pattern must change together.
     */
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");
    private Date todayDate;
    private TextView tv_empty;
    /**
     * The same list object is handed to the adapter, so it is changed in place and then
     * notifyDataSetChanged is called; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<PriceDetailBean> mDatas = new ArrayList<>();
    private PriceDetailAdapter mAdapter;
    /**
     * Next page to request. A refresh sets it back to 1, and only a status-200 response increments
     * it, so a failed load-more asks for the same page again.
     */
    private int page = 1;

    /**
     * Which list the server returns: 1 is chosen by rl_income and 2 by rl_pay. It is sent as "ie"
     * in every request.
     */
    private int ie;
    /**
     * Timestamp from DateUtil for 00:00:00 on the first day of the selected month, sent as
     * "crtime"; set at startup and by the month picker.
     */
    private long crtimelong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);
        mContext = this;
        initViewAndEvent();
        initViewAndData();

    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView mTvTitle = (TextView) findViewById(R.id.title_tv);
        mTvTitle.setText("钱包明细");
    }

    private void initViewAndData() {

        todayDate = new Date();
        String format = monthdf.format(todayDate);
        LogUtil.e(TAG, "今天是===========" + format);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(format);
        rl_income = (RelativeLayout) findViewById(R.id.rl_income);
        rl_income.setOnClickListener(this);
        // Starts selected to match ie = 1, which is set further down.
        rl_income.setSelected(true);
        income_money_tv = (TextView) findViewById(R.id.income_money_tv);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        rl_pay.setOnClickListener(this);
        pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);
        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        srl_order.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        srl_order.setHeaderHeight(80);

        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));

        //监听
        srl_order.setEnableLoadmore(true);
        // Pull-down refresh always restarts at page 1 and replaces the list and the totals.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestWalletDetails(true);
            }
        });
        // Load-more uses the current page value, which the last successful response has already
        // advanced.
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestWalletDetails(false);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_order);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        //分隔线
        recyclerView.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        mAdapter = new PriceDetailAdapter(mDatas);
        recyclerView.setAdapter(mAdapter);
        tv_empty = (TextView) findViewById(R.id.tv_empty);


        ie = 1;//入账明细
        // 所选月份第一天的零点
        String tempdate = format + "/01 00:00:00";
        LogUtil.e(TAG, "tempdate=" + tempdate);
        crtimelong = DateUtil.getStringToDate(tempdate, "yyyy/MM/dd HH:mm:ss");
        LogUtil.e(TAG, "crtimelong=" + crtimelong);
        // Formats the timestamp back to text only so it can be logged next to the value it was
        // built from.
        String dateString = DateUtil.getDateToString(crtimelong, "yyyy/MM/dd HH:mm:ss");
        LogUtil.e(TAG, "=" + dateString);


        // First load happens only after ie and crtimelong are set, because the request reads both.
        requestWalletDetails(true);
    }

    private void requestWalletDetails(final boolean isRefresh) {
        // A refresh must start at page 1, because mDatas is cleared when the response arrives.
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ie", ie);
            jsonObject.put("crtime", crtimelong);
            jsonObject.put("page", page);
            // Fixed page size of 10 rows per request.
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orderinfojsonStr = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + orderinfojsonStr);

        final String uid = MyApplication.getUid();
        String protocolurl = UrlPath.transferList;
        HttpUtil.doUidHeaderPostReaquest(uid, protocolurl, orderinfojsonStr, new MyCallBack() {
            @Override
            public void onError(String error) {
                // On a network error only the spinner stops; page and mDatas stay as they were.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The spinner stops before the body is parsed, so it also stops on a non-200
                // status or a JSON error.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Incremented before branching. For example, a refresh that requested page
                        // 1 leaves page at 2 for the next load-more.
                        page++;
                        if (isRefresh) {
                            // Cleared only on a successful refresh, so the old rows stay visible
                            // when a refresh fails.
                            mDatas.clear();

                            // Each total is updated only if its key is present; otherwise the
                            // label keeps its previous text.
                            if (new JSONObject(jsonObject.getString("data")).has("income")) {
                                double price = new JSONObject(jsonObject.getString("data")).getDouble("income");
                                double money2Decimal = NumUtil.double2Decimal(price);
                                income_money_tv.setText(mContext.getResources().getString(R.string.money) + money2Decimal);

                            }
                            if (new JSONObject(jsonObject.getString("data")).has("expend")) {
                                double price = new JSONObject(jsonObject.getString("data")).getDouble("expend");
                                double money2Decimal = NumUtil.double2Decimal(price);
                                pay_money_tv.setText(mContext.getResources().getString(R.string.money) + money2Decimal);

                            }

                            String s = new JSONObject(jsonObject.getString("data")).getString("list");
                            List<PriceDetailBean> eventBeenlist = JSON.parseArray(s, PriceDetailBean.class);
                            mDatas.addAll(eventBeenlist);
                            mAdapter.notifyDataSetChanged();
                            // Re-enables load-more, which an earlier empty page may have switched
                            // off.
                            srl_order.setLoadmoreFinished(false);
                            // The empty view depends only on a refresh result; load-more never
                            // changes it.
                            tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            srl_order.finishLoadmore(true);// 结束加载（加载成功）
                            String s = new JSONObject(jsonObject.getString("data")).getString("list");
                            List<PriceDetailBean> eventBeenlist = JSON.parseArray(s, PriceDetailBean.class);
                            mDatas.addAll(eventBeenlist);
                            mAdapter.notifyDataSetChanged();
                            // Only an empty page ends load-more. A short page, for example 4 of 10
                            // rows, still allows one more request, which then comes back empty.
                            if (eventBeenlist.size() == 0) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                    } else {
                        // A non-200 status marks the refresh or load-more as failed in the layout
                        // and leaves the list unchanged.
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
        switch (v.getId()) {
            case R.id.layout_header_left://返回
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.ll_time://几月钱包明细
                showDatePickerView();
                break;
            case R.id.rl_income://收入明细
                // Switching tabs keeps the chosen month and reloads from page 1 with the new ie.
                ie = 1;
                LogUtil.e(TAG, "crtimelong=" + crtimelong);
                String dateString1 = DateUtil.getDateToString(crtimelong, "yyyy/MM/dd HH:mm:ss");
                LogUtil.e(TAG, "=" + dateString1);
                requestWalletDetails(true);
                // Selection is toggled right after the request is sent; the request is
                // asynchronous, so the tab changes before any data arrives.
                rl_income.setSelected(true);
                rl_pay.setSelected(false);
                break;
            case R.id.rl_pay://支出明细
                ie = 2;
                LogUtil.e(TAG, "crtimelong=" + crtimelong);
                String dateString = DateUtil.getDateToString(crtimelong, "yyyy/MM/dd HH:mm:ss");
                LogUtil.e(TAG, "=" + dateString);
                requestWalletDetails(true);
                rl_income.setSelected(false);
                rl_pay.setSelected(true);
                break;
        }
    }

    /**
     * Opens a year/month picker that returns text in "yyyy/MM", the same form as monthdf, so the
     * same "/01 00:00:00" suffix works here.
     */
    private void showDatePickerView() {
        Util.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH, "yyyy/MM", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                LogUtil.e(TAG, "date=" + date);
                tv_time.setText(date);
                // 所选月份第一天的零点
                String tempdate = date + "/01 00:00:00";
                LogUtil.e(TAG, "tempdate=" + tempdate);
                // Only the month changes; ie stays as it was, so the current income or expense tab
                // reloads for the new month.
                crtimelong = DateUtil.getStringToDate(tempdate, "yyyy/MM/dd HH:mm:ss");
                LogUtil.e(TAG, "crtimelong=" + crtimelong);
                String dateString = DateUtil.getDateToString(crtimelong, "yyyy/MM/dd HH:mm:ss");
                LogUtil.e(TAG, "=" + dateString);
                //初始化请求
                requestWalletDetails(true);
            }
        });
    }
}
