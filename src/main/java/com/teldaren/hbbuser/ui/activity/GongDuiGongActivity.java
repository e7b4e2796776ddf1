/*
 * Collects a bank name and an electronic receipt number for a company-to-company payment and hands
 * them back to the calling activity as its result. onCreate wires the header's back and confirm
 * controls, then looks up the two input fields. onClick either closes the screen or, on confirm,
 * checks both fields in order and returns them under the extras "bankname" and "huidannumber" with
 * RESULT_OK.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.ToastUtil;

public class GongDuiGongActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_bankname;
	private EditText et_backnumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_dui_gong);
		initViewAndEvent();
		// Must run before any confirm click is handled, because it assigns the two EditText fields
		// that onClick reads.
		intiViewAndData();
	}


	/**
	 * 初始化视图和设置事件
	 */
	private void initViewAndEvent() {
		LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
		layout_header_left.setOnClickListener(this);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("公对公支付");

		TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("确定");
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
		tv_header_right.setOnClickListener(this);
	}
	/**
	 * 初始化和设置数据
	 */
	private void intiViewAndData() {
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		et_backnumber = (EditText) findViewById(R.id.et_backnumber);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intents;
		switch (v.getId()) {
		// 标题点击事件处理
		case R.id.layout_header_left:
			finish();
			break;

		// 右上角确定
		case R.id.tv_header_right:
			String banknameStr = et_bankname.getText().toString();
			// An empty bank name stops here with a toast, so the receipt number is checked only
			// once the name has been filled in.
			if(TextUtils.isEmpty(banknameStr)){
				ToastUtil.showShortToast("请输入银行名称");
				return;
			}
			String backnumberStr = et_backnumber.getText().toString();
			if(TextUtils.isEmpty(backnumberStr)){
				ToastUtil.showShortToast("请输入电子回单号");
				return;
			}
			intents= new Intent();
			intents.putExtra("bankname",banknameStr);
			intents.putExtra("huidannumber",backnumberStr);
			// Set before finish so the result is delivered. Leaving through the header skips
			// setResult, so the caller gets RESULT_CANCELED and no data.
			setResult(RESULT_OK,intents);
			finish();
			break;
		default:
			break;
		}
	}
}
