/*
 * Shows the user's saved workers of one kind (drivers, hourly workers or designated drivers,
 * chosen by the "followtype" intent extra), lets the user add one by phone number, and lets them
 * remove one after a yes/no prompt. followtype is read once in onCreate. It picks the titles and
 * the adapter mode, and it is the "type" sent with the list and add requests. Entries live in
 * listDrivers, which is shown by FocusDriverAdapter. requestDriverList fills that list page by
 * page from the pull-to-refresh layout, and onResume reloads page 1 each time the screen is shown.
 * Adding and removing each post to the server and, on status 200, run the same page-1 reload so
 * the list shows the change.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.teldaren.hbbuser.entity.FocusDriver;
import com.teldaren.hbbuser.ui.adapter.FocusDriverAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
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

//我的司机、我的小时工、我的代驾
public class FollowActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "FollowActivity";
    /**
     * Assigned in onCreate before either init method runs, because initViewAndEvent already reads
     * resources through it when colouring the header text.
     */
    private Context mContext;
    private TextView titletv;
    private SmartRefreshLayout srl_order;
    private FocusDriverAdapter driverAdapter;
    private TextView tv_empty;
    /**
     * Handed to FocusDriverAdapter at construction and never reassigned. It is only cleared and
     * appended to, and each change is followed by notifyDataSetChanged.
     */
    private List<FocusDriver> listDrivers = new ArrayList<>();
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented only after a status
     * 200 response. Example: a refresh sends page 1 and success makes it 2, so the next load-more
     * sends 2 and, if that succeeds, leaves 3.
     */
    private int page = 1;

    private TextView tv_shuoming;
    /**
     * Rebuilt on every tap of the header's right text. It is kept in a field so the button
     * listeners created inside showAddDriverDialog can dismiss it.
     */
    Dialog addDriverDialog;
    Dialog cancelDriverDialog;

    /**
     * Defaults to 0 when the extra is absent. No switch case then matches, so the title stays
     * blank and the dialogs keep their layout defaults.
     */
    private int followtype;//2 司机 3 小时工 4 代驾

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mContext = this;


        // Must be read before initViewAndData, which hands it to the adapter and picks the texts
        // from it. No data is requested here; onResume does that.
        followtype = getIntent().getIntExtra("followtype", 0);

        initViewAndEvent();
        initViewAndData();
    }

    /**
     * Sets up the shared header. The back area and the "添加 >" text both route to this activity's
     * onClick, and the title is left empty for initViewAndData to fill per type.
     */
    private void initViewAndEvent() {
        LinearLayout headRightLayout = findViewById(R.id.layout_header_left);
        headRightLayout.setOnClickListener(this);
        ImageView ivback = findViewById(R.id.iv_back);
        ivback.setVisibility(View.VISIBLE);
        titletv = findViewById(R.id.title_tv);
        titletv.setText("");
        TextView messagetv = findViewById(R.id.tv_header_right);
        messagetv.setText("添加 >");
        messagetv.setTextSize(15);
        messagetv.setVisibility(View.VISIBLE);
        messagetv.setOnClickListener(this);
        messagetv.setTextColor(mContext.getResources().getColor(R.color.orange_light));
    }

    /**
     * Builds the refreshable list and its adapter, then applies the type-specific title and
     * explanation text.
     */
    private void initViewAndData() {
        tv_shuoming = findViewById(R.id.tv_shuoming);//显示说明
        //初始化头部刷新
        srl_order = findViewById(R.id.srl_order);
        srl_order.setDisableContentWhenRefresh(true);//刷新时禁用内容的触摸操作
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        // Load-more starts enabled. A load-more that returns an empty page turns it off through
        // setLoadmoreFinished(true), and the next successful refresh turns it back on.
        srl_order.setEnableLoadmore(true);
        // A pull-down resets to page 1 and replaces the whole list.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestDriverList(true);
            }
        });
        // A pull-up asks for the current page and appends its entries.
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestDriverList(false);
            }
        });

        RecyclerView rv_order = findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ItemDecoration divider = new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1);
        rv_order.addItemDecoration(divider);

        driverAdapter = new FocusDriverAdapter(listDrivers);
        // Taps on child views inside a row, such as the delete area, arrive at onItemChildClick.
        driverAdapter.setOnItemChildClickListener(this);
        rv_order.setAdapter(driverAdapter);

        tv_empty = findViewById(R.id.tv_empty);

        // The adapter gets the type before any data arrives, so the first rows are already drawn
        // in the right mode.
        driverAdapter.setmType(followtype);
        switch (followtype) {
            case 2:
                titletv.setText("我的司机");
                tv_shuoming.setText("优先派单给我的司机");
                break;
            case 3:
                titletv.setText("我的小时工");
                tv_shuoming.setText("优先派单给我的小时工");
                break;
            case 4:
                titletv.setText("我的代驾");
                tv_shuoming.setText("优先派单给我的代驾");
                break;
        }


    }

    /**
     * Runs after onCreate on first start and again whenever the screen comes back to the front.
     * Each time, the list is reloaded from page 1, which also picks up changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求列表
        requestDriverList(true);

    }

    /**
     * Posts the type and page to the list endpoint. With isRefresh true it starts from page 1; on
     * success it replaces the list, re-enables load-more and toggles the empty view. With false it
     * appends the returned page and disables load-more when that page is empty. isRefresh is read
     * again inside the callback to choose which indicator to stop and which branch to run.
     */
    private void requestDriverList(boolean isRefresh) {
        if (isRefresh) page = 1;
        LogUtil.e(TAG, "page==" + page);
        JSONObject paramjsonobject = new JSONObject();
        try {
            // Putting an int under a fixed key does not throw, so this catch only satisfies the
            // declared JSONException.
            paramjsonobject.put("type", followtype);
            paramjsonobject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String param = paramjsonobject.toString();
        LogUtil.e(TAG, "请求列表" + param);
        LogUtil.e(TAG, "请求列表" + UrlPath.attentionList);
        // The uid is sent as a header. The body carries the type and the page, so the same request
        // serves drivers, hourly workers and designated drivers.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.attentionList, param, new MyCallBack() {
            // Only the spinning indicator is stopped. The list and page stay unchanged, so the
            // next pull asks for the same page again.
            @Override
            public void onError(String message) {
                if (isRefresh) srl_order.finishRefresh();
                else srl_order.finishLoadmore();


            }

            @Override
            public void onResponse(String result) {
                LogUtil.e(TAG, "列表响应" + result);
                // The indicator is stopped before any parsing, so a response that fails to parse
                // still ends the refresh or load-more animation.
                if (isRefresh) srl_order.finishRefresh();
                else srl_order.finishLoadmore();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without an integer "status" throws here and goes straight to the
                    // catch, leaving the list untouched.
                    int code = jsonObject.getInt("status");
                    if (code == 200) {
                        // The page is advanced only after a status 200 response, so a failed
                        // load-more retries the same page number next time.
                        page++;
                        if (isRefresh) {
                            listDrivers.clear();
                            // "data" is read as text and parsed again. getString turns a nested
                            // object into its JSON text, so this works whether the server sends an
                            // object or a JSON string.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            JSONArray jArrayDrivers = jsonObject1.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayDrivers==" + jArrayDrivers.length());
                            // Each key is copied only if present, and absent keys keep
                            // FocusDriver's defaults. A present key holding the wrong kind of
                            // value, such as text under "attention_id", throws and ends the loop
                            // in the catch below.
                            for (int i = 0; i < jArrayDrivers.length(); i++) {
                                FocusDriver focusDriver = new FocusDriver();
                                JSONObject jsonObject2 = jArrayDrivers.getJSONObject(i);
                                if (jsonObject2.has("license_plate_number")) {
                                    focusDriver.setLicense_plate_number(jsonObject2.getString("license_plate_number"));
                                }
                                if (jsonObject2.has("attention_id")) {
                                    focusDriver.setAttention_id(jsonObject2.getInt("attention_id"));
                                }
                                if (jsonObject2.has("attention_type")) {
                                    focusDriver.setAttention_type(jsonObject2.getInt("attention_type"));
                                }
                                if (jsonObject2.has("car_load")) {
                                    focusDriver.setCar_load(jsonObject2.getDouble("car_load"));
                                }
                                if (jsonObject2.has("goodReputationRate")) {
                                    focusDriver.setGoodReputationRate(jsonObject2.getInt("goodReputationRate"));
                                }
                                if (jsonObject2.has("refuseOrderRate")) {
                                    focusDriver.setRefuseOrderRate(jsonObject2.getInt("refuseOrderRate"));
                                }
                                if (jsonObject2.has("uph")) {
                                    focusDriver.setUph(jsonObject2.getString("uph"));
                                }
                                if (jsonObject2.has("wide")) {
                                    focusDriver.setWide(jsonObject2.getDouble("wide"));
                                }
                                if (jsonObject2.has("rob_order")) {
                                    focusDriver.setRob_order(jsonObject2.getInt("rob_order"));
                                }
                                if (jsonObject2.has("type")) {//2 司机  3 小时工 4 代驾
                                    focusDriver.setType(jsonObject2.getInt("type"));
                                }
                                if (jsonObject2.has("receiving")) {//0 无状态，1 接机，2 服务中
                                    focusDriver.setReceiving(jsonObject2.getInt("receiving"));
                                }
                                if (jsonObject2.has("portrait")) {
                                    focusDriver.setPortrait(jsonObject2.getString("portrait"));
                                }
                                // The server key "refuse_rate" is stored through setRefuse,
                                // separately from "refuseOrderRate" above.
                                if (jsonObject2.has("refuse_rate")) {
                                    focusDriver.setRefuse(jsonObject2.getInt("refuse_rate"));
                                }
                                if (jsonObject2.has("name")) {
                                    focusDriver.setName(jsonObject2.getString("name"));
                                }
                                if (jsonObject2.has("surname")) {
                                    focusDriver.setSurname(jsonObject2.getString("surname"));
                                }
                                if (jsonObject2.has("length")) {
                                    focusDriver.setLength(jsonObject2.getDouble("length"));
                                }
                                if (jsonObject2.has("capacity")) {//载重吨
                                    focusDriver.setCapacity(jsonObject2.getDouble("capacity"));
                                }
                                if (jsonObject2.has("high")) {
                                    focusDriver.setHigh(jsonObject2.getDouble("high"));
                                }
                                if (jsonObject2.has("crtime")) {
                                    focusDriver.setCrtime(jsonObject2.getString("crtime"));
                                }
                                if (jsonObject2.has("good_reputation")) {
                                    focusDriver.setGood_reputation(jsonObject2.getInt("good_reputation"));
                                }
                                // Entries are kept in the server's order.
                                listDrivers.add(focusDriver);
                            }
                            driverAdapter.notifyDataSetChanged();

                            // Re-enables load-more in case an earlier empty page had marked the
                            // footer as finished.
                            srl_order.setLoadmoreFinished(false);

                            //显示空试图
                            tv_empty.setVisibility(listDrivers.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            // Reports the load-more as successful before the new entries are
                            // parsed and appended.
                            srl_order.finishLoadmore(true);

                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            JSONArray jArrayDrivers = jsonObject1.getJSONArray("list");
                            LogUtil.e(TAG, "jArrayDrivers==" + jArrayDrivers.length());
                            // Each entry is appended after those already shown and is not checked
                            // against them. An entry the server returns on two pages appears
                            // twice.
                            for (int i = 0; i < jArrayDrivers.length(); i++) {
                                FocusDriver focusDriver = new FocusDriver();
                                JSONObject jsonObject2 = jArrayDrivers.getJSONObject(i);
                                if (jsonObject2.has("license_plate_number")) {
                                    focusDriver.setLicense_plate_number(jsonObject2.getString("license_plate_number"));
                                }
                                if (jsonObject2.has("attention_id")) {
                                    focusDriver.setAttention_id(jsonObject2.getInt("attention_id"));
                                }
                                if (jsonObject2.has("attention_type")) {
                                    focusDriver.setAttention_type(jsonObject2.getInt("attention_type"));
                                }
                                if (jsonObject2.has("car_load")) {
                                    focusDriver.setCar_load(jsonObject2.getDouble("car_load"));
                                }
                                if (jsonObject2.has("goodReputationRate")) {
                                    focusDriver.setGoodReputationRate(jsonObject2.getInt("goodReputationRate"));
                                }
                                if (jsonObject2.has("refuseOrderRate")) {
                                    focusDriver.setRefuseOrderRate(jsonObject2.getInt("refuseOrderRate"));
                                }
                                if (jsonObject2.has("uph")) {
                                    focusDriver.setUph(jsonObject2.getString("uph"));
                                }
                                if (jsonObject2.has("wide")) {
                                    focusDriver.setWide(jsonObject2.getDouble("wide"));
                                }
                                if (jsonObject2.has("rob_order")) {
                                    focusDriver.setRob_order(jsonObject2.getInt("rob_order"));
                                }
                                if (jsonObject2.has("type")) {//2 司机  3 小时工 4 代驾
                                    focusDriver.setType(jsonObject2.getInt("type"));
                                }
                                if (jsonObject2.has("receiving")) {//0 无状态，1 接机，2 服务中
                                    focusDriver.setReceiving(jsonObject2.getInt("receiving"));
                                }
                                if (jsonObject2.has("portrait")) {
                                    focusDriver.setPortrait(jsonObject2.getString("portrait"));
                                }
                                if (jsonObject2.has("refuse_rate")) {
                                    focusDriver.setRefuse(jsonObject2.getInt("refuse_rate"));
                                }
                                if (jsonObject2.has("name")) {
                                    focusDriver.setName(jsonObject2.getString("name"));
                                }
                                if (jsonObject2.has("surname")) {
                                    focusDriver.setSurname(jsonObject2.getString("surname"));
                                }
                                if (jsonObject2.has("length")) {
                                    focusDriver.setLength(jsonObject2.getDouble("length"));
                                }
                                if (jsonObject2.has("capacity")) {//载重吨
                                    focusDriver.setCapacity(jsonObject2.getDouble("capacity"));
                                }
                                if (jsonObject2.has("high")) {
                                    focusDriver.setHigh(jsonObject2.getDouble("high"));
                                }
                                if (jsonObject2.has("crtime")) {
                                    focusDriver.setCrtime(jsonObject2.getString("crtime"));
                                }
                                if (jsonObject2.has("good_reputation")) {
                                    focusDriver.setGood_reputation(jsonObject2.getInt("good_reputation"));
                                }

                                listDrivers.add(focusDriver);
                            }

                            driverAdapter.notifyDataSetChanged();
                            // An empty page marks the end. Example: page 3 returns an empty list,
                            // so the footer shows no more data while page has already moved on to
                            // 4.
                            if (jArrayDrivers.length() == 0) srl_order.setLoadmoreFinished(true);
                        }
                        // The footer is marked as having no more data when a load-more returns no
                        // entries or the list is still empty after it.
                        if (listDrivers.size() == 0 && !isRefresh)
                            srl_order.setLoadmoreFinished(true);
                    } else {
                        // For any status other than 200, both modes call finishLoadmore(false),
                        // and the list and page keep their previous values.
                        if (isRefresh) srl_order.finishLoadmore(false);
                        else srl_order.finishLoadmore(false);//传入false表示加载失败
                    }


                } catch (JSONException e) {
                    // On a parse failure, entries added before the failing one stay in the list;
                    // on a refresh, the list was already cleared first. The adapter is notified so
                    // the screen matches that partial list.
                    e.printStackTrace();
                    driverAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides the keyboard that the add dialog may have opened before the activity is closed.
     */
    @Override
    public void onBackPressed() {
        KeyBoardUtil.hide(this);
        super.onBackPressed();
    }

    /**
     * Handles the header: the left area closes the screen, and the right text opens the add
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.tv_header_right:
                //添加
                showAddDriverDialog();
                // Called after the dialog is shown, because showAddDriverDialog puts focus on the
                // phone field for the known types.
                KeyBoardUtil.show(this);
                break;
        }
    }

    /**
     * Builds a new modal dialog on each call. It cannot be dismissed with back or an outside
     * touch, so it closes only through its two buttons. The title, hint and button text are set
     * per followtype after it is shown.
     */
    private void showAddDriverDialog() {
        addDriverDialog = new Dialog(this);
        // Window features must be requested before content is set, which is why this comes ahead
        // of setContentView.
        addDriverDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        addDriverDialog.setContentView(R.layout.inputdialog_driver);// 这里是布局
        addDriverDialog.setTitle(null);
        addDriverDialog.setCancelable(false);
        addDriverDialog.setCanceledOnTouchOutside(false);
        // The dialog's views are looked up only after setContentView, and the texts are filled
        // after show.
        addDriverDialog.show();
        TextView mTxt_title = addDriverDialog.findViewById(R.id.logindialog_title);
        TextView mTxt_mess = addDriverDialog.findViewById(R.id.logindialog_mess);
        mTxt_mess.setText("");
        // The add dialog shows just a title and the phone field, so the message line is hidden.
        mTxt_mess.setVisibility(View.GONE);

        final EditText et_nick = addDriverDialog.findViewById(R.id.et_yaoqingcode);

        Button btn_cancel = addDriverDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDriverDialog.dismiss();
                KeyBoardUtil.hide(FollowActivity.this);
            }
        });
        final Button btn_ok = addDriverDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去添加
                String phone = et_nick.getText().toString();
                // Only emptiness and length are checked. A 10-character entry gets the format
                // toast, and any 11 characters are accepted and sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast("请输入手机号,不能为空");
                    return;
                } else {
                    LogUtil.e(TAG, "phone:" + phone);
                    if (phone.length() != 11) {
                        ToastUtil.showShortToast("手机号码格式不正确");
                        return;
                    } else {
                        // The dialog closes before the request is sent and is not reopened if the
                        // request fails; the user has to tap the header again.
                        addDriverDialog.dismiss();
                        KeyBoardUtil.hide(FollowActivity.this);
                        //phone 合格
                        //去请求添加
                        doAddDriver(phone);
                    }
                }
            }
        });
        // For a type outside 2 to 4, the layout's own title, hint and button text remain and the
        // field is not given focus.
        switch (followtype) {
            case 2:
                mTxt_title.setText("我信任的司机");
                et_nick.setHint("请输入司机的手机号码");
                et_nick.requestFocus();
                btn_ok.setText("收藏司机");
                break;
            case 3:
                mTxt_title.setText("我信任的小时工");
                et_nick.setHint("请输入小时工的手机号码");
                et_nick.requestFocus();
                btn_ok.setText("收藏小时工");
                break;
            case 4:
                mTxt_title.setText("我信任的代驾");
                et_nick.setHint("请输入代驾的手机号码");
                et_nick.requestFocus();
                btn_ok.setText("收藏代驾");
                break;
        }

        Window dialogWindow = addDriverDialog.getWindow();
        // A colour of 0 is fully transparent, so only the dialog layout's own background shows
        // around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        // Width is 85 percent of the display width, e.g. 1080 pixels gives 918.
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);
    }


    /**
     * Posts the entered phone number as "uph" with the current type. On status 200 it reloads page
     * 1 without a toast; otherwise it shows the server's "info" text.
     */
    private void doAddDriver(String content) {
        // Each callback calls dismissDialog first, so the loading dialog closes on every outcome,
        // including a response that cannot be parsed.
        showDialog("加载中");
        JSONObject paramjsonobject = new JSONObject();
        try {
            paramjsonobject.put("uph", content);
            paramjsonobject.put("type", followtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String param = paramjsonobject.toString();
        LogUtil.e(TAG, "请求" + param);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addAttention, param, new MyCallBack() {
            @Override
            public void onError(String message) {
                dismissDialog();
                ToastUtil.showShortToast("CancelOrder服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "回应:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    // Success is shown only by the reloaded list, which resets paging and replaces
                    // every entry.
                    if (code == 200) {
                        //操作成功
                        requestDriverList(true);
                    } else {
                        // If "info" is absent, getString throws, and the catch only prints the
                        // trace, so no message is shown.
                        ToastUtil.showLongToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reuses the input dialog layout as a yes/no prompt by hiding its text field and relabelling
     * the buttons. Only "是" goes on to remove the given entry.
     */
    private void showCancelDriverDialog(FocusDriver focusDriver) {
        cancelDriverDialog = new Dialog(this);
        cancelDriverDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cancelDriverDialog.setContentView(R.layout.inputdialog_content);// 这里是布局
        cancelDriverDialog.setTitle(null);
        cancelDriverDialog.setCancelable(false);
        cancelDriverDialog.setCanceledOnTouchOutside(false);
        cancelDriverDialog.show();
        TextView mTxt_title = cancelDriverDialog.findViewById(R.id.logindialog_title);
        TextView mTxt_mess = cancelDriverDialog.findViewById(R.id.logindialog_mess);
        mTxt_title.setText("提示");
        mTxt_mess.setText("您确定取消收藏该用户");

        final EditText et_nick = cancelDriverDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("");
        et_nick.setVisibility(View.GONE);
        Button btn_cancel = cancelDriverDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "否" only closes the prompt; nothing is sent.
                cancelDriverDialog.dismiss();
            }
        });
        final Button btn_ok = cancelDriverDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's FocusDriver is captured from the call that opened the prompt, so the
                // request targets that entry even if the list reloads meanwhile.
                cancelDriverDialog.dismiss();
                //给出返回
                doCancelDriver(focusDriver);
            }
        });


        Window dialogWindow = cancelDriverDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        // Width is 80 percent of the display width, e.g. 1080 pixels gives 864.
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }


    /**
     * Removes a saved entry by its attention id alone; no type is sent. On status 200 it reloads
     * page 1, and otherwise it shows the server's "info" text.
     */
    private void doCancelDriver(FocusDriver focusDriver) {
        showDialog("加载中");
        JSONObject paramjsonobject = new JSONObject();
        try {
            // If the list entry had no "attention_id", whatever default FocusDriver holds is sent.
            paramjsonobject.put("attentionId", focusDriver.getAttention_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String param = paramjsonobject.toString();
        LogUtil.e(TAG, "请求" + param);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.delAttention, param, new MyCallBack() {
            @Override
            public void onError(String message) {
                dismissDialog();
                ToastUtil.showShortToast("CancelOrder服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "回应:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    if (code == 200) {
                        //操作成功
                        requestDriverList(true);
                    } else {
                        ToastUtil.showLongToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only taps on a row's ll_delete view are handled. Other child views that raise this callback
     * are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_delete:
                // The item comes from the adapter's data, which is listDrivers, at the position the
                // adapter reports.
                FocusDriver focusDriver = (FocusDriver) adapter.getData().get(position);
                showCancelDriverDialog(focusDriver);
                break;
        }
    }
}
