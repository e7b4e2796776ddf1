/*
 * Shows a list of TuiGuangPerson records for one of eight back-to-back six-day date ranges that
 * end today, with one tab per range. When the view is built, getWeekData derives the ranges from
 * todayDate and the tabs are added unselected; after a short delay the newest tab is selected.
 * onTabSelected turns the chosen range into start and end bounds held in fields, then calls
 * requestPromotionList, which posts them and refills the shared mDatas list behind the adapter. A
 * request counter lets only the newest request's response change the list. select(int) sets the
 * same bounds for three fixed ranges and requests directly.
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

public class WeekPromotionFragment extends BaseFragment implements View.OnClickListener , TabLayout.OnTabSelectedListener {

    private static final String TAG = "WeekPromotionFragment";
    private TabLayout mTabLayout2;
    private ArrayList<String> mTabTitles2 = new ArrayList<>();
    /**
     * Request-format ranges "yyyy/MM/dd-yyyy/MM/dd", index-aligned with mTabTitles2 so a tab
     * position picks its range.
     */
    private ArrayList<String> mdaydatastrs = new ArrayList<>();
    /**
     * Used for the short tab titles; originaldaydf builds the range strings that onTabSelected
     * splits and parses back.
     */
    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");
    private SimpleDateFormat originaldaydf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each successful
     * response, so the adapter keeps seeing the same list object.
     */
    private List<TuiGuangPerson> mDatas = new ArrayList<>();
    /**
     * Bounds derived from startstr and endstr via DateUtil; set by onTabSelected or select and
     * read by requestPromotionList, so they must be set before it runs.
     */
    private long startTime;
    private long endTime;
    private String endstr;
    private String startstr;
    private TuiGuangPersonAdapter mAdapter;
    private TextView tv_empty;
    private String mID;
    /**
     * Fixed when the view is built; every range is counted back from it, so the ranges stay put
     * for the life of the view.
     */
    private Date todayDate;
    /**
     * Incremented for every request; a response is applied only if the number it captured still
     * equals this.
     */
    private int mRequestSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mID stays null; in this class it is only logged.
        if (getArguments() != null) {
            mID = getArguments().getString("ID");
        }
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Kept in mRootView so initViewAndData can find its child views.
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
        // Must be set before getWeekData, which reads it.
        todayDate=new Date();
        LogUtil.e(TAG, "今天是===========" + daydf.format(todayDate));
        getWeekData();
        mTabLayout2 = (TabLayout) mRootView.findViewById(R.id.tablayout2);
        for (int i = 0; i < mTabTitles2.size(); i++) {
            // Passing false keeps addTab from selecting, so no request starts before the listener
            // is set and the adapter exists.
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);
        }
        mTabLayout2.addOnTabSelectedListener(this);
        // 默认选中最近一周
        mTabLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout2.getTabAt(mTabTitles2.size() - 1).select();
            }
        }, 100);

        RecyclerView rv_order = (RecyclerView) mRootView.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        mAdapter = new TuiGuangPersonAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);

        LogUtil.e(TAG, "mID==" + mID);
    }

    /**
     * Builds 9 dates from today minus 48 days to today in steps of 6 (i = 8 gives -48, i = 0 gives
     * today) and pairs neighbours into 8 ranges: the last is today-6 to today, the one before it
     * today-12 to today-6, so neighbouring ranges share their boundary day.
     */
    private void getWeekData() {//求周区间
        // Cleared first so a repeated call does not append a second set.
        temptitleweeks.clear();//标题
        tempdayweeks.clear();//数据
        mTabTitles2.clear();
        mdaydatastrs.clear();

        for (int i = 8; i >= 0; i--) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(todayDate);
            calendar.add(calendar.DATE, i * -6);//当前日期减去 i*6 天
            Date time = calendar.getTime();
            String titledate = daydf.format(time);
            LogUtil.e(TAG, "0----->>>" + titledate);
            temptitleweeks.add(titledate);
            //数据
            String daydate = originaldaydf.format(time);
            LogUtil.e(TAG, "0----->>>" + daydate);
            tempdayweeks.add(daydate);
        }
        LogUtil.e(TAG, "temptitleweeks=" + temptitleweeks.size());
        LogUtil.e(TAG, "tempdayweeks=" + tempdayweeks.size());

        // Stops at 7 because each range reads index i + 1; 9 dates give 8 ranges.
        for (int i = 0; i < 8; i++) {
            mTabTitles2.add(temptitleweeks.get(i) + "-" + temptitleweeks.get(i + 1));
            mdaydatastrs.add(tempdayweeks.get(i) + "-" + tempdayweeks.get(i + 1));
        }
    }

//定义数据
    ArrayList<String> temptitleweeks=new ArrayList<>();
ArrayList<String> tempdayweeks=new ArrayList<>();


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
        LogUtil.e(TAG, mTabTitles2.get(tab.getPosition()));
        String date = mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG, date);
        // The dates use "/" and the only "-" is the joiner, so the split yields exactly the start
        // and end day.
        String[] split = date.split("-");
        // Start at midnight and end at 23:59:59, so both boundary days are fully included.
        startstr = split[0]+" 00:00:00";
        endstr = split[1]+" 23:59:59";
        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

        //请求数据
        requestPromotionList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void requestPromotionList() {
        JSONObject parnetparm = new JSONObject();
        try {
            parnetparm.put("type", 2);
            parnetparm.put("startTime", startTime);
            parnetparm.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = parnetparm.toString();
        LogUtil.e(TAG, "请求列表" + params);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));

        // Captured so the callback can tell whether a later tab selection has started another
        // request since.
        final int seq = ++mRequestSeq;
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.generalizeList, params, new MyCallBack() {
            @Override
            public void onError(String err) {
                // Shown whatever the sequence number, even for an outdated request.
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                // Drops a response from an earlier request, so quick tab switching cannot leave an
                // older range's rows on screen.
                if (seq != mRequestSeq) {
                    return;
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if(status == 200) {
                        // Cleared only on success; on error, a non-200 status or bad JSON the
                        // previous rows stay.
                        mDatas.clear();
                        JSONObject information = jsonObject.getJSONObject("data");
                        // The list is read as raw JSON text and handed to fastjson to build the
                        // entities.
                        String list = information.getString("list");
                        List<TuiGuangPerson> luckPersonList= JSON.parseArray(list, TuiGuangPerson.class);

                        mDatas.addAll(luckPersonList);
                        mAdapter.notifyDataSetChanged();
                        // The empty-state text shows only when the new result has no rows.
                        tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);

                    } else {
                        // For a non-200 status the server's info text is shown and the list is
                        // left as it was.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }

                } catch (JSONException e) {//服务器没返回正确json数据

                    // Malformed JSON is only printed; the list and empty view keep their previous
                    // state.
                    e.printStackTrace();

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Sets bounds for a fixed range, then requests: id 3 gives today-6 to today (the same as the
     * last tab), 2 gives today-12 to today-6, 1 gives today-18 to today-12; any other id only
     * calls resetAll.
     */
    private void select(int id) {
        resetAll();
        Calendar calendar = Calendar.getInstance();//获取系统的日期
        switch (id) {
            case 3:   //本周
                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, -6);//当前日期减去6天
                Date time1 = calendar.getTime();
                String format1 = originaldaydf.format(time1);
                LogUtil.e(TAG, "1----->>>" + format1);

                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, 0);//当前日期
                Date time = calendar.getTime();
                String format = originaldaydf.format(time);
                LogUtil.e(TAG, "0----->>>" + format);

                startstr = format1+" 00:00:00";
                endstr = format+" 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");

                requestPromotionList();
                break;
            case 2://上周
                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, -12);//前周减12天
                Date time4 = calendar.getTime();
                String startmodate5 = originaldaydf.format(time4);
                LogUtil.e(TAG, "2----->>>" + startmodate5);

                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, -6);//前周减6天
                Date time5 = calendar.getTime();
                String endmodate5 = originaldaydf.format(time5);
                LogUtil.e(TAG, "1----->>>" + endmodate5);
                startstr = startmodate5+" 00:00:00";
                endstr = endmodate5+" 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList();
                break;
            case 1://上上周
                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, -18);//前两周减18天
                Date time6 = calendar.getTime();
                String startmodate3 = originaldaydf.format(time6);
                LogUtil.e(TAG, "3----->>>" + startmodate3);

                calendar.setTime(todayDate);
                calendar.add(calendar.DATE, -12);//前两周减12
                Date time7 = calendar.getTime();
                String endmodate3 = originaldaydf.format(time7);
                LogUtil.e(TAG, "2----->>>" + endmodate3);

                startstr = startmodate3+" 00:00:00";
                endstr = endmodate3+" 23:59:59";
                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList();
                break;

        }
    }

    private void resetAll() {

    }
}
