/*
 * Lets the user pick extra service items from a list and edit a free-text note, then hands both
 * back to the calling screen as an activity result. The caller supplies the items and the note as
 * intent extras. Row taps arrive through the row adapter's image-select callback, which flips the
 * tapped item's select flag. The header's confirm button returns the same list, with its flags,
 * under "other" and the note under "remark". The file also holds a centered text-input dialog, a
 * server request that rebuilds the list from the other-needs endpoint, and a grid adapter that
 * styles items by their select flag.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.OtherXuQiuBean;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.OtherNeedAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherXuQiuActivity extends BaseActivity implements View.OnClickListener, OtherNeedAdapter.ImageSelectClickListener {
    private static final String TAG = "OtherXuQiuActivity";
    private Context mContext;
    private GridView mGridView;
    private OtherNeedAdapter otherNeedAdapter;
    /**
     * Items taken from the "mList" extra. Selection toggles and the confirm result both act on
     * this one list object.
     */
    private ArrayList<OtherXuQiuBean> mList;
    private EditText et_beizhu;
    /**
     * Starts as the "remark" extra and is overwritten with the note field's text when the user
     * confirms.
     */
    private String remark;
    private GridViewAdapter mGridViewAdapter;
    String otherNeed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_xu_qiu);
        mContext = this;

        // The next statements call size() on this, so the caller must supply a non-null list under
        // "mList".
        mList = (ArrayList<OtherXuQiuBean>) getIntent().getSerializableExtra("mList");
        remark = getIntent().getStringExtra("remark");

        LogUtil.e(TAG, "mList==" + mList.size());
        LogUtil.e(TAG, "remark==" + remark);


        // The header listeners are wired first, then the list and the note field are filled from
        // the extras read above.
        initViewAndEvent();
        initViewAndData();
    }


    //初始化事件
    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("其它需求");
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("确定");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
        tv_header_right.setOnClickListener(this);
    }


    //初始化数据
    private void initViewAndData() {
        RecyclerView rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvOrder.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        otherNeedAdapter = new OtherNeedAdapter(mContext, mList);
        otherNeedAdapter.setOnImageSelectClickListener(this);
        rvOrder.setAdapter(otherNeedAdapter);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        // If no "remark" extra was sent, this is null and the field starts empty.
        et_beizhu.setText(remark);

    }

    @Override
    public void onImageSelectClick(int position) {
        // position must be a valid index into mList. The flag is flipped in place, so a tap on an
        // unselected item sets it to true, a second tap sets it back, and the whole list is
        // redrawn.
        OtherXuQiuBean otherXuQiuBean = mList.get(position);
        otherXuQiuBean.setSelect(!otherXuQiuBean.isSelect());
        otherNeedAdapter.notifyDataSetChanged();

    }

    /**
     * Kept in a field so the anonymous button listeners below can dismiss it.
     */
    Dialog cancelReasonInputDialog;

    /**
     * Builds and shows a modal dialog with one text field. Only its cancel and OK buttons close
     * it.
     */
    private void showCancelInputDialog() {
        cancelReasonInputDialog = new Dialog(this);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        cancelReasonInputDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cancelReasonInputDialog.setContentView(R.layout.inputdialog_content);
        cancelReasonInputDialog.setTitle(null);
        // With both flags false, neither the back key nor a touch outside closes the dialog.
        cancelReasonInputDialog.setCancelable(false);
        cancelReasonInputDialog.setCanceledOnTouchOutside(false);
        cancelReasonInputDialog.show();

        TextView tv_title = (TextView) cancelReasonInputDialog.findViewById(R.id.logindialog_title);
        tv_title.setText("提示");
        TextView tv_mess = (TextView) cancelReasonInputDialog.findViewById(R.id.logindialog_mess);
        tv_mess.setText("请输入您的其他需求");
        final EditText et_nick = (EditText) cancelReasonInputDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("请输入您的其他需求");
        Button btn_cancel = (Button) cancelReasonInputDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonInputDialog.dismiss();
            }
        });
        Button btn_ok = (Button) cancelReasonInputDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = et_nick.getText().toString();
                // Empty input shows a toast and returns early, so the dialog stays open.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showShortToast("请输入您的其他需求,不能为空");
                    return;
                }
                LogUtil.e(TAG, "nick:" + nick);

                cancelReasonInputDialog.dismiss();
            }
        });
        Window dialogWindow = cancelReasonInputDialog.getWindow();
        // A color value of 0 is fully transparent, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        //设置dialog宽度
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        // The width is 80 percent of the display width, truncated to an int. For example, a 1080
        // px wide display gives 864 px.
        params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setAttributes(params);
    }


    /**
     * Posts an empty JSON object, "{}", to the other-needs list endpoint. A loading dialog is
     * shown first and dismissed on both the error path and the response path.
     */
    private void requestOhterXuQiu() {
        showDialog("加载中");
        JSONObject json = new JSONObject();
        String param = json.toString();
        LogUtil.e(TAG, "param:" + param);
        HttpUtil.doPostRequest(UrlPath.otherList, param, new MyCallBack() {
            @Override
            public void onError(String ex) {
                dismissDialog();
                ToastUtil.showShortToast("OhterXuQiu服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "请求返回" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // On status 200, "data" is read as a string and parsed again as JSON. Each
                    // element of its "list" must have price, other_id and need_name. A missing key
                    // throws JSONException, which is caught and printed below, leaving mList
                    // holding only the items added before the failure.
                    if (200 == status) {
                        JSONObject jsonObject = new JSONObject(object.getString("data"));
                        JSONArray jsonarray = jsonObject.getJSONArray("list");
                        // Clearing drops the items and selections the caller sent. Every rebuilt
                        // item starts unselected.
                        mList.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            OtherXuQiuBean otherXuQiuBean = new OtherXuQiuBean();
                            otherXuQiuBean.setPrice(jsonarray.getJSONObject(i).getDouble("price"));
                            otherXuQiuBean.setOther_id(jsonarray.getJSONObject(i).getInt("other_id"));
                            otherXuQiuBean.setNeed_name(jsonarray.getJSONObject(i).getString("need_name"));
                            otherXuQiuBean.setSelect(false);
                            mList.add(otherXuQiuBean);
                        }
                        LogUtil.e(TAG, "mList.size()" + mList.size());
                        mGridViewAdapter.notifyDataSetChanged();
                    } else {
                        // Any other status shows the server's "info" text as a toast.
                        String mess = object.getString("info");
                        ToastUtil.showShortToast(mess);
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
            // Finishing without setResult gives the caller RESULT_CANCELED, so the edited
            // selections and note are discarded.
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                // Whatever text the note field holds, including an empty string, becomes the
                // returned remark.
                remark = et_beizhu.getText().toString();
                Intent data = new Intent();
                // The list goes back as a Serializable extra, matching how it was read with
                // getSerializableExtra in onCreate.
                data.putExtra("other", mList);
                data.putExtra("remark", remark);
                setResult(RESULT_OK, data);
                finish();
                break;
        }

    }


    /**
     * BaseAdapter for a grid of items that draws each cell as selected or unselected based on the
     * item's flag.
     */
    public class GridViewAdapter extends BaseAdapter {
        private List<OtherXuQiuBean> channelList;
        private Context mContext;
        private boolean[] isCheck;


        public GridViewAdapter(Context mContext, List<OtherXuQiuBean> channelList) {
            this.mContext = mContext;
            this.channelList = channelList;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the grid shows no cells.
            return channelList != null ? channelList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return channelList != null ? channelList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return channelList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so no state
            // carries over between cells.
            convertView = View.inflate(mContext, R.layout.item_otherneed, null);

            TextView tv_item_cartype = (TextView) convertView.findViewById(R.id.tv_item_cartype);
            tv_item_cartype.setText(channelList.get(position).getNeed_name());
            // Selected items get the selected shape with orange text, and others get the
            // unselected shape with gray text.
            if (channelList.get(position).isSelect()) {
                tv_item_cartype.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btnsel));
                tv_item_cartype.setTextColor(mContext.getResources().getColor(R.color.orange_light));
            } else {
                tv_item_cartype.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btnunsel));
                tv_item_cartype.setTextColor(mContext.getResources().getColor(R.color.gray_home));
            }
            return convertView;
        }

        /**
         * Flips one item's flag in place and redraws the grid. positon must be a valid index.
         */
        public void choiceState(int positon) {
            boolean result = !channelList.get(positon).isSelect();
            channelList.get(positon).setSelect(result);
            notifyDataSetChanged();

        }


    }
}
