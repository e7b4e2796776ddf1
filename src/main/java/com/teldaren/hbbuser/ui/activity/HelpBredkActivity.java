/*
 * Shows the record of people who helped split a red packet: a progress bar with a floating label
 * for the amount still missing, the amount already split, and a list of helpers. The packet id
 * comes from the "redid" extra. Every onResume posts that id with type 1 to the helpExcreteRecord
 * endpoint, using the user's uid as a header. The response updates the price fields, moves the
 * label and the bar to yet_separate_price/price, and refills mDatas, which LuckNumerAdapter
 * displays. The bar's width is captured once after layout and is needed to place the label.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.LuckPerson;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.LuckNumerAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpBredkActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HelpBredkActivity";
    private Context mContext;
    private MagicProgressBar demo4Mpb;
    private TextView tv_havechai;
    private Button bt_title;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Progress bar width in pixels, set after the first layout. If a response arrives earlier,
     * this is still 0 and the label's margin computes to 0.
     */
    int mViewWidth;
    private TextView tv_empty;
    private List<LuckPerson> mDatas = new ArrayList<>();
    private LuckNumerAdapter mAdapter;
    /**
     * Defaults to 0 when the intent carries no "redid" extra; it is sent as correlationId.
     */
    private int redid;
    /**
     * These three amounts are assigned only when their key is present, so each one keeps its value
     * from the last response that contained it.
     */
    private double residue_price;
    private double yet_separate_price;
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_bredk);
        mContext = this;
        redid = getIntent().getIntExtra("redid",0);
        initViewAndEvent();
        initViewAndData();
    }


    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("帮拆记录");
    }


    private void initViewAndData() {
        tv_havechai = (TextView) findViewById(R.id.tv_havechai);
        bt_title = (Button)findViewById(R.id.bt_title);
        demo4Mpb = (MagicProgressBar) findViewById(R.id.demo_4_mpb);
        ViewTreeObserver vto = demo4Mpb.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mViewWidth = demo4Mpb.getWidth();
                demo4Mpb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LogUtil.e(TAG,"onGlobalLayout="+mViewWidth);
            }
        });
        // Kept and changed on every response, so the label's left margin can be moved without
        // building new params.
        layoutParams = (LinearLayout.LayoutParams) bt_title.getLayoutParams();
        //  2.设置RecyclerView对象
        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        //  3.创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        //  4.设置RecyclerView管理器
        rv_order.setLayoutManager(layoutManager);
        //  5.设置Item的分隔符
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1,1));
        //  6.设置RecyclerView适配器
        mAdapter = new LuckNumerAdapter(mDatas);
        mAdapter.setType(2);
        //  7.将适配器设置给RecyclerView
        rv_order.setAdapter(mAdapter);

        tv_empty = (TextView) findViewById(R.id.tv_empty);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求列表
        requestLuckPersonList();
    }

    /**
     * 请求列表接口
     */
    private void requestLuckPersonList() {
        // 请求参数
        JSONObject obj = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with whatever
        // keys were added.
        try {
            /**
             *type 传1
             *correlationId传帮拆表ID
             */
            obj.put("correlationId",redid);
            obj.put("type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 将请求参数转换为字符串
        String paramsStr = obj.toString();
        LogUtil.e(TAG,"请求列表"+paramsStr);
        // The uid from MyApplication goes into the request header. onError only shows a toast and
        // leaves the current list and amounts as they are.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.helpExcreteRecord, paramsStr, new MyCallBack() {
            @Override
            public void onError(String errCode) {
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                try {
                    JSONObject objAll = new JSONObject(response);
                    int status = objAll.getInt("status");
                    if(status == 200){
                        // Cleared only on a 200 status, so an error status keeps the previous list
                        // on screen.
                        mDatas.clear();
                        JSONObject data = objAll.getJSONObject("data");
                        if(data.has("me")){
                            data.getString("me");
                        }
                        if(data.has("residue_price")){
                            residue_price = data.getDouble("residue_price");
                            bt_title.setText("还差 "+residue_price+"元");
                        }

                        if(data.has("price")){
                            price = data.getDouble("price");
                        }
                        if(data.has("yet_separate_price")){
                            yet_separate_price = data.getDouble("yet_separate_price");
                            tv_havechai.setText(yet_separate_price+"元");
                        }
                        // Example: a price of 10 and a yet_separate_price of 4 give a percent of
                        // 0.4. With a 500px bar, the label moves 200px to the right and the bar
                        // animates to 40%.
                        float percent = (float) (yet_separate_price/price);
                        layoutParams.leftMargin = (int)(mViewWidth*percent);
                        LogUtil.e(TAG,"layoutParams.leftMargin"+layoutParams.leftMargin);
                        bt_title.setLayoutParams(layoutParams);
                        demo4Mpb.setSmoothPercent( percent);
                        // getJSONArray throws if "list" is missing. Control then jumps to the
                        // catch below, after the amounts and the progress have already been
                        // applied.
                        JSONArray  jArraylist = data.getJSONArray("list");
                        LogUtil.e(TAG,"jArraylist=="+jArraylist.length());
                       for(int i = 0;i<jArraylist.length();i++){
                           JSONObject orderObj = jArraylist.getJSONObject(i);
                           LuckPerson mDatasItem = new LuckPerson();
                           // Each field is optional; a missing key leaves that LuckPerson property
                           // at whatever default the entity has.
                           if(orderObj.has("wxportrait")){
                               String wxportrait = orderObj.getString("wxportrait");
                               mDatasItem.setUrl(wxportrait);
                           }
                           if(orderObj.has("wxname")){
                               String wxname = orderObj.getString("wxname");
                               mDatasItem.setName(wxname);
                           }
                           if(orderObj.has("price")){
                               double price = orderObj.getDouble("price");
                               mDatasItem.setMoney(price);
                           }
                           if(orderObj.has("crtime")){
                               String crtime = orderObj.getString("crtime");
                               mDatasItem.setTime(crtime);
                           }
                           mDatas.add(mDatasItem);
                       }
                       // Notifying after the whole loop redraws the list once. The empty-view text
                       // is shown only when no entries came back.
                       mAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);

                    }else{
                        // For any status other than 200 the server's "info" message is shown. If
                        // that key is absent, getString throws and the exception is only printed.
                        ToastUtil.showShortToast(objAll.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题点击事件处理
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                finish();
                break;


            default:
                break;
        }
    }

}
