/*
 * Builds a frequent route as an ordered list of stops: the first row is the loading point, the
 * last is the unloading point, and any rows between are pass-by points. Tapping a row, or adding a
 * stop, opens FaHuoInfoActivity for a result, and onActivityResult writes the returned address,
 * coordinates, contact and city code into one row. Submitting checks that both ends have left
 * their placeholder addresses. It then keeps the filled middle rows, turns each stop into a
 * slash-separated record, joins the records with commas, and posts them as JSON under "ipSite".
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.DiDianBean;
import com.teldaren.hbbuser.ui.adapter.DiDianAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOffenRoadActivity extends BaseActivity implements
		View.OnClickListener, DiDianAdapter.DeleteClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private static final String TAG = "AddOffenRoadActivity";
	private ListView lv_didian;
	private DiDianAdapter mDiDianAdapter;
	/**
	 * Backing list shared with mDiDianAdapter. Each change here must be followed by
	 * notifyDataSetChanged before the ListView shows it. Index 0 is always the loading point and
	 * the last index the unloading point.
	 */
	private List<DiDianBean> listDiDians = new ArrayList<DiDianBean>();
	/**
	 * Request code used for every row edit, so all results arrive through a single branch in
	 * onActivityResult.
	 */
	private static final int SELECT_ADDDRESSPIONT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_offen_road);
		this.mContext = this;
		initViewAndEvent();
		initlistview();
	}

	private void initViewAndEvent() {
		((LinearLayout) findViewById(R.id.layout_header_left))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_tv)).setText("添加常用路线");
	}

	/**
	 * Clearing first means the list always starts with exactly two placeholder rows, loading then
	 * unloading, with "未填写" for the name and phone.
	 */
	private void initlistview() {
		lv_didian = (ListView) findViewById(R.id.lv_didian);
		listDiDians.clear();
		DiDianBean diDianBean = new DiDianBean();
		diDianBean.setAddress("装货点");
		diDianBean.setPersonName("未填写");
		diDianBean.setPersonPhone("未填写");
		diDianBean.setLongitude(0.00);
		diDianBean.setLatitude(0.00);
		listDiDians.add(diDianBean);

		DiDianBean diDianBean1 = new DiDianBean();
		diDianBean1.setAddress("卸货点");
		diDianBean1.setPersonName("未填写");
		diDianBean1.setPersonPhone("未填写");
		diDianBean1.setLongitude(0.00);
		diDianBean1.setLatitude(0.00);
		listDiDians.add(diDianBean1);

		mDiDianAdapter = new DiDianAdapter(mContext, listDiDians);
		mDiDianAdapter.setOnDetailClickListener(this);
		lv_didian.setAdapter(mDiDianAdapter);
		lv_didian.setOnItemClickListener(this);
		// 添加脚布局
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.listdidianadd_footer, null);
		// The footer holds two click targets. ll_add inserts a pass-by stop and tv_add submits the
		// route, and onClick tells them apart by view id.
		LinearLayout ll_add = (LinearLayout) footer.findViewById(R.id.ll_add);
		ll_add.setOnClickListener(this);

		TextView tv_add = (TextView) footer.findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		lv_didian.addFooterView(footer);
	}

	@Override
	public void onDeleteClick(int position) {
		listDiDians.remove(position);
		mDiDianAdapter.notifyDataSetChanged();
		LogUtil.i(TAG, "onDelete-position==" + position);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.e(TAG, "click==" + position);
		Intent intent = new Intent(AddOffenRoadActivity.this,
				FaHuoInfoActivity.class);
		intent.putExtra("orderposition", position);// 传值到下一个页面，以便回传回来 做对应的更新
		if (position == 0) {
			intent.putExtra("addresstype", 1);// 发货点
			intent.putExtra("type", 1);
		} else if ((listDiDians.size() - 1) == position) {
			intent.putExtra("addresstype", 3);// 卸货点
			intent.putExtra("type", 3);
		} else {
			intent.putExtra("addresstype", 2);// 途径点
			intent.putExtra("type", 2);
		}
		startActivityForResult(intent, SELECT_ADDDRESSPIONT);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_ADDDRESSPIONT && resultCode == RESULT_OK) {
			// The row to update comes from the "position" extra and defaults to 0, so a result
			// without it overwrites the loading point.
			int position = data.getIntExtra("position", 0);
			LogUtil.e(TAG, "back==" + position);
			String address = data.getStringExtra("address");
			// A missing coordinate extra becomes 0.0. A missing name, phone or city code becomes
			// "", which the submit step treats like an unfilled name.
			Double longitude = data.getDoubleExtra("longitude", 0);
			Double latitude = data.getDoubleExtra("latitude", 0);
			String personname = data.getStringExtra("personname");
			if (TextUtils.isEmpty(personname)) {
				personname = "";
			}
			String phone = data.getStringExtra("phone");
			if (TextUtils.isEmpty(phone)) {
				phone = "";
			}
			String citycode = data.getStringExtra("citycode");
			if (TextUtils.isEmpty(citycode)) {
				citycode = "";
			}
			LogUtil.e(TAG, address);
			LogUtil.e(TAG, longitude + "");
			LogUtil.e(TAG, latitude + "");
			LogUtil.e(TAG, personname);
			LogUtil.e(TAG, phone);
			LogUtil.e(TAG, citycode);
			// The bean is edited in place. Because the adapter holds the same list, a single
			// notifyDataSetChanged redraws the row.
			DiDianBean diDianBean = listDiDians.get(position);
			diDianBean.setAddress(address);
			diDianBean.setPersonName(personname);
			diDianBean.setPersonPhone(phone);
			diDianBean.setLongitude(longitude);
			diDianBean.setLatitude(latitude);
			diDianBean.setCitycode(citycode);
			mDiDianAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			finish();
			break;
		case R.id.ll_add:// 路线图的添加
			LogUtil.e(TAG, "ll_add");
			// A pass-by stop can be added only after both ends have real addresses. The check
			// compares the address with the placeholder text each end started with.
			if ("装货点".equals(listDiDians.get(0).getAddress())) {// 第一个没有填
				ToastUtil.showShortToast("请先选择装货点");
			} else if ("卸货点".equals(listDiDians
					.get(listDiDians.size() - 1).getAddress())) {
				ToastUtil.showShortToast("请先选择卸货点");
			} else {
				// The cap counts every row, so 8 rows allow at most 6 pass-by points between the
				// two ends.
				if (listDiDians.size() >= 8) {
					ToastUtil.showShortToast("最多添加8个地址");
					return;
				}
				// 如果规定条件满足 可以添加途径点
				DiDianBean diDianBean = new DiDianBean();
				diDianBean.setAddress("途径点");
				diDianBean.setPersonName("未填写");
				diDianBean.setPersonPhone("未填写");
				diDianBean.setLongitude(0.00);
				diDianBean.setLatitude(0.00);
				// Inserting at size − 1 keeps the unloading point last. [A, B] becomes [A, new,
				// B], and the new row lands at index 1.
				listDiDians.add(listDiDians.size() - 1, diDianBean);
				mDiDianAdapter.notifyDataSetChanged();

				Intent intent = new Intent(AddOffenRoadActivity.this,
						FaHuoInfoActivity.class);
				// After the insert, size − 2 is the index of the new row, which is 1 in the
				// example above. The picker is opened for it at once.
				intent.putExtra("orderposition", listDiDians.size() - 2);// 传值到下一个页面，以便回传回来
																		// 做对应的更新
				intent.putExtra("addresstype", 2);// 途径点
				intent.putExtra("type", 2);
				startActivityForResult(intent, SELECT_ADDDRESSPIONT);
			}
			break;
		case R.id.tv_add:// 提交
			LogUtil.i(TAG, "点击发送按钮--按钮，判断数据");
			// Submitting needs both ends filled. Each failed check shows a toast and returns
			// before any request is built.
			if ("装货点".equals(listDiDians.get(0).getAddress())) {// 第一个没有填
				ToastUtil.showShortToast("请先选择装货点");
				return;
			} else {
				DiDianBean startPoint = listDiDians.get(0);
				LogUtil.e(TAG, "mStartPoint:"+listDiDians.get(0).getLatitude()+","+listDiDians.get(0).getLongitude());
			}
			if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1)
					.getAddress())) {
				ToastUtil.showShortToast("请先选择卸货点");
				return;
			} else {
				DiDianBean endPoint = listDiDians
						.get(listDiDians.size() - 1);
				LogUtil.e(TAG, "mEndPoint:"+listDiDians
						.get(listDiDians.size() - 1).getLatitude()+","+listDiDians
						.get(listDiDians.size() - 1).getLongitude());
			}
			// Collects only the middle rows whose address has changed from the "途径点" placeholder.
			// Unfilled pass-by rows are skipped and are not sent.
			List<DiDianBean> passbyPoint = new ArrayList<DiDianBean>();
			if (2 == listDiDians.size()) {// 没有途径点
				LogUtil.i(TAG, "没有途径点");
				
			} else {
				LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
				for (int i = 0; i < listDiDians.size(); i++) {
					// Index 0 and the last index are excluded, so only the pass-by rows between
					// them are considered.
					if (i != 0 && (listDiDians.size() - 1) != i) {// 为中间的
						if ("途径点".equals(listDiDians.get(i).getAddress())) {
							LogUtil.i(TAG, "途径点没有内容i==" + i);
						} else {// 途径点有内容
							LogUtil.i(TAG, "途径点有内容i==" + i);
							DiDianBean mPassbyPoint = listDiDians
									.get(i);// 途经点
							LogUtil.e(TAG, "passbypoint:"+listDiDians
									.get(i).getLatitude()+","+listDiDians
									.get(i).getLongitude());
							passbyPoint.add(mPassbyPoint);
						}
					}
				}
			}
			// Each stop becomes "address/longitude/latitude/citycode/name/phone", and the stops
			// are joined with commas. With no pass-by points the result looks like
			// "A/113.2/23.1/c1//p1,B/113.5/23.3/c2/Wang/p2".
			StringBuilder ipSitesb = new StringBuilder();
			if (passbyPoint.size() == 0) {// 没有途径点
				LogUtil.e(TAG, "没有途径点----pinjie");
				String qiandianstr = "";
				// A name that is empty or still "未填写" is sent as an empty fifth field. The slash
				// stays, so every record keeps six fields.
				if ("未填写".equals(listDiDians.get(0).getPersonName())
						|| TextUtils.isEmpty(listDiDians.get(0).getPersonName())) {// 说明没有填
					LogUtil.e(TAG, "未填写-----------");
					qiandianstr = listDiDians.get(0).getAddress() + "/"
							+ listDiDians.get(0).getLongitude() + "/"
							+ listDiDians.get(0).getLatitude() + "/"
							+ listDiDians.get(0).getCitycode() + "/"
							+ "" + "/"
							+ listDiDians.get(0).getPersonPhone();
				} else {// 说明填写了
					LogUtil.e(TAG, "填写了-----------。。");
					qiandianstr = listDiDians.get(0).getAddress() + "/"
							+ listDiDians.get(0).getLongitude() + "/"
							+ listDiDians.get(0).getLatitude() + "/"
							+ listDiDians.get(0).getCitycode() + "/"
							+ listDiDians.get(0).getPersonName() + "/"
							+ listDiDians.get(0).getPersonPhone();
				}
				LogUtil.e(TAG, "qindianstr==" + qiandianstr);
				ipSitesb.append(qiandianstr);
				LogUtil.e(TAG, ipSitesb.toString());
				ipSitesb.append(",");
				LogUtil.e(TAG, ipSitesb.toString());
				
				String sizestr = "";
				
				// 卸货点
				if ("未填写".equals(listDiDians
						.get(listDiDians.size() - 1).getPersonName())
						|| TextUtils.isEmpty(listDiDians
								.get(listDiDians.size() - 1).getPersonName())) {
					sizestr = listDiDians.get(listDiDians.size() - 1)
							.getAddress()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLongitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLatitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getCitycode()
							+ "/"
							+ "" + "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonPhone();
				} else {
					sizestr = listDiDians.get(listDiDians.size() - 1)
							.getAddress()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLongitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLatitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getCitycode()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonName()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonPhone();
				}
				ipSitesb.append(sizestr);
				LogUtil.e(TAG, ipSitesb.toString());
			} else {
				LogUtil.e(TAG, "有途径点提交");
				// 装货点
				String qiandianstr1 = "";
				if ("未填写".equals(listDiDians.get(0).getPersonName())
						|| TextUtils.isEmpty(listDiDians.get(0).getPersonName())) {// 说明没有填
					qiandianstr1 = listDiDians.get(0).getAddress() + "/"
							+ listDiDians.get(0).getLongitude() + "/"
							+ listDiDians.get(0).getLatitude() + "/"
							+ listDiDians.get(0).getCitycode() + "/"
							+ "" + "/"
							+ listDiDians.get(0).getPersonPhone();
				} else {// 说明填写了
					qiandianstr1 = listDiDians.get(0).getAddress() + "/"
							+ listDiDians.get(0).getLongitude() + "/"
							+ listDiDians.get(0).getLatitude() + "/"
							+ listDiDians.get(0).getCitycode() + "/"
							+ listDiDians.get(0).getPersonName() + "/"
							+ listDiDians.get(0).getPersonPhone();
				}

				// The comma after the loading point separates it from the first pass-by record, or
				// from the unloading point.
				ipSitesb.append(qiandianstr1);
				ipSitesb.append(",");
				// 途径点
				for (int i = 0; i < passbyPoint.size(); i++) {
					String tujingdiantr = "";
					if ("未填写".equals(passbyPoint
							.get(i).getPersonName())
							|| TextUtils.isEmpty(passbyPoint
									.get(i).getPersonName())) {// 说明没有填
						// Every pass-by record ends with its own comma, so the unloading record
						// added after the loop needs no separator. With two pass-by points the
						// result is "S,P1,P2,E".
						tujingdiantr = passbyPoint.get(i)
								.getAddress()
								+ "/"
								+ passbyPoint.get(i)
										.getLongitude()
								+ "/"
								+ passbyPoint.get(i)
										.getLatitude()
								+ "/"
								+ passbyPoint.get(i)
										.getCitycode()
								+ "/"
								+ "" + "/"
								+ passbyPoint.get(i)
										.getPersonPhone()
								+ ",";
					} else {// 说明填写了
						tujingdiantr = passbyPoint.get(i)
								.getAddress()
								+ "/"
								+ passbyPoint.get(i)
										.getLongitude()
								+ "/"
								+ passbyPoint.get(i)
										.getLatitude()
								+ "/"
								+ passbyPoint.get(i)
										.getCitycode()
								+ "/"
								+ passbyPoint.get(i)
										.getPersonName()
								+ "/"
								+ passbyPoint.get(i)
										.getPersonPhone()
								+ ",";
					}
					ipSitesb.append(tujingdiantr);// 途经点
				}
				// 卸货点
				String sizestr1 = "";
				if ("未填写".equals(listDiDians
						.get(listDiDians.size() - 1).getPersonName())
						|| TextUtils.isEmpty(listDiDians
								.get(listDiDians.size() - 1).getPersonName())) {
					sizestr1 = listDiDians.get(listDiDians.size() - 1)
							.getAddress()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLongitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLatitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getCitycode()
							+ "/"
							+ "" + "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonPhone();
				} else {
					sizestr1 = listDiDians.get(listDiDians.size() - 1)
							.getAddress()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLongitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getLatitude()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getCitycode()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonName()
							+ "/"
							+ listDiDians.get(listDiDians.size() - 1)
									.getPersonPhone();
				}

				// The unloading record is always last and has no trailing comma, so the string
				// never ends with a separator.
				ipSitesb.append(sizestr1);
			}

			String ipSite = ipSitesb.toString();
			
			LogUtil.e(TAG, "ipSite:" + ipSite);
			LogUtil.e(TAG, "->>" + UrlPath.addPathway);
			// The whole route goes as one string field, giving the body {"ipSite":"…"}.
			// JSONException is checked and must be caught, even for a plain string key.
			JSONObject object = new JSONObject();
			try {
				object.put("ipSite", ipSite);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String json = object.toString();
			// On status 200 the screen closes. Any other status shows the server's "info" text. A
			// response that fails to parse shows a general error message.
			HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addPathway, json, new MyCallBack() {
				
				@Override
				public void onResponse(String response) {
					LogUtil.e(TAG, "------------"+response);
					try {
						JSONObject object=new JSONObject(response);
						if(200==object.getInt("status")){
							finish();
						}else{
							ToastUtil.showShortToast(object.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShortToast("ADDoffenroad服务器或网络异常");
					}
					
				}
				
				@Override
				public void onError(String msg) {
					ToastUtil.showShortToast("ADDoffenroad服务器或网络异常");
				}
			});
			

			break;

		default:
			break;
		}
	}
}
