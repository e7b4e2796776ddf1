/*
 * Shows the orders that the server lists for the invoice kind given in the "agencyService" extra,
 * lets the user tick some of them, and hands the ticked orders back to the calling activity.
 * onCreate reads the extra and builds the header and the RecyclerView. onResume reloads the list
 * whenever a uid is present. The parsed FaPiaoOrder objects live in listorders, which is the same
 * list instance the adapter draws from, so reloads and tick toggles change it in place and then
 * notify the adapter. The confirm button gathers the orders whose selected flag is set and returns
 * them as a Serializable result.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.FaPiaoOrder;
import com.teldaren.hbbuser.entity.Pathway;
import com.teldaren.hbbuser.ui.adapter.FaPiaoOrderAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanFaPiaoActivity extends BaseActivity implements View.OnClickListener,
		FaPiaoOrderAdapter.DetailClickListener, FaPiaoOrderAdapter.ImageSelectClickListener {

	private static final String TAG = "CanFaPiaoActivity";
	/**
	 * The adapter is built on this exact instance, so it must only be cleared and refilled, never
	 * reassigned; a new list object would leave the adapter drawing the old one.
	 */
	private List<FaPiaoOrder> listorders = new ArrayList<FaPiaoOrder>();
	private FaPiaoOrderAdapter orderAdapter;
	private Context mContext;
	/**
	 * Sent to the server as the filter and used to pick the title; 1 and 2 each set their own
	 * title text.
	 */
	private int agencyService;
	private TextView tv_empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_fa_piao);
		mContext = this;
		// Defaults to 0 when the caller gives no extra; then no title case matches, and 0 is still
		// sent in the request.
		agencyService = this.getIntent().getIntExtra("agencyService", 0);
		initViewAndEvent();
		initViewAndData();
	}
	
	private void initViewAndEvent(){
		LinearLayout layout_head_left = (LinearLayout) findViewById(R.id.layout_header_left);
		layout_head_left.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		// Any value other than 1 or 2 leaves the title as the layout defines it.
		switch (agencyService) {
		case 1:
			titleTv.setText("可开增值税专用发票订单");
			break;
		case 2:
			titleTv.setText("可开增值税普通发票订单");
			break;
		}
		TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("确定");
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));;
		tv_header_right.setOnClickListener(this);
	}
	
	private void initViewAndData() {
		RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.VERTICAL, false);
		rv_order.setLayoutManager(linearLayoutManager);
		rv_order.addItemDecoration(new ItemDecoration(mContext,
				getResources().getColor(R.color.gray_light), 1, 1));
		// Passing this activity as both listeners routes row taps to onDeilClick and tick taps to
		// onImageSelectClick, both of which index listorders by position.
		orderAdapter = new FaPiaoOrderAdapter(mContext, listorders);
		orderAdapter.setOnDetailClickListener(this);
		orderAdapter.setOnImageSelectClickListener(this);
		rv_order.setAdapter(orderAdapter);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again on every return, for example back from OrderDetailActivity;
		// each reload rebuilds the orders with selected set to false, so earlier ticks are lost.
		if(!TextUtils.isEmpty(MyApplication.getUid())){
			requestOrderList();
		}
	}
	
	private void requestOrderList(){
		// Only null is checked here, while onResume also skips an empty uid, so from onResume this
		// branch is never taken.
		if(MyApplication.getUid() == null){
			ToastUtil.showShortToast("请先登录");
		}else{
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", MyApplication.getUid());
			obj.put("agencyService", agencyService);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String params = obj.toString();
		LogUtil.e("请求列表", params);
		// The dialog is dismissed at the start of both onError and onResponse.
		showDialog("加载中");
		HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
				UrlPath.findInvoiceOrderId, params,
				new MyCallBack() {

					@Override
					public void onError(String e) {
						dismissDialog();
						ToastUtil.showShortToast(
								"服务器或网络异常");
					}

					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogUtil.e(TAG, "列表响应" + response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							int status = obj.getInt("status");
							if (status == 200) {
								// The list is cleared only on status 200, so a reload replaces the
								// old orders instead of appending to them, while a non-200 reply
								// leaves the previous list on screen.
								listorders.clear();
								// getString returns the text of the "data" value whether it
								// arrives as a nested object or as a JSON-encoded string, and both
								// forms parse here.
								JSONObject jobj = new JSONObject(obj.getString("data"));
								JSONArray jArrayorders = jobj.getJSONArray("list");
								LogUtil.e(TAG,"jArrayorders==" + jArrayorders.length());
								for (int i = 0; i < jArrayorders.length(); i++) {
									FaPiaoOrder order = new FaPiaoOrder();
									JSONObject jobjOrder = jArrayorders.getJSONObject(i);
									if (jobjOrder.has("total_distance")) {
										order.setTotal_distance(jobjOrder.getDouble("total_distance"));
									}
									if (jobjOrder.has("pathway")) {
										order.setPathway(jobjOrder.getString("pathway"));
									}
									if (jobjOrder.has("status")) {
										order.setStatus(jobjOrder.getInt("status"));
									}
									if (jobjOrder.has("order_id")) {
										order.setOrder_id(jobjOrder.getString("order_id"));
									}
									if (jobjOrder.has("other_need")) {
										order.setOther_need(jobjOrder.getString("other_need"));
									}
									if (jobjOrder.has("total_price")) {
										order.setTotal_price(jobjOrder.getDouble("total_price"));
									}
									if (jobjOrder.has("trade_type")) {
										order.setTrade_type(jobjOrder.getInt("trade_type"));
									}
									jobjOrder.has("is_insure");
									if (jobjOrder.has("agency_servicesecondary_type")) {
										order.setAgency_servicesecondary_type(jobjOrder.getInt("agency_servicesecondary_type"));
									}
									if (jobjOrder.has("pathway_number")) {
										order.setPathway_number(jobjOrder.getString("pathway_number"));
									}
									jobjOrder.has("work_power");
									// Server times are reformatted for display
									if (jobjOrder.has("crtime")) {
										// The server time is parsed with the seconds pattern and
										// shown as month, day, hour and minute, so the year and
										// the seconds are dropped; the same conversion is applied
										// to order_uptime and appointment_time below.
										String date = DateUtil.getDateToString(DateUtil.getStringToDate(
												jobjOrder.getString("crtime"),
												"yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
										LogUtil.e(TAG,date);
										order.setCrtime(date);
									}
									if (jobjOrder.has("order_uptime")) {
										String date = DateUtil.getDateToString(DateUtil.getStringToDate(
												jobjOrder.getString("order_uptime"),
												"yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
										LogUtil.e(TAG,date);
										order.setOrder_uptime(date);
									}
									jobjOrder.has("work_time");
									// Every freshly loaded order starts unticked, and only
									// onImageSelectClick sets this flag.
									order.setSelected(false);
									if (jobjOrder.has("secondary_type")) {
										order.setSecondary_type(jobjOrder.getInt("secondary_type"));
									}
									if (jobjOrder.has("appointment_time")) {
										String date = DateUtil.getDateToString(DateUtil.getStringToDate(
												jobjOrder.getString("appointment_time"),
												"yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
										LogUtil.e(TAG,date);
										order.setAppointment_time(date);
									}
									if (jobjOrder.has("order_type")) {
										order.setOrder_type(jobjOrder.getInt("order_type"));
									}
									if (jobjOrder.has("delivery_status")) {
										order.setDelivery_status(jobjOrder.getInt("delivery_status"));
									}
									// Unlike the optional fields above, pathwayList and every key
									// inside each of its entries are required. If one is missing,
									// a JSONException is thrown, the catch prints it and redraws the list, and no
									// further orders are read. Orders already added stay in
									// listorders.
									ArrayList<Pathway> list = new ArrayList<Pathway>();
									JSONArray jArray = jobjOrder.getJSONArray("pathwayList");
									for (int j = 0; j < jArray.length(); j++) {
										Pathway pathway = new Pathway();
										int pathway_type = jArray.getJSONObject(j).getInt("pathway_type");
										String batch_number = jArray.getJSONObject(j).getString("batch_number");
										double lon = jArray.getJSONObject(j).getDouble("lon");
										String ip_site = jArray.getJSONObject(j).getString("ip_site");
										int pathway_id = jArray.getJSONObject(j).getInt("pathway_id");
										String pathway_uph = jArray.getJSONObject(j).getString("pathway_uph");
										String oid = jArray.getJSONObject(j).getString("order_id");
										String pathway_uname = jArray.getJSONObject(j).getString("pathway_uname");
										double lat = jArray.getJSONObject(j).getDouble("lat");
										pathway.setPathway_type(pathway_type);
										pathway.setBatch_number(batch_number);
										pathway.setLon(lon);
										pathway.setIp_site(ip_site);
										pathway.setPathway_id(pathway_id);
										pathway.setPathway_uph(pathway_uph);
										pathway.setOrder_id(oid);
										pathway.setPathway_uname(pathway_uname);
										pathway.setLat(lat);
										LogUtil.e(TAG, "ip_site="+ip_site);
										list.add(pathway);
									}
									LogUtil.e(TAG, "setPathwayList");
									order.setPathwayList(list);
									LogUtil.e(TAG, "listorders.add(order)");
									listorders.add(order);
								}
								// The adapter is notified once, after the whole list is built, and
								// the empty-state text shows only when zero orders were parsed.
								orderAdapter.notifyDataSetChanged();
								tv_empty.setVisibility(listorders.size()==0?View.VISIBLE:View.GONE);
							} else {
								// A missing "info" key throws and falls into the catch below.
								ToastUtil.showShortToast(obj.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure still redraws the rows so that the partly filled
							// list is shown; tv_empty is not updated on this path.
							orderAdapter.notifyDataSetChanged();
						}
					}
				});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			finish();
			break;
		case R.id.tv_header_right:
			// Ticked orders are collected in list order; for example, with five orders and the
			// second and fourth ticked, mDatalist holds those two in that order.
			List<FaPiaoOrder> mDatalist = new ArrayList<FaPiaoOrder>();
			for(int i=0;i<listorders.size();i++){
				boolean flag = listorders.get(i).isSelected();
				if(flag){
					mDatalist.add(listorders.get(i));
				}
			}
			// At least one order must be ticked; otherwise the screen stays open and no result is
			// set.
			if(mDatalist.size()==0){
				ToastUtil.showShortToast("请选择要开发票的订单");
				return;
			}
			Intent intent = new Intent();
			// The cast is needed because putExtra takes a Serializable and the variable is
			// declared as List; the runtime object is an ArrayList. The caller reads it under the
			// "mDatalist" key.
			intent.putExtra("mDatalist",(Serializable)mDatalist);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeilClick(int position) {
		// The position comes from the adapter, which draws from this same list, so it indexes
		// listorders directly.
		String orderId = listorders.get(position).getOrder_id();
		Intent intent = new Intent(mContext,OrderDetailActivity.class);
		intent.putExtra("orderId",orderId);
		startActivity(intent);
	}

	@Override
	public void onImageSelectClick(int position) {
		FaPiaoOrder order = listorders.get(position);
		// Flips the tick and redraws every row, because notifyDataSetChanged rebinds all items
		// rather than only this one.
		order.setSelected(!order.isSelected());
		orderAdapter.notifyDataSetChanged();
	}

	
}
