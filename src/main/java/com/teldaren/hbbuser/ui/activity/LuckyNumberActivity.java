/*
 * Fetches a single list from UrlPath.helpExcreteRecord once, when the screen is created, and shows
 * it in a RecyclerView with dividers through LuckNumerAdapter. The request posts a fixed type of 2
 * with the user's uid. A successful response replaces mDatas with one LuckPerson per row, then the
 * adapter is notified and the empty view is toggled. There is no paging or refresh; the list loads
 * again only when the screen is created again. Errors surface as toasts.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LuckyNumberActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared with mAdapter. Only the response handler changes it, clearing and refilling it in
     * place so the adapter keeps the same list object.
     */
    private List<LuckPerson> mDatas = new ArrayList<>();
    private LuckNumerAdapter mAdapter;
    private static final String TAG ="LuckyNumberActivity";
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_number);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.title_tv);
        tvHeaderTitle.setText("手气排名");

    }

    private void initViewAndData() {
        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_order.addItemDecoration(new ItemDecoration(mContext,getResources().getColor(R.color.gray_light),1,1));
        mAdapter = new LuckNumerAdapter(mDatas);
        mAdapter.setType(1);
        rv_order.setAdapter(mAdapter);
        // tv_empty is looked up before the request starts, since the response handler toggles it.
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Loading starts from onCreate only, so it runs once per creation of this activity, not on
        // every resume.
        requestLuckPersonList();
    }

    private void requestLuckPersonList() {
        JSONObject jo = new JSONObject();
        try {
            // The body carries only type 2, with no page or row count, so no paging is requested.
            jo.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jo.toString();
        LogUtil.e(TAG, "请求列表" + content);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.helpExcreteRecord, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                // A transport error only shows a toast. mDatas and tv_empty keep their state, and
                // nothing retries the request.
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // The list is cleared only once status is 200, so a non-200 response
                        // leaves mDatas untouched.
                        mDatas.clear();
                        // data must be a JSON object here. getJSONObject throws if it is missing
                        // or sent as a string, and the catch then only prints the stack trace.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jArray = data.getJSONArray("list");
                        LogUtil.e(TAG, "jArraylist==" + jArray.length());
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonData = jArray.getJSONObject(i);
                            LuckPerson person = new LuckPerson();
                            // Each key is optional, and an absent one leaves the LuckPerson
                            // default. crtime is stored in full, with no trimming.
                            if (jsonData.has("wxportrait")) {
                                person.setUrl(jsonData.getString("wxportrait"));
                            }
                            if (jsonData.has("wxname")) {
                                person.setName(jsonData.getString("wxname"));
                            }
                            if (jsonData.has("price")) {
                                person.setMoney(jsonData.getDouble("price"));
                            }
                            if (jsonData.has("crtime")) {
                                person.setTime(jsonData.getString("crtime"));
                            }

                            mDatas.add(person);
                        }
                        mAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        // Non-200 responses show the server's info text. If info is missing,
                        // getString throws and the catch swallows it without a toast.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                // The keyboard is hidden before finish so it does not stay open after this screen
                // closes.
                KeyBoardUtil.hide(LuckyNumberActivity.this);
                finish();
                break;
        }
    }

}
