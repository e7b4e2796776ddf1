/*
 * Shows a paged list of amounts under review, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. Both gestures call requestAuditList, which posts the current page with the
 * user's uid in a header, then replaces or extends mDatas and notifies the ShenHeAdapter. page is
 * the cursor shared by both paths: a refresh resets it to 1 and each successful response moves it
 * forward. A refresh also fills pay_money_tv from the response's expend field, and the header's
 * right button opens AuditRulesActivity.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.ShenHe;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.ShenHeAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditWalletActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AuditWalletActivity";

    private Context mContext;

    private ShenHeAdapter mAdapter;
    private List<ShenHe> mDatas = new ArrayList<>();
    /**
     * Next page to request. For example, the first refresh sends page 1 and moves it to 2, a
     * load-more then sends 2 and moves it to 3, and a later refresh sends 1 again.
     */
    private int page = 1;

    private TextView tv_empty;

    private RelativeLayout rl_income,rl_pay;
    private TextView income_money_tv,pay_money_tv;

    private SmartRefreshLayout srl_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_wallet);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent(){
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("审核中金额明细");

        LinearLayout layout_header_right = (LinearLayout) findViewById(R.id.layout_header_right);
        layout_header_right.setOnClickListener(this);
        layout_header_right.setVisibility(View.VISIBLE);
    }

    private void initViewAndData(){

        rl_income = (RelativeLayout) findViewById(R.id.income_rl);
        rl_income.setOnClickListener(this);
        income_money_tv = (TextView) findViewById(R.id.income_money_tv);
        rl_pay = (RelativeLayout) findViewById(R.id.pay_rl);
        rl_pay.setOnClickListener(this);
        // The pay row starts in the selected state.
        rl_pay.setSelected(true);
        pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);

        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        //刷新时禁止操作内容
        srl_order.setDisableContentWhenRefresh(true);
        //设置Header高度
        srl_order.setHeaderHeight(80);
        //设置经典样式刷新头和尾布局
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more starts enabled. It is closed by setLoadmoreFinished(true) when a load-more
        // returns an empty page, and a successful refresh opens it again.
        srl_order.setEnableLoadmore(true);

        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestAuditList(true);
            }
        });
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestAuditList(false);
            }
        });

        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        rv_order.addItemDecoration(new ItemDecoration(mContext, mContext.getResources().getColor(R.color.gray_light),
                1, 1));

        mAdapter = new ShenHeAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        // The first load goes through the refresh path, so the list is cleared, page starts at 1
        // and the empty label is evaluated.
        requestAuditList(true);

    }

    //请求审核中金额列表
    private void requestAuditList(final boolean isRefresh){

        if(isRefresh){
            page = 1;
        }
        LogUtil.e(TAG, "page=="+page);
        JSONObject jsonObject = new JSONObject();
        try {
            // type and rows are sent with fixed values; only page changes between calls.
            jsonObject.put("type",2);
            jsonObject.put("page",page);
            jsonObject.put("rows",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        LogUtil.e(TAG, "请求列表"+requestBody);
        // Uses the uid-header variant of the POST, passing MyApplication.getUid() along with the
        // JSON body.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),UrlPath.reviewMoneyList, requestBody, new MyCallBack() {
            @Override
            public void onError(String error) {
                // On a failed request the gesture's animation is still closed and page keeps its
                // value, so the next attempt asks for the same page.
                if(isRefresh){
                    srl_order.finishRefresh();
                }else{
                    srl_order.finishLoadmore();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应"+response);
                // The gesture is finished before parsing, so even a malformed response closes the
                // refresh header or the load-more footer.
                if(isRefresh){
                    srl_order.finishRefresh();
                }else{
                    srl_order.finishLoadmore();
                }

                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");

                    if(status == 200){
                        // page moves forward only on status 200, before the list is parsed.
                        page++;//请求成功后page++
                        if(isRefresh){
                            mDatas.clear();//清空list

                            JSONObject dataJson = new JSONObject(result.getString("data"));
                            // expend is optional; when present it is rounded with
                            // NumUtil.double2Decimal and shown after the money string resource.
                            if(dataJson.has("expend")){
                                double expend = dataJson.getDouble("expend");
                                expend = NumUtil.double2Decimal(expend);
                                pay_money_tv.setText(mContext.getResources().getString(R.string.money) + expend);
                            }

                            JSONObject dataJson1 = new JSONObject(result.getString("data"));
                            String json = dataJson1.getString("list");

                            List<ShenHe> list_shenhe = JSON.parseArray(json,ShenHe.class);
                            mDatas.addAll(list_shenhe);

                            mAdapter.notifyDataSetChanged();

                            // Opens load-more again in case an earlier empty page had closed it.
                            srl_order.setLoadmoreFinished(false);

                            // The empty label is updated only on refresh; load-more never changes
                            // it.
                            tv_empty.setVisibility(mDatas.size()==0?View.VISIBLE:View.GONE);
                        }else{
                            srl_order.finishLoadmore(true);

                            JSONObject dataJson = new JSONObject(result.getString("data"));
                            String json = dataJson.getString("list");

                            List<ShenHe> list_shenhe = JSON.parseArray(json,ShenHe.class);
                            mDatas.addAll(list_shenhe);

                            mAdapter.notifyDataSetChanged();

                            // An empty page closes load-more until the next successful refresh.
                            if(list_shenhe.size()==0){
                                srl_order.setLoadmoreFinished(true);
                            }
                        }
                        // Load-more is also closed when nothing at all has been loaded.
                        if(mDatas.size()==0&&!isRefresh){
                            srl_order.setLoadmoreFinished(true);
                        }
                    }else{
                        // A non-200 status marks the gesture as failed and leaves mDatas and page
                        // unchanged.
                        if(isRefresh){
                            srl_order.finishRefresh(false);
                        }else{
                            srl_order.finishLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; by this point the gesture has already been
                    // finished.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.layout_header_right:
                // The header's right button opens the explanation screen for these amounts.
                Intent intent = new Intent(this,AuditRulesActivity.class);
                startActivity(intent);
                break;
        }
    }
}
