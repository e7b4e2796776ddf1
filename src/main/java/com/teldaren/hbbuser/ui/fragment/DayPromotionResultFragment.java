/*
 * Shows one day's promotion results: a strip of 80 day tabs ending at today drives a paged,
 * pull-to-refresh list and two totals. Building the tabs fills two parallel lists, display titles
 * and query dates, so a tab's position indexes both. Selecting a tab turns its date into start and
 * end bounds for that whole day and starts a refresh. Load-more reuses those bounds with the next
 * page. Each request gets a sequence number, and a response's data is applied only if no later
 * request has started, so a quick tab change cannot mix two days in one list.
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

/**
 *描述 推广结果的每日fragment
 */
public class DayPromotionResultFragment extends BaseFragment implements View.OnClickListener,TabLayout.OnTabSelectedListener {
    private static final String TAG = "DayPromotionResultFragment";
    /**
     * Set from the "ID" argument when arguments exist; otherwise it stays null.
     */
    private String mID;
    private TextView tv_tuiguangliang;
    private TextView tv_tuiguangqian;
    private TabLayout mTabLayout2;
    /**
     * Tab titles in "MM/dd" form, kept index-aligned with mdaydatastrs.
     */
    private ArrayList<String> mTabTitles2 = new ArrayList<>();
    private Date todayDate;// 今天的日期
    private String startstr;
    private String endstr;
    /**
     * Bounds of the selected day as returned by DateUtil.getStringToDate. Every request sends
     * them, so load-more pages stay within the day last chosen.
     */
    private long startTime;
    private long endTime;
    /**
     * Query dates in "yyyy/MM/dd" form, one per tab at the same index as its title.
     */
    private ArrayList<String> mdaydatastrs = new ArrayList<>();
    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");
    private SimpleDateFormat originaldaydf = new SimpleDateFormat("yyyy/MM/dd");
    private TuiGuangAdapter mAdapter;
    private SmartRefreshLayout srl_order;
    private List<TuiGuang> mDatas = new ArrayList<>();
    /**
     * Next page to request. A refresh resets it to 1, and only a status-200 response advances it,
     * so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Each call to requestPromotionList increments this counter. A callback whose own number is
     * older than it skips the data.
     */
    private int mRequestSeq = 0;// 最近一次请求的序号
    private TextView tv_empty;// 列表为空提示文字

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mID=getArguments().getString("ID");
        }
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        mRootView=inflater.inflate(R.layout.fragment_promotion_result,null);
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


        // Captured once. The tabs and select() both count back from it, so a screen left open past
        // midnight keeps the old range.
        todayDate = new Date();
        String today_day = daydf.format(todayDate);
        String today_original_day = originaldaydf.format(todayDate);
        LogUtil.e(TAG, "今天是===========" + today_day);
        LogUtil.e(TAG, "今天是===========" + today_original_day);


        //获取最近80天的日期
        getDayData();
        mTabLayout2 = (TabLayout) mRootView.findViewById(R.id.tablayout2);
        // Tabs are added unselected, so nothing fires before the listener is registered and the
        // list views are bound.
        for(int i = 0; i<mTabTitles2.size();i++){
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);


        }

        mTabLayout2.addOnTabSelectedListener(this);
        // The listener is registered first so that selecting the last tab (index 79, today) runs
        // onTabSelected and loads today's data. The post delays this until after the rest of this
        // method has bound srl_order, the totals, the adapter and tv_empty, which the request
        // callback uses.
        mTabLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout2.getTabAt(mTabTitles2.size()-1).select();
            }
        },100);

        tv_tuiguangliang = (TextView) mRootView.findViewById(R.id.tv_tuiguangliang);
        tv_tuiguangqian = (TextView) mRootView.findViewById(R.id.tv_tuiguangqian);


        srl_order = (SmartRefreshLayout) mRootView.findViewById(R.id.srl_order);
        // Blocks touches on the list while a refresh is running.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);
        // Pull-down reloads page 1 of the current day. Pull-up asks for the page held in page.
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

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ItemDecoration divider = new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1);
        recyclerView.addItemDecoration(divider);
        // The adapter wraps mDatas itself. Every change to mDatas is followed by
        // notifyDataSetChanged.
        mAdapter = new TuiGuangAdapter(mDatas);
        recyclerView.setAdapter(mAdapter);


        tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);
    }


    /**
     * Fills both lists oldest first. For i from 79 down to 0 it subtracts i days from today, so
     * index 0 is 79 days ago, index 78 is yesterday and index 79 is today.
     */
    private void getDayData() {

        // Cleared first so that a repeated call does not append a second set of 80 entries.
        mTabTitles2.clear();
        mdaydatastrs.clear();
        for(int i = 79; i>=0; i--){
            // A fresh Calendar is set to todayDate on each pass, so the offsets never pile up.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(todayDate);
            calendar.add(Calendar.DATE, -1 * i);
            Date date = calendar.getTime();

            //显示日期 用于tab的标题
            String daystr = daydf.format(date);
            LogUtil.e(TAG,"0----->>>" + daystr);
            mTabTitles2.add(daystr);

            //用于查询的日期
            String daystr0 = originaldaydf.format(date);
            LogUtil.e(TAG,"0----->>>" + daystr0);
            mdaydatastrs.add(daystr0);

        }

    }



    /**
     * Maps the tab position to its query date, then reloads page 1 for that day. Reselecting the
     * same tab does nothing, because onTabReselected is empty, so pull-down is the way to reload
     * the same day.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
        LogUtil.e(TAG,mTabTitles2.get(tab.getPosition()) );

        String s = mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG,s);

        // Appending 00:00:00 and 23:59:59 to the "yyyy/MM/dd" date covers the whole day under the
        // pattern passed to DateUtil.
        startstr = s + " 00:00:00";
        endstr = s + " 23:59:59";
        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
        requestPromotionList(true);


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Posts type 1, the day bounds, the page and 10 rows per page as a JSON body, with the stored
     * uid as a header.
     */
    private void requestPromotionList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("page", page);
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String s = jsonObject.toString();
        // The sequence number is taken before the call, so a later tab change makes this request's
        // response stale.
        final int seq = ++mRequestSeq;
        LogUtil.e(TAG, "请求列表" + s);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.generalizeList, s, new MyCallBack() {
            @Override
            public void onError(String ex) {
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // The indicator is closed before the staleness check, so even a superseded
                // response ends the refresh or load-more it began.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                if (seq != mRequestSeq) {
                    return;
                }

                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    int status = jsonObject1.getInt("status");
                    if (status == 200) {
                        page++;
                        // A refresh replaces the list. Each total is updated only when its key is
                        // present, so a missing key leaves the previous day's text.
                        if (isRefresh) {
                            mDatas.clear();
                            JSONObject object = jsonObject1.getJSONObject("data");
                            if(object.has("generalizeCount")){
                                int totalNum = object.getInt("generalizeCount");
                                tv_tuiguangliang.setText(totalNum + "个");
                            }
                            if(object.has("totalPrice")){
                                double totalPrice = object.getDouble("totalPrice");
                                tv_tuiguangqian.setText(NumUtil.double2Decimal(totalPrice) + "元");
                            }
                            // A missing "data" or "list" key throws JSONException, which is caught
                            // below. The list is then left as it was, and the indicator has
                            // already been closed.
                            List<TuiGuang> beanData = JSON.parseArray(object.getString("list"), TuiGuang.class);
                            mDatas.addAll(beanData);
                            mAdapter.notifyDataSetChanged();
                            // Re-enables paging that an earlier day's empty page may have switched
                            // off.
                            srl_order.setLoadmoreFinished(false);
                            tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            srl_order.finishLoadmore(true);
                            JSONObject object = jsonObject1.getJSONObject("data");
                            List<TuiGuang> beanData = JSON.parseArray(object.getString("list"), TuiGuang.class);
                            mDatas.addAll(beanData);
                            mAdapter.notifyDataSetChanged();
                            // An empty page ends load-more until the next refresh.
                            if (beanData.isEmpty()) {
                                srl_order.setLoadmoreFinished(true);
                            }

                        }

                        // Load-more on an empty list also stops further paging.
                        if(mDatas.size() == 0 && !isRefresh){
                            srl_order.setLoadmoreFinished(true);
                        }


                    } else {
                        if (isRefresh) {
                            // Marks the refresh as failed. Failed load-more only closes the
                            // footer, and the rows already shown are kept.
                            srl_order.finishRefresh(false);
                            // The rows and totals of the period shown before are dropped, and the
                            // server's reason is shown.
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            tv_tuiguangliang.setText("0个");
                            tv_tuiguangqian.setText("0元");
                            tv_empty.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(jsonObject1.getString("info"));
                        }else{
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
        int id = v.getId();

    }


    private void resetAll() {

    }
    /**
     * Index 1 queries two days ago, index 2 yesterday and index 3 today. Each case sets the day
     * bounds and refreshes as onTabSelected does, without moving the tab strip. Any other index
     * does nothing.
     */
    private void select(int index) {
        resetAll();
        Calendar calendar = Calendar.getInstance();
        switch (index) {
            case 1:
                calendar.setTime(todayDate);
                calendar.add(Calendar.DATE, -2);
                Date preDate = calendar.getTime();
                String preDateStr = originaldaydf.format(preDate);
                LogUtil.e(TAG, "2----->>>" + preDateStr);
                startstr = preDateStr + " 00:00:00";
                endstr = preDateStr + " 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);

                break;
            case 2:
                calendar.setTime(todayDate);
                calendar.add(Calendar.DATE, -1);
                Date yesterdayDate = calendar.getTime();
                String yesterdayDateStr = originaldaydf.format(yesterdayDate);
                LogUtil.e(TAG, "1----->>>" + yesterdayDateStr);
                startstr = yesterdayDateStr + " 00:00:00";
                endstr = yesterdayDateStr + " 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);
                break;
            case 3:
                calendar.setTime(todayDate);
                calendar.add(Calendar.DATE, 0);
                Date toDate = calendar.getTime();
                String toDateStr = originaldaydf.format(toDate);
                LogUtil.e(TAG, "0----->>>" + toDateStr);
                startstr = toDateStr + " 00:00:00";
                endstr = toDateStr + " 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);
                break;
            default:
                break;
        }
    }


}
