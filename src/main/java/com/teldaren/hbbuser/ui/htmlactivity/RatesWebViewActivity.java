/*
 * Shows a rates web page in a WebView and lets the user pick a province and city from a bottom
 * popup to reload it. onCreate reads the id extra, sets the header and first page, loads it, then
 * inflates the popup view, whose widgets all report to onClick. Tapping the header city calls
 * getNet with flag 0 and builds the popup. The response fills the adapter and tab lists and shows
 * the popup; an item tap then either fetches that province's cities or picks a city, sets the
 * header and reloads the page with the city's level. The mTemp lists and mCityBeans are shared
 * between getNet, onClick and the dismiss helper.
 */
package com.teldaren.hbbuser.ui.htmlactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.CityBean;
import com.teldaren.hbbuser.ui.adapter.ChooseCityAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.view.CustomPopWindow;
import com.teldaren.hbbuser.view.DividerGridViewItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesWebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RatesWebViewActivity";

    private WebView wv_article;
    /**
     * Read once in onCreate, with 0 when the extra is missing; initViewAndEvent only maps the
     * value 8.
     */
    private int id;//传递过来的 ID
    private ProgressBar pb_article;
    String tempCity;
    //    准备网页Url的 参数字符串
    String content;
    /**
     * Holds the array taken from the last successful getNet response and is overwritten by each
     * one.
     */
    JSONArray array;

    private Context mContext;
    /**
     * Built on the first header tap and reused after that; it stays null until then, so the
     * dismiss helper and onDestroy check for null.
     */
    CustomPopWindow mCustomPopWindow;
    private ChooseCityAdapter mChooseCityAdapter;
    RecyclerView mRecyclerView;
    RadioGroup mRadioGroup;
    /**
     * The list parsed from the most recent getNet response; after each response the matching mTemp
     * field points at this same list object.
     */
    private List<CityBean> mCityBeans;

    private TextView mHotCity1;
    private TextView mHotCity2;
    private TextView mHotCity3;
    private TextView mHotCity4;
    private LinearLayout mCancelIv;
    private TextView tv_header_right;
    private View view;

    private View mCityView;
    /**
     * Popup height in pixels, read from a dimension resource in initBottomCityPopupWindow; it must
     * be set before the first header tap builds the window.
     */
    private int popupHeight;
    private RadioButton mTabProvince;
    private RadioButton mTabCity;
    private RadioButton mTabArea;

    //筛选出的有数据的省份
    private List<CityBean> mTempProvinces = new ArrayList<>();
    //筛选出 有数据的城市
    private List<CityBean> mTempCitys = new ArrayList<>();
    //筛选出有数据的地区
    private List<CityBean> mTempArea = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates_web_view);

        mContext = this;
        id = getIntent().getIntExtra("id", 0);

        // initViewAndEvent must run before initComponent because it sets content, which
        // initComponent appends to the URL; the popup view is inflated last and is only used on
        // click.
        initViewAndEvent();//布局View  基本初始化
        initComponent();//网页获取并且加载
        initBottomCityPopupWindow();//弹出底部城市 选择窗口

    }

    private void initViewAndEvent() {
        view = findViewById(R.id.layout);
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        // Only id 8 is mapped; for any other id content stays null, and string concatenation in
        // initComponent then appends the text "null" to the URL.
        switch (id) {
            case 8:
                title_tv.setText("收费标准");
                content = "chargeThat.html?type=1";
                break;
        }

        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        // The header starts on 深圳 while the page loads type=1; setChooseCity replaces this text
        // later.
        tv_header_right.setText("深圳");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setOnClickListener(this);
        tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
        ImageView iv_xiala = (ImageView) findViewById(R.id.iv_xiala);
        iv_xiala.setVisibility(View.VISIBLE);
        iv_xiala.setOnClickListener(this);
    }

    private void initComponent() {

        pb_article = (ProgressBar) findViewById(R.id.pb_article);
        wv_article = (WebView) findViewById(R.id.wv_article);
        WebSettings settings = wv_article.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置缩放比例 适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        //以上三句代码 设置 网页显示而 适配屏幕

        // 设置 wv_article 的 WebChromeClient 对象，显示加载进度
        wv_article.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any reported value shows the bar, and only exactly 100 hides it: 30 leaves it
                // visible at 30, while 100 sets it full and then GONE.
                if (newProgress >= 0) {
                    pb_article.setVisibility(View.VISIBLE);
                }
                pb_article.setProgress(newProgress);
                if (newProgress == 100) pb_article.setVisibility(View.GONE);
            }
        });

        LogUtil.e(TAG, UrlPath.articleUrl + content);
        // For id 8 this loads articleUrl + "chargeThat.html?type=1".
        wv_article.loadUrl(UrlPath.articleUrl + content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
            case R.id.iv_xiala:
                // The province request is sent before the window is built. The response handler
                // shows the popup only when mCustomPopWindow is non-null and flag is 0, so the
                // window must exist by the time the response is handled. Each tap refetches
                // provinces, which also resets the city and area lists.
                getNet("", "", 0);
                if (mCustomPopWindow == null) {
                    // Built once with the inflated city view at full width and popupHeight tall,
                    // then reused on later taps.
                    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                            .setOutsideTouchable(false)
                            .setView(mCityView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)//设置PopupWindow的宽度和高度
                            .create();
                }
                break;
            case R.id.cancel_pop_ll:
                setCustomPopWindowDismiss();
                break;
            case R.id.hot_city1_tv:
                setChooseCity(mHotCity1.getText().toString());
                // Every hot city reloads the page with type=1, whatever its name; setChooseCity
                // has already dismissed the popup.
                loadHotCityRates();
                break;
            case R.id.hot_city2_tv:
                setChooseCity(mHotCity2.getText().toString());
                loadHotCityRates();
                break;
            case R.id.hot_city3_tv:
                setChooseCity(mHotCity3.getText().toString());
                loadHotCityRates();
                break;
            case R.id.hot_city4_tv:
                setChooseCity(mHotCity4.getText().toString());
                loadHotCityRates();
                break;
            case R.id.tab_province_rb:
                // Going back to provinces needs no request, because mTempProvinces still holds the
                // list from the last flag 0 response.
                mChooseCityAdapter.setType(0);
                mChooseCityAdapter.setList(mTempProvinces);
                mTabProvince.setChecked(true);
                break;
            case R.id.tab_city_rb:
                // The city tab only switches when a province has been picked and its cities
                // loaded; otherwise the province tab is checked again so the group does not stay
                // on an empty tab.
                if (mTempCitys.size() > 0) {
                    mChooseCityAdapter.setType(1);
                    mChooseCityAdapter.setList(mTempCitys);
                    mTabCity.setChecked(true);
                } else {
                    mTabProvince.setChecked(true);
                    ToastUtil.showShortToast("请选择省");
                }
                break;
            case R.id.tab_area_rb:
                if (mTempArea.size() > 0) {
                    mChooseCityAdapter.setType(2);
                    mChooseCityAdapter.setList(mTempArea);
                    mTabArea.setChecked(true);
                } else {
                    // mTempArea is empty in this branch, so this test only checks whether cities
                    // are loaded. With cities, the user is told to pick a city and the tab
                    // matching the adapter's current type is checked again; with neither, the
                    // province tab is.
                    if (mTempArea.size() > 0 || mTempCitys.size() > 0) {
                        ToastUtil.showShortToast("请选择市");
                        if (mChooseCityAdapter.getType() == 0) {
                            mTabProvince.setChecked(true);
                        } else {
                            mTabCity.setChecked(true);
                        }
                    } else {
                        ToastUtil.showShortToast("请选择省、市");
                        mTabProvince.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * The adapter passes the tapped CityBean. Both checks below can pass for one item, so a bean
     * with both a province and a city name triggers the city fetch and the page reload.
     */
    private ChooseCityAdapter.OnItemClickListener mOnItemClickListener = new ChooseCityAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, CityBean city) {
            if (city != null && !TextUtils.isEmpty(city.getProvince())) {
                // A province item fetches its cities with flag 1, using the bean id as provinceId;
                // the province tab shows the chosen name and the city tab goes back to its
                // placeholder string.
                getNet(city.getId(), "", 1);
                mTabProvince.setText(city.getProvince());
                mTabCity.setText(getResources().getString(R.string.city_city));
            }
            if (city != null && !TextUtils.isEmpty(city.getCity())) {
                setChooseCity(city.getCity());
                //    准备网页Url的 参数字符串
                content = "chargeThat.html?type=" + city.getLevel();
                LogUtil.e(TAG, UrlPath.articleUrl + content);
                wv_article.loadUrl(UrlPath.articleUrl +  content );
            }
        }
    };

    private void initBottomCityPopupWindow() {
        // Inflated with a null root because it becomes the popup's content, not part of the
        // activity layout.
        mCityView = LayoutInflater.from(mContext).inflate(R.layout.view_city_show, null, false);
        ((TextView) mCityView.findViewById(R.id.tv_title)).setText("省市选择");
        mRecyclerView = (RecyclerView) mCityView.findViewById(R.id.city_recycler_view);
        mCancelIv = (LinearLayout) mCityView.findViewById(R.id.cancel_pop_ll);
        mHotCity1 = (TextView) mCityView.findViewById(R.id.hot_city1_tv);
        mHotCity2 = (TextView) mCityView.findViewById(R.id.hot_city2_tv);
        mHotCity3 = (TextView) mCityView.findViewById(R.id.hot_city3_tv);
        mHotCity4 = (TextView) mCityView.findViewById(R.id.hot_city4_tv);
        mRadioGroup = (RadioGroup) mCityView.findViewById(R.id.tab_radio_group);
        mTabProvince = (RadioButton) mCityView.findViewById(R.id.tab_province_rb);
        mTabCity = (RadioButton) mCityView.findViewById(R.id.tab_city_rb);
        mTabArea = (RadioButton) mCityView.findViewById(R.id.tab_area_rb);
        // The area tab is hidden, so only the province and city tabs can be reached by the user.
        mTabArea.setVisibility(View.GONE);

        mCancelIv.setOnClickListener(this);
        mHotCity1.setOnClickListener(this);
        mHotCity2.setOnClickListener(this);
        mHotCity3.setOnClickListener(this);
        mHotCity4.setOnClickListener(this);
        mTabProvince.setOnClickListener(this);
        mTabCity.setOnClickListener(this);
        mTabArea.setOnClickListener(this);

        popupHeight = (int) getResources().getDimension(R.dimen.dp_450);
        // Four items per row; the adapter's list and type are set later by getNet and the tab
        // clicks.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.addItemDecoration(new DividerGridViewItemDecoration(mContext));
        mCityBeans = new ArrayList<>();
        mChooseCityAdapter = new ChooseCityAdapter(mContext);
        mRecyclerView.setAdapter(mChooseCityAdapter);
        mChooseCityAdapter.setOnItemClickListener(mOnItemClickListener);

    }

    /**
     * Flag 0 loads provinces, 1 loads the cities of provinceId, and 2 loads areas. The response
     * is handled according to the flag of its own call.
     */
    private void getNet(Object provinceId, Object cityId, final int flag) {
        JSONObject jsonObject = new JSONObject();
        try {

            // Both ids are stored as given: the province fetch sends empty strings for both, and a
            // province tap sends the bean id with an empty cityId.
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("cityId", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // The loading dialog is dismissed first in both callbacks, so it closes on success, server
        // error and network error alike.
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.getAreas, json, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("Provinces服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Any status other than 200 shows the server's info text and leaves the lists
                    // and adapter unchanged.
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (flag == 0) {
                            array = data.getJSONArray("provincesList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            // mTempProvinces becomes the same list object as mCityBeans. A new
                            // province load also clears cities and areas, so the lower tabs refuse
                            // to open until a province is chosen again.
                            mTempProvinces = mCityBeans;
                            mChooseCityAdapter.setType(0);
                            mTabProvince.setChecked(true);
                            mTempCitys.clear();
                            mTempArea.clear();
                        } else if (flag == 1) {
                            array = data.getJSONArray("cityList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            mChooseCityAdapter.setType(1);
                            mTempCitys = mCityBeans;
                            mTabCity.setChecked(true);
                            mTempArea.clear();
                        } else if (flag == 2) {
                            array = data.getJSONArray("areaList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            mChooseCityAdapter.setType(2);
                            mTempArea = mCityBeans;
                            mTabArea.setChecked(true);
                        }
                        // The adapter gets the list just parsed, whichever flag was used; its type
                        // was set above to match that level.
                        mChooseCityAdapter.setList(mCityBeans);
                        // Only the province load opens the popup; city and area loads just refresh
                        // the list inside the window that is already showing.
                        if (mCustomPopWindow != null && flag == 0) {
                            mCustomPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setChooseCity(String text) {
        // Dismissing first clears the city and area lists, so the next opening of the popup starts
        // from provinces.
        setCustomPopWindowDismiss();
        //去掉"市"字后显示在标题栏右侧
        LogUtil.e(TAG, text);
        // Every 市 character is removed before display, so 广州市 becomes 广州; text without 市 is only
        // logged, and the header keeps its old city.
        if (text.contains("市")) {
            String city = text.replace("市", "");
            LogUtil.e(TAG, city);
            tv_header_right.setText(city);
        } else {
            LogUtil.e(TAG, text);
        }
    }

    /**
     * The hot cities are all first-tier cities, level 1, as 深圳 is on the starting page.
     */
    private void loadHotCityRates() {
        content = "chargeThat.html?type=1";
        LogUtil.e(TAG, UrlPath.articleUrl + content);
        wv_article.loadUrl(UrlPath.articleUrl + content);
    }

    /**
     * This clears the lower levels so the next opening starts from provinces.
     */
    private void setCustomPopWindowDismiss() {
        mTempCitys.clear();
        mTempArea.clear();
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        if (mTabProvince != null && mTabProvince.isChecked()) {
            mTabProvince.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is torn down so its window does not outlive
        // the activity.
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        super.onDestroy();
    }
}
