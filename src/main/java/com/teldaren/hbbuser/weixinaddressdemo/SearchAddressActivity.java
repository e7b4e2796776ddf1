/*
 * Keyword place-search screen. The keyword comes from the text box or, when launched with type 2,
 * from the system speech recognizer. doSearchQuery then sends an asynchronous AMap POI search
 * limited to the caller's city. onPoiSearched refills the mData list that AddressAdapter shows,
 * and tapping a row returns that SearchAddressInfo with RESULT_OK and finishes. The query field
 * links request and answer, so only the latest search is shown.
 */
package com.teldaren.hbbuser.weixinaddressdemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址: searches places by keyword in the caller's "city" and returns the tapped one as the
 * Parcelable extra "addressInfo". "type" 1 starts at the keyword box, 2 with voice input.
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

    private static final String TAG = "SearchAddressActivity";
    /**
     * Request code that onActivityResult matches to pick out the recognizer's reply.
     */
    private static final int REQUEST_VOICE = 1;

    private EditText et_search;
    private AddressAdapter addressAdapter;
    /**
     * The same list object the adapter reads; it is cleared and refilled, never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private ArrayList<SearchAddressInfo> mData = new ArrayList<SearchAddressInfo>();
    private String city;
    /**
     * Replaced on each search; onPoiSearched compares incoming answers against it.
     */
    private PoiSearch.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        city = getIntent().getStringExtra("city");
        initViewAndEvent();
        // Voice input starts only on a fresh launch, not on recreation with saved state, so a
        // rotation does not reopen the recognizer.
        if (savedInstanceState == null && 2 == getIntent().getIntExtra("type", 1)) {
            startVoiceInput();
        }
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("搜索地址");

        et_search = (EditText) findViewById(R.id.et_search);
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listview);
        addressAdapter = new AddressAdapter(this, mData);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Asks the system speech recognizer for the keyword; without one the keyword is typed.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜索的地址");
        try {
            startActivityForResult(intent, REQUEST_VOICE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "没有可用的语音输入，请输入关键字");
        }
    }

    /**
     * Searches the keyword in the city given by the caller (anywhere when it has none).
     */
    private void doSearchQuery(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入搜索关键字");
            return;
        }
        // Example: with city set, page 0 of at most 20 places is requested, limited to that city.
        // With city null or empty, setCityLimit(false) lets results come from anywhere.
        query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        query.setPageNum(0);
        query.setCityLimit(!TextUtils.isEmpty(city));
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The dialog is closed in onPoiSearched whatever the result code.
        showDialog("搜索中");
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();
        // 1000 is AMap's success code. Any other code is shown as an error and the list keeps its
        // old rows.
        if (rCode != 1000) {
            ToastUtil.showerror(this, rCode);
            return;
        }
        // An answer to an earlier keyword is dropped.
        if (result == null || result.getQuery() == null || !result.getQuery().equals(query)) {
            return;
        }
        mData.clear();
        List<PoiItem> poiItems = result.getPois();
        if (poiItems != null) {
            for (PoiItem item : poiItems) {
                // Rows arrive unchecked, and the snippet becomes the detail address that
                // AddressAdapter hides when empty.
                mData.add(new SearchAddressInfo(item.getTitle(), item.getSnippet(), false,
                        item.getLatLonPoint(), item.getCityCode()));
            }
        }
        addressAdapter.notifyDataSetChanged();
        // A successful search with no hits still clears earlier rows before this toast.
        if (mData.size() == 0) {
            ToastUtil.show(this, "对不起，没有搜索到相关数据");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // initViewAndEvent adds no header rows, so position indexes mData directly.
        SearchAddressInfo info = mData.get(position);
        LogUtil.e(TAG, "选择地址" + info.title);
        Intent intent = new Intent();
        intent.putExtra("addressInfo", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the recognizer's first guess is used. It also goes into the box with the cursor
            // at its end, so the user can edit it and search again.
            if (results != null && results.size() > 0) {
                et_search.setText(results.get(0));
                et_search.setSelection(results.get(0).length());
                doSearchQuery(results.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_search:
                // Trimming makes an all-space entry fail doSearchQuery's empty check.
                doSearchQuery(et_search.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
