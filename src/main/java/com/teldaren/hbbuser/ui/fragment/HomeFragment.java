/*
 * Home screen fragment that shows an AMap map with the user's live position. The user picks a
 * vehicle type and a load specification and chooses a city, and the confirm button then opens
 * OrderActivity with that choice and the last complete location. Vehicle types come from one fixed
 * list shown both as TabLayout tabs and in a top grid popup. Choosing a type posts its cyId (tab
 * index plus one) and fills the bottom spec popup, and a row click there records the spec id and
 * load that the confirm button sends. Fixes flow from AMapLocationClient through onLocationChanged
 * into myownlocation and the mCurrent* fields, while a java.util.Timer started in activate polls
 * vehicle positions every six seconds. The city picker drills through province, city and area with
 * getNet flags 0, 1 and 2, caching each level for its radio tab; onDestroy stops location, the
 * timer and the local broadcast receiver.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.cherkversion.CustomVersionDialogActivity;
import com.teldaren.hbbuser.cherkversion.UpdateService;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.CarTypeBean;
import com.teldaren.hbbuser.entity.CarWeightBean;
import com.teldaren.hbbuser.entity.CityBean;
import com.teldaren.hbbuser.entity.DriverBean;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.NewsActivity;
import com.teldaren.hbbuser.ui.activity.OrderActivity;
import com.teldaren.hbbuser.ui.activity.WoDeActivity;
import com.teldaren.hbbuser.ui.adapter.CarDunWeiAdapter;
import com.teldaren.hbbuser.ui.adapter.CarTypeAdapter;
import com.teldaren.hbbuser.ui.adapter.ChooseCityAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.APKVersionCodeUtils;
import com.teldaren.hbbuser.utils.GaoDeMapUtils;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MarkerUtils;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.view.CustomPopWindow;
import com.teldaren.hbbuser.view.DividerGridViewItemDecoration;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The fragment is itself the listener for the map, the location client, the reverse geocoder, the
 * tab views, the spec ListView and the car-type grid. onClick and onItemClick tell the sources
 * apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener,
        AMap.InfoWindowAdapter, LocationSource, AMapLocationListener, CarTypeAdapter.ItemClickListener, AMap.OnMapClickListener {
    private static final int ACTIVITY_PERMISSION = 0;
    private static final int ACTIVITY_RESULT = 1;
    private static final String TAG = "HomeFragment";
    private static final String TAGCAR = "TAGCAR";
    private static final String TABTAG = "TABTAG";
    /**
     * Root view inflated in onCreateView; onActivityCreated looks up map-area views in it and both
     * bottom popups are shown from it, so it must be set before those steps run.
     */
    private View view;
    private LinearLayout ll_shuaxin;
    /**
     * Taken from getActivity() in onCreate and used for color resources, the badge view and Glide
     * loads, so it is only meaningful while the fragment is attached.
     */
    private Context mContext;
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION"};

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before any view is built, because initViewAndEvent and doCarTypeRequest read
        // mContext during onCreateView.
        mContext=getActivity();
        LogUtil.e(TAG, "onCreate");
    }

    /* 生成一个透明不显示的画笔 */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);

    /* 生成一个透明不显示的填充颜色 */
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);

    /**
     * Request code checked in onActivityResult for a city-picker result that carries a cityName
     * extra.
     */
    public static final int SELECT_AREA = 101;

    /* 下单界面 */
    public static final int SUMMIT_ORDER = 102;

    /**
     * 请求服务端版本号，服务端版本高于本地时弹出更新对话框
     */
    private void checkVersionAndUpdate() {
        LogUtil.e(TAG, "------------>>>checkVersionAndUpdate");
        // The request body is {"type":1}; JSONObject.put only throws for a null name or a
        // non-finite number, neither of which can occur here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        LogUtil.e(TAG, json);
        HttpUtil.doPostRequest(UrlPath.checkVersions, json, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("checkVersion服务器或网络异常");
            }
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "响应" + response);

                try {
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    // Only status 200 counts as success; any other status shows the server's info
                    // text as a toast.
                    if (200 == status) {
                        boolean iversionmatch = true;
                        // data is read as a string and parsed again, which works whether it
                        // arrives as a nested object or as an encoded string; the version code
                        // itself arrives as a string and is parsed to int.
                        String jsonData = new JSONObject(jsobj.getString("data")).getString("userAndroidVersions");
                        int userAndroidVersions_net = Integer.parseInt(jsonData);
                        String curVersionUrl = new JSONObject(jsobj.getString("data")).getString("userVersionsUrl");
                        LogUtil.e(TAG, jsonData);
                        LogUtil.e(TAG, curVersionUrl);

                        int versioncode = APKVersionCodeUtils.getVersionCode(getActivity());
                        LogUtil.e(TAG, "versioncode=" + versioncode);
                        // An update is offered only when the server code is strictly greater:
                        // server 12 against installed 11 opens the dialog, while 11 against 11 or
                        // 12 does nothing.
                        if (userAndroidVersions_net > versioncode) {
                            iversionmatch = false;
                        }
                        if (!iversionmatch) {
                            showUpdateDialog(curVersionUrl);//如果版本一样就不用升级啦！
                        }

                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Configures the version-check library for a download-only update that shows a notification
     * and a downloading dialog. The dialog activity is CustomVersionDialogActivity, whose static
     * fields are set before the check starts.
     */
    private void showUpdateDialog(String curVersionUrl) {
        LogUtil.e(TAG, "本地<服务端的" +
                "---强制更新---------------------");
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("http://www.baidu.com")//可以放一个判断版本的url做回调
                .setService(UpdateService.class);
        // Stops any UpdateService left running so the new check starts with a fresh service; if
        // none is running this does nothing.
        getActivity().stopService(new Intent(getActivity(), UpdateService.class));

        // These static fields are assigned before startVersionCheck, so they already hold these
        // values when the dialog activity is launched.
        CustomVersionDialogActivity.customVersionDialogIndex = 3;
        builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        CustomVersionDialogActivity.isForceUpdate = false;
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);

        builder.setSilentDownload(false);
        builder.setForceRedownload(false);
        builder.setShowNotification(true);
        builder.setShowDownloadingDialog(true);
        // The download URL is plain concatenation, so curVersionUrl must be a path relative to
        // UrlPath.host.
        builder.setOnlyDownload(true)
                .setDownloadUrl(UrlPath.host + curVersionUrl)
                .setTitle("检测到新版本")
                .setUpdateMsg(getString(R.string.updatecontent));
        AllenChecker.startVersionCheck(getActivity(), builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the result is kept in the view field that the
        // later setup steps read.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home1, container, false);
        LogUtil.e(TAG, "onCreateView");
        initViewAndEvent();//布局控件获取与事件监听放在一起，多的话再分
        initComponent();
        return view;
    }

    /**
     * Wires the header: the left layout goes to profile or login through onClick, and the right
     * envelope icon opens messages and carries the unread badge.
     */
    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) view.findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        ivheaderright1 = (ImageView) view.findViewById(R.id.iv_header_right1);
        ivheaderright1.setVisibility(View.VISIBLE);
        ivheaderright1.setOnClickListener(this);
        // The badge sits at the icon's top-end corner; its number is set only by
        // doRequestUnreadMess.
        badge = new QBadgeView(mContext).bindTarget(ivheaderright1).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(5, true);

    }

    /**
     * Sets up the car-type tabs, builds the three popups, then fills the tabs. The popups come
     * first because doCarTypeRequest notifies cartypeadapter, which initTopPopupWindow creates.
     */
    private void initComponent() {
        pupuplocview = view.findViewById(R.id.pupuplocview);
        mTabLayout1 = (TabLayout) view.findViewById(R.id.tablayout1);
        // Fires only when a different tab becomes selected. A tap on the already selected tab is
        // handled by the per-tab click listeners that doCarTypeRequest installs, since
        // onTabReselected is empty.
        mTabLayout1.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While the spec popup is open, a selection change is ignored and currentCarType
                // and cyId keep their previous values.
                if (mPopupWindow.isShowing()) {
                    return;
                }

                currentCarType = tab.getText().toString();
                // cyId is the tab index plus one: 面包车 at index 0 gives 1 and 自卸车 at index 8 gives
                // 9.
                cyId = tab.getPosition() + 1;
                LogUtil.e(TABTAG, "-----OnTabSelectedListener:-currentCarType" + currentCarType);
                LogUtil.e(TABTAG, "-----OnTabSelectedListener:-cyId" + cyId);
                // Six labels (代驾, 小时工, 码头柜车, 长途拼车, 叉车, 吊车) only show a not-yet-available toast;
                // every other label requests its load specifications.
                if ("代驾".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else if ("小时工".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else if ("码头柜车".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else if ("长途拼车".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else if ("叉车".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else if ("吊车".equals(currentCarType)) {
                    ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                } else {
                    doCarDunWeiRequest(cyId);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The more button drops the top grid of all car types down below pupuplocview.
        ImageView tvmore = (ImageView) view.findViewById(R.id.tv_more);
        tvmore.setOnClickListener(this);

        // Order matters: the popups and their adapters must exist before doCarTypeRequest fills
        // list_cartypes and calls cartypeadapter.notifyDataSetChanged.
        initTopPopupWindow();
        initBottomCarPopupWindow();
        initBottomCityPopupWindow();
        doCarTypeRequest();
    }

    /**
     * Builds only the content of the city picker. The CustomPopWindow that wraps mCityView is
     * created on the first ll_area click, full width and hg pixels high.
     */
    private void initBottomCityPopupWindow() {
        mCityView = LayoutInflater.from(getActivity()).inflate(R.layout.view_city_show, null, false);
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

        mCancelIv.setOnClickListener(this);
        mHotCity1.setOnClickListener(this);
        mHotCity2.setOnClickListener(this);
        mHotCity3.setOnClickListener(this);
        mHotCity4.setOnClickListener(this);
        mTabProvince.setOnClickListener(this);
        mTabCity.setOnClickListener(this);
        mTabArea.setOnClickListener(this);
        // getDimension returns pixels as a float, and the cast drops the fractional part.
        hg = (int) getResources().getDimension(R.dimen.dp_450);
        // Four-column grid; getNet and the radio tabs call setType with 0 for provinces, 1 for
        // cities and 2 for areas.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.addItemDecoration(new DividerGridViewItemDecoration(getActivity()));

        // Replaced by every getNet response; the per-level caches are then assigned this same list
        // object.
        mCityBeans = new ArrayList<>();
        mChooseCityAdapter = new ChooseCityAdapter(getActivity());
        mRecyclerView.setAdapter(mChooseCityAdapter);
        mChooseCityAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Drives the drill-down with three independent checks, each requiring getDredge() to return 1.
     * An item with a province name loads cities, one with a city name loads areas, and one with an
     * urban area name finishes the choice.
     */
    private ChooseCityAdapter.OnItemClickListener mOnItemClickListener = new ChooseCityAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CityBean data) {
            if (data != null && !TextUtils.isEmpty(data.getProvince()) && 1 == data.getDredge()) {
                // The item's id is sent as provinceId with flag 1, and the city tab label returns
                // to its placeholder until a city is picked.
                getNet(data.getId(), "", 1);
                mTabProvince.setText(data.getProvince());
                mTabCity.setText(getResources().getString(R.string.city_city));
            }
            if (data != null && !TextUtils.isEmpty(data.getCity()) && 1 == data.getDredge()) {
                // A city click remembers the name in tempCity, because the area level finishes the
                // choice by showing the city, not the area.
                getNet("", data.getId(), 2);
                tempCity = data.getCity();
                mTabCity.setText(data.getCity());
            }
            // tempCity must be non-empty, so an area click with no earlier city click is ignored.
            if (data != null && !TextUtils.isEmpty(data.getUrban_area()) && 1 == data.getDredge() && !TextUtils.isEmpty(tempCity)) {
                setChooseCity(tempCity);
            }
        }
    };

    /**
     * Posts provinceId and cityId to getAreas and loads one picker level by flag: 0 reads
     * provincesList with both ids empty, 1 reads cityList for a province id, and 2 reads areaList
     * for a city id. Each level replaces the adapter list, caches it for its radio tab and clears
     * deeper caches, and only the flag 0 response shows the window.
     */
    private void getNet(Object provinceId, Object cityId, final int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("cityId", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        LogUtil.e(TAG, json);
        // The loading dialog opened here is closed in both the error and the response callback.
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
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    if (200 == status) {
                        JSONObject dataJsObject = jsobj.getJSONObject("data");
                        // Flag 0 resets the picker to provinces and drops cached cities and areas,
                        // so the city and area tabs fall back to their prompts.
                        if (flag == 0) {
                            array = dataJsObject.getJSONArray("provincesList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            mTempProvinces = mCityBeans;
                            mChooseCityAdapter.setType(0);

                            mTabProvince.setChecked(true);
                            mTempCitys.clear();
                            mTempArea.clear();
                        } else if (flag == 1) {
                            array = dataJsObject.getJSONArray("cityList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            mChooseCityAdapter.setType(1);
                            mTempCitys = mCityBeans;
                            mTabCity.setChecked(true);
                            mTempArea.clear();
                        } else if (flag == 2) {
                            array = dataJsObject.getJSONArray("areaList");
                            mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
                            mChooseCityAdapter.setType(2);
                            mTempArea = mCityBeans;
                            mTabArea.setChecked(true);
                        }
                        // The adapter always receives the list just parsed, so the grid shows the
                        // level named by flag.
                        mChooseCityAdapter.setList(mCityBeans);

                        // The window is shown only for the first level; flags 1 and 2 update the
                        // grid inside the window already open. If mCustomPopWindow is still null
                        // when the flag 0 response arrives, nothing is shown.
                        if (mCustomPopWindow != null && flag == 0) {
                            mCustomPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        }

                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置选择回来的城市
     *
     * @param cityStr
     */
    private void setChooseCity(String cityStr) {
        // Closing the picker first also clears the city and area caches, so the next opening
        // starts again from provinces.
        setCustomPopWindowDismiss();
        LogUtil.e(TAG, cityStr);
        // Every 市 is removed for display, so 广州市 becomes 广州, while a name without it is shown
        // unchanged.
        if (cityStr.contains("市")) {
            String ss = cityStr.replace("市", "");
            tvPosition.setText(ss);
        } else {
            tvPosition.setText(cityStr);
        }
    }

    /**
     * 消失
     */
    private void setCustomPopWindowDismiss() {
        // Cached cities and areas are dropped on every close; provinces stay in mTempProvinces.
        mTempCitys.clear();
        mTempArea.clear();
        // mCustomPopWindow is null until the area layout has been clicked once, so a close before
        // that only clears the caches.
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        if (mTabProvince != null && mTabProvince.isChecked()) {
            mTabProvince.setChecked(true);
        }
    }

    /**
     * 城市选择框
     */
    CustomPopWindow mCustomPopWindow;
    /**
     * Height in pixels of the city picker window, read from dp_450.
     */
    private int hg;
    private View mCityView;
    RecyclerView mRecyclerView;
    private LinearLayout mCancelIv;
    private TextView mHotCity1;
    private TextView mHotCity2;
    private TextView mHotCity3;
    private TextView mHotCity4;
    RadioGroup mRadioGroup;
    private RadioButton mTabProvince;
    private RadioButton mTabCity;
    private RadioButton mTabArea;
    /**
     * Most recent level list from getNet; the picker's item clicks receive entries from whatever
     * list the adapter currently shows.
     */
    private List<CityBean> mCityBeans;
    private ChooseCityAdapter mChooseCityAdapter;
    /**
     * Bottom window listing load specs for the chosen car type. doCarDunWeiRequest opens it, and
     * onTabSelected and playClicked ignore type changes while it is showing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Top dropdown grid of all car types; its item clicks arrive in playClicked.
     */
    private PopupWindow mTopPopupWindow;
    private CarTypeAdapter cartypeadapter;
    /**
     * Fixed car-type labels; the same order fills the tabs, so a label's index plus one is the
     * cyId sent to the server.
     */
    private List<CarTypeBean> list_cartypes = new ArrayList<>();
    /**
     * Filled by each doCarDunWeiRequest response; onItemClick reads a row from it by position.
     */
    private List<CarWeightBean> listzaizhong_item = new ArrayList<>();//调度整个随时变化的，过来了就直接用
    private CarDunWeiAdapter puplvadapter;
    private ImageView ivheaderright1;
    private Badge badge;
    /**
     * GIF slot in the spec popup, filled by Glide according to cyId.
     */
    private ImageView image;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Per-level caches behind the radio tabs: provinces persist, while cities and areas are
     * cleared when a higher level reloads or the picker closes.
     */
    private List<CityBean> mTempProvinces = new ArrayList<>();
    private List<CityBean> mTempCitys = new ArrayList<>();
    private List<CityBean> mTempArea = new ArrayList<>();
    /**
     * City name from the last city click, used when an area click completes the choice.
     */
    String tempCity;

    /**
     * Last level array taken from a getNet response, converted into mCityBeans right after.
     */
    JSONArray array;


    /**
     * 初始化popupWindow
     */
    private void initTopPopupWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_top_popup, null);
        ImageView iv_setting_popup_dismiss = (ImageView) contentView.findViewById(R.id.iv_setting_popup_dismiss);
        iv_setting_popup_dismiss.setOnClickListener(this);
        RecyclerView rv_cartype = (RecyclerView) contentView.findViewById(R.id.rv_cartype);
        rv_cartype.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_cartype.addItemDecoration(new ItemDecoration(getActivity(), 1, 2));
        rv_cartype.addItemDecoration(new ItemDecoration(getActivity(), 0, 2));
        // doCarTypeRequest refills list_cartypes in place and then calls notifyDataSetChanged on
        // this adapter.
        cartypeadapter = new CarTypeAdapter(list_cartypes);
        // Grid clicks return to playClicked with the item position, which equals the tab index
        // because both views are built from list_cartypes.
        cartypeadapter.setItemClickListener(this);
        rv_cartype.setAdapter(cartypeadapter);
        // Focusable, so the window takes touches and the back key. The null-bitmap background lets
        // outside touches dismiss it on older Android versions, where a PopupWindow without a
        // background ignores them.
        mTopPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTopPopupWindow.setAnimationStyle(R.style.CustomPopWindowStyle);
        mTopPopupWindow.setTouchable(true);
        mTopPopupWindow.setOutsideTouchable(true);
        mTopPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //popWindow消失监听方法
        mTopPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


    }

    /**
     * 初始化popupWindow
     */
    private void initBottomCarPopupWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_setting_popup, null);
        ImageView tv_cancel_dismiss = (ImageView) contentView.findViewById(R.id.tv_cancel_dismiss);
        tv_cancel_dismiss.setOnClickListener(this);
        TextView itv_ok_dismiss = (TextView) contentView.findViewById(R.id.itv_ok_dismiss);
        itv_ok_dismiss.setOnClickListener(this);
        image = (ImageView) contentView.findViewById(R.id.image);
        ListView lv_setting_popup = (ListView) contentView.findViewById(R.id.lv_setting_popup);
        // Wraps listzaizhong_item, which doCarDunWeiRequest clears and refills before notifying
        // this adapter.
        puplvadapter = new CarDunWeiAdapter(listzaizhong_item, getActivity());
        lv_setting_popup.setAdapter(puplvadapter);
        // Row clicks go to onItemClick, which records the chosen spec id and load.
        lv_setting_popup.setOnItemClickListener(this);
        // Same focusable, outside-dismissable setup as the top window; it is always shown at the
        // bottom of the root view.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画

        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //popWindow消失监听方法
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void doCarTypeRequest() {

        // The list is cleared so a repeated call does not duplicate labels, but tabs are still
        // appended on each call.
        list_cartypes.clear();

        // Fourteen fixed labels, giving cyId 1 for 面包车 through 14 for 小时工. 码头柜车 (6), 叉车 (10), 吊车
        // (11), 长途拼车 (12) and 代驾 (13) are all stopped by the not-yet-available toast.
        list_cartypes.add(new CarTypeBean("面包车"));
        list_cartypes.add(new CarTypeBean("小货车"));
        list_cartypes.add(new CarTypeBean("厢货车"));
        list_cartypes.add(new CarTypeBean("平板车"));
        list_cartypes.add(new CarTypeBean("高栏车"));
        list_cartypes.add(new CarTypeBean("码头柜车"));
        list_cartypes.add(new CarTypeBean("保温车"));
        list_cartypes.add(new CarTypeBean("冷藏车"));
        list_cartypes.add(new CarTypeBean("自卸车"));
        list_cartypes.add(new CarTypeBean("叉车"));
        list_cartypes.add(new CarTypeBean("吊车"));
        list_cartypes.add(new CarTypeBean("长途拼车"));
        list_cartypes.add(new CarTypeBean("代驾"));
        list_cartypes.add(new CarTypeBean("小时工"));
        cartypeadapter.notifyDataSetChanged();

        for (int y = 0; y < list_cartypes.size(); y++) {
            String s = list_cartypes.get(y).getCartypelabel();
            // Added with setSelected false, so no tab is selected and getSelectedTabPosition
            // returns -1 until the user picks one; onTabSelected does not fire during setup.
            mTabLayout1.addTab(mTabLayout1.newTab().setText(s), false);
        }
        final int normalColor=mContext.getResources().getColor(R.color.gray_666);
        final int selectedColor=mContext.getResources().getColor(R.color.menu_text_enable);
        // Sets the unselected and selected text colors for every tab.
        mTabLayout1.setTabTextColors(normalColor,selectedColor);
        // 通过反射拿到每个tab的view，点击已选中的tab时也能弹出载重选择框
        for (int j = 0; j < mTabLayout1.getTabCount(); j++) {
            final TabLayout.Tab tab = mTabLayout1.getTabAt(j);
            if (tab != null) {
                Class<?> tabClass = tab.getClass();
                Field tabView;
                try {
                    // Reads the private view field of TabLayout.Tab by reflection to reach the
                    // tab's own view. If the support library has no such field,
                    // NoSuchFieldException is caught and that tab keeps only the default selection
                    // behaviour.
                    tabView = tabClass.getDeclaredField("view");
                    if (tabView != null) {
                        tabView.setAccessible(true);
                        // This local named view shadows the fragment's root view field inside this
                        // block.
                        final View view = (View) tabView.get(tab);
                        // The tag stores the tab index so the listener can compare it with the
                        // selected position.
                        view.setTag(j);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = (int) v.getTag();

                                LogUtil.e(TABTAG, "OnClickListener==" + id);
                                //强制选择
                                zaizhongSelected = 0;//重置下重量
                                // Every tap, on any tab, clears the spec choice and recomputes
                                // currentCarType and cyId from this tab; tapping 厢货车, for example,
                                // gives cyId 3.
                                currentCarType = tab.getText().toString();
                                cyId = (tab.getPosition() + 1);
                                LogUtil.e(TABTAG, "OnClickListener-currentCarType" + currentCarType);
                                LogUtil.e(TABTAG, "OnClickListener-cyId" + cyId);
                                LogUtil.e(TABTAG, "OnClickListener-mTabLayout1.getSelectedTabPosition()" + mTabLayout1.getSelectedTabPosition());

                                // Only a tap on the already selected tab makes the request here.
                                // For other tabs this listener requests nothing and leaves it to
                                // onTabSelected, so one tap does not send two requests.
                                if (id == mTabLayout1.getSelectedTabPosition()) {
                                    LogUtil.e(TABTAG, "OnClickListener=点击事件刚好是选中的");
                                    if ("代驾".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else if ("小时工".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else if ("码头柜车".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else if ("长途拼车".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else if ("叉车".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else if ("吊车".equals(currentCarType)) {
                                        ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                                    } else {
                                        doCarDunWeiRequest(cyId);
                                    }

                                }

                            }
                        });

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e(TAG, "onActivityCreated");
        // getView() returns the view from onCreateView, so the map only exists from this callback
        // on; TextureMapView needs onCreate with the saved state before the map is used.
        mMapView = (TextureMapView) getView().findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        tvPosition = (TextView) view.findViewById(R.id.tv_area);
        ll_area.setOnClickListener(this);
        tv_howmanypeple = (TextView) view.findViewById(R.id.tv_howmanypeple);
        // A single ProgressDialog, reused by showProgressDialog and dismissProgressDialog for
        // reverse geocoding.
        progDialog = new ProgressDialog(getActivity());
        ll_shuaxin = (LinearLayout) view.findViewById(R.id.ll_shuaxin);
        ll_shuaxin.setOnClickListener(this);

        // The receiver registered here is removed in onDestroy; local online-count broadcasts
        // update tv_howmanypeple.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_ONLINE");
        //注册广播接收者
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

    }

    /**
     * Shows the userNum extra of the online broadcast; a broadcast without that extra shows 0.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.teldaren.huodidi.ACTION_ONLINE":
                    int userNum = intent.getIntExtra("userNum", 0);
                    tv_howmanypeple.setText("" + userNum);
                    break;
            }

        }
    };
    /**
     * Both are recreated after stopTimer nulls them, because a cancelled java.util.Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Runs the position poll on the Timer's background thread: the first run comes 1000 ms after
     * the call and later runs are spaced 6000 ms apart, at about 1 s, 7 s, 13 s and so on.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i(TAG, Thread.currentThread().getName());
                    // Skipped until a fix with both longitude and latitude non-zero has been
                    // stored; a 0.0 on either axis counts as no fix.
                    if (myownlocation != null && (0.0 != myownlocation.getLongitude()) && 0.0 != myownlocation.getLatitude()) {
                        doAllHuoChePosition();
                    }
                }
            };
        }
        // Scheduling a task that is already scheduled throws IllegalStateException. This works
        // because activate calls startTimer only when it creates a location client, and deactivate
        // calls stopTimer before the next one.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 1000 * 1, 1000 * 6);//每6S执行一次
    }

    /**
     * Posts the current longitude and latitude with the uid header and shows the returned userNum
     * as the online count. myownlocation must be non-null before this is called.
     */
    private void updataToServerlatlon() {
        LogUtil.e(TAG, "上传-lat  " + myownlocation.getLongitude());
        LogUtil.e(TAG, "上传-lon  " + myownlocation.getLatitude());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lon", myownlocation.getLongitude());
            jsonObject.put("lat", myownlocation.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        LogUtil.e(TAG, json);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.taskUpUserLonLat, json, new MyCallBack() {
            // Failures are silent here, and the online count keeps its last value.
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "----lon lat--------" + response);
                try {
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    if (200 == status) {
                        String data = jsobj.getString("data");
                        JSONObject jsObj = new JSONObject(data);
                        int userNum = jsObj.getInt("userNum");
                        LogUtil.e(TAG, "在线人数==" + userNum);
                        tv_howmanypeple.setText("" + userNum);
                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * purge then cancel clears queued tasks and ends the timer; both fields are nulled so the next
     * startTimer builds new ones.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Starts the map only when fine location and read storage are both already granted. Nothing
     * here requests them, so without them the map is not set up and no location client starts.
     */
    private void checkPermissionForMap() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "HomeFragment" + "----有权限了，定位");
            initAmap();
        }
    }

    /**
     * Last location that had an address, a city code and non-zero coordinates. The confirm button
     * passes these to OrderActivity and refuses while the city code is still empty.
     */
    private String mCurrentaddress = "";
    private double mCurrentlatitude = 0.00;
    private double mCurrentlongitude = 0.00;
    private String mCurrentCityCode = "";

    /**
     * Runs on every onResume: the map is fetched once, while the map settings, the location source
     * hookup and a new GeocodeSearch are applied each time.
     */
    private void initAmap() {
        // getMap is called only once; later resumes reuse mAmap.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        //设置一些amap的属性
        setUpMap();
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);//逆地理编码监听
        mAmap.setOnCameraChangeListener(this);
        mAmap.setInfoWindowAdapter(this);//自定义infowindow
        mAmap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                LogUtil.i(TAG, "OnMapLoaded:::addMarkerInScreenCenter");
            }
        });
    }

    /**
     * Registers this fragment as the location source and turns on the my-location layer, which
     * makes the map call activate. The dot uses the locked-GPS icon with transparent stroke and
     * fill, so no accuracy circle shows.
     */
    private void setUpMap() {
        LogUtil.i(TAG, "01   setLocationSource");
        mAmap.setLocationSource(this);//设置实现location这个接口的对象
        mAmap.getUiSettings().setZoomControlsEnabled(false);//是否显示缩放按钮
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);//设置定位键
        mAmap.setMyLocationEnabled(true);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
        // Applied once with the icon and again below after stroke, fill and type are set, so the
        // final call carries every setting.
        mAmap.setMyLocationStyle(myLocationStyle);//自定义定位蓝点图标
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5.0f);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        mAmap.setMyLocationStyle(myLocationStyle.myLocationType(5));//定位蓝点展现模式
        mAmap.setOnMapClickListener(this);

    }

    /**
     * Called by the map with the listener that draws the location dot. A client is built only when
     * none exists, so a later activation only swaps the listener. Building it starts continuous
     * high-accuracy fixes every 2000 ms and the six-second vehicle poll.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setGpsFirst(false);
            // Network location requests give up after 30000 ms.
            mLocationOption.setHttpTimeOut(30000);
            // 设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(2000);
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            // Continuous mode without waiting for the latest fix. Address data is requested so
            // onLocationChanged can fill mCurrentaddress and the city label.
            mLocationOption.setOnceLocationLatest(false);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            mLocationOption.setSensorEnable(false);
            mLocationOption.setWifiScan(true);
            mLocationOption.setLocationCacheEnable(true);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 此方法为每隔固定时间会发起一次定位请求，在合适的生命周期调用stopLocation()和onDestroy()
            mlocationClient.startLocation();
            // 开启定时任务，刷新地图上的货车位置
            startTimer();
            LogUtil.i(TAG, "02  :   activate:====mlocationClient.startLocation()");


        }
    }

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    AMapLocation myownlocation;

    /**
     * Runs for each fix while activated. mListener is null after deactivate, so later fixes are
     * dropped. Only error code 0 is used: the fix updates myownlocation for the timer and refresh
     * button, moves the dot, and fills mCurrent* when the address and city code are present.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                myownlocation = amapLocation;
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (amapLocation.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
                    sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + amapLocation.getProvider() + "\n");
                    sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
                    sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                    sb.append("省            : " + amapLocation.getProvince() + "\n");
                    sb.append("市            : " + amapLocation.getCity() + "\n");
                    sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                    sb.append("区            : " + amapLocation.getDistrict() + "\n");
                    sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                    sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                    sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + GaoDeMapUtils.formatUTC(amapLocation.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
                }
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(amapLocation.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS状态：").append(getGPSStatusString(amapLocation.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(amapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("****************").append("\n");
                //定位之后的回调时间
                sb.append("回调时间: " + GaoDeMapUtils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
                //解析定位结果
                String result = sb.toString();

                // Passing the fix to the map's listener moves the dot; this happens for every
                // successful fix, even one without an address.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                String address = amapLocation.getAddress();
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                String cityCode = amapLocation.getCityCode();
                // The four mCurrent* fields change together, so OrderActivity never gets an
                // address from one fix and coordinates from another.
                if (!TextUtils.isEmpty(address) && 0.0 != latitude && 0.0 != longitude && !TextUtils.isEmpty(cityCode)) {
                    mCurrentaddress = address;
                    mCurrentlatitude = latitude;
                    mCurrentlongitude = longitude;
                    mCurrentCityCode = cityCode;

                    // Until mFirstFix is true, each qualifying fix recentres the camera at zoom
                    // 16. mFirstFix turns true only once a fix carries a city name, so with an
                    // empty city the camera snaps back on every 2000 ms fix.
                    if (!mFirstFix) {
                        LogUtil.e(TAG, "mFirstFix" + mFirstFix + ":" + amapLocation.getAddress());
                        String city = amapLocation.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            mFirstFix = true;
                            if (city.contains("市")) {
                                String ss = city.replace("市", "");
                                tvPosition.setText(ss);
                            } else {
                                tvPosition.setText(city);
                            }
                        }
                        mStartPosition = latLng;
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0));
                        mAmap.moveCamera(cameraUpdate);//首次定位成功，移动到定位点
                    }
                }
            } else {
                // Nonzero error codes are only logged, and myownlocation keeps its previous value.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Keeps a single location marker: any previous one is removed and destroyed before a new one
     * is added at the given point, centred on its icon.
     */
    private void addMarker(LatLng currentLatLng) {
        if (mLocMarker != null) {
            mLocMarker.remove();
            mLocMarker.destroy();
        }
        LogUtil.i(TAG, "04      add-locationMarker  小蓝点");
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.navi_map_gps_locked)));
        options.anchor(0.5f, 0.5f);//锚点在图标中心
        options.position(currentLatLng);
        mLocMarker = mAmap.addMarker(options);
    }

    /**
     * Places a marker pinned to screen pixels at the current camera target, so it stays in the
     * middle of the screen while the map pans. The position always comes from the camera target,
     * and any earlier centre marker is removed first.
     */
    private void addMarkerInScreenCenter(LatLng sroutLatLng) {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker.destroy();
        }
        LogUtil.i(TAG, "04      add-locationMarker  中心点");
        LatLng locationLatLng = mAmap.getCameraPosition().target;
        // The camera target is converted to screen pixels, and setPositionByPixels fixes the
        // marker there; with anchor (0.5, 1) the bottom centre of the pin sits on that point.
        Point screenPosition = mAmap.getProjection().toScreenLocation(locationLatLng);
        centerMarker = mAmap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xianzedizhi)))
                .draggable(false)
                .anchor(0.5f, 1f)//
                .setFlat(true)//marker是否平贴地图
        );
        // 设置Marker在屏幕上,不跟随地图移动
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // A z index of 1 draws it above markers with a lower index.
        centerMarker.setZIndex(1.0f);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtil.i(TAG, "05 onCameraChangeFinish");
    }


    /**
     * 响应逆地理编码
     * 发送逆地理信息查询,查询范围为200m
     *
     * @param latLonPoint
     */
    public void getAddress(LatLonPoint latLonPoint) {
        LogUtil.i(TAG, "06  地图移动之后--getAddress");
        // The progress dialog opened here is closed in onRegeocodeSearched, which receives the
        // asynchronous result.
        showProgressDialog(); // 显示进度框
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 显示进度条对话框
     */
    public void showProgressDialog() {
        // Reuses the progDialog created in onActivityCreated, so this must not run before that
        // callback.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载...");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /*************
     * 动画加载对话框*start*
     ***********/
    private LoadingDialog ld;

    /**
     * Builds a new LoadingDialog on each call and keeps only the latest in ld, so dismissDialog
     * closes the most recent one; the back key is intercepted while it shows.
     */
    public void showDialog(String text) {
        ld = new LoadingDialog(getActivity());
        ld.setLoadingText(text)
                .setSuccessText("加载成功")//显示加载成功时的文字
                .setInterceptBack(true)//拦截返回键
                .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)//设置动画加载速度
                .setRepeatCount(10)//设置动画重复次数
                .setShowTime(10000)
                .show();
    }

    /**
     * Does nothing before the first showDialog, while ld is still null.
     */
    public void dismissDialog() {
        if (ld != null) {
            ld.close();
        }
    }
    /*************
     * 动画加载对话框*end*
     ***********/

    private ProgressDialog progDialog = null;
    /**
     * Replaced by initAmap on each resume, with this fragment as its listener.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Last formatted address from reverse geocoding.
     */
    private String address;
    //根据经纬度回调--获取文字地址

    /**
     * 地址或经纬度信息查询结果回调
     *
     * @param result  地理信息结果
     * @param rCode   查询返回码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The progress dialog is closed for every result, including failures, before the code is
        // checked.
        dismissProgressDialog();//隐藏进度框
        // Only CODE_AMAP_SUCCESS with a non-null formatted address updates the marker; other
        // results end here.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            LogUtil.i(TAG, "07   onRegeocodeSearched 搜索地址");
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                LogUtil.e(TAG, "07 位置：" + result.getRegeocodeAddress().getFormatAddress());
                address = result.getRegeocodeAddress().getFormatAddress();

                LogUtil.i(TAG, "addMarkerInScreenCenter(null)");
                // The centre marker is rebuilt before its title is set, because
                // addMarkerInScreenCenter removes and destroys the previous one.
                addMarkerInScreenCenter(null);
                LogUtil.i(TAG, "07 显示-infowindow");
                centerMarker.setTitle(result.getRegeocodeAddress().getFormatAddress());
                // showInfoWindow makes the map ask getInfoWindow for a view, and render fills it
                // with this title.
                centerMarker.showInfoWindow();

            }
        }
    }


    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * Inflates a fresh custom window for each request; because a non-null view is returned here,
     * the map uses it as the whole window and does not use getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {

        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // A marker without a title gets the fixed fallback text.
        if (title != null) {
            titleUi.setText(title);

        } else {
            titleUi.setText("您的位置在这里");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // From API 23 on, permissions are granted at runtime, so the map starts only if they were
        // already granted; below that they come with installation and the map starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionForMap();
        } else {
            initAmap();
        }
        LogUtil.e(TAG, "onResume()");
        // 登录后在信封图标上显示未读消息数
        if (!TextUtils.isEmpty(MyApplication.getUid())) {
            doRequestUnreadMess();
        }

        // The map view resumes after the setup above, and onPause pauses it again.
        mMapView.onResume();

    }

    /**
     * 查询得到地图所有货车定位点
     */
    ArrayList<DriverBean> listdrivers = new ArrayList<>();

    /**
     * Called from the Timer thread. It posts an empty JSON object ({}), and on status 200 rebuilds
     * listdrivers from data.list and hands it to MarkerUtils after the old markers are removed. A
     * driver missing lon, lat or role keeps the bean's default for that field.
     */
    private void doAllHuoChePosition() {
        JSONObject jsonObject = new JSONObject();
        String requestjson = jsonObject.toString();
        HttpUtil.doPostRequest(UrlPath.firstDriverAllIp, requestjson, new MyCallBack() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "firstDriverIp回应:" + response);

                try {
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    if (200 == status) {
                        // Cleared only on success, so an error status or a failed request keeps
                        // the previous driver list and markers.
                        listdrivers.clear();

                        JSONObject datajson = new JSONObject(jsobj.getString("data"));
                        JSONArray jsondrivers = datajson.getJSONArray("list");
                        for (int i = 0; i < jsondrivers.length(); i++) {
                            DriverBean wayBillBean = new DriverBean();
                            JSONObject driverobj = jsondrivers.getJSONObject(i);
                            if (driverobj.has("lon"))
                                wayBillBean.setLon(driverobj.getDouble("lon"));
                            if (driverobj.has("role"))
                                wayBillBean.setRole(driverobj.getInt("role"));
                            if (driverobj.has("lat"))
                                wayBillBean.setLat(driverobj.getDouble("lat"));
                            listdrivers.add(wayBillBean);

                        }

                        // removeMarkers runs before addEmulateData on each successful poll, and
                        // again in onDestroy.
                        MarkerUtils.removeMarkers();
                        /**此处开启循环添加车辆**/
                        MarkerUtils.addEmulateData(mAmap, listdrivers);
                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from onResume only when a uid exists; it sends {"type":1} with the uid header and
     * sets the envelope badge from data.msgNum.
     */
    private void doRequestUnreadMess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        LogUtil.e(TAG, UrlPath.msgNumOrList);
        LogUtil.e(TAG, "请求" + json);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.msgNumOrList, json, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("UnreadMess服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "未读回应:" + response);
                try {
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    if (200 == status) {
                        // data is parsed again from its string form, and msgNum goes to the badge
                        // unchanged.
                        int unreadnum = new JSONObject(jsobj.getString("data")).getInt("msgNum");
                        LogUtil.e(TAG, unreadnum + "");
                        badge.setBadgeNumber(unreadnum);
                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Car-type id sent to the server, equal to the tab index plus one; 0 means none chosen yet,
     * which the confirm button rejects.
     */
    int cyId;
    /**
     * Holds the chosen row's cs_id and is sent as zaizhongtype; the tab click listener and
     * playClicked reset it to 0.
     */
    private int zaizhongSelected = 0;//0是什么都没选择

    /**
     * Fetches load specs for one car type and opens the bottom popup. On status 200 it replaces
     * listzaizhong_item, clears the row selection, picks the GIF for cyId and shows the window; on
     * any other status or a parse failure the popup stays closed.
     */
    private void doCarDunWeiRequest(final int cyId) {
        LogUtil.e(TAG, "--------->>>doCarDunWeiRequest");
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"cyId":n}; the 小货车 tab, for example, sends {"cyId":2}.
            jsonObject.put("cyId", cyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.carSpecification, json, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("DunWei服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "--------->>>doCarDunWeiRequest返回" + response);

                try {
                    JSONObject jsobj = new JSONObject(response);
                    int status = jsobj.getInt("status");
                    if (200 == status) {
                        JSONObject dataobj = new JSONObject(jsobj.getString("data"));
                        JSONArray jsonArrayzaizhong = dataobj.getJSONArray("list");
                        listzaizhong_item.clear();
                        // The selection is cleared because an old row index means nothing in the
                        // new list.
                        puplvadapter.setSelected(-1);//重置adapter的选中项
                        for (int y = 0; y < jsonArrayzaizhong.length(); y++) {
                            CarWeightBean zaizhongbean = new CarWeightBean();
                            // car_load, cy_id, length, capacity, high, wide and cs_id are
                            // required. A row missing any of them throws JSONException, so the
                            // rest of the response is dropped with the list partly refilled and
                            // the popup closed.
                            zaizhongbean.setCar_load(jsonArrayzaizhong.getJSONObject(y).getDouble("car_load"));
                            zaizhongbean.setCy_id(jsonArrayzaizhong.getJSONObject(y).getInt("cy_id"));
                            zaizhongbean.setLength(jsonArrayzaizhong.getJSONObject(y).getDouble("length"));
                            zaizhongbean.setCapacity(jsonArrayzaizhong.getJSONObject(y).getDouble("capacity"));
                            zaizhongbean.setHigh(jsonArrayzaizhong.getJSONObject(y).getDouble("high"));
                            zaizhongbean.setWide(jsonArrayzaizhong.getJSONObject(y).getDouble("wide"));
                            zaizhongbean.setCs_id(jsonArrayzaizhong.getJSONObject(y).getInt("cs_id"));
                            // type and avCount are optional and keep the bean's defaults when
                            // absent.
                            if (jsonArrayzaizhong.getJSONObject(y).has("type"))
                                zaizhongbean.setCartype(jsonArrayzaizhong.getJSONObject(y).getInt("type"));
                            if (jsonArrayzaizhong.getJSONObject(y).has("avCount"))
                                zaizhongbean.setAvCount(jsonArrayzaizhong.getJSONObject(y).getString("avCount"));
                            listzaizhong_item.add(zaizhongbean);
                        }
                        LogUtil.e(TAG, "listzaizhong_item.size()=" + listzaizhong_item.size());

                        // Picks the GIF by cyId: 3, 7 and 8 share one image, and so do 6 and 12.
                        // Each case sets adapter type 1 and notifies the adapter; a cyId outside 1
                        // to 12 skips both steps but still shows the popup.
                        switch (cyId) {

                            case 1:
                                // The same drawable serves as placeholder and error image, so the
                                // slot shows it while the GIF loads or if loading fails.
                                Glide.with(mContext).load(R.drawable.mianbaoche).asGif()
                                        .error(R.drawable.mianbaoche)
                                        .placeholder(R.drawable.mianbaoche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 2:
                                Glide.with(mContext).load(R.drawable.xiaohuoche).asGif()
                                        .error(R.drawable.xiaohuoche)
                                        .placeholder(R.drawable.xiaohuoche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();


                                break;
                            case 3:
                                Glide.with(mContext).load(R.drawable.xianghuoche_lengchangche_baowenche).asGif()
                                        .error(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .placeholder(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 4:
                                Glide.with(mContext).load(R.drawable.pingbanche).asGif()
                                        .error(R.drawable.pingbanche)
                                        .placeholder(R.drawable.pingbanche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 5:
                                Glide.with(mContext).load(R.drawable.gaolanche_1).asGif()
                                        .error(R.drawable.gaolanche_1)
                                        .placeholder(R.drawable.gaolanche_1)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 6:
                                Glide.with(mContext).load(R.drawable.matouguiche_chagntupingche).asGif()
                                        .error(R.drawable.matouguiche_chagntupingche)
                                        .placeholder(R.drawable.matouguiche_chagntupingche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 7:
                                Glide.with(mContext).load(R.drawable.xianghuoche_lengchangche_baowenche).asGif()
                                        .error(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .placeholder(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 8:
                                Glide.with(mContext).load(R.drawable.xianghuoche_lengchangche_baowenche).asGif()
                                        .error(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .placeholder(R.drawable.xianghuoche_lengchangche_baowenche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 9:
                                Glide.with(mContext).load(R.drawable.xianghuoche1).asGif()
                                        .error(R.drawable.xianghuoche1)
                                        .placeholder(R.drawable.xianghuoche1)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 10:
                                Glide.with(mContext).load(R.drawable.chache3x).asGif()
                                        .error(R.drawable.chache3x)
                                        .placeholder(R.drawable.chache3x)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();
                                break;
                            case 11:
                                Glide.with(mContext).load(R.drawable.diaoche).asGif()
                                        .error(R.drawable.diaoche)
                                        .placeholder(R.drawable.diaoche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;
                            case 12:
                                Glide.with(mContext).load(R.drawable.matouguiche_chagntupingche).asGif()
                                        .error(R.drawable.matouguiche_chagntupingche)
                                        .placeholder(R.drawable.matouguiche_chagntupingche)
                                        .into(image);
                                puplvadapter.setType(1);
                                puplvadapter.notifyDataSetChanged();

                                break;


                        }

                        // Shown at the bottom of the root view once the list and image are in
                        // place.
                        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                    } else {
                        String info = jsobj.getString("info");
                        ToastUtil.showShortToast(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The map view pause is forwarded after the fragment's own pause.
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Map state goes into the same bundle that onActivityCreated later hands back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * deactivate first stops location and the poll timer, then markers, the city picker and the
     * map view are released, and the local receiver is removed last. mFirstFix is reset so a new
     * session recentres the camera again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deactivate();
        mFirstFix = false;
        MarkerUtils.removeMarkers();
        if (mLocMarker != null) {
            mLocMarker.destroy();
        }
        if (centerMarker != null) {
            centerMarker.destroy();
        }
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Called by the map when the location layer is turned off, and by onDestroy. Clearing
        // mListener first makes onLocationChanged ignore a fix still in flight. The client is
        // stopped, destroyed and nulled so the next activate builds a new one, and the poll timer
        // stops with it.
        mListener = null;
        if (mlocationClient != null) {
            LogUtil.i(TAG, "mlocationClient-----------stopLocation()");
            mlocationClient.stopLocation();// 停止定位
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        stopTimer();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Map taps are received, because setUpMap registers this listener, and then ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }


    private MyLocationStyle myLocationStyle;
    private Marker mLocMarker;
    private Marker centerMarker;
    private TextureMapView mMapView;
    private LatLng mStartPosition;
    /**
     * False until a fix with a city name has set the city label and centred the camera.
     */
    private boolean mFirstFix = false;
    private LatLonPoint latLonPoint;
    private LatLng latLng;
    private double lat;
    private double lon;
    /**
     * Online user count, written both by the broadcast receiver and by updataToServerlatlon.
     */
    private TextView tv_howmanypeple;
    private AMap mAmap;
    /**
     * City label at the top; set from the first fix, the city picker and SELECT_AREA results,
     * always with 市 removed.
     */
    private TextView tvPosition;

    private LinearLayout ll_area;
    /**
     * Anchor below which the top car-type grid drops down.
     */
    private View pupuplocview;
    private TabLayout mTabLayout1;
    /**
     * Label of the last car type chosen, sent as the cartype extra.
     */
    String currentCarType;
    /**
     * Load of the chosen spec row, sent as the carloaddun extra.
     */
    private double carloaddun = 0.0d;

    /**
     * Handles every click registered with this fragment, by view id, across the header, map
     * controls, both car popups and the city picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                LogUtil.e(TAG, "个人图标");
                // Without a uid the user is sent to log in; otherwise the profile screen opens.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    LogUtil.e(TAG, "去loginactivity");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), WoDeActivity.class));
                }

                break;
            case R.id.iv_header_right1:
                LogUtil.i(TAG, "--mess--");
                startActivity(new Intent(getActivity(), NewsActivity.class));//信封图标


                break;

            case R.id.ll_area:
                // Province loading starts first, the window is built on the first click, and the
                // flag 0 response in getNet shows it, so later clicks reuse the same window.
                getNet("", "", 0);
                if (mCustomPopWindow == null) {
                    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                            .setOutsideTouchable(false)
                            .setView(mCityView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, hg)
                            .create();
                }
                break;
            case R.id.ll_shuaxin:
                // Recentres at zoom 16 on the last stored fix; here a fix counts if either
                // coordinate is non-zero, while the timer needs both.
                if (myownlocation != null && (0.0 != myownlocation.getLatitude() || 0.0 != myownlocation.getLongitude())) {
                    LatLng my_latlng = new LatLng(myownlocation.getLatitude(), myownlocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(my_latlng, 16, 0, 0));
                    mAmap.moveCamera(cameraUpdate);//回到当前定位点
                }

                break;
            case R.id.tv_more://主页更多按钮
                mTopPopupWindow.showAsDropDown(pupuplocview, 0, 0);//下拉点击
                break;
            case R.id.cancel_pop_ll://城市--
                setCustomPopWindowDismiss();
                break;
            case R.id.tv_cancel_dismiss:
                mPopupWindow.dismiss();


                break;
            case R.id.itv_ok_dismiss:
                // Checks run in order: login, a stored city code, a car type, then a spec row, and
                // the first one missing stops the order. A logged-in user who picked 面包车 but no
                // row sees the spec prompt.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (TextUtils.isEmpty(mCurrentCityCode)) {
                    ToastUtil.showShortToast("请稍等定位");
                    return;
                } else if (cyId == 0) {
                    ToastUtil.showShortToast("请选择车型型号");
                    return;
                } else if (zaizhongSelected == 0) {
                    ToastUtil.showShortToast("请选择车辆载重-长宽高");
                    return;

                } else {
                    LogUtil.i(TAG, zaizhongSelected + "");
                    LogUtil.i(TAG, "click-currentCarType" + currentCarType);
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("cartype", currentCarType);
                    intent.putExtra("cyId", cyId);
                    intent.putExtra("zaizhongtype", zaizhongSelected);//车辆载重规格id
                    intent.putExtra("carloaddun", carloaddun);//车辆载重

                    intent.putExtra("mCurrentaddress", mCurrentaddress);//当前地址
                    intent.putExtra("mCurrentlatitude", mCurrentlatitude);//当前经纬度
                    intent.putExtra("mCurrentlongitude", mCurrentlongitude);//当前经纬度
                    intent.putExtra("mCurrentCityCode", mCurrentCityCode);//当前城市编码
                    // Started through the hosting activity, so the SUMMIT_ORDER result is
                    // delivered to that activity's onActivityResult.
                    getActivity().startActivityForResult(intent, SUMMIT_ORDER);
                }
                break;
            case R.id.iv_setting_popup_dismiss:
                mTopPopupWindow.dismiss();
                break;
            case R.id.tab_province_rb:
                // The province tab always works, since mTempProvinces keeps the last province
                // list.
                mChooseCityAdapter.setType(0);
                mChooseCityAdapter.setList(mTempProvinces);
                mTabProvince.setChecked(true);
                break;
            case R.id.tab_city_rb:
                // Cached cities exist only after a province was picked; otherwise the check goes
                // back to provinces with a prompt.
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
                // Without cached areas this prompts for province and city when no cities are
                // cached, or only for a city otherwise. The check stays on the level the adapter
                // is showing.
                if (mTempArea.size() > 0) {
                    mChooseCityAdapter.setType(2);
                    mChooseCityAdapter.setList(mTempArea);
                    mTabArea.setChecked(true);
                } else {
                    if (mTempArea.size() <= 0 && mTempCitys.size() <= 0) {
                        ToastUtil.showShortToast("请选择省、市");
                        mTabProvince.setChecked(true);
                    } else {
                        ToastUtil.showShortToast("请选择市");
                        if (mChooseCityAdapter.getType() == 0) {
                            mTabProvince.setChecked(true);
                        } else {
                            mTabCity.setChecked(true);
                        }
                    }
                }
                break;
            case R.id.hot_city1_tv:
                // Hot-city buttons skip the drill-down and set the label straight from the button
                // text.
                setChooseCity(mHotCity1.getText().toString());
                break;
            case R.id.hot_city2_tv:
                setChooseCity(mHotCity2.getText().toString());
                break;
            case R.id.hot_city3_tv:
                setChooseCity(mHotCity3.getText().toString());
                break;
            case R.id.hot_city4_tv:
                setChooseCity(mHotCity4.getText().toString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "HomeFragment-onActivityResult");
        // Only an OK SELECT_AREA result with data updates the label, removing 市 the same way
        // setChooseCity does.
        if ((requestCode == SELECT_AREA) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            String cityName = data.getStringExtra("cityName");
            if (cityName.contains("市")) {
                String ss = cityName.replace("市", "");
                tvPosition.setText(ss);
            } else {
                tvPosition.setText(cityName);
            }
        }
    }

    /**
     * Only the spec ListView is handled. The row's cs_id and car_load become the order's spec and
     * load, and the adapter highlights the row; a row with cs_id 4 and car_load 1.5 sets
     * zaizhongSelected to 4 and carloaddun to 1.5.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.lv_setting_popup:
                zaizhongSelected = listzaizhong_item.get(position).getCs_id();
                carloaddun = listzaizhong_item.get(position).getCar_load() ;
                LogUtil.i(TAG, zaizhongSelected + "");
                puplvadapter.setSelected(position);
                puplvadapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Click from the top car-type grid, whose positions match tab indexes. The grid is closed
     * first, then the click is ignored while the spec popup is showing.
     */
    @Override
    public void playClicked(int position) {
        LogUtil.e(TABTAG, "TopPopWindow-mTabLayout1.getSelectedTabPosition()" + mTabLayout1.getSelectedTabPosition());
        mTopPopupWindow.dismiss();
        if (mPopupWindow.isShowing()) {
            return;
        }
        LogUtil.e(TABTAG, "-->TopPopWindow:" + mTabLayout1.getTabAt(position).getText().toString());
        LogUtil.e(TABTAG, "-->TopPopWindow:" + mTabLayout1.getSelectedTabPosition());

        currentCarType = mTabLayout1.getTabAt(position).getText().toString();
        // cyId comes from the selected tab, not from position, and the two agree in the branch
        // below that requests specs. Before any tab is selected the position is -1, giving cyId 0,
        // so the else branch selects the tab and onTabSelected sets cyId again.
        cyId = (mTabLayout1.getSelectedTabPosition() + 1);
        zaizhongSelected = 0;
        // Selecting a new tab lets onTabSelected make the request; only a click on the type
        // already selected requests here.
        if (position == mTabLayout1.getSelectedTabPosition()) {
            LogUtil.e(TABTAG, "TopPopWindow=刚好是选中的");
            if ("代驾".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else if ("小时工".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else if ("码头柜车".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else if ("长途拼车".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else if ("叉车".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else if ("吊车".equals(currentCarType)) {
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
            } else {
                doCarDunWeiRequest(cyId);
            }
        } else {
            LogUtil.e(TABTAG, "TopPopWindow=不选中监听");
            mTabLayout1.getTabAt(position).select();
        }

    }


    /**
     * 获取GPS状态的字符串
     *
     * @param statusCode GPS状态码
     * @return
     */
    private String getGPSStatusString(int statusCode) {
        // Any status code not listed below returns an empty string.
        String str = "";
        switch (statusCode) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                str = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }
}
