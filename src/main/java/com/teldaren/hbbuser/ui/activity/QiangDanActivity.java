/*
 * Shows a full-screen list of orders passed in the launching intent, lets the user pick one, and
 * picks the first automatically when a 30-second countdown ends. onCreate turns the "pushorder"
 * extra into ItemInfo rows through doDealOrders, which then starts the countdown. A receiver
 * registered in onCreate replaces the rows whenever an ACTION_AGAINSIJI broadcast arrives. A tap
 * or the timeout goes through selectOrder, which cancels the timer and posts the choice. mDataList
 * is the adapter's backing list, shared by the receiver, the timer and the click handler;
 * onDestroy undoes the flag, timer and receiver set up here.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.ItemInfo;
import com.teldaren.hbbuser.entity.PushOrder;
import com.teldaren.hbbuser.ui.adapter.RobotAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @desc 强单页面
 *
 */
@SuppressWarnings("deprecation")
public class QiangDanActivity extends BaseActivity {
	private static final String TAG = "QiangDanActivity";
	private Context mContext;
	private ListView listview;
	private RobotAdapter mMyAdapter;
	/**
	 * Handed to RobotAdapter once and then only cleared and refilled in place, never reassigned,
	 * so notifyDataSetChanged keeps showing the current rows.
	 */
	private List<ItemInfo> mDataList = new ArrayList<ItemInfo>();
	private List<PushOrder> pushOrders = new ArrayList<PushOrder>();
	/**
	 * Null until countValid runs; both selectOrder and onDestroy cancel it.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiang_dan);
		// Reset to false in onDestroy, so the flag is true only while this activity exists.
		MyApplication.setIsQiangDanShow(true);
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		mContext = this;
		pushOrders.clear();
		// The clear above only empties the initial list, which this unchecked cast then replaces
		// with the extra.
		pushOrders = (List<PushOrder>) getIntent().getSerializableExtra("pushorder");
		// finish() only schedules the close and onCreate keeps running, so setup continues with an
		// empty list.
		if (pushOrders == null || pushOrders.size() == 0) {
			finish();
			// 没有订单时按空列表继续，避免空指针
			pushOrders = new ArrayList<PushOrder>();
		}
		LogUtil.e(TAG, "pushOrders==" + pushOrders.size());
		listview = (ListView) findViewById(R.id.listview);
		mMyAdapter = new RobotAdapter(mContext, mDataList);
		mMyAdapter.setOnDetailClickListener(new RobotAdapter.DetailClickListener() {

			@Override
			public void onDeilClick(int position) {
				// position indexes mDataList, the same list the adapter renders, so the tapped row
				// and the sent order match.
				String order_id = mDataList.get(position).getOrder_id();
				String ruid = mDataList.get(position).getRuid();
				String returnId = mDataList.get(position).getReturnId();
				selectOrder(order_id, ruid, returnId);
			}
		});
		listview.setAdapter(mMyAdapter);
		doDealOrders();
		// From API 33 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(Receiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(Receiver, makeIntentFilter());
		}

	}

	// 选择订单
	private void selectOrder(String orderId, String ruid, String returnId) {
		LogUtil.e(TAG, "onDeilClick-取消定时器");
		// Cancelling first stops onFinish from firing a second selection while this request is
		// pending.
		if (timer != null) {
			timer.cancel();
		}
		showDialog("加载中");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("uid", MyApplication.getUid());
			jsonObject.put("ruid", ruid);
			// Every request sends status 7 with empty cancel and cancelUser, whether it came from
			// a tap or the timeout.
			jsonObject.put("status", 7);
			jsonObject.put("cancel", "");
			// JSONObject.put with a null value removes the key, so a null or empty returnId is
			// sent as "" to keep the key present.
			if (TextUtils.isEmpty(returnId)) {
				jsonObject.put("returnId", "");
			} else {
				jsonObject.put("returnId", returnId);
			}
			jsonObject.put("cancelUser", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String json = jsonObject.toString();
		LogUtil.e(TAG, "调用接口-------------------------------->请求" + json);
		HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
				UrlPath.agreeOrRefuseOrder, json, new MyCallBack() {

					@Override
					public void onError(String e) {
						ToastUtil.showShortToast("服务器或网络异常");
						dismissDialog();
						finish();
					}

					@Override
					public void onResponse(String result) {
						dismissDialog();
						LogUtil.e(TAG, "调用接口-------------------------------->回应:"
								+ result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A missing or non-numeric status throws JSONException, which the
							// catch below logs without finishing.
							if (jsonObject.getInt("status") == 200) {
								LogUtil.e(TAG, "---->>>OK.去finish");
								// The broadcast goes out through the application context before
								// this activity closes.
								MyApplication.getContext().sendBroadcast(
										new Intent("com.teldaren.huodidi.ACTION_SHUAXIN"));
								finish();
							} else {
								ToastUtil.showShortToast(jsonObject
										.getString("info"));
								((Activity) mContext).finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Holds only the action that the receiver's onReceive checks for.
	 */
	private static IntentFilter makeIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldaren.huodidi.ACTION_AGAINSIJI");
		return intentFilter;
	}

	// 串单广播接收者
	private final BroadcastReceiver Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast replaces all rows with the new list and does not restart the timer.
			// For example, a broadcast with 12 seconds left shows rows with an empty count until
			// the next tick writes "11".
			if (intent.getAction().equals("com.teldaren.huodidi.ACTION_AGAINSIJI")) {
				mDataList.clear();
				@SuppressWarnings("unchecked")
				List<PushOrder> list = (List<PushOrder>) intent
						.getSerializableExtra("pushorder");
				// Same conversion as doDealOrders. String fields are copied only when non-empty,
				// which keeps ItemInfo's default otherwise. All other fields are copied as they
				// are.
				for (int i = 0; i < list.size(); i++) {
					ItemInfo info = new ItemInfo();
					info.setRefuse(list.get(i).getRefuse());
					if (!TextUtils.isEmpty(list.get(i)
							.getLicense_plate_number())) {
						info.setLicense_plate_number(list.get(i)
								.getLicense_plate_number());
					}
					if (!TextUtils.isEmpty(list.get(i).getRuid())) {
						info.setRuid(list.get(i).getRuid());
					}
					if (!TextUtils.isEmpty(list.get(i).getAppointment_time())) {
						info.setAppointment_time(list.get(i)
								.getAppointment_time());
					}
					info.setSecondary_type(list.get(i).getSecondary_type());
					if (!TextUtils.isEmpty(list.get(i).getLocation())) {
						info.setLocation(list.get(i).getLocation());
					}
					info.setFiducial_point(list.get(i).getFiducial_point());
					if (!TextUtils.isEmpty(list.get(i).getOrder_id())) {
						info.setOrder_id(list.get(i).getOrder_id());
					}
					if (!TextUtils.isEmpty(list.get(i).getReturnId())) {
						info.setReturnId(list.get(i).getReturnId());
					}
					info.setCoupon(list.get(i).getCoupon());
					info.setGood_reputation(list.get(i).getGood_reputation());
					if (!TextUtils.isEmpty(list.get(i).getElapsedTime())) {
						info.setElapsedTime(list.get(i).getElapsedTime());
					}
					if (!TextUtils.isEmpty(list.get(i).getPuthwayList())) {
						info.setPuthwayList(list.get(i).getPuthwayList());
					}
					info.setOrder_type(list.get(i).getOrder_type());
					// The id is the row's index within this batch, starting again at 0 on every
					// refill.
					info.setId(i);
					info.setCount("");
					mDataList.add(info);
				}
				mMyAdapter.notifyDataSetChanged();
			}
		}
	};

	// 处理强单逻辑
	private void doDealOrders() {
		// Rows are built and shown before countValid starts the timer, so the first tick and
		// onFinish see the filled list.
		mDataList.clear();
		for (int i = 0; i < pushOrders.size(); i++) {
			ItemInfo info = new ItemInfo();
			info.setRefuse(pushOrders.get(i).getRefuse());
			if (!TextUtils.isEmpty(pushOrders.get(i).getLicense_plate_number())) {
				info.setLicense_plate_number(pushOrders.get(i)
						.getLicense_plate_number());
			}
			if (!TextUtils.isEmpty(pushOrders.get(i).getRuid())) {
				info.setRuid(pushOrders.get(i).getRuid());
			}
			if (!TextUtils.isEmpty(pushOrders.get(i).getAppointment_time())) {
				info.setAppointment_time(pushOrders.get(i).getAppointment_time());
			}
			info.setSecondary_type(pushOrders.get(i).getSecondary_type());
			if (!TextUtils.isEmpty(pushOrders.get(i).getLocation())) {
				info.setLocation(pushOrders.get(i).getLocation());
			}
			info.setFiducial_point(pushOrders.get(i).getFiducial_point());
			if (!TextUtils.isEmpty(pushOrders.get(i).getOrder_id())) {
				info.setOrder_id(pushOrders.get(i).getOrder_id());
			}
			if (!TextUtils.isEmpty(pushOrders.get(i).getReturnId())) {
				info.setReturnId(pushOrders.get(i).getReturnId());
			}
			info.setCoupon(pushOrders.get(i).getCoupon());
			info.setGood_reputation(pushOrders.get(i).getGood_reputation());
			if (!TextUtils.isEmpty(pushOrders.get(i).getElapsedTime())) {
				info.setElapsedTime(pushOrders.get(i).getElapsedTime());
			}
			if (!TextUtils.isEmpty(pushOrders.get(i).getPuthwayList())) {
				info.setPuthwayList(pushOrders.get(i).getPuthwayList());
			}
			info.setOrder_type(pushOrders.get(i).getOrder_type());
			info.setId(i);
			info.setCount("");
			mDataList.add(info);
		}
		mMyAdapter.notifyDataSetChanged();
		countValid();
	}

	// 倒计时，时间到默认选择第一个，点击其他的自动取消定时
	private void countValid() {
		LogUtil.e(TAG, "countValid->>>");
		// Runs 30000 ms in total and ticks every 1000 ms.
		timer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, padded to two digits: 9500 ms gives 9, shown as "09"; 25000
				// ms gives "25". Every row gets the same string.
				long f = millisUntilFinished / 1000;
				String s = "" + f;
				if (f < 10) {
					s = "0" + f;
				}
				LogUtil.e(TAG, s);
				for (int i = 0; i < mDataList.size(); i++) {
					mDataList.get(i).setCount(s);
				}
				mMyAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// When the time runs out, row 0 is sent as if tapped. With no rows, the activity
				// just closes.
				if (mDataList.size() > 0) {
					String order_id = mDataList.get(0).getOrder_id();
					String ruid = mDataList.get(0).getRuid();
					String returnId = mDataList.get(0).getReturnId();
					LogUtil.e(TAG, "默认选择第一个");
					selectOrder(order_id, ruid, returnId);
				} else {
					LogUtil.e(TAG, "时间到，没有推送的订单");
					finish();
				}
			}
		};
		timer.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.setIsQiangDanShow(false);
		if (timer != null) {
			timer.cancel();
		}
		// Pairs with the registration in onCreate, which also runs when onCreate has already
		// called finish(), so unregistering here is always balanced.
		unregisterReceiver(Receiver);
	}

	/** 添加返回键不可用 **/
	@Override
	public void onBackPressed() {
	}

}
