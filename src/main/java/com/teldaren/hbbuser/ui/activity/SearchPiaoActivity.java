/*
 * Search screen with a keyword box, a clear button, a search button and a ListView of YiZaiBean
 * rows drawn by an inner BaseAdapter. The search button only checks that the trimmed keyword is
 * not empty and shows a toast when it is. The adapter reads the same list object the activity
 * holds as listyizais, which starts empty, so rows appear only as that list fills. Each row shows
 * a weekday, a month-day label, a plot number and a grower name.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.entity.YiZaiBean;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPiaoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG="SearchPiaoActivity";
    private Context mContext;

    private EditText et_search;
    private Button bt_clear;
    private ListView lv_result;


    private MyAdapter myAdapter;

    ProgressDialog progressDialog;
    /**
     * The same list object is handed to MyAdapter, which stores the reference, so rows added here
     * appear after the adapter is notified.
     */
    List<YiZaiBean> listyizais = new ArrayList<>();//列表数
    /**
     * Paging state starts at page 1 with 10 rows per page.
     */
    int pageNum = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_piao);
        mContext=this;
        initViewAndEvent();
    }

    private void initViewAndEvent(){
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("搜索");

        // A spinner dialog that the back key can cancel; it is only configured here.
        progressDialog =new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);

        et_search=(EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        bt_clear=(Button) findViewById(R.id.bt_clear);
        // The clear button starts hidden.
        bt_clear.setVisibility(View.GONE);
        bt_clear.setOnClickListener(this);
        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        lv_result = (ListView) findViewById(R.id.lv_sousuoresult);
        myAdapter = new MyAdapter(SearchPiaoActivity.this,listyizais);
        lv_result.setAdapter(myAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

             case R.id.layout_header_left:
                finish();
                break;

            case R.id.btn_search:
                //搜索
                if(et_search.getText().toString().trim().isEmpty()){
                    ToastUtil.showShortToast("搜索关键字不能为空");
                    return;
                }

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * BaseAdapter over the activity's list: the count and items come straight from that list, and
     * the item id is simply the position.
     */
    private class MyAdapter extends BaseAdapter {
        List<YiZaiBean> listzaiqians;
        Context mContext;

        MyAdapter(Context context, List<YiZaiBean> datas) {
            this.mContext = context;
            this.listzaiqians = datas;
        }

        @Override
        public int getCount() {
            return listzaiqians.size();
        }

        @Override
        public Object getItem(int position) {
            return listzaiqians.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item2ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, and a row is inflated only when
            // there is nothing to recycle, so findViewById runs once per row view.
            if (convertView != null) {
                holder = (Item2ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zaiqian_content, parent, false);
                holder = new Item2ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final YiZaiBean datas = listzaiqians.get(position);
            // A fresh click listener with an empty body is set on every bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // yizai_time must be at least 10 characters; characters 5 to 9 give the month-day
            // label, e.g. a "yyyy-MM-dd HH:mm" value gives "MM-dd". A shorter string throws
            // StringIndexOutOfBoundsException.
            String timestr = datas.yizai_time;
            // The weekday label is computed from the same time string by DateUtil.weekOne.
            String week = DateUtil.weekOne(timestr);
            String time = timestr.substring(5, 10);
            holder.tvweek.setText(week);
            holder.tvyueri.setText(time);
            // The label texts are set on every bind, and the value views are then filled from the
            // bean's smoke_number and grow_name.
            holder.tv_titlehezuoshe.setText("地块编号:");
            holder.tvhengzuoshe.setText(datas.smoke_number);
            holder.tv_titleguanliyuan.setText("烟农:");
            holder.tvguanliyuan.setText(datas.grow_name);
            return convertView;
        }
        /**
         * Caches the six TextViews of one row so that rebinding does not look them up again.
         */
        class Item2ViewHolder {
            TextView tvweek;
            TextView tvyueri;
            TextView tv_titlehezuoshe;
            TextView tvhengzuoshe;
            TextView tv_titleguanliyuan;
            TextView tvguanliyuan;
            Item2ViewHolder(View view) {
                tvweek = (TextView) view.findViewById(R.id.tv_week);
                tvyueri = (TextView) view.findViewById(R.id.tv_yueri);
                tv_titlehezuoshe = (TextView) view.findViewById(R.id.tv_title_hezuoshe);
                tvhengzuoshe = (TextView) view.findViewById(R.id.tv_hengzuoshe);
                tv_titleguanliyuan = (TextView) view.findViewById(R.id.tv_title_guanliyuan);
                tvguanliyuan = (TextView) view.findViewById(R.id.tv_guanliyuan);
            }
        }
    }


}
