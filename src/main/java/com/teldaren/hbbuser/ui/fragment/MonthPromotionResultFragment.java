/*
 * Shows promotion totals and a paged list of promotion records for one calendar month, picked from
 * tabs for the current month and the eleven before it. getMonthData builds two parallel lists, tab
 * titles and day ranges, from todayDate; selecting a tab turns its range into startTime and
 * endTime and starts a refresh. requestPromotionList posts that range with a page number and ten
 * rows, then replaces or appends mDatas, while the refresh layout's pull gestures call it again. A
 * request counter lets only the newest request's reply change the list. select runs the same fetch
 * for three fixed month offsets.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.TuiGuang;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.TuiGuangAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthPromotionResultFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private static final String TAG = "MonthPromotionResultFragment";

    /**
     * Read from the "ID" argument in onCreate; stays null when the fragment has no arguments.
     */
    private String mID;
    private TextView tv_tuiguangliang, tv_tuiguangqian, tv_empty;
    private TuiGuangAdapter mAdapter;

    /**
     *     日期相关
     */
    private final SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");
    /**
     * Both formats use "/" as their separator, so the "-" that joins a range in mdaydatastrs can
     * be split apart again without ambiguity.
     */
    private SimpleDateFormat monthdaydf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Set once in initViewAndData before getMonthData runs; the month tabs and select both compute
     * their ranges from it, so they stay tied to the day the view was built.
     */
    private Date todayDate;
    private TabLayout mTabLayout2;
    /**
     * Parallel to mdaydatastrs: the entry at a tab's position is that tab's "yyyy/MM" title, with
     * the oldest month first and the current month last.
     */
    private ArrayList<String> mTabTitles2 = new ArrayList<>();
    /**
     * Each entry is "startDay-endDay" for the month at the same index in mTabTitles2.
     */
    private ArrayList<String> mdaydatastrs = new ArrayList<>();
    /**
     * Bounds of the selected month as returned by DateUtil.getStringToDate; load-more requests
     * reuse them, so paging stays within the last selected month.
     */
    private long startTime, endTime;
    private String startstr, endstr;
    /**
     * Backing list shared with mAdapter; it is cleared or appended in place and the adapter
     * notified, so the adapter keeps seeing the same list.
     */
    private List<TuiGuang> mDatas = new ArrayList<>();
    private SmartRefreshLayout srl_order;
    /**
     * Next page to request; a refresh resets it to 1 and each status-200 reply advances it, so a
     * failed load-more asks for the same page again.
     */
    private int page = 1;//分页
    /**
     * Raised by every request; a reply whose captured number no longer equals it is ignored.
     */
    private int mRequestSeq;

    public MonthPromotionResultFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mID = getArguments().getString("ID");
        }
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {

        mRootView = inflater.inflate(R.layout.fragment_promotion_result, null);
        return mRootView;
    }

    @Override
    public void initView() {
        initViewAndData();
    }

    @Override
    protected void initData() {

    }

    private void initViewAndData() {


        // Must come before getMonthData, which reads todayDate for every month it builds.
        todayDate = new Date();
        LogUtil.e(TAG, "今天是===========" + daydf.format(todayDate));

        getMonthData();
        mTabLayout2 = mRootView.findViewById(R.id.tablayout2);
        for (int i = 0; i < mTabTitles2.size(); i++) {
            // Tabs are added unselected and before the listener is attached, so building them
            // starts no requests.
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);
        }
        mTabLayout2.addOnTabSelectedListener(this);
        // The newest month, at the last index, is selected after a 100 ms delay, so srl_order, the
        // text views and mAdapter are already assigned when the request callback uses them; the
        // selection fires onTabSelected and the first refresh.
        mTabLayout2.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTabLayout2.getTabAt(mTabTitles2.size() - 1).select();
            }
        }, 100);
        tv_tuiguangliang = mRootView.findViewById(R.id.tv_tuiguangliang);
        tv_tuiguangqian = mRootView.findViewById(R.id.tv_tuiguangqian);
        srl_order = mRootView.findViewById(R.id.srl_order);
        /**
         *     设置刷新加载
         */
        srl_order.setDisableContentWhenRefresh(true);

        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        // Pull-down refreshes page 1 of the current range; pull-up asks for the next page of the
        // same range.
        srl_order.setEnableLoadmore(true);
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestPromotionList(true);
            }
        });

        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestPromotionList(false);
            }
        });
        RecyclerView rv_order = mRootView.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        // The adapter is built on mDatas, so later changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new TuiGuangAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = mRootView.findViewById(R.id.tv_empty);


    }


    private void getMonthData() {
        mTabTitles2.clear();
        mdaydatastrs.clear();
        // Counting i down from 11 to 0 puts the oldest month first and the current month at index
        // 11, which the delayed select relies on.
        for (int i = 11; i >= 0; i--) {

            //月

            Calendar mCal = Calendar.getInstance();
            mCal.setTime(todayDate);
            // Calendar.add keeps the target month and pulls the day back when it does not exist,
            // so a 31st minus one month into a 30-day month lands on the 30th and the title is
            // still right.
            mCal.add(Calendar.MONTH, i * (-1));
            Date nowdate = mCal.getTime();
            String monthstr = monthdf.format(nowdate);
            LogUtil.e(TAG, "1----->>>" + monthstr);
            mTabTitles2.add(monthstr);

            // Day 1 gives the start; getActualMaximum then gives that month's real last day, e.g.
            // 28 or 29 for February and 30 or 31 otherwise.
            mCal.set(Calendar.DAY_OF_MONTH, 1);
            Date startdate = mCal.getTime();
            String startdatestr = monthdaydf.format(startdate);
            LogUtil.e(TAG, "2----->>>" + startdatestr);
            mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date enddate = mCal.getTime();
            String enddatestr = monthdaydf.format(enddate);
            LogUtil.e(TAG, "22----->>>" + enddatestr);
            mdaydatastrs.add(startdatestr + "-" + enddatestr);
        }
    }


    /**
     *  选中某一个日期
     * */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
        LogUtil.e(TAG, mTabTitles2.get(tab.getPosition()));
        // The tab position indexes mdaydatastrs directly, which holds because both lists were
        // filled in the same loop in tab order.
        String string = this.mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG, string);
        String[] split = string.split("-");
        // The start is widened to the first second of the first day and the end to the last second
        // of the last day, so the whole month is covered.
        startstr = split[0] + " 00:00:00";
        endstr = split[1] + " 23:59:59";
        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

        // Any tab change starts over at page 1; the old month's rows are replaced when the reply
        // arrives.
        requestPromotionList(true);

    }


    /**
     * [申请数据]
     */
    private void requestPromotionList(final boolean isRefresh) {
        // True restarts at page 1 and replaces the list; false sends the current page and appends,
        // reusing whatever page the last successful reply left.
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends type 1, the selected range, the page and ten rows per page.
            jsonObject.put("type", 1);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("page", page);
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = jsonObject.toString();
        final int seq = ++mRequestSeq;
        LogUtil.e(TAG, "请求列表" + json);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.generalizeList, json, new MyCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                if (isRefresh) {//对应刷新的动作
                    // The indicator is stopped before the staleness check so a superseded request
                    // still ends its animation.
                    srl_order.finishRefresh();
                } else {//对应加载的动作
                    srl_order.finishLoadmore();
                }
                // Example: tab A starts seq 3, then tab B starts seq 4 before A replies; A's reply
                // sees 3 != 4 and is dropped, so B's month is not overwritten or mixed.
                if (seq != mRequestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // After a refresh this makes page 2, so the first load-more asks for the
                        // second page.
                        page++;
                        if (isRefresh) {
                            mDatas.clear();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Each total is updated only when its key is present; a missing key
                            // leaves the figure already shown.
                            if (data.has("generalizeCount")) {//推广量
                                int generalizeCount = data.getInt("generalizeCount");
                                tv_tuiguangliang.setText(generalizeCount + "个");
                            }
                            if (data.has("totalPrice")) {//推广钱
                                double totalPrice = data.getDouble("totalPrice");
                                tv_tuiguangqian.setText(NumUtil.double2Decimal(totalPrice) + "元");
                            }
                            List<TuiGuang> tuiGuangs = JSON.parseArray(data.getString("list"), TuiGuang.class);
                            mDatas.addAll(tuiGuangs);
                            mAdapter.notifyDataSetChanged();
                            // A refresh turns load-more back on, which an earlier empty page may
                            // have switched off.
                            srl_order.setLoadmoreFinished(false);
                            tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            srl_order.finishLoadmore(true);//传入false表示加载失败
                            JSONObject data = jsonObject.getJSONObject("data");
                            List<TuiGuang> tuiGuangs = JSON.parseArray(data.getString("list"), TuiGuang.class);
                            mDatas.addAll(tuiGuangs);
                            mAdapter.notifyDataSetChanged();
                            // Only a page with no rows ends load-more; the rows already shown are
                            // kept.
                            if (tuiGuangs.isEmpty()) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        // Load-more is also marked finished when a load-more leaves the list
                        // empty. A short page does not stop it.
                        if (mDatas.size() == 0) {//无数据
                            if (!isRefresh) {//加载
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                    } else {
                        if (isRefresh) {//对应刷新的动作
                            srl_order.finishRefresh(false);
                            // The rows and totals of the period shown before are dropped, and the
                            // server's reason is shown.
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            tv_tuiguangliang.setText("0个");
                            tv_tuiguangqian.setText("0元");
                            tv_empty.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(jsonObject.getString("info"));
                        } else {//对应加载的动作
                            // The list and page stay as they were, so the next pull retries the
                            // same page.
                            srl_order.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the list and texts keep whatever was set
                    // before parsing stopped.
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String e) {
                // A network failure only stops the indicator, with no sequence check; list, totals
                // and page are left untouched.
                if (isRefresh) {//对应刷新的动作
                    srl_order.finishRefresh();
                } else {//对应加载的动作
                    srl_order.finishLoadmore();
                }
            }
        });
    }

    // 实现Onclick事件
    @Override
    public void onClick(View v) {

        v.getId();
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Index 1, 2 and 3 recompute the range for two months ago, last month and the current month
     * the same way getMonthData does, then refresh; any other index only runs resetAll. No tab is
     * selected here.
     */
    private void select(int index) {

        resetAll();
        Calendar mCal = Calendar.getInstance();
        switch (index) {


            case 1: {//上上月

                mCal.setTime(todayDate);
                mCal.add(Calendar.MONTH, -2);
                mCal.set(Calendar.DAY_OF_MONTH, 1);
                Date startdate = mCal.getTime();
                String startdatestr = monthdaydf.format(startdate);
                LogUtil.e(TAG, "2----->>>" + startdatestr);

                mCal.setTime(todayDate);
                mCal.add(Calendar.MONTH, -2);
                // getActualMaximum is read after the month shift, so the end day matches that
                // month's length.
                mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Date enddate = mCal.getTime();
                String enddatestr = monthdaydf.format(enddate);
                LogUtil.e(TAG, "22----->>>" + enddatestr);
                startstr = startdatestr + " 00:00:00";
                endstr = enddatestr + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");


                requestPromotionList(true);

                break;
            }
            case 2: {//上月

                mCal.setTime(todayDate);
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DAY_OF_MONTH, 1);
                Date startdate = mCal.getTime();
                String startdatestr = monthdaydf.format(startdate);
                LogUtil.e(TAG, "1----->>>" + startdatestr);

                mCal.setTime(todayDate);
                mCal.add(Calendar.MONTH, -1);
                mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Date enddate = mCal.getTime();
                String enddatestr = monthdaydf.format(enddate);
                LogUtil.e(TAG, "11----->>>" + enddatestr);
                startstr = startdatestr + " 00:00:00";
                endstr = enddatestr + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");


                requestPromotionList(true);

                break;
            }
            case 3: {//本月

                mCal.setTime(todayDate);
                // Adding zero months keeps todayDate's month, so this case covers the current
                // month.
                mCal.add(Calendar.MONTH, 0);
                mCal.set(Calendar.DAY_OF_MONTH, 1);
                Date startdate = mCal.getTime();
                String startdatestr = monthdaydf.format(startdate);
                LogUtil.e(TAG, "0----->>>" + startdatestr);
                mCal.setTime(todayDate);
                mCal.add(Calendar.MONTH, 0);
                mCal.set(Calendar.DAY_OF_MONTH, mCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                Date enddate = mCal.getTime();
                String enddatestr = monthdaydf.format(enddate);
                LogUtil.e(TAG, "00----->>>" + enddatestr);

                startstr = startdatestr + " 00:00:00";
                endstr = enddatestr + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

                requestPromotionList(true);


                break;
            }
        }
    }

    private void resetAll() {
    }
}
