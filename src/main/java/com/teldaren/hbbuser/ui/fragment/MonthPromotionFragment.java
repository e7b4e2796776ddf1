/*
 * Shows a list of promotion records for one month, picked from tabs covering the current month and
 * the eleven before it. getMonthData builds two parallel lists from a single captured "today": the
 * tab titles and, at the same index, the first-to-last-day range of each month. Selecting a tab
 * turns that range into whole-day start and end timestamps, stored in startTime and endTime.
 * requestPromotionList then posts them to the server, and a reply refills the shared list only
 * while its month is still the selected one.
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

/**
 * Month tabs and list are built in initView; the first request comes from selecting the newest tab
 * after a short delay.
 */
public class MonthPromotionFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {


    /**
     * Built once in initViewAndData over mDatas, and notified after each successful reply.
     */
    private TuiGuangPersonAdapter mAdapter;
    /**
     * Read from the "ID" argument when present and otherwise left null; here it is only logged.
     */
    private String mID;

    /**
     * Captured once per view setup, and every month range is computed relative to it, so ranges do
     * not shift while the fragment stays open.
     */
    private Date todayDate;//今天
    private TextView tv_empty;
    /**
     * Start of the selected range; it is also the key that tells whether a reply still belongs to
     * the current selection.
     */
    private long startTime;
    private long endTime;
    private TabLayout mTabLayout2;
    private ArrayList<String> mTabTitles2 = new ArrayList<>();
    private String startstr;
    private String endstr;
    /**
     * Holds one "yyyy/MM/dd-yyyy/MM/dd" range per tab, at the same index as mTabTitles2.
     */
    private ArrayList<String> mdaydatastrs = new ArrayList<>();

    /**
     * Used only for the log line in initViewAndData.
     */
    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    /**
     * Tab titles, such as a four-digit year, a slash and a two-digit month.
     */
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");
    /**
     * Range bounds; onTabSelected parses these with a matching "yyyy/MM/dd HH:mm:ss" pattern once
     * the time is appended.
     */
    private SimpleDateFormat monthdaydf = new SimpleDateFormat("yyyy/MM/dd");
    private static final String TAG = "MonthPromotionFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mID stays null.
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

    /**
     * The adapter is given this list, and the response handler clears and refills this same
     * instance instead of replacing it, then notifies the adapter.
     */
    private List<TuiGuangPerson> mDatas = new ArrayList<>();

    private void initViewAndData() {
        // Must be set before getMonthData, which reads it for every month offset.
        todayDate = new Date();
        LogUtil.e(TAG, "今天是===========" + daydf.format(todayDate));

        // Fills mTabTitles2, which the tab loop below reads, so it must run first.
        getMonthData();

        mTabLayout2 = (TabLayout) mRootView.findViewById(R.id.tablayout2);

        for (int i = 0; i < mTabTitles2.size(); i++) {
            // Passing false adds each tab without selecting it, and the listener is not attached
            // yet, so no request fires while the tabs are built.
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);
        }

        mTabLayout2.addOnTabSelectedListener(this);
        // The runnable runs later on the UI thread, so the adapter and tv_empty below are in place
        // before the first request can return.
        mTabLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop in getMonthData adds the oldest month first, so index size-1 (11) is
                // the current month; selecting it calls onTabSelected.
                mTabLayout2.getTabAt(mTabTitles2.size() - 1).select();
            }
        }, 100);


        RecyclerView rv_order = (RecyclerView) mRootView.findViewById(R.id.rv_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_order.setLayoutManager(linearLayoutManager);
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light),
                1, 1));


        mAdapter = new TuiGuangPersonAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);
        LogUtil.e(TAG, "mID==" + mID);


    }


    /**
     * Walks i from 11 down to 0, so entries run oldest to newest.
     */
    private void getMonthData() {
        // Both lists are cleared together so their indexes stay aligned; onTabSelected looks up
        // the range by tab position.
        mTabTitles2.clear();
        mdaydatastrs.clear();

        for (int i = 11; i >= 0; i--) {
            // A fresh Calendar per month restarts from todayDate, so offsets never build on each
            // other.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(todayDate);
            // Calendar.add clamps the day when needed: if today is the 31st and the target month
            // has 30 days, the result is the 30th, still inside that month.
            calendar.add(Calendar.MONTH, i * -1);//当前月份减i
            Date monthDate = calendar.getTime();
            String monthstr = monthdf.format(monthDate);
            LogUtil.e(TAG, "1----->>>" + monthstr);
            mTabTitles2.add(monthstr);

            // Moving to day 1 first makes getActualMaximum below report the length of this month,
            // such as 28 or 29 for February.
            calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
            Date firstdate = calendar.getTime();
            String firstdatestr = monthdaydf.format(firstdate);
            LogUtil.e(TAG, "2----->>>" + firstdatestr);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));//最后一天
            Date firstdate2 = calendar.getTime();
            String firstdatestr2 = monthdaydf.format(firstdate2);
            LogUtil.e(TAG, "22----->>>" + firstdatestr2);

            // The dates use "/" as their separator, so the "-" joiner is the only dash and
            // split("-") later yields exactly two parts.
            mdaydatastrs.add(firstdatestr + "-" + firstdatestr2);


        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {


        }
    }


    private void resetAll() {


    }


    private void select(int position) {
        resetAll();
        // 把当前的日期赋与日历对象
        final Calendar c = Calendar.getInstance();

        switch (position) {
            case 1:

                c.setTime(todayDate);
                c.add(Calendar.MONTH, -2);//当前月份减2
                c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                Date firstdate = c.getTime();
                String firstdatestr = monthdaydf.format(firstdate);

                LogUtil.e(TAG, "2----->>>" + firstdatestr);

                c.setTime(todayDate);
                c.add(Calendar.MONTH, -2);//当前月份减2
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//最后一天
                Date firstdate2 = c.getTime();
                String firstdatestr2 = monthdaydf.format(firstdate2);
                LogUtil.e(TAG, "22----->>>" + firstdatestr2);

                startstr = firstdatestr + " 00:00:00";
                endstr = firstdatestr2 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList();

                break;

            case 2:


                c.setTime(todayDate);
                c.add(Calendar.MONTH, -1);//当前月份减1
                c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                Date firstdate1 = c.getTime();
                String firstdatestr1 = monthdaydf.format(firstdate1);
                LogUtil.e(TAG, "1----->>>" + firstdatestr1);

                c.setTime(todayDate);
                c.add(Calendar.MONTH, -1);//当前月份减1
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//最后一天
                Date firstdate11 = c.getTime();
                String firstdatestr11 = monthdaydf.format(firstdate11);
                LogUtil.e(TAG, "11----->>>" + firstdatestr11);

                startstr = firstdatestr1 + " 00:00:00";
                endstr = firstdatestr11 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList();


                break;

            case 3:
                c.setTime(todayDate);
                c.add(Calendar.MONTH, 0);//当前月份
                c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
                Date firstdate0 = c.getTime();
                String firstdatestr0 = monthdaydf.format(firstdate0);
                LogUtil.e(TAG, "0----->>>" + firstdatestr0);


                c.setTime(todayDate);
                c.add(Calendar.MONTH, 0);//当前月份
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));//最后一天
                Date firstdate00 = c.getTime();
                String firstdatestr00 = monthdaydf.format(firstdate00);
                LogUtil.e(TAG, "00----->>>" + firstdatestr00);

                startstr = firstdatestr0 + " 00:00:00";
                endstr = firstdatestr00 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList();


                break;


            default:
                break;
        }
    }

    /**
     * 请求推广人员列表
     */
    private void requestPromotionList() {
        // Body sent to the list endpoint: a fixed type of 2 plus the selected range's start and
        // end timestamps.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + s);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));
        // Snapshot of the range this request was sent for, so the callback can compare it with the
        // selection current when the reply arrives.
        final long requestStartTime = startTime;

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.generalizeList,
                s, new MyCallBack() {
                    @Override
                    public void onError(String result) {
                        // On failure only a toast is shown; the list keeps whatever it showed
                        // before.
                        ToastUtil.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String s) {
                        LogUtil.e(TAG, "列表响应" + s);
                        // Only the reply for the currently selected month may fill the list.
                        if (requestStartTime != startTime) {
                            return;
                        }
                        try {
                            // Only a status of 200 replaces the list; any other status shows the
                            // server's "info" text and leaves the list as it was.
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("status") == 200) {
                                mDatas.clear();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The "list" field is read as a string and parsed by fastjson into
                                // entities. If "data" or "list" is missing, org.json throws, the
                                // catch below logs it, and the already-cleared list stays empty
                                // without a notify.
                                List<TuiGuangPerson> mdata = JSON.parseArray(data.getString("list"), TuiGuangPerson.class);
                                mDatas.addAll(mdata);
                                mAdapter.notifyDataSetChanged();
                                // The empty view shows only when the reply had zero rows.
                                tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                ToastUtil.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {


        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
        LogUtil.e(TAG, mTabTitles2.get(tab.getPosition()));

        // Tab positions match the indexes getMonthData built, so position 11 gives the current
        // month's range.
        String mdaydatastr = mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG, mdaydatastr);
        String[] split = mdaydatastr.split("-");
        // Appending the times makes the range cover whole days, from midnight of the first day to
        // 23:59:59 of the last.
        startstr = split[0] + " 00:00:00";
        endstr = split[1] + " 23:59:59";

        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

        // Each selection sends a new request. When tabs are switched quickly, older replies are
        // discarded by the startTime check in onResponse.
        requestPromotionList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab that is already selected does nothing, so it does not refresh the list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
