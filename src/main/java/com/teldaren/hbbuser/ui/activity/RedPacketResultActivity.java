/*
 * Shows the signed-in user's red-packet earnings for one year: an avatar and nickname header, a
 * total count and total price, and a paged list of LuckPerson records. The year defaults to the
 * current one, and the year picker can change it; either way it becomes the epoch-millisecond
 * value of 1 January 00:00:00. That value is posted together with the intent's "type", the page
 * number and a fixed page size of 10. A refresh resets paging, replaces the list and updates the
 * totals, while a load-more appends the next page. The shared page counter advances only after a
 * status-200 reply.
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

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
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
import com.teldaren.hbbuser.entity.LuckPerson;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.LuckNumerAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="RedPacketResultActivity";
    private Context mContext;
    /**
     * Read once from the intent extra "type" (0 when absent) and sent unchanged as "type" in every
     * list request.
     */
    int type;

    private TextView tv_username;
    private TextView tv_price;
    private TextView tv_num;

    private LinearLayout ll_time;
    private TextView tv_time;
    /**
     * Millisecond timestamp of 1 January 00:00:00 of the selected year, as parsed by DateUtil,
     * sent as "crtime"; the default year and a picked year both set it the same way.
     */
    private long crtimelong;

    private SmartRefreshLayout srl_order;
    private List<LuckPerson> mDatas = new ArrayList<>();
    private LuckNumerAdapter mAdapter;
    /**
     * One-based number of the next page to request: a refresh resets it to 1 and each status-200
     * reply increments it, so a failed or non-200 request asks for the same page again.
     */
    private int page=1;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_result);
        mContext=this;
        type=getIntent().getIntExtra("type",0);
        // Runs before initViewAndData, which ends by sending the first request, so the header is
        // built before any reply arrives.
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent(){
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("红包战绩");

        ImageView iv_photo=(ImageView) findViewById(R.id.iv_photo);
        String portrait=MyApplication.getPortrait();
        LogUtil.e(TAG,"portrait:"+portrait);
        // An empty portrait leaves the layout's default image; a value starting with "http" is
        // loaded as is, and any other value is appended to UrlPath.host, e.g. "/p/a.png" loads
        // host + "/p/a.png".
        if (!TextUtils.isEmpty(portrait)){
            if(portrait.startsWith("http")){
                Glide.with(this)
                        .load(portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(iv_photo);
            }else {
                LogUtil.e(TAG,"加载hdd项目下面的portrait");
                Glide.with(this)
                        .load(UrlPath.host+portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(iv_photo);
            }
        }

    }

    private void initViewAndData(){
        tv_username=(TextView) findViewById(R.id.tv_username);
        tv_username.setText(MyApplication.getUnick()+"共收到");
        tv_price=(TextView) findViewById(R.id.tv_price);
        tv_num=(TextView) findViewById(R.id.tv_num);

        ll_time=(LinearLayout) findViewById(R.id.ll_time);
        ll_time.setOnClickListener(this);
        tv_time=(TextView) findViewById(R.id.tv_time);
        // The default year comes from the device calendar, so the first request covers the current
        // year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        LogUtil.e(TAG,"year="+year);
        tv_time.setText(""+year);
        String tempdate=year+"-01-01 00:00:00";
        LogUtil.e(TAG,"tempdate="+tempdate);
        crtimelong=DateUtil.getStringToDate(tempdate, "yyyy-MM-dd HH:mm:ss");
        LogUtil.e(TAG,"crtimelong="+crtimelong);
        // Converted back to text only for the log line below; the result is not used otherwise.
        String stringtime=DateUtil.getDateToString(crtimelong, "yyyy-MM-dd HH:mm:ss");
        LogUtil.e(TAG,"="+stringtime);


        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        // Blocks touches on the list while a refresh is running, so no rows are tapped while the
        // list is being cleared and refilled.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);

        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestLuckPersonList(true);
            }
        });

        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestLuckPersonList(false);
            }
        });

        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        LinearLayoutManager llm=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        rv_order.setLayoutManager(llm);
        rv_order.addItemDecoration(new ItemDecoration(mContext,getResources().getColor(R.color.gray_light),1,1));

        mAdapter=new LuckNumerAdapter(mDatas);
        mAdapter.setType(3);
        rv_order.setAdapter(mAdapter);

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        // The first load goes through the refresh path, so page starts at 1 and the count and
        // price totals are filled.
        requestLuckPersonList(true);

    }

    /**
     * Builds the JSON body {type, crtime, page, rows: 10} and posts it with the user id header;
     * isRefresh decides whether page resets, the list is replaced and the totals are rewritten, or
     * the results are appended.
     */
    private void requestLuckPersonList(final boolean isRefresh){
        if(isRefresh){
            page=1;
        }
        LogUtil.e(TAG,"page=="+page);
        LogUtil.e(TAG,"type=="+type);
        LogUtil.e(TAG,"crtimelong=="+crtimelong);
        JSONObject jsonObject=new JSONObject();
        // Only int and long values are put here, so the catch only logs the exception.
        try {
            jsonObject.put("type",type);
            jsonObject.put("crtime",crtimelong);
            jsonObject.put("page",page);
            jsonObject.put("rows",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestlist=jsonObject.toString();
        LogUtil.e(TAG,"请求列表"+requestlist);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.redPacketList, requestlist, new MyCallBack() {
            @Override
            public void onError(String msg) {
               // A transport error only stops the refresh or load-more indicator; page and the
               // current rows are left as they were.
               if(isRefresh){
                    srl_order.finishRefresh();
                }else {
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG,"列表响应"+response);
                // The indicator is stopped before parsing, so a malformed body caught below still
                // ends the spinner.
                if(isRefresh){
                    srl_order.finishRefresh();
                }else {
                    srl_order.finishLoadmore();
                }
                try {
                    JSONObject jsonObjecr=new JSONObject(response);
                    int status=jsonObjecr.getInt("status");
                    if(status==200){
                        // Incremented on both paths: after a refresh page becomes 2, so the next
                        // load-more asks for page 2.
                        page++;
                        if(isRefresh){
                            mDatas.clear();
                            JSONObject jObject= new JSONObject(jsonObjecr.getString("data"));
                            // The count and the price are each updated only when their key is
                            // present; otherwise the previous text stays on screen.
                            if(jObject.has("num")){
                                int num= jObject.getInt("num");
                                tv_num.setText(""+num);
                            }
                            if(jObject.has("total_price")){
                                double total_price= jObject.getDouble("total_price");
                                tv_price.setText(""+total_price);
                            }

                            // "list" must be present, because getJSONArray throws otherwise and
                            // the catch below skips the remaining steps.
                            JSONArray jArray =jObject.getJSONArray("list");
                            LogUtil.e(TAG,"jArraylist=="+jArray.length());
                            for (int i=0;i<jArray.length();i++){
                                LuckPerson luckPerson=new LuckPerson();
                                JSONObject jsonobject=jArray.getJSONObject(i);
                                // Each field is copied only when its key exists, so a missing
                                // field keeps the LuckPerson default.
                                if(jsonobject.has("wxportrait")){
                                    luckPerson.setUrl(jsonobject.getString("wxportrait"));
                                }
                                if(jsonobject.has("wxname")){
                                    luckPerson.setName(jsonobject.getString("wxname"));
                                }
                                if(jsonobject.has("price")){
                                    luckPerson.setMoney(jsonobject.getDouble("price"));
                                }
                                if(jsonobject.has("unick")){
                                    luckPerson.setUnick(jsonobject.getString("unick"));
                                }
                                if(jsonobject.has("crtime")){
                                    luckPerson.setCrtime(jsonobject.getString("crtime"));
                                }
                                mDatas.add(luckPerson);

                            }

                            mAdapter.notifyDataSetChanged();
                            // Clears any earlier "no more data" state, so load-more works again
                            // after a refresh that follows an exhausted list.
                            srl_order.setLoadmoreFinished(false);
                            // The empty label is shown only after a refresh that returns no rows.
                            tv_empty.setVisibility((mDatas.size() == 0) ? View.VISIBLE : View.GONE);
                        }else {
                            srl_order.finishLoadmore(true);
                            JSONObject jObject1= new JSONObject(jsonObjecr.getString("data"));
                            if(jObject1.has("num")){
                                jObject1.getInt("num");
                            }
                            JSONArray jArray =jObject1.getJSONArray("list");
                            LogUtil.e(TAG,"jArraylist=="+jArray.length());
                            for (int i=0;i<jArray.length();i++){
                                LuckPerson luckPerson=new LuckPerson();
                                JSONObject jsonobject=jArray.getJSONObject(i);
                                if(jsonobject.has("wxportrait")){
                                    luckPerson.setUrl(jsonobject.getString("wxportrait"));
                                }
                                if(jsonobject.has("wxname")){
                                    luckPerson.setName(jsonobject.getString("wxname"));
                                }
                                if(jsonobject.has("price")){
                                    luckPerson.setMoney(jsonobject.getDouble("price"));
                                }
                                if(jsonobject.has("unick")){
                                    luckPerson.setUnick(jsonobject.getString("unick"));
                                }
                                if(jsonobject.has("crtime")){
                                    luckPerson.setCrtime(jsonobject.getString("crtime"));
                                }
                                mDatas.add(luckPerson);

                            }

                            mAdapter.notifyDataSetChanged();
                            // Only an empty page ends paging, not a short one: with 23 records,
                            // pages 1 to 3 return 10, 10 and 3 rows, and page 4 returns 0 and
                            // disables load-more.
                            if(jArray.length()==0){
                                srl_order.setLoadmoreFinished(true);
                            }

                        }
                        // If the list is still empty after a load-more, paging is also stopped.
                        if(mDatas.size()==0&&!isRefresh){
                            srl_order.setLoadmoreFinished(true);
                        }
                    }else{
                        // For a status other than 200, the refresh or load-more is marked as
                        // failed and page is not advanced.
                        if(isRefresh){
                            srl_order.finishRefresh(false);
                        }else {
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
        switch (v.getId()){
            case R.id.layout_header_left:
                // The keyboard is hidden before the activity closes.
                KeyBoardUtil.hide(this);
                finish();
                break;

            case R.id.ll_time:
                showDatePickerView();
                break;


        }
    }

    /**
     * Opens a year-only picker; the chosen "yyyy" string becomes the 1 January 00:00:00 timestamp,
     * and a full refresh reloads both the totals and the list for that year.
     */
    private void showDatePickerView(){
        Util.alertTimerPicker(this, TimePickerView.Type.YEAR,"yyyy",new Util.TimerPickerCallBack(){
            @Override
            public void onTimeSelect(String date) {
                LogUtil.e(TAG,"date="+date);
                tv_time.setText(date);
                String tempdate=date+"-01-01 00:00:00";
                LogUtil.e(TAG,"tempdate="+tempdate);
                crtimelong=DateUtil.getStringToDate(tempdate, "yyyy-MM-dd HH:mm:ss");
                LogUtil.e(TAG,"crtimelong="+crtimelong);
                // Refresh mode resets page to 1, so the new year's records start from the first
                // page instead of being appended to the old year's rows.
                requestLuckPersonList(true);
            }
        });
    }

}
