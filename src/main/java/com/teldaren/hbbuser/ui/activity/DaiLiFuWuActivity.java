/*
 * Lets the user pick one agency service from a list passed in through the "mDatalist" extra and
 * shown by AgencyAdapter. Tapping a row clears every item's selected flag and sets it on that row.
 * The header's confirm button returns the list, flags included, under "dailifuwu" with RESULT_OK.
 * Three option rows check matching buttons in a GlobalRadioGroup and record the choice in the
 * dailifuwu field. requestagencyServiceList refills the list from the server with beans that get
 * only as_id.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.DaLiFuWuBean;
import com.teldaren.hbbuser.ui.adapter.AgencyAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.view.GlobalRadioGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理服务
 */

public class DaiLiFuWuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DaiLiFuWuActivity";
    private Context mContext;
    private GlobalRadioGroup grg_clarity_setting;
    private ArrayList<DaLiFuWuBean> mDatalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_li_fu_wu);
        mContext = this;
        // The extra is expected to hold an ArrayList of DaLiFuWuBean. initViewAndData hands this
        // list to the adapter, and onItemClick indexes into it.
        mDatalist = (ArrayList<DaLiFuWuBean>) getIntent().getSerializableExtra("mDatalist");
        initViewAndEvent();
        // Creates mAdapter, which onItemClick and requestagencyServiceList both call
        // notifyDataSetChanged on.
        initViewAndData();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("代理服务");
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("确定");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
        tv_header_right.setOnClickListener(this);

    }

    private ListView listView;

    /**
     * Wires the three option rows to onClick and binds mDatalist to the list view through
     * AgencyAdapter.
     */
    private void initViewAndData() {
        grg_clarity_setting = (GlobalRadioGroup) findViewById(R.id.grg_clarity_setting);
        LinearLayout rl_zengzhisui = (LinearLayout) findViewById(R.id.rl_zengzhisui);
        LinearLayout rl_putongsui = (LinearLayout) findViewById(R.id.rl_putongsui);
        LinearLayout rl_nosui = (LinearLayout) findViewById(R.id.rl_nosui);
        rl_zengzhisui.setOnClickListener(this);
        rl_putongsui.setOnClickListener(this);
        rl_nosui.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        mAdapter = new AgencyAdapter(mContext, mDatalist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    AgencyAdapter mAdapter;

    /**
     * 查询代理服务列表
     */
    private void requestagencyServiceList() {
        // Sends an empty JSON object without the user id header. On status 200 it clears mDatalist
        // and adds one bean per "list" entry, setting only as_id. It needs mDatalist and mAdapter
        // set, which initViewAndData does.
        LogUtil.e(TAG, "请求内容---" + UrlPath.agencyServiceList);
        JSONObject json = new JSONObject();
        String jsonContent = json.toString();
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.agencyServiceList, jsonContent, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    int status = jObject.getInt("status");
                    if (status == 200) {
                        mDatalist.clear();
                        JSONArray jArrayServices = new JSONObject(jObject.getString("data")).getJSONArray("list");
                        LogUtil.e(TAG, "jArrayServices==" + jArrayServices.length());
                        for (int i = 0; i < jArrayServices.length(); i++) {
                            DaLiFuWuBean d = new DaLiFuWuBean();
                            d.setAs_id(jArrayServices.getJSONObject(i).getInt("as_id"));
                            mDatalist.add(d);
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Records the chosen option row as 1, 2 or 3. It stays -1 until a row is tapped.
     */
    int dailifuwu = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.layout_header_left:
                finish();
                break;
            //确定
            case R.id.tv_header_right:
                // Returns the list itself, with each bean's selected flag, rather than an index.
                // The extra key matches the field name but carries the list.
                Intent i = new Intent();
                i.putExtra("dailifuwu", mDatalist);
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
            case R.id.rl_zengzhisui:
                setCheckedItem(0);
                break;
            case R.id.rl_putongsui:
                setCheckedItem(1);
                break;

            case R.id.rl_nosui:
                setCheckedItem(2);
                break;
        }
    }

    /**
     * Maps row index 0, 1, 2 to dailifuwu 1, 2, 3 and checks the matching radio button. Other
     * indexes change nothing.
     */
    private void setCheckedItem(int i) {
        switch (i) {
            case 0:
                dailifuwu = 1;
                grg_clarity_setting.check(R.id.rb_zengzhisui);
                break;
            case 1:
                dailifuwu = 2;
                grg_clarity_setting.check(R.id.rb_putongsui);
                break;
            case 2:
                dailifuwu = 3;
                grg_clarity_setting.check(R.id.rb_nosui);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        LogUtil.e(TAG, mDatalist.get(position).getAs_id() + "");
        // Clearing every flag before setting the tapped one keeps exactly one item selected. For
        // example, with three items, tapping position 2 after position 0 leaves only index 2
        // selected.
        for (int i = 0; i < mDatalist.size(); i++) {
            mDatalist.get(i).setSelected(false);
        }
        mDatalist.get(position).setSelected(true);
        mAdapter.notifyDataSetChanged();
    }
}
