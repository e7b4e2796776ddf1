/*
 * Shows a form where the user enters an amount, a piece count and a fee, picks xianzhong through a
 * radio group and a packing type (baozhuangtype) through a bottom popup, and must tick an
 * agreement box before the submit view tv_toubao is enabled. onCreate registers this activity as
 * the click or check listener of every interactive view, so onClick, both onCheckedChanged
 * overloads and setCheckedItem share the fields xianzhong, baozhuangtype and mPopupWindow. Opening
 * the popup dims the window through backgroundAlpha, and the popup's dismiss listener restores
 * full alpha. Submitting validates the three text fields and, only when none is empty, returns
 * RESULT_OK to the caller and finishes.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewActivity;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.view.GlobalRadioGroup;

public class HuoWuBaoXianActivity extends BaseActivity implements View.OnClickListener, GlobalRadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "HuoWuBaoXianActivity";
    private Context mContext;
    private LinearLayout ll_category;//选择保险条目
    private EditText et_jingge;//输入价格,投保金额
    private TextView tv_baoxianxieyi;//保险协议
    private TextView tv_baoxiantiaokuan;//保险条款
    private CheckBox cb_xieyi;
    private TextView tv_toubao;
    private PopupWindow mPopupWindow;//为选择包装方式
    private View viewContent;//整个主界面

    private LinearLayout rl_zhonghexian;
    private LinearLayout rl_jibenxian;
    private LinearLayout ll_baozhuang;
    private EditText et_jianshu;
    private EditText et_baofei;

    private GlobalRadioGroup grg_xianzhong_setting;
    private int xianzhong = 1;//1,综合险，2基本险

    /**
     * Radio group inside the popup. It is assigned only in initPopup, yet onClick reads it for
     * every click, so initPopup must run before any click is delivered.
     */
    private GlobalRadioGroup grgbaozhuang_setting;
    /**
     * 包装方式
     */
    int baozhuangtype = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_wu_bao_xian);
        mContext = this;
        // Both init steps find views in the layout set just above, and initPopup then builds the
        // popup from its own inflated layout; all three finish before onClick can be reached.
        initViewAndEvent();
        initViewAndData();
        initPopup();
    }

    /****************************** 初始化 View  设置事件 *******************************/
    private void initViewAndEvent() {
        // A tap on the header's left area reaches onClick, which finishes the activity.
        LinearLayout layout_back = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_back.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("平安保险单");
    }

    private void initViewAndData() {
        viewContent = findViewById(R.id.layout_huowubaoxian);
        et_jingge = (EditText) findViewById(R.id.et_jingge);

        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        ll_category.setOnClickListener(this);
        // The xianzhong group is looked up by the grg_clarity_setting id and reports to the
        // GlobalRadioGroup overload of onCheckedChanged, which updates xianzhong.
        grg_xianzhong_setting = (GlobalRadioGroup) findViewById(R.id.grg_clarity_setting);
        grg_xianzhong_setting.setOnCheckedChangeListener(this);

        rl_zhonghexian = (LinearLayout) findViewById(R.id.rl_zhonghexian);
        rl_zhonghexian.setOnClickListener(this);
        rl_jibenxian = (LinearLayout) findViewById(R.id.rl_jibenxian);
        rl_jibenxian.setOnClickListener(this);

        ll_baozhuang = (LinearLayout) findViewById(R.id.ll_baozhuang);
        ll_baozhuang.setOnClickListener(this);
        et_jianshu = (EditText) findViewById(R.id.et_jianshu);
        et_baofei = (EditText) findViewById(R.id.et_baofei);

        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        // Ticking cb_xieyi drives the CompoundButton overload of onCheckedChanged, the only code
        // in this class that enables or disables tv_toubao.
        cb_xieyi.setOnCheckedChangeListener(this);
        tv_baoxianxieyi = (TextView) findViewById(R.id.tv_baoxianxieyi);
        tv_baoxianxieyi.setOnClickListener(this);
        tv_baoxiantiaokuan = (TextView) findViewById(R.id.tv_baoxiantiaokuan);
        tv_baoxiantiaokuan.setOnClickListener(this);

        tv_toubao = (TextView) findViewById(R.id.tv_toubao);
        tv_toubao.setOnClickListener(this);
    }

    /**
     * Builds the packing popup once. Its seven rows and both buttons all route to onClick, where
     * each row maps to an index from 0 to 6 through setCheckedItem.
     */
    private void initPopup() {
        View view = this.getLayoutInflater().inflate(R.layout.layout_baozhuang_popup, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_dismiss);
        tv_cancel.setOnClickListener(this);
        TextView tv_ok = (TextView) view.findViewById(R.id.itv_ok_dismiss);
        tv_ok.setOnClickListener(this);

        grgbaozhuang_setting = (GlobalRadioGroup) view.findViewById(R.id.grg_baozhuang_setting);
        RelativeLayout rl_diazhuang = (RelativeLayout) view.findViewById(R.id.rl_diazhuang);
        RelativeLayout rl_xiangzhuang = (RelativeLayout) view.findViewById(R.id.rl_xiangzhuang);
        RelativeLayout rl_tongzhuang = (RelativeLayout) view.findViewById(R.id.rl_tongzhuang);
        RelativeLayout rl_guanzhuang = (RelativeLayout) view.findViewById(R.id.rl_guanzhuang);
        RelativeLayout rl_sanzhuang = (RelativeLayout) view.findViewById(R.id.rl_sanzhuang);
        RelativeLayout rl_fuhe = (RelativeLayout) view.findViewById(R.id.rl_fuhe);
        RelativeLayout rl_other = (RelativeLayout) view.findViewById(R.id.rl_other);
        rl_diazhuang.setOnClickListener(this);
        rl_xiangzhuang.setOnClickListener(this);
        rl_tongzhuang.setOnClickListener(this);
        rl_guanzhuang.setOnClickListener(this);
        rl_sanzhuang.setOnClickListener(this);
        rl_fuhe.setOnClickListener(this);
        rl_other.setOnClickListener(this);

        // Full-width popup, as tall as its content, created focusable.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // With outside touch enabled and a background drawable set, a tap outside the popup
        // dismisses it. Every dismissal, whether by button or by outside tap, runs the listener
        // below, which restores alpha 1.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(HuoWuBaoXianActivity.this, 1f);
            }
        });
    }

    /**
     * popup window 出现时，背景变暗,alpha=[0.0,1.0] 透明到不透明
     */
    public void backgroundAlpha(Activity context, float alpha) {
        // The attributes are edited in place and take effect only when setAttributes runs at the
        // end. Exactly 1f clears FLAG_DIM_BEHIND and any other value adds it; for example, the
        // 0.5f passed from the packing row click dims the activity while the popup is shown.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;//0.0 - 1.0
        if (alpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        // Returns without handling when the clicked view's id equals the id of the radio button
        // currently checked in the popup group.
        if (grgbaozhuang_setting.getCheckedRadioButtonId() == v.getId()) {
            return;
        }

        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.ll_category:
                //选择保险条目
                Intent intent = new Intent(HuoWuBaoXianActivity.this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_zhonghexian:
                ToastUtil.showShortToast("详情？综合险");
                break;
            case R.id.rl_jibenxian:
                ToastUtil.showShortToast("详情？基本险");
                break;
            // Reopening shows the saved choice. Before any choice baozhuangtype is -1, which maps
            // to index 0, so setCheckedItem also sets baozhuangtype to 0.
            case R.id.ll_baozhuang:
                //商品包装方式
                setCheckedItem(baozhuangtype < 0 ? 0 : baozhuangtype);
                // Dimming happens before showAtLocation, and the dismiss listener undoes it.
                backgroundAlpha(HuoWuBaoXianActivity.this, 0.5f);
                mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_baoxianxieyi:
                ToastUtil.showShortToast("html显示？");
                break;
            case R.id.tv_baoxiantiaokuan:
                ToastUtil.showShortToast("html显示？");
                break;
            case R.id.tv_toubao:
                doTouBaoCheckAndRequest();
                break;


            // Each packing row applies its index at once, so baozhuangtype changes while the popup
            // is still open, before OK or cancel is pressed.
            case R.id.rl_diazhuang:
                //袋装
                setCheckedItem(0);
                break;
            case R.id.rl_xiangzhuang:
                //箱装
                setCheckedItem(1);
                break;
            case R.id.rl_tongzhuang:
                //捅装
                setCheckedItem(2);
                break;
            case R.id.rl_guanzhuang:
                //罐装
                setCheckedItem(3);
                break;
            case R.id.rl_sanzhuang:
                //散装
                setCheckedItem(4);
                break;
            case R.id.rl_fuhe:
                //复合
                setCheckedItem(5);
                break;
            case R.id.rl_other:
                //其他
                setCheckedItem(6);
                break;

            // Cancel only dismisses. Like OK, it leaves baozhuangtype at the last row tapped.
            case R.id.tv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            case R.id.itv_ok_dismiss:
                LogUtil.e(TAG, "" + baozhuangtype);
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Keeps baozhuangtype and the popup group's checked radio button in step; for level 3 it
     * stores 3 and checks rb_guanzhuang. A level outside 0 to 6 changes neither.
     */
    private void setCheckedItem(int level) {
        switch (level) {
            case 0:
                baozhuangtype = 0;
                grgbaozhuang_setting.check(R.id.rb_diazhuang);
                break;
            case 1:
                baozhuangtype = 1;
                grgbaozhuang_setting.check(R.id.rb_xiangzhuang);
                break;
            case 2:
                baozhuangtype = 2;
                grgbaozhuang_setting.check(R.id.rb_tongzhuang);
                break;
            case 3:
                baozhuangtype = 3;
                grgbaozhuang_setting.check(R.id.rb_guanzhuang);
                break;
            case 4:
                baozhuangtype = 4;
                grgbaozhuang_setting.check(R.id.rb_sanzhuang);
                break;
            case 5:
                baozhuangtype = 5;
                grgbaozhuang_setting.check(R.id.rb_fuhe);
                break;
            case 6:
                baozhuangtype = 6;
                grgbaozhuang_setting.check(R.id.rb_other);
                break;
        }
    }


    @Override
    public void onCheckedChanged(GlobalRadioGroup group, int checkedId) {
        // Only the two known radio ids change xianzhong; any other checkedId keeps the previous
        // value, which starts at 1.
        switch (checkedId) {
            case R.id.rb_zhonghexian:
                xianzhong = 1;
                LogUtil.e(TAG, "" + xianzhong);
                break;
            case R.id.rb_jibenxian:
                xianzhong = 2;
                LogUtil.e(TAG, "" + xianzhong);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabled state and text color change together, so the submit view looks active only while
        // the box is ticked.
        if (isChecked) {
            tv_toubao.setEnabled(true);
            tv_toubao.setTextColor(getResources().getColor(R.color.orange_light));
        } else {
            tv_toubao.setEnabled(false);
            tv_toubao.setTextColor(getResources().getColor(R.color.gray_ccc));
        }
    }


    /**
     * 校验输入，通过后返回投保结果
     */
    private void doTouBaoCheckAndRequest() {

        // Checks run in the order amount, piece count, fee. The first empty field shows its
        // message and stops the submit. Only the presence of text is checked, not whether it
        // parses as a number.
        if (TextUtils.isEmpty(et_jingge.getText().toString())) {
            ToastUtil.showShortToast("请输入投保金额");
            return;
        }

        if (TextUtils.isEmpty(et_jianshu.getText().toString())) {
            ToastUtil.showShortToast("请输入货物件数");
            return;
        }
        if (TextUtils.isEmpty(et_baofei.getText().toString())) {
            ToastUtil.showShortToast("请输入保费");
            return;
        }

        // The result Intent carries the int extra "baoxian" with RESULT_OK, and finish then
        // delivers it to the activity that started this one for a result.
        Intent intent = new Intent();
        intent.putExtra("baoxian", 100);
        setResult(RESULT_OK, intent);
        finish();
    }

}
