/*
 * Shows a read-only list of driver-change records that the caller passes in the "listorders"
 * extra, drawn by FocusDriverAdapter with its type set to 5. No request is made, so the list stays
 * fixed while the screen is open, and both the header's back area and the system back button hide
 * the keyboard before closing.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.entity.FocusDriver;
import com.teldaren.hbbuser.ui.adapter.FocusDriverAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeDriversListActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ChangeDriversListActivity";
	/**
	 * The initial empty list is replaced in onCreate by the list taken from the intent.
	 */
	private List<FocusDriver> listDrivers = new ArrayList<FocusDriver>();
	private FocusDriverAdapter driverAdapter;
	private Context mContext;
	private TextView tv_empty;
	private TextView titletv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_drivers_list);
		mContext = this;
		// The caller must supply this extra, because the log line below calls size() on the
		// result.
		listDrivers = (List<FocusDriver>)this.getIntent().getSerializableExtra("listorders");
		LogUtil.e(TAG, "listorders="+listDrivers.size());
		initViewAndEvent();
		initViewAndData();
	}
	
	private void initViewAndEvent(){
		LinearLayout layout_head_left = (LinearLayout) findViewById(R.id.layout_header_left);
		layout_head_left.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
        titletv = (TextView) findViewById(R.id.title_tv);
		titletv.setText("更换司机记录");
	}
	
	private void initViewAndData() {
		RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.VERTICAL, false);
		rv_order.setLayoutManager(linearLayoutManager);
		rv_order.addItemDecoration(new ItemDecoration(mContext,
				getResources().getColor(R.color.gray_light), 1, 1));
		driverAdapter = new FocusDriverAdapter(listDrivers);
		rv_order.setAdapter(driverAdapter);
		// The type is set after the adapter is attached, and the notify call that follows makes
		// the rows bind with type 5.
		driverAdapter.setmType(5);
		driverAdapter.notifyDataSetChanged();
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The empty text appears only when the passed list has zero records.
		tv_empty.setVisibility(listDrivers.size()==0?View.VISIBLE:View.GONE);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the default back handling finishes the activity, matching
		// the header back path in onClick.
		KeyBoardUtil.hide(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left:
			KeyBoardUtil.hide(this);
			finish();
			break;
		default:
			break;
		}
	}


}
