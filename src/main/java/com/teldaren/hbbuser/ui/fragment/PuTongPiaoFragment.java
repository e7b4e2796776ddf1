/*
 * Lets the user request an ordinary invoice for one or more orders. Picking orders in
 * CanFaPiaoActivity fills selectorders, and the price endpoint then sets totalPrice and the amount
 * text. The radio group sets putongpiaotype and swaps the email field for the recipient name,
 * phone and address fields. An optional start/end time pair is kept at least 30 minutes apart. On
 * submit, checkDataAndUpdata validates the form in order, and doPuTongKaiPiao posts everything to
 * addInvoice, closing the host activity on status 200.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.FaPiaoOrder;
import com.teldaren.hbbuser.ui.activity.AreaActivity;
import com.teldaren.hbbuser.ui.activity.CanFaPiaoActivity;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.utils.Util;
import com.teldaren.hbbuser.view.GlobalRadioGroup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通发票fragment
 */
public class PuTongPiaoFragment extends BaseFragment implements View.OnClickListener, GlobalRadioGroup.OnCheckedChangeListener {
    /**
     * Bundle key under which newInstance stores the section number passed to it.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * et_jinge is a TextView showing the formatted amount from requestFaPiaoPrice;
     * checkDataAndUpdata only tests that its text is non-empty.
     */
    private TextView tv_orderid, tv_fromtime, tv_totime, et_jinge;

    private EditText et_taitou, et_shibie;
    private GlobalRadioGroup grg_xianzhong_setting;
    private RadioButton rb_mail, rb_zhizhi;
    private LinearLayout ll_email, ll_shoujianren, ll_shoujianaddress, ll_shoujianphone;
    private TextView tv_addressssq, tv_beizhu, tv_kaipiao;
    private EditText et_mail, et_shoujianname, et_shoujianphone, et_shoujianaddress;

    /**
     * TIMEFROM and TIMETO are the two values of TIMEWAY, which onClick sets before opening the
     * picker so the callback knows which field to write.
     */
    private int TIMEFROM = 1;
    private int TIMETO = 2;
    private int TIMEWAY;
    /**
     * Delivery mode set only by onCheckedChanged: 1 for email, 2 for paper. It starts at 0, and
     * with 0 neither delivery branch runs in checkDataAndUpdata or doPuTongKaiPiao.
     */
    int putongpiaotype;
    private long shijianshuo1, shijianshuo2;

    /**
     * Request codes that onActivityResult uses to tell the area picker's result from the order
     * picker's.
     */
    private static final int SELECT_PSQS = 3;
    private static final int SELECT_ORDER = 4;
    /**
     * Comma-joined ids of the picked orders, built in onActivityResult and sent to both the price
     * request and the invoice request.
     */
    private String selectorders;
    private int provinceId, cityId, areaId;
    /**
     * Area names returned by AreaActivity; only the names are sent, and only for paper delivery.
     */
    private String provinceName, cityName, areaName, provicecityarea;
    private String taitou;
    private String shibie;
    private String mail;// 邮箱
    private String shoujianname;
    private String shoujianphone;
    private String shoujianaddress;
    private String jinge;

    private static final String TAG = "PuTongPiaoFragment";


    public PuTongPiaoFragment() {
    }

    /**
     * Stores the section number in the arguments Bundle, so it is restored with the fragment.
     */
    public static PuTongPiaoFragment newInstance(int sectionNumber) {
        PuTongPiaoFragment fragment = new PuTongPiaoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // The root view is kept in mRootView because initView looks up every widget through it.
        mRootView = inflater.inflate(R.layout.fragment_pu_tong_piao, null);
        return mRootView;
    }

    @Override
    public void initView() {
        tv_orderid = (TextView) mRootView.findViewById(R.id.tv_orderid);
        tv_orderid.setOnClickListener(this);
        tv_fromtime = (TextView) mRootView.findViewById(R.id.tv_fromtime);
        tv_fromtime.setOnClickListener(this);
        tv_totime = (TextView) mRootView.findViewById(R.id.tv_totime);
        tv_totime.setOnClickListener(this);
        et_jinge = (TextView) mRootView.findViewById(R.id.et_jinge);
        et_taitou = (EditText) mRootView.findViewById(R.id.et_taitou);
        et_shibie = (EditText) mRootView.findViewById(R.id.et_shibie);
        grg_xianzhong_setting = (GlobalRadioGroup) mRootView.findViewById(R.id.grg_clarity_setting);
        grg_xianzhong_setting.setOnCheckedChangeListener(this);
        rb_mail = (RadioButton) mRootView.findViewById(R.id.rb_mail);
        rb_zhizhi = (RadioButton) mRootView.findViewById(R.id.rb_zhizhi);
        ll_email = (LinearLayout) mRootView.findViewById(R.id.ll_email);
        et_mail = (EditText) mRootView.findViewById(R.id.et_mail);
        ll_shoujianren = (LinearLayout) mRootView.findViewById(R.id.ll_shoujianren);
        et_shoujianname = (EditText) mRootView.findViewById(R.id.et_shoujianname);
        et_shoujianphone = (EditText) mRootView.findViewById(R.id.et_shoujianphone);
        ll_shoujianphone = (LinearLayout) mRootView.findViewById(R.id.ll_shoujianphone);
        tv_addressssq = (TextView) mRootView.findViewById(R.id.tv_addressssq);
        tv_addressssq.setOnClickListener(this);
        ll_shoujianaddress = (LinearLayout) mRootView.findViewById(R.id.ll_shoujianaddress);
        et_shoujianaddress = (EditText) mRootView.findViewById(R.id.et_shoujianaddress);
        tv_beizhu = (TextView) mRootView.findViewById(R.id.tv_beizhu);
        tv_kaipiao = (TextView) mRootView.findViewById(R.id.tv_kaipiao);
        tv_kaipiao.setOnClickListener(this);

        // Makes email delivery the checked option at start.
        rb_mail.setChecked(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Order and area selection run in other activities and come back through onActivityResult
        // with the request code given here.
        switch (v.getId()) {
            case R.id.tv_addressssq:
                Intent SsqIntent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(SsqIntent, SELECT_PSQS);

                break;
            case R.id.tv_fromtime:
                TIMEWAY = TIMEFROM;
                showDatePickerView();
                break;
            case R.id.tv_totime:
                TIMEWAY = TIMETO;
                showDatePickerView();
                break;

            case R.id.tv_kaipiao:
                checkDataAndUpdata();


                break;

            case R.id.tv_orderid:
                Intent SelectIntent = new Intent(getActivity(), CanFaPiaoActivity.class);
                // Extra value 2 is passed to the order picker under "agencyService".
                SelectIntent.putExtra("agencyService", 2);
                startActivityForResult(SelectIntent, SELECT_ORDER);
                break;
        }
    }

    private void checkDataAndUpdata() {

        // Until an order is picked the label still shows its placeholder prompt, so that exact
        // text counts as no selection, just like an empty label.
        String orderID = tv_orderid.getText().toString();
        if ("请选择要开发票的订单号".equals(orderID)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        if (TextUtils.isEmpty(orderID)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }

        // The label alone is not enough, since for several orders it shows a count; selectorders
        // holds the ids actually sent.
        if (TextUtils.isEmpty(selectorders)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        jinge = et_jinge.getText().toString().trim();
        if (TextUtils.isEmpty(jinge)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        // totalPrice is reset to 0 at the start of each price request and only set on a 200 reply,
        // so zero means the amount for the current selection never arrived.
        if (totalPrice == 0) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        // Title and taxpayer number are required for both delivery modes; checks stop at the first
        // empty field and show one toast.
        taitou = et_taitou.getText().toString();
        if (TextUtils.isEmpty(taitou)) {
            ToastUtil.showShortToast("请输入抬头");
            return;
        }
        shibie = et_shibie.getText().toString();
        if (TextUtils.isEmpty(shibie)) {
            ToastUtil.showShortToast("请输入纳税人识别号");
            return;
        }


        // Only the fields for the chosen delivery mode are read and checked; the hidden mode's
        // fields are ignored even if filled.
        if (1 == putongpiaotype) {
            mail = et_mail.getText().toString();
            if (TextUtils.isEmpty(mail)) {
                ToastUtil.showShortToast("请输入邮箱");
                return;
            }
        } else if (2 == putongpiaotype) {
            shoujianname = et_shoujianname.getText().toString();
            if (TextUtils.isEmpty(shoujianname)) {
                ToastUtil.showShortToast("请输入收件人姓名");
                return;
            }
            shoujianphone = et_shoujianphone.getText().toString();
            if (TextUtils.isEmpty(shoujianphone)) {
                ToastUtil.showShortToast("请输入收件人电话");
                return;
            }

            shoujianaddress = et_shoujianaddress.getText().toString();
            if (TextUtils.isEmpty(shoujianaddress)) {
                ToastUtil.showShortToast("请输入收件人地址");
                return;
            }

        }


        doPuTongKaiPiao();


    }

    /**
     * Sends the raw totalPrice double, not the formatted text in et_jinge. startTime and endTime
     * carry the picked times, empty when none was picked. For email delivery, uname, phone
     * and address are sent as empty strings. invoiceType is always 1, and invoiceModel carries
     * putongpiaotype.
     */
    private void doPuTongKaiPiao() {


        JSONObject jb_param = new JSONObject();
        try {
            jb_param.put("uid", MyApplication.getUid());
            jb_param.put("orderIds", selectorders);
            // The time labels hold the prompt "请选择日期" until a time is picked; that prompt is
            // mapped to an empty string.
            jb_param.put("startTime", "请选择日期".equals(tv_fromtime.getText().toString()) ? "" : tv_fromtime.getText().toString());
            jb_param.put("endTime", "请选择日期".equals(tv_totime.getText().toString()) ? "" : tv_totime.getText().toString());
            jb_param.put("price", totalPrice);
            jb_param.put("name", taitou);
            jb_param.put("identifyNumber", shibie);
            if (1 == putongpiaotype) {
                jb_param.put("email", mail);
                jb_param.put("invoiceType", 1);
                jb_param.put("invoiceModel", putongpiaotype);
                jb_param.put("uname", "");
                jb_param.put("phone", "");
                jb_param.put("address", "");
            } else if (2 == putongpiaotype) {
                jb_param.put("invoiceType", 1);
                jb_param.put("invoiceModel", putongpiaotype);
                jb_param.put("uname", shoujianname);
                jb_param.put("phone", shoujianphone);
                jb_param.put("address", shoujianaddress);
                // These names come from the last area pick. With org.json, putting a null value
                // removes the key, so they are left out if no area was chosen.
                jb_param.put("province", provinceName);
                jb_param.put("city", cityName);
                jb_param.put("urbanArea", areaName);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String param = jb_param.toString();
        LogUtil.e(TAG, "param==" + param);
        showDialog("加载中");
        // The uid goes both in the request header call and in the body as "uid".
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addInvoice, param,
                new MyCallBack() {
                    @Override
                    public void onError(String errorMsg) {

                        dismissDialog();
                        ToastUtil.showShortToast("PuTongKaiPiao服务器或网络异常");

                    }

                    @Override
                    public void onResponse(String response) {

                        dismissDialog();
                        LogUtil.e(TAG, "请求返回" + response);

                        try {
                            JSONObject jb_result = new JSONObject(response);
                            int status = jb_result.getInt("status");
                            if (200 == status) {
                                ToastUtil.showShortToast("开票成功");
                                // getActivity returns null once the fragment is detached, so the
                                // finish call is skipped if the reply arrives after that.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }

                            } else {
                                // On any non-200 status the server's "info" text is shown as is; a
                                // missing "info" key throws and lands in the catch below.
                                String info = jb_result.getString("info");
                                ToastUtil.showShortToast(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("服务器或网络异常");
                        }

                    }
                }

        );
    }


    /**
     * Dialog选择时间
     */
    private void showDatePickerView() {
        // The picker returns a "yyyy-MM-dd HH:mm" string. The callback checks it against the other
        // field only if that one already holds a time; otherwise it writes it as is.
        Util.alertTimerPicker(getActivity(), TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm",
                new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String time) {
                        LogUtil.e(TAG, time);

                        // For a new start time, the gap is end minus new start. With an end of
                        // 10:00 and a new start of 09:45 on the same day, the gap is 900,000 ms,
                        // under 30*60*1000 = 1,800,000, so a toast shows and the start field keeps
                        // its old text.
                        if (TIMEFROM == TIMEWAY) {
                            if (("请选择日期").equals(tv_totime.getText().toString())) {
                                tv_fromtime.setText(time);
                            } else {
                                long shijian1 = DateUtil.getStringToDate(tv_totime.getText().toString(), "yyyy-MM-dd HH:mm");
                                long shijian2 = DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm");
                                long zhijian = shijian1 - shijian2;
                                if (zhijian >= 30 * 60 * 1000) {

                                    tv_fromtime.setText(time);

                                } else if (zhijian <= 0) {
                                    ToastUtil.showShortToast("结束时间在开始时间之前，请重新选择时间");
                                } else {
                                    LogUtil.e(TAG, "结束时间与开始时间之间间隔太短,请重新选择合适的时间");
                                    ToastUtil.showShortToast("时间太短,请重新选择合适的时间");

                                }
                            }

                        } else if (TIMETO == TIMEWAY) {
                            // Same rule for the end: new end minus the start must be at least 30
                            // minutes. A start of 09:00 and a new end of 09:30 gives exactly
                            // 1,800,000 ms and is accepted.
                            if (("请选择日期").equals(tv_fromtime.getText().toString())) {
                                tv_totime.setText(time);
                            } else {

                                long shijian3 = DateUtil.getStringToDate(tv_fromtime.getText().toString(), "yyyy-MM-dd HH:mm");
                                long shijian4 = DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm");
                                long zhijian1 = shijian4 - shijian3;
                                if (zhijian1 >= 30 * 60 * 1000) {
                                    tv_totime.setText(time);
                                } else if (zhijian1 <= 0) {
                                    ToastUtil.showShortToast("结束时间在开始时间之前，请重新选择时间");
                                } else {
                                    LogUtil.e(TAG, "结束时间与开始时间之间间隔太短,请重新选择合适的时间");
                                    ToastUtil.showShortToast("时间太短,请重新选择合适的时间");
                                }
                            }
                        }


                    }
                });
    }


    /**
     * Opens the DatePickDialog with a five-year limit either way and the given type. On confirm it
     * writes only the date part, as yyyy-MM-dd, into the start field.
     */
    private void showDatePickDialog1(DateType type) {
        DatePickDialog dialog = new DatePickDialog(getActivity());
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
                LogUtil.i(TAG, "date==" + dateString);
                tv_fromtime.setText(dateString);
            }
        });
        dialog.show();
    }

    /**
     * 显示自定义日期选择器
     */
    private void showDatePickDialog2(DateType type) {
        // Same dialog as showDatePickDialog1, but the confirmed yyyy-MM-dd date goes into the end
        // field.
        DatePickDialog dialog = new DatePickDialog(getActivity());
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
                LogUtil.i(TAG, "date==" + dateString);
                tv_totime.setText(dateString);
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(GlobalRadioGroup group, int checkedId) {
        // The log prints the previous mode, since it runs before the new value is set. Email mode
        // shows only the email row; paper mode hides it and shows the recipient rows and the
        // tv_beizhu note.
        switch (checkedId) {
            case R.id.rb_mail:
                LogUtil.e(TAG, putongpiaotype + "");
                tv_beizhu.setVisibility(View.GONE);
                putongpiaotype = 1;
                ll_email.setVisibility(View.VISIBLE);
                ll_shoujianren.setVisibility(View.GONE);
                ll_shoujianphone.setVisibility(View.GONE);
                ll_shoujianaddress.setVisibility(View.GONE);
                break;

            case R.id.rb_zhizhi:
                LogUtil.e(TAG, putongpiaotype + "");
                tv_beizhu.setVisibility(View.VISIBLE);
                putongpiaotype = 2;
                ll_email.setVisibility(View.GONE);
                ll_shoujianren.setVisibility(View.VISIBLE);
                ll_shoujianphone.setVisibility(View.VISIBLE);
                ll_shoujianaddress.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PSQS:
                // The area result is read only when the picker returns RESULT_CANCELED with a
                // non-null Intent; the label becomes the province, city and area names joined with
                // no separator.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        provinceId = data.getIntExtra("provinceId", 0);
                        provinceName = data.getStringExtra("provinceName");
                        cityId = data.getIntExtra("cityId", 0);
                        cityName = data.getStringExtra("cityName");
                        areaId = data.getIntExtra("areaId", 0);
                        areaName = data.getStringExtra("areaName");
                        tv_addressssq.setText(provinceName + cityName + areaName);
                    }
                }
                break;
            case SELECT_ORDER: {//选择订单
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        LogUtil.e(TAG, "========SELECT_ORDER=========");
                        @SuppressWarnings("unchecked")
                        ArrayList<FaPiaoOrder> mDatalist = (ArrayList<FaPiaoOrder>) data.getSerializableExtra("mDatalist");
                        // The old selection and label are cleared before the new list is read, so
                        // each pick replaces the previous one rather than adding to it.
                        selectorders = "";
                        tv_orderid.setText("");
                        // An empty list leaves the label empty and selectorders empty, so
                        // checkDataAndUpdata stops at its first checks; the price request below is
                        // still sent, with an empty id string.
                        if (mDatalist.size() == 0) {
                            selectorders = "";

                        } else if (1 == (mDatalist.size())) {
                            selectorders = mDatalist.get(0).getOrder_id();
                            tv_orderid.setText(selectorders);
                        } else {
                            // Ids are joined with commas, and the last one gets none: orders 11,
                            // 12 and 13 give "11,12,13". The label then reads 共有3个订单 rather than
                            // listing the ids.
                            for (int i = 0; i < mDatalist.size(); i++) {
                                if (i == (mDatalist.size() - 1)) {

                                    selectorders = selectorders + mDatalist.get(i).getOrder_id();
                                } else {
                                    selectorders = selectorders + mDatalist.get(i).getOrder_id() + ",";
                                }

                            }

                            tv_orderid.setText("共有" + (mDatalist.size()) + "个订单");

                        }

                        LogUtil.e(TAG, "--selectorders:" + selectorders);
                        // The amount is always fetched again for the new selection, which clears
                        // the old totalPrice first.
                        requestFaPiaoPrice(selectorders);

                    }
                }


                break;
            }

            default:
                break;
        }
    }

    /**
     * Holds the amount fetched for the current selection. It is cleared when a new request
     * starts, so an error or a non-200 status leaves it zero and et_jinge empty.
     */
    private double totalPrice;
    /**
     * Posts the comma-joined ids to invoicePrice; on status 200 it stores data.totalPrice and
     * shows it formatted.
     */
    private void requestFaPiaoPrice(String selectorders) {
        totalPrice = 0;
        et_jinge.setText("");
        // With no uid the request is skipped, but the amount has already been cleared, so submit
        // stays blocked until a price arrives.
        if (MyApplication.getUid() == null) {
            ToastUtil.showShortToast("请先登录");
            return;
        }

        String param = null;
        JSONObject jb = new JSONObject();
        try {
            jb.put("orderIds", selectorders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param = jb.toString();

        LogUtil.e("请求列表", param);

        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(
                MyApplication.getUid(), UrlPath.invoicePrice, param,
                new MyCallBack() {

                    @Override
                    public void onError(String errorMsg) {
                        dismissDialog();
                        ToastUtil.showShortToast("服务器或网络异常");

                    }

                    @Override
                    public void onResponse(String result) {
                        dismissDialog();
                        LogUtil.e(TAG, "响应" + result);
                        try {
                            JSONObject jb_result = new JSONObject(result);
                            int status = jb_result.getInt("status");
                            if (status == 200) {
                                // "data" is read as a string and parsed again; org.json's
                                // getString returns a nested object's JSON text, so this works
                                // when data is an object.
                                String data = jb_result.getString("data");
                                JSONObject jb_data = new JSONObject(data);
                                totalPrice = jb_data.getDouble("totalPrice");
                                // The pattern adds grouping commas and always two decimals: 1234.5
                                // shows as "1,234.50" and 0.5 as "0.50". Only the display is
                                // formatted; the raw double is what gets submitted.
                                DecimalFormat fnum = new DecimalFormat("#,##0.00");
                                String dd = fnum.format(totalPrice);
                                LogUtil.e(TAG, dd);
                                et_jinge.setText(dd);
                            } else {
                                String info = jb_result.getString("info");
                                ToastUtil.showShortToast(info);
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only logged here with no toast; totalPrice
                            // stays at the 0 set when the request started, unless getDouble had
                            // already succeeded.
                            e.printStackTrace();
                        }

                    }

                }
        );
    }

}
