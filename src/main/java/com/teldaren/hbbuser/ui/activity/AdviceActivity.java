/*
 * Collects free-text feedback and posts it. Submit first checks that the text is not empty, then
 * wraps it as {"content": text}, shows a loading dialog and sends it to UrlPath.addSuggest along
 * with the uid from MyApplication. Both callbacks dismiss the dialog. Status 200 shows a success
 * toast and closes the screen, while any other status shows the server's "info" text.
 */
package com.teldaren.hbbuser.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AdviceActivity";
	private EditText et_feed_back;
	private Button btn_feedback_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		initViewAndEvent();
	}

	private void initViewAndEvent() {
		((LinearLayout) findViewById(R.id.layout_header_left))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_tv)).setText("意见反馈");
		et_feed_back = (EditText) findViewById(R.id.et_feed_back);
		btn_feedback_submit = (Button) findViewById(R.id.btn_feedback_submit);
		btn_feedback_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			finish();
			break;
		case R.id.btn_feedback_submit:
			// TextUtils.isEmpty rejects only zero-length text, so input made only of spaces passes
			// and is sent.
			if (TextUtils.isEmpty(et_feed_back.getText().toString())) {
				ToastUtil.showShortToast("请输入您的意见和反馈");
				return;
			} else {
				seedFeedBack(et_feed_back.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only after onClick has checked that the content is not empty.
	 */
	private void seedFeedBack(String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jsonObject.toString();
		LogUtil.e(TAG, "请求"+json);
		// The dialog stays up until a callback runs, and both onResponse and onError dismiss it.
		showDialog("加载中");
		HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addSuggest, json,
				new MyCallBack() {
					@Override
					public void onResponse(String response) {
						// Dismissing before parsing means a malformed response still closes the
						// dialog before the catch shows its message.
						dismissDialog();
						LogUtil.e(TAG, "回应:" + response);
						// A parse failure leaves the screen open and shows an error message.
						try {
							JSONObject res = new JSONObject(response);
							int status = res.getInt("status");
							if (status == 200) {
								ToastUtil.showShortToast("反馈成功");
								finish();
							} else {
								ToastUtil.showShortToast(res
										.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast("FeedBack服务器或网络异常");
						}

					}

					@Override
					public void onError(String msg) {
						ToastUtil.showShortToast("FeedBack服务器或网络异常");
						dismissDialog();
					}
				});

	}

}
