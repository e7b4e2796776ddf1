/*
 * Shows the confirmation screen after a cash withdrawal is submitted. onCreate reads the amount,
 * trade type and account from the launching Intent, sets up the header, then fills the labels,
 * including an expected date two days after the moment the screen opened. todayDate is set in
 * onCreate and read by initViewAndData, so it has to be assigned before that method runs. Both the
 * header back area and the acknowledge button simply finish the activity.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WithdrawCashProgressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Withdrawn amount from the Intent extra "doublemoney"; it is 0 when the extra is missing.
     */
    private double doublemoney;
    /**
     * Picks the label for the withdrawal way: 2 and 3 each set a fixed label, and any other value,
     * including the default 0, leaves withdraw_way_tv as the layout defines it.
     */
    private int tradeType;
    /**
     * Account text from the "acount" extra; null when the extra is absent.
     */
    private String acount;
    private TextView tv_date;
    private Date todayDate;
    /**
     * The pattern has no year, so only month, day and time are shown, e.g. 7 March 09:05 formats
     * as "03-07 09:05".
     */
    private SimpleDateFormat originaldaydf = new SimpleDateFormat("MM-dd HH:mm");
    private static final String TAG = "WithdrawCashProgressActivity";
    private Context mContext;
    private TextView withdraw_money_tv;
    private TextView withdraw_way_tv;
    private TextView withdraw_account_tv;
    private Button btn_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_progress);
        mContext = this;

        // Captured once so that the logged date and the date two days later shown in
        // initViewAndData come from the same instant.
        todayDate = new Date();
        LogUtil.e(TAG, "今天是===========" + originaldaydf.format(todayDate));
        doublemoney = getIntent().getDoubleExtra("doublemoney", 0);
        tradeType = getIntent().getIntExtra("tradeType", 0);
        acount = getIntent().getStringExtra("acount");
        LogUtil.e(TAG, "doublemoney" + doublemoney);
        LogUtil.e(TAG, "tradeType" + tradeType);
        LogUtil.e(TAG, "acount" + acount);
        
        
        // Header setup runs first; the two init methods look up different views, so neither
        // depends on the other's lookups.
        initViewAndEvent();
        initViewAndData();


    }

    private void initViewAndData() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        withdraw_money_tv = (TextView) findViewById(R.id.withdraw_money_tv);
        withdraw_way_tv = (TextView) findViewById(R.id.withdraw_way_tv);
        withdraw_account_tv = (TextView) findViewById(R.id.withdraw_account_tv);
        btn_know = (Button) findViewById(R.id.btn_know);
        btn_know.setOnClickListener(this);
        // Appends the double with Java's default formatting, so 100 shows as "100.0" and 12.5 as
        // "12.5" after the currency string resource.
        withdraw_money_tv.setText(getResources().getString(R.string.money) + doublemoney);

        if (tradeType == 2) {
            withdraw_way_tv.setText("微信");
        } else if (tradeType == 3) {
            withdraw_way_tv.setText("支付宝");
        }
        withdraw_account_tv.setText(acount);
        //显示两天之后的提现日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayDate);
        // Adding to DAY_OF_MONTH rolls over into the next month, e.g. 30 January 10:15 becomes
        // "02-01 10:15".
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        Date time = calendar.getTime();
        String dateTime = originaldaydf.format(time);
        LogUtil.e(TAG, "0----->>>" + dateTime);

        tv_date.setText(dateTime);
    }

    private void initViewAndEvent() {

        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("提现");
    }

    @Override
    public void onClick(View v) {

        // Any other clicked id falls through the switch without effect.
        switch (v.getId()) {
            case R.id.layout_header_left:
                // Hides the soft keyboard before finishing.
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.btn_know:
                finish();
                break;

        }

    }
}
