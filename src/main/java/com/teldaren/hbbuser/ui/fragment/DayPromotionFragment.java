/*
 * Lists promoted users for one chosen day out of the last eighty. initViewAndData builds two
 * parallel lists of tab titles and full dates ending today and adds one tab per day. After a short
 * delay it selects the last tab, so today's data loads first. Each tab selection turns its date
 * into start and end times and posts a query with them; the reply replaces the list shared with
 * the adapter and toggles an empty label. Loading is driven only by tab selection, not by the lazy
 * initData hook inherited from BaseFragment.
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
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.TuiGuangPerson;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.TuiGuangPersonAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DayPromotionFragment extends BaseFragment implements View.OnClickListener,
        TabLayout.OnTabSelectedListener {

    private static final String TAG = "DayPromotionFragment";

    //tab标题列表（MM/dd），与 mdaydatastrs（yyyy/MM/dd）按下标对应
    private ArrayList<String> mTabTitles2 = new ArrayList<>();
    private ArrayList<String> mdaydatastrs = new ArrayList<>();

    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat originaldaydf = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Captured once when the view is built; every tab date is an offset from it, so the tab range
     * stays fixed while this view lives.
     */
    private Date todayDate;
    private TabLayout mTabLayout2;
    private TuiGuangPersonAdapter mAdapter;
    private List<TuiGuangPerson> mDatas = new ArrayList<>();
    private String startstr;
    private String endstr;
    /**
     * Bounds of the selected day; startTime also marks which request's reply is current.
     */
    private long startTime;
    private long endTime;

    private TextView tv_empty;
    /**
     * Taken from the "ID" argument in onCreate and only logged.
     */
    private String mID;

    public DayPromotionFragment() {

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
        mRootView = inflater.inflate(R.layout.fragment_promotion, null);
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
        todayDate = new Date();

        String adf = daydf.format(todayDate);//显示到导航tab上面
        String bdf = originaldaydf.format(todayDate);//当前查询具体日期展示样式yyyy/MM/dd
        LogUtil.e(TAG, "今天是===========" + adf);
        LogUtil.e(TAG, "今天是===========" + bdf);

        // Must run before the tab loop, which reads the titles it fills.
        getDayData();

        //tablayout
        mTabLayout2 = (TabLayout) mRootView.findViewById(R.id.tablayout2);
        for (int i = 0; i < mTabTitles2.size(); i++) {
            // Passing false adds the tab unselected, so building eighty tabs doesn't fire a query
            // for each.
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);
        }
        // Registered after the tabs exist, so only later selections reach onTabSelected.
        mTabLayout2.addOnTabSelectedListener(this);
        // After 100 ms, selects the last tab, index 79, which is today, so this first selection
        // loads today's list.
        mTabLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始选择第几个日期
                mTabLayout2.getTabAt(mTabTitles2.size() - 1).select();
            }
        }, 100);


        RecyclerView rv_order = (RecyclerView) mRootView.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(
                mContext, getResources().getColor(R.color.gray_light), 1, 1));
        // The adapter holds mDatas itself, so replies refill this list in place and then notify
        // it.
        mAdapter = new TuiGuangPersonAdapter(mDatas);
        rv_order.setAdapter(mAdapter);

        tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);

        LogUtil.e(TAG, "mID==" + mID);

    }

    /**
     * Counting i down from 79 to 0 puts the oldest day at index 0 and today at index 79, at the
     * same index in both lists. Clearing first keeps a repeat call from doubling the tabs.
     */
    private void getDayData() {
        mTabTitles2.clear();
        mdaydatastrs.clear();
        for (int i = 79; i >= 0; i--) {
            // A fresh Calendar set to todayDate on each pass keeps the offsets from adding up.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(todayDate);
            //过去几天
            calendar.add(Calendar.DATE, i * -1);
            Date date = calendar.getTime();
            String t0 = daydf.format(date);//显示到导航tab上面
            LogUtil.e(TAG, "0----->>>" + t0);
            mTabTitles2.add(t0);
            //yyyy/MM/dd
            String a2 = originaldaydf.format(date);
            LogUtil.e(TAG, "0----->>>" + a2);
            mdaydatastrs.add(a2);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());//
        LogUtil.e(TAG, mTabTitles2.get(tab.getPosition()));
        //点击可以查询具体的某一天的数据
        String daystr = mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG, daystr);

        // For a chosen full date D the range is D 00:00:00 to D 23:59:59, so the end is the day's
        // last whole second.
        startstr = daystr + " " + "00:00:00";
        endstr = daystr + " " + "23:59:59";

        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

        //当天数据开始
        requestPromotionList();

    }

    //查询所选日期的用户列表
    private void requestPromotionList() {
        // Request body holds a fixed type of 2 and the selected day's start and end times.
        JSONObject object = new JSONObject();
        try {
            object.put("type", 2);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = object.toString();
        LogUtil.e(TAG, "请求列表" + jsonParams);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));
        // Snapshot of the day this request asks for. If the user picks day A and then day B before
        // A's reply arrives, startTime equals B's start by then, so A's reply is dropped when it
        // comes in.
        final long requestStartTime = startTime;
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
                UrlPath.generalizeList, jsonParams, new MyCallBack() {
                    @Override
                    public void onError(String e) {
                        // A failed request only shows a toast; the previous rows stay listed.
                        ToastUtil.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, "列表响应" + response);
                        // Only the reply for the currently selected day may fill the list.
                        if (requestStartTime != startTime) {
                            return;
                        }
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // A missing field throws JSONException, which is caught below and
                            // leaves the list as it was.
                            int status = responseObj.getInt("status");
                            if (status == 200) {
                                // Clearing happens only on status 200, so an error reply keeps the
                                // earlier rows on screen.
                                mDatas.clear();
                                JSONObject dataObj = responseObj.getJSONObject("data");
                                // The list field is a JSON string parsed into entities; an empty
                                // array gives zero rows and shows the empty label.
                                List<TuiGuangPerson> list = JSON.parseArray(
                                        dataObj.getString("list"), TuiGuangPerson.class);
                                mDatas.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                if (mDatas.size() == 0) {
                                    tv_empty.setVisibility(View.VISIBLE);
                                } else {
                                    tv_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // Any other status shows the server's info text.
                                ToastUtil.showShortToast(responseObj.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Tapping the selected tab again doesn't re-query, because this callback does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    private void select(int position) {
        resetAll();
        Date datetemp;
        Calendar calendar = Calendar.getInstance();
        switch (position) {
            case 1:
                calendar.setTime(todayDate);
                //过去几天
                calendar.add(Calendar.DATE, -2);
                datetemp = calendar.getTime();
                String t0 = originaldaydf.format(datetemp);
                LogUtil.e(TAG, "2----->>>" + t0);
                startstr = t0 + " " + "00:00:00";
                endstr = t0 + " " + "23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

                //前天的数据开始
                requestPromotionList();

                break;
            case 2:
                calendar.setTime(todayDate);
                //过去几天
                calendar.add(Calendar.DATE, -1);
                datetemp = calendar.getTime();
                String t1 = originaldaydf.format(datetemp);
                LogUtil.e(TAG, "1----->>>" + t1);
                startstr = t1 + " " + "00:00:00";
                endstr = t1 + " " + "23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                //昨天的数据开始
                requestPromotionList();
                break;
            case 3:
                calendar.setTime(todayDate);
                //过去几天
                calendar.add(Calendar.DATE, 0);
                datetemp = calendar.getTime();
                String t2 = originaldaydf.format(datetemp);
                LogUtil.e(TAG, "0----->>>" + t2);
                startstr = t2 + " " + "00:00:00";
                endstr = t2 + " " + "23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                //今天数据开始
                requestPromotionList();
                break;
        }
    }

    private void resetAll() {


    }

}
