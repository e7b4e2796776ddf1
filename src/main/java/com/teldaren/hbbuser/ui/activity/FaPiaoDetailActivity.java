/*
 * Shows the details of one invoice, picked by the "invoiceId" intent extra. onCreate binds every
 * row and value view. It then either posts the invoice request at once or opens the login screen
 * first, in which case onRestart sends the request once a uid exists. The response callback fills
 * the text fields from the first entry of the returned list and loads the notice image. It then
 * uses the invoice_type and invoice_model pair to choose which rows are visible. The advice_note
 * field is shared by the response callback and the click handler, so the image preview dialog
 * shows the same URL that iv_icon loaded.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each ll_ field is a whole row whose visibility the response decides, and the matching et_/tv_
 * field is the text inside it. A row's text can be filled even while the row is hidden.
 */
public class FaPiaoDetailActivity extends BaseActivity implements View.OnClickListener {
private static final String TAG = "FaPiaoDetailActivity";
    private LinearLayout ll_category,ll_time,ll_taitou,ll_shibie,ll_mail,ll_address,ll_jinge,ll_name,ll_phone,ll_bankname,ll_banknum,ll_tongzhishu;
    private TextView et_category,tv_fromtime,tv_totime,et_taitou,et_shibie,et_youxiang,et_address,et_shoujianname,
        et_jinge,et_shoujianphone,et_bankname,et_banknum,tv_fajianaddress,tv_fajianphone,et_shoujianphone2,et_address2;
    private ImageView iv_icon;
    private LinearLayout ll_fajianaddress, ll_fajianphone;
    private Context mContext;
    /**
     * Holds the relative image path from the last response. It stays null until a response with
     * "advice_note" arrives, and both Glide and the preview dialog prefix it with UrlPath.host.
     */
    private String advice_note;
    /**
     * Read once in onCreate and reused by onRestart's retry, so both request paths ask for the
     * same invoice.
     */
    String invoiceId;
    /**
     * True only while a login detour started by onCreate is pending. onRestart clears it before
     * retrying, so the request is sent once per detour and not on every later return to this
     * screen.
     */
    private boolean waitingLogin;
   @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_fa_piao_detail);
        // May be null when the extra is missing; it is logged and passed on to the request as it
        // stands.
        invoiceId = getIntent().getStringExtra("invoiceId");
        LogUtil.e(TAG, "invoiceId:"+invoiceId);
         mContext = this;
         // Must run after setContentView, because every findViewById below looks the view up in
         // that layout.
         initViewAndEvent();
     }

    /**
     * Binds all header, row and value views first, then fetches or defers. The order matters: the
     * response callback writes straight into these fields, so a request sent before binding would
     * hit unassigned views.
     */
    private void initViewAndEvent() {
        // 返回按钮事件
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_header_left);
        // Clicks on the header's left area go to onClick, which closes the screen.
        layout.setOnClickListener(this);

        //显示返回图标
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        //标题内容
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("发票详情");

        //发票填写种类
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        et_category = (TextView) findViewById(R.id.et_category);
        //开票时间
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_fromtime = (TextView) findViewById(R.id.tv_fromtime);
        tv_totime = (TextView) findViewById(R.id.tv_totime);
        //发票抬头
        ll_taitou = (LinearLayout) findViewById(R.id.ll_taitou);
        et_taitou = (TextView) findViewById(R.id.et_taitou);
        // 发票识别号
        ll_shibie = (LinearLayout) findViewById(R.id.ll_shibie);
        et_shibie = (TextView) findViewById(R.id.et_shibie);
        //邮箱地址
        ll_mail = (LinearLayout) findViewById(R.id.ll_mail);
        et_youxiang = (TextView) findViewById(R.id.et_youxiang);
        //收件地址
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        et_address = (TextView) findViewById(R.id.et_address);
        //开票金额
        ll_jinge = (LinearLayout) findViewById(R.id.ll_jinge);
        et_jinge = (TextView) findViewById(R.id.et_jinge);
        //收件人
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        et_shoujianname = (TextView) findViewById(R.id.et_shoujianname);
        //收件电话
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        et_shoujianphone = (TextView) findViewById(R.id.et_shoujianphone);
        //开户行
        ll_bankname = (LinearLayout) findViewById(R.id.ll_bankname);
        et_bankname = (TextView) findViewById(R.id.et_bankname);
        //银行账号
        ll_banknum = (LinearLayout) findViewById(R.id.ll_banknum);
        et_banknum = (TextView) findViewById(R.id.et_banknum);
        //通知书
        ll_tongzhishu = (LinearLayout) findViewById(R.id.ll_tongzhishu);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // Clicking the notice image opens the full-size preview in onClick.
        iv_icon.setOnClickListener(this);
        //发件地址
        ll_fajianaddress = (LinearLayout) findViewById(R.id.ll_fajianaddress);
        tv_fajianaddress = (TextView) findViewById(R.id.tv_fajianaddress);
        //发件电话
        ll_fajianphone = (LinearLayout) findViewById(R.id.ll_fajianphone);
        tv_fajianphone = (TextView) findViewById(R.id.tv_fajianphone);

      // Without a uid no request is sent yet, because the request carries the uid as a header. The
      // login screen is opened on top instead, and the request is sent on return once a uid exists.
      if(TextUtils.isEmpty(MyApplication.getUid())){
         waitingLogin = true;
         startActivity(new Intent(mContext, LoginActivity.class));
     }else{
         //发票详情内容
          requestInvoice(invoiceId);
     }
    }

    /**
     * Builds a JSON body holding the invoice id and empty paging fields and posts it to
     * UrlPath.invoiceList, with the current uid sent as a header. The reply is handled in the
     * callback below. Called from initViewAndEvent when a uid already exists, or from onRestart
     * after login.
     */
    private void requestInvoice(String invoiceId) {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("invoiceId",invoiceId);
            // Paging is sent as empty strings, so only invoiceId narrows the list the server
            // returns.
            jsonObject.put("page","");
            jsonObject.put("rows","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mParam = jsonObject.toString();
        LogUtil.e(TAG, "请求:"+mParam);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.invoiceList, mParam, new MyCallBack() {
            @Override
            public void onError(String e) {
                // Only a toast is shown; the views keep whatever they showed before, and no retry
                // is scheduled.
                ToastUtil.showShortToast("OrderList服务器或网络异常");
            }

            @Override
            public void onResponse(String s) {
                LogUtil.e(TAG, "列表响应"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    // Any status other than 200 shows the server's "info" text instead. If that
                    // key is missing, getString throws and the catch at the end swallows the error
                    // silently.
                    if(status==200){
                        // getString turns a nested object into its JSON text, which is then parsed
                        // again to reach "list".
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        JSONArray jArrayFaPiaos = jsonObject2.getJSONArray("list");
                        LogUtil.e(TAG,"jArrayFaPiaos=="+jArrayFaPiaos.length());
                        // Only the first entry is used. An empty list makes this call throw
                        // JSONException, which the catch below prints, so no view is updated.
                        JSONObject objC = jArrayFaPiaos.getJSONObject(0);
                        // Every field is guarded by has(), so a key missing from the response
                        // leaves that view with its layout text instead of failing the whole
                        // parse.
                        if(objC.has("uid")){
                            //uid
                            String uid = objC.getString("uid");
                        }
                        //收件电话
                        if(objC.has("phone")){
                            String phone = objC.getString("phone");
                            et_shoujianphone.setText(phone);
                        }
                        //银行账号
                        if(objC.has("back_number")){
                            String back_number = objC.getString("back_number");
                            et_banknum.setText(back_number);
                        }
                        //发件地址
                        String make_address = "";
                        if(objC.has("make_address")){
                            make_address = objC.getString("make_address");
                        }
                        //订单id
                        if(objC.has("order_id")){
                            String order_id = objC.getString("order_id");
                        }
                        //发票地址地址市
                        String city = "";
                        if(objC.has("city")){
                            city = objC.getString("city");
                        }
                        //发件地址省
                        String make_province ="";
                        if(objC.has("make_province")){
                            make_province = objC.getString("make_province");
                        }
                        //发票抬头
                        if(objC.has("name")){
                            String name = objC.getString("name");
                            et_taitou.setText(name);
                        }
                        //发票地址地址省
                        String province = "";
                        if(objC.has("province")){
                            province = objC.getString("province");
                        }
                        //通知书
                        if(objC.has("advice_note")){
                            // Kept in the field so that a later tap on iv_icon can open the same
                            // image in the dialog.
                            advice_note = objC.getString("advice_note");
                            // Using the application context ties the load to the app, not to this
                            // activity. Placeholder and error both use bg_place, so a failed load
                            // looks the same as one still in progress.
                            Glide.with(getApplicationContext())
                            .load(UrlPath.host+advice_note)
                            .placeholder(R.mipmap.bg_place)
                            .error(R.mipmap.bg_place)
                            .crossFade()
                            .fitCenter()
                            .dontAnimate()
                            .into(iv_icon);
                        }
                        //纳税人识别
                        if(objC.has("identify_number")){
                            String identify_number = objC.getString("identify_number");
                            et_shibie.setText(identify_number);
                        }
                        //开票起始时间
                        if(objC.has("crtime")){
                            // Only the first 10 characters are kept, so a "yyyy-MM-dd HH:mm:ss"
                            // value shows as its "yyyy-MM-dd" date. A value shorter than 10
                            // characters is shown as it is.
                            String crtime = datePart(objC.getString("crtime"));
                            LogUtil.e(TAG,crtime);
                            // tv_fromtime first receives crtime; if "start_time" is present, it is
                            // written later and replaces this text.
                            tv_fromtime.setText(crtime);
                        }
                        //发票地址地址区
                        String urban_area = "";
                        if(objC.has("urban_area")){
                            urban_area = objC.getString("urban_area");
                        }
                        //发件地址区
                        String make_area = "";
                        if(objC.has("make_area")){
                            make_area = objC.getString("make_area");
                        }
                        //状态
                        if(objC.has("status")){
                            int status2 = objC.getInt("status");
                        }
                        //收件人姓名
                        if(objC.has("uname")){
                            String uname = objC.getString("uname");
                            et_shoujianname.setText(uname);
                        }
                        //发件地址市
                        String make_city = "";
                        if(objC.has("make_city")){
                            make_city = objC.getString("make_city");
                        }
                        //开票金额
                        if(objC.has("price")){
                            // The amount is shown with Java's default double formatting plus the
                            // currency suffix, e.g. 100 becomes "100.0元" and 12.5 becomes "12.5元".
                            double price = objC.getDouble("price");
                            et_jinge.setText(price+"元");
                        }
                        //结束时间
                        if(objC.has("end_time")){
                            // Trimmed the same way as crtime, so "yyyy-MM-dd HH:mm:ss" becomes
                            // "yyyy-MM-dd".
                            String end_time = datePart(objC.getString("end_time"));
                            tv_totime.setText(end_time);

                        }
                        //收件邮箱
                        if(objC.has("email")){
                            String email = objC.getString("email");
                            et_youxiang.setText(email);
                        }
                        //收件地址
                        String address ="" ;
                        if(objC.has("address")){
                            address = objC.getString("address");
                        }
                        //开票起始时间
                        if(objC.has("start_time")){
                            // Read after crtime, so when both keys exist the start time is what
                            // tv_fromtime finally shows.
                            String start_time = datePart(objC.getString("start_time"));
                            tv_fromtime.setText(start_time);

                        }
                        //发票id
                        if(objC.has("invoice_id")){
                            String invoice_id = objC.getString("invoice_id");
                        }
                        //发件电话
                        if(objC.has("make_uph")){
                            String make_uph = objC.getString("make_uph");
                            tv_fajianphone.setText(make_uph);
                        }
                        //开户行
                        if(objC.has("back_name")){
                            String back_name = objC.getString("back_name");
                            et_bankname.setText(back_name);
                        }
                        //发票收件地址
                        et_address.setText(province+city+urban_area+address);
                        //发票发件地址
                        tv_fajianaddress.setText(make_province+make_city+make_area+make_address);


                        //发票类型
                        if(objC.has("invoice_type")){
                            int invoice_type = objC.getInt("invoice_type");
                            // Only the general branch needs both models told apart, because its
                            // electronic form goes by email and its paper form by post.
                            if(1==invoice_type){//普通发票
                                if(objC.has("invoice_model")){
                                    int invoice_model = objC.getInt("invoice_model");
                                    // The electronic general invoice is delivered by email, so
                                    // only the email row is shown for delivery; the postal, bank,
                                    // notice and sender rows are hidden.
                                    if(1 == invoice_model){//增值税普通发票（电子版）
                                        ll_category.setVisibility(View.VISIBLE);
                                        et_category.setText("增值税普通发票(电子版)");
                                        ll_time.setVisibility(View.VISIBLE);//起始时间
                                        ll_taitou.setVisibility(View.VISIBLE);//发票抬头
                                        ll_shibie.setVisibility(View.VISIBLE);//纳税人识别号
                                        ll_mail.setVisibility(View.VISIBLE);//邮箱地址
                                        ll_address.setVisibility(View.GONE);//发票收件地址无
                                        ll_jinge.setVisibility(View.VISIBLE);//发票金额
                                        ll_name.setVisibility(View.GONE);//收件人无
                                        ll_phone.setVisibility(View.GONE);//收件电话无
                                        ll_bankname.setVisibility(View.GONE);//开户行无
                                        ll_banknum.setVisibility(View.GONE);//银行账号无
                                        ll_tongzhishu.setVisibility(View.GONE);//通知书无
                                        ll_fajianaddress.setVisibility(View.GONE);//发票发件地址无
                                        ll_fajianphone.setVisibility(View.GONE);//发票发件电话无
                                    }else if(2 == invoice_model){//增值税普通发票(纸质版)
                                        ll_category.setVisibility(View.VISIBLE);
                                        et_category.setText("增值税普通发票(纸质版)");
                                        ll_time.setVisibility(View.VISIBLE);
                                        ll_taitou.setVisibility(View.VISIBLE);
                                        ll_shibie.setVisibility(View.VISIBLE);
                                        ll_mail.setVisibility(View.GONE);
                                        ll_address.setVisibility(View.VISIBLE);
                                        ll_jinge.setVisibility(View.VISIBLE);
                                        ll_name.setVisibility(View.VISIBLE);
                                        ll_phone.setVisibility(View.VISIBLE);
                                        ll_bankname.setVisibility(View.GONE);
                                        ll_banknum.setVisibility(View.GONE);
                                        ll_tongzhishu.setVisibility(View.GONE);
                                        ll_fajianaddress.setVisibility(View.GONE);
                                        ll_fajianphone.setVisibility(View.GONE);
                                    }
                                }
                            }else if(2 == invoice_type){//专用发票
                                if(objC.has("invoice_model")){
                                    int invoice_model = objC.getInt("invoice_model");
                                    // Every row except email is shown, including bank details, the
                                    // notice image and the sender address and phone.
                                    if(1 == invoice_model){//增值税专用发票(电子版)
                                        ll_category.setVisibility(View.VISIBLE);
                                        et_category.setText("增值税专用发票(电子版)");
                                        ll_time.setVisibility(View.VISIBLE);
                                        ll_taitou.setVisibility(View.VISIBLE);
                                        ll_shibie.setVisibility(View.VISIBLE);
                                        ll_mail.setVisibility(View.GONE);
                                        ll_address.setVisibility(View.VISIBLE);
                                        ll_jinge.setVisibility(View.VISIBLE);
                                        ll_name.setVisibility(View.VISIBLE);
                                        ll_phone.setVisibility(View.VISIBLE);
                                        ll_bankname.setVisibility(View.VISIBLE);
                                        ll_banknum.setVisibility(View.VISIBLE);
                                        ll_tongzhishu.setVisibility(View.VISIBLE);
                                        ll_fajianaddress.setVisibility(View.VISIBLE);
                                        ll_fajianphone.setVisibility(View.VISIBLE);
                                    }else if(2 == invoice_model){//增值税专用发票(纸质版)
                                        ll_category.setVisibility(View.VISIBLE);
                                        et_category.setText("增值税专用发票(纸质版)");
                                        ll_time.setVisibility(View.VISIBLE);
                                        ll_taitou.setVisibility(View.VISIBLE);
                                        ll_shibie.setVisibility(View.VISIBLE);
                                        ll_mail.setVisibility(View.GONE);
                                        ll_address.setVisibility(View.VISIBLE);
                                        ll_jinge.setVisibility(View.VISIBLE);
                                        ll_name.setVisibility(View.VISIBLE);
                                        ll_phone.setVisibility(View.VISIBLE);
                                        ll_bankname.setVisibility(View.VISIBLE);
                                        ll_banknum.setVisibility(View.VISIBLE);
                                        ll_tongzhishu.setVisibility(View.VISIBLE);
                                        ll_fajianaddress.setVisibility(View.VISIBLE);
                                        ll_fajianphone.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }else{
                        // The server's own message is shown as the toast text.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // Any parse failure, such as a missing key read with getString or getInt or an
                    // empty list, ends here after some views may already have been updated.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps at most the first 10 characters: "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd", while
     * "yyyy-MM" stays unchanged.
     */
    private static String datePart(String value) {
        return value.length() > 10 ? value.substring(0, 10) : value;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both checks are needed: the flag limits the retry to a pending login detour, and the uid
        // check avoids sending a request without the header it depends on.
        if (waitingLogin && !TextUtils.isEmpty(MyApplication.getUid())) {
            waitingLogin = false;
            requestInvoice(invoiceId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back area and the notice image register this listener, so these two
        // cases cover every click routed here.
        switch (v.getId()){
            case R.id.layout_header_left://返回键
                finish();
                break;
            case R.id.iv_icon:
                // A new dialog is made on each tap. Its URL is taken from advice_note at tap time,
                // so the preview follows the most recent response.
                CheckImageDialog checkImageDialog = new CheckImageDialog(mContext);
                checkImageDialog.setImageUrl(UrlPath.host+advice_note);
                checkImageDialog.show();
                // Applied after show(), it still lets a touch outside the image close the preview.
                checkImageDialog.setCanceledOnTouchOutside(true);
                break;
        }

    }
}
