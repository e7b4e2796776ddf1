/*
 * Shows a paged list of promotion records, with a count and a money total, for one of eight
 * six-day-step periods, the newest ending today, chosen through a row of tabs. Setup builds the
 * period boundaries from today's date, adds one tab per period and then selects the newest after a
 * short delay. Each tab selection turns its period into start and end times and issues a refresh
 * request. Pull-to-refresh restarts at page 1 and load-more asks for the next page, both through
 * one request method that keeps the page counter and a request sequence so only the newest reply
 * changes the list.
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

public class WeekPromotionResultFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private TextView tv_tuiguangliang;
    private TextView tv_tuiguangqian;
    private static final String TAG = "WeekPromotionResultFragment";
    private String mID;
    private TabLayout mTabLayout2;
    /**
     * Tab labels in "MM/dd-MM/dd" form; entry i belongs to tab i and matches entry i of
     * mdaydatastrs.
     */
    private ArrayList<String> mTabTitles2 = new ArrayList<String>();
    private String startstr;
    private String endstr;
    /**
     * Period bounds sent with every request, set by onTabSelected or select(); they hold the
     * default 0 until a period is chosen.
     */
    private long startTime;
    private long endTime;
    private TextView tv_empty;
    private SmartRefreshLayout srl_order;
    /**
     * Full-year form "yyyy/MM/dd-yyyy/MM/dd" of each tab's period, read back in onTabSelected; the
     * date patterns use slashes, so splitting on the hyphen yields exactly the two dates.
     */
    private ArrayList<String> mdaydatastrs = new ArrayList<>();
    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");

    private TuiGuangAdapter mAdapter;

    private SimpleDateFormat originaldaydf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Fixed once at view setup; every period boundary counts back from it, so the periods do not
     * move while the fragment stays open.
     */
    private Date todayDate;
    /**
     * Handed to the adapter at setup and afterwards only changed in place through clear and
     * addAll, never reassigned.
     */
    private List<TuiGuang> mDatas = new ArrayList<>();//列表数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mID stays null when no arguments were supplied.
        if (getArguments() != null) {
            mID = getArguments().getString("ID");
        }

    }

    @Override
    protected void initData() {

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

    private void initViewAndData() {
        // todayDate must be set before getWeekData, which counts every boundary back from it.
        todayDate = new Date();
        LogUtil.e(TAG, "今天是===========" + daydf.format(todayDate));
        getWeekData();
        mTabLayout2 = (TabLayout) mRootView.findViewById(R.id.tablayout2);
        for (int i = 0; i < mTabTitles2.size(); i++) {
            // Tabs are added unselected and before the listener is registered, so filling the row
            // starts no request.
            mTabLayout2.addTab(mTabLayout2.newTab().setText(mTabTitles2.get(i)), false);
        }
        mTabLayout2.addOnTabSelectedListener(this);
        // The newest period (last tab) is selected later on the UI thread, by which time the rest
        // of this method has assigned srl_order, the two text views, tv_empty and mAdapter, which
        // the resulting onTabSelected request uses.
        mTabLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout2.getTabAt(mTabTitles2.size() - 1).select();
            }
        }, 100);

        tv_tuiguangliang = mRootView.findViewById(R.id.tv_tuiguangliang);
        tv_tuiguangqian = mRootView.findViewById(R.id.tv_tuiguangqian);
        srl_order = (SmartRefreshLayout) mRootView.findViewById(R.id.srl_order);
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80f);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);
        //添加刷新handler
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down reloads the current period from page 1; pull-up asks for the page
                // currently held in page.
                requestPromotionList(true);
            }
        });

        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestPromotionList(false);

            }
        });

        RecyclerView rv_order = mRootView.findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        mAdapter = new TuiGuangAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = mRootView.findViewById(R.id.tv_empty);

    }

    /**
     * The nine boundary dates built by getWeekData, in short and full form, index 0 being the
     * oldest.
     */
    ArrayList<String> temptitleweeks = new ArrayList<>();
    ArrayList<String> tempdayweeks = new ArrayList<>();

    private void getWeekData() {
        temptitleweeks.clear();
        tempdayweeks.clear();
        mTabTitles2.clear();
        mdaydatastrs.clear();
        // Boundary k, for k from 8 down to 0, is today minus 6*k days, giving nine dates from 48
        // days back to today.
        for (int i = 8; i >= 0; i--) {
            // A fresh Calendar per step, so each offset is taken from today rather than added to
            // the previous step's date.
            Calendar c = Calendar.getInstance();
            c.setTime(todayDate);
            c.add(Calendar.DAY_OF_MONTH, -6 * i);
            Date days = c.getTime();//获得指定日期前后date天的新的日期
            String day = daydf.format(days);
            LogUtil.e(TAG, "0----->>>" + day);
            temptitleweeks.add(day);

            String day2 = originaldaydf.format(days);
            LogUtil.e(TAG, "0----->>>" + day2);
            tempdayweeks.add(day2);
        }
        LogUtil.e(TAG, "temptitleweeks=" + temptitleweeks.size());
        LogUtil.e(TAG, "tempdayweeks=" + tempdayweeks.size());
        // Tab i spans boundary i to boundary i+1, so tab 7 runs from 6 days ago to today and tab 0
        // from 48 to 42 days ago; each end boundary is also the next tab's start.
        for (int i = 0; i < 8; i++) {
            mTabTitles2.add(temptitleweeks.get(i) + "-" + temptitleweeks.get(i + 1));
            mdaydatastrs.add(tempdayweeks.get(i) + "-" + tempdayweeks.get(i + 1));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
        LogUtil.e(TAG, mTabTitles2.get(tab.getPosition()));
        // The stored string holds two dates joined by one hyphen, so split gives start and end;
        // start is widened to 00:00:00 and end to 23:59:59 so both boundary days are covered
        // whole.
        String datastr = mdaydatastrs.get(tab.getPosition());
        LogUtil.e(TAG, datastr);
        String[] split = datastr.split("-");
        startstr = split[0] + " 00:00:00";
        endstr = split[1] + " 23:59:59";
        startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
        endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
        // Selecting a tab always starts over at page 1.
        requestPromotionList(true);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Next page to ask for: reset to 1 by a refresh and advanced only after a successful reply
     * that is still current.
     */
    private int page = 1;
    /**
     * Counts the requests sent; a reply whose number is no longer the latest is ignored.
     */
    private int mRequestSeq;

    /**
     * Builds the request body from the current period and page and posts it with the user id; the
     * reply either replaces the list and totals on refresh or appends rows on load-more.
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
            // Ten rows per page; type is always 1 here.
            jsonObject.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        // Taken when the request is sent, so a slower reply for an earlier tab or page sees a
        // larger mRequestSeq and is dropped.
        final int seq = ++mRequestSeq;
        LogUtil.e(TAG, "请求列表" + body);
        LogUtil.e(TAG, DateUtil.getDateToString(startTime, "yyyy/MM/dd HH:mm:ss"));
        LogUtil.e(TAG, DateUtil.getDateToString(endTime, "yyyy/MM/dd HH:mm:ss"));
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.generalizeList, body, new MyCallBack() {
            @Override
            public void onError(String s) {
                // On a transport error only the indicator is stopped; the list, page and totals
                // keep their values.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String s) {
                LogUtil.e(TAG, "列表响应" + s);
                // The indicator is stopped before the staleness check, so a dropped reply still
                // ends the spinner it started.
                if (isRefresh) {
                    srl_order.finishRefresh();
                } else {
                    srl_order.finishLoadmore();
                }
                if (seq != mRequestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Incremented once per successful page, so after a refresh page is 2 and
                        // the next load-more asks for the second page.
                        page++;
                        if (isRefresh) {
                            mDatas.clear();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Totals are updated only when their keys are present; a missing key
                            // leaves the previous period's text in place.
                            if (data.has("generalizeCount")) {
                                int generalizeCount = data.getInt("generalizeCount");
                                tv_tuiguangliang.setText(generalizeCount + "个");
                            }
                            if (data.has("totalPrice")) {
                                double totalPrice = data.getDouble("totalPrice");
                                tv_tuiguangqian.setText(NumUtil.double2Decimal(totalPrice) + "元");
                            }

                            List<TuiGuang> list = JSON.parseArray(data.getString("list"), TuiGuang.class);
                            mDatas.addAll(list);
                            mAdapter.notifyDataSetChanged();


                            // A refresh reopens load-more that an earlier empty page may have
                            // closed.
                            srl_order.setLoadmoreFinished(false);
                            if (mDatas.size() == 0) {
                                tv_empty.setVisibility(View.VISIBLE);
                            } else {
                                tv_empty.setVisibility(View.GONE);
                            }

                        } else {
                            srl_order.finishLoadmore(true);//传入false表示刷新失败
                            JSONObject data = jsonObject.getJSONObject("data");
                            List<TuiGuang> list = JSON.parseArray(data.getString("list"), TuiGuang.class);
                            mDatas.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // An empty page closes load-more; page was still incremented, but no
                            // further load-more fires until the next refresh reopens it.
                            if (list.size() == 0) {
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        if (mDatas.size() == 0 && !isRefresh) {
                            srl_order.setLoadmoreFinished(true);
                        }
                    } else {
                        if (isRefresh) {
                            srl_order.finishRefresh(false);//传入false表示刷新失败
                            // The rows and totals of the period shown before are dropped, and the
                            // server's reason is shown.
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            tv_tuiguangliang.setText("0个");
                            tv_tuiguangqian.setText("0元");
                            tv_empty.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(jsonObject.getString("info"));
                        } else {
                            // A failed load-more keeps the rows and page unchanged, so the next
                            // pull-up asks for the same page again.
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
        }
    }


    /**
     * Sets the period to one of the three newest six-day windows and refreshes: type 1 covers 18
     * to 12 days before today, type 2 covers 12 to 6 days, and type 3 covers 6 days ago to today,
     * matching tabs 5, 6 and 7 of getWeekData; any other type requests nothing.
     */
    private void select(int type) {
        resetAll();

        Date beforeDate;
        // The same Calendar is reset to todayDate before each offset, so both bounds count from
        // today and not from each other.
        Calendar c = Calendar.getInstance();
        switch (type) {
            case 1:
                c.setTime(todayDate);
                c.add(Calendar.DAY_OF_MONTH, -18);
                beforeDate = c.getTime();
                String days3 = originaldaydf.format(beforeDate);
                LogUtil.e(TAG, "3----->>>" + days3);

                c.setTime(todayDate);
                c.add(Calendar.DAY_OF_MONTH, -12);
                Date endDate = c.getTime();
                String days2 = originaldaydf.format(endDate);
                LogUtil.e(TAG, "2----->>>" + days2);

                startstr = days3 + " 00:00:00";
                endstr = days2 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);

                break;
            case 2:
                c.setTime(todayDate);
                c.add(Calendar.DAY_OF_MONTH, -12);
                beforeDate = c.getTime();
                String days = originaldaydf.format(beforeDate);
                LogUtil.e(TAG, "2----->>>" + days);

                c.setTime(todayDate);
                c.add(Calendar.DAY_OF_MONTH, -6);
                Date endDate1 = c.getTime();
                String days1 = originaldaydf.format(endDate1);
                LogUtil.e(TAG, "1----->>>" + days1);
                startstr = days + " 00:00:00";
                endstr = days1 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);
                break;
            case 3:
                c.setTime(todayDate);
                c.add(Calendar.DAY_OF_MONTH, -6);
                beforeDate = c.getTime();
                String days4 = originaldaydf.format(beforeDate);
                LogUtil.e(TAG, "1----->>>" + days4);

                c.setTime(todayDate);
                // Adding zero days keeps the end bound on today itself.
                c.add(Calendar.DAY_OF_MONTH, 0);
                Date endDate5 = c.getTime();
                String days5 = originaldaydf.format(endDate5);
                LogUtil.e(TAG, "0----->>>" + days5);

                startstr = days4 + " 00:00:00";
                endstr = days5 + " 23:59:59";

                startTime = DateUtil.getStringToDate(startstr, "yyyy/MM/dd HH:mm:ss");
                endTime = DateUtil.getStringToDate(endstr, "yyyy/MM/dd HH:mm:ss");
                requestPromotionList(true);
                break;
        }


    }

    private void resetAll() {

    }

}
