/*
 * Shows the user-agreement layout under a header titled "用户协议". The header's left area is the only
 * click handled, and it closes the screen.
 */
package com.teldaren.hbbuser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;

public class AgreeListActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree_list);
		initViewAndEvent();
	}
	
	private void initViewAndEvent() {
		((LinearLayout) findViewById(R.id.layout_header_left))
		.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_tv)).setText("用户协议");
	}

	@Override
	public void onClick(View v) {
		// Only the header's left area is registered with this listener, so any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.layout_header_left:
			finish();
			break;
		}
	
	}
}
