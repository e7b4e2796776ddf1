/*
 * Collects a cargo type and a piece count for an order, then opens the label printing screen with
 * them. The order id comes from the "orderId" intent extra. Tapping the type field fills a fixed
 * list of cargo types and shows a non-cancelable picker dialog. The dialog reports the choice back
 * through okLisenger, which stores it and shows it in the field. The print button requires both a
 * chosen type and a non-empty count before it starts PrintLabelActivity with orderId, cargoName
 * and jianshu.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.dialog.DialogLisenterBack;
import com.teldaren.hbbuser.dialog.OrderDetailTypeDialog;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PrintCodeActivity extends BaseActivity implements View.OnClickListener, DialogLisenterBack {
    private static final String TAG = "PrintCodeActivity";
    private Context mContext;
    private TextView product_type_tv;
    private EditText product_number_tv;
    private Button others_sure_btn;
    /**
     * Read from the intent in onCreate and passed unchanged to the print screen. It may be null if
     * the caller sent no extra.
     */
    private String orderId;
    private EditText others_cost_detail_et;
    private List<String> costTypeList = new ArrayList<>();
    private OrderDetailTypeDialog mDialog;
    /**
     * Stays null until the picker reports a choice, which is what blocks printing until a type is
     * chosen.
     */
    private String cargoName;
    private View view;
    private TextView tv_print_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_code);
        mContext = this;
        orderId = getIntent().getStringExtra("orderId");
        view = findViewById(R.id.ll_layout);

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
        title_tv.setText("货物类型数量");
    }


    //初始化数据
    private void initViewAndData() {
        product_type_tv = (TextView) findViewById(R.id.product_type_tv);
        product_type_tv.setOnClickListener(this);
        product_number_tv = (EditText) findViewById(R.id.product_number_tv);
        tv_print_label = (TextView) findViewById(R.id.tv_print_label);
        tv_print_label.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.product_type_tv:
                // Clearing before refilling keeps the list at the same 16 entries no matter how
                // often the field is tapped.
                costTypeList.clear();
                costTypeList.add("配件");
                costTypeList.add("电子产品");
                costTypeList.add("日用百货");
                costTypeList.add("建材");
                costTypeList.add("家具");
                costTypeList.add("搬家");
                costTypeList.add("蔬菜");
                costTypeList.add("水果");
                costTypeList.add("食品");
                costTypeList.add("木材");
                costTypeList.add("钢材");
                costTypeList.add("石材");
                costTypeList.add("煤炭");
                costTypeList.add("化工");
                costTypeList.add("设备");
                costTypeList.add("粮食");
                setTypeDate();
                break;
            case R.id.tv_print_label:
                // Printing needs a chosen cargo type. A null or empty name shows a toast and stops
                // here.
                if (TextUtils.isEmpty(cargoName)) {
                    ToastUtil.showShortToast("请先选择货物类型");
                    return;
                }
                // Only emptiness is checked; the count is passed on as the raw text string.
                String jianshu = product_number_tv.getText().toString();
                if (TextUtils.isEmpty(jianshu)) {
                    ToastUtil.showShortToast("请先输入货物件数");
                    return;
                }
                //点击打印的后跳转
                Intent intent = new Intent(PrintCodeActivity.this, PrintLabelActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("cargoName", cargoName);
                intent.putExtra("jianshu", jianshu);
                startActivity(intent);
                break;
        }
    }


    /**
     * Lazily creates one picker dialog, with the activity itself passed for both arguments, and
     * reuses it on later taps. Each call hands it the current type list, blocks dismissal by
     * outside touch and the back key, and shows it.
     */
    private void setTypeDate() {
        if (mDialog == null) {
            mDialog = new OrderDetailTypeDialog(this, this);
        }
        mDialog.Data(costTypeList);
        mDialog.setCanceledOnTouchOutside(false);//触摸是否被取消不能点击
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void okLisenger(String input, String text1) {
        // Switching on a String dereferences it, so input must be non-null. Tags other than
        // "OrderDetailType" are ignored.
        switch (input) {
            case "OrderDetailType":
                // The chosen text is both stored for the print check and shown in the type field.
                cargoName = text1;
                product_type_tv.setText(text1);
                break;

        }
    }
}
