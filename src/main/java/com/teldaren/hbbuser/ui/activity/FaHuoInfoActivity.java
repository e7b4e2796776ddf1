/*
 * Collects one address, plus a contact name and phone, and hands it back to the calling screen as
 * an activity result. The address can come from two places. Tapping a saved entry in the history
 * list, which is loaded for `type` in onResume, posts that entry's hsid to the update endpoint and
 * returns its stored fields. Otherwise the user picks a point in ShareLocationActivity and can
 * fill the contact from the system address book; "确定" validates the form, posts it to the add
 * endpoint, and returns it on status 200. The submitted coordinates and city code live in the
 * *ToOrder fields, and only the address picker result writes them. Location and geocoding results
 * go to the separate *ToLoc fields and to the displayed city text.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.HisrotyDiDain;
import com.teldaren.hbbuser.ui.adapter.DiDianAdapter2;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.weixinaddressdemo.MapUtils;
import com.teldaren.hbbuser.weixinaddressdemo.ShareLocationActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons, the area, address and contact rows and the
 * list footer, and as the item listener for the history list.
 */
public class FaHuoInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_area;
    private TextView tvPosition;
    private TextView tv_address1_psq;
    private TextView tv_address2_detail;
    private EditText et_menpaihao;
    private EditText et_personname;
    private EditText et_phone;
    /**
     * Read from the "orderposition" extra and sent back unchanged as "position" in the result, so
     * the caller knows which of its address slots to fill.
     */
    private int orderposition;
    /**
     * Chooses the header title in initViewAndEvent, and for 1, 4 and 6 prefills the phone with the
     * logged-in user's number; 0, when the extra is missing, does neither.
     */
    private int addresstype;
    /**
     * Sent as "type" in the list, add and delete requests; when it is 2 or 3, addIpSite blanks the
     * city code before submitting.
     */
    private int type;
    private static final String TAG = "FaHuoInfoActivity";
    private Context mContext;
    private LinearLayout ll_lxr;
    /**
     * Request codes that route the three picker results in onActivityResult.
     */
    private static final int SELECT_ADDDRESS = 1;
    private static final int SELECT_CONTACTS = 2;
    private static final int SELECT_PSQS = 3;

    /**
     * Stay 0.0 until the address picker returns; addIpSite reads 0.0 as "nothing selected", so
     * both coordinates must be non-zero to submit.
     */
    private Double longitudeToOrder = 0.0;
    private Double latitudeToOrder = 0.0;
    /**
     * Filled from the picker's "citycode" extra; it must be non-empty to pass validation, even for
     * types that then send it blank.
     */
    private String citycodeToOrder = "";

    /**
     * Written by the location listeners and by getLatlon, and kept apart from the *ToOrder pair
     * that is submitted, so locating or geocoding never moves the chosen point.
     */
    private double latitudeToLoc = 0.0;
    private double longitudeToLoc = 0.0;

    /**
     * Set from the AreaActivity result; the three names are concatenated for display and used as
     * the geocoding query.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int areaId;
    private String areaName;

    /**
     * Created lazily by the first startSingleLocation, reused by later calls, and destroyed and
     * set to null in onDestroy.
     */
    private AMapLocationClient locationClientSingle = null;
    private ListView lv_didian;
    private DiDianAdapter2 mDiDianAdapter2;

    /**
     * Called once for each startSingleLocation; the dialog is dismissed first so it closes on
     * success, on failure and on a null location alike.
     */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            dismissDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();
                    latitudeToLoc = amapLocation.getLatitude();//获取纬度
                    longitudeToLoc = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getCityCode();//城市编码
                    LogUtil.e(TAG, "amapLocation：" + latitudeToLoc);
                    LogUtil.e(TAG, "amapLocation：" + longitudeToLoc);
                    LogUtil.e(TAG, "当前位置：" + amapLocation.getAddress());
                    LogUtil.e(TAG, "当前城市：" + amapLocation.getProvince()
                            + "-" + amapLocation.getCity() + "-" + amapLocation.getDistrict()
                            + "-" + amapLocation.getStreet() + "-" + amapLocation.getStreetNum());
                    LogUtil.e(TAG, "当前位置：" + amapLocation.getAoiName());

                    // Falls back to the placeholder "城市名" so the city label is never left blank
                    // when the fix has no city name.
                    if (TextUtils.isEmpty(amapLocation.getCity())) {
                        tvPosition.setText("城市名");
                    } else {
                        tvPosition.setText(amapLocation.getCity());
                    }
                    // Province, city and district are joined with no separator, the same format
                    // the area picker branch uses.
                    tv_address1_psq.setText(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());

                } else {
                    //定位失败记录错误码和错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    Toast.makeText(FaHuoInfoActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The adapter holds this very list, so responses clear and refill it in place instead of
     * replacing it, followed by notifyDataSetChanged.
     */
    private List<HisrotyDiDain> listDiDians = new ArrayList<>();
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_huo_info);
        mContext = this;
        // Each extra defaults to 0 when the caller omits it.
        orderposition = getIntent().getIntExtra("orderposition", 0);
        addresstype = getIntent().getIntExtra("addresstype", 0);
        type = getIntent().getIntExtra("type", 0);
        initViewAndEvent();
    }


    /**
     * Wires the header, the history list with its footer, the area, address and contact rows, and
     * the input fields; it must run before any callback touches these views.
     */
    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // Unlisted addresstype values keep the layout's default title.
        switch (addresstype) {
            case 1:
                title_tv.setText("发货信息");
                break;
            case 2:
                title_tv.setText("途径点信息");
                break;
            case 3:
                title_tv.setText("收货信息");
                break;
            case 4:
                title_tv.setText("起始地址");
                break;
            case 5:
                title_tv.setText("结束地址");
                break;
            case 6:
                title_tv.setText("工作地址");
                break;
        }
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("确定");
        tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setOnClickListener(this);
        // The footer row inflated from item_clear has its own click handler (ll_item →
        // doDeleteIpSite), which clears the saved history.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_clear, null);
        LinearLayout ll_item = (LinearLayout) footerView.findViewById(R.id.ll_item);
        ll_item.setOnClickListener(this);
        //listView初始化
        lv_didian = (ListView) findViewById(R.id.lv_didian);
        // Adding the footer before setAdapter keeps this working on older Android versions, which
        // reject addFooterView after an adapter is set.
        lv_didian.addFooterView(footerView);
        mDiDianAdapter2 = new DiDianAdapter2(mContext, listDiDians);
        lv_didian.setAdapter(mDiDianAdapter2);
        lv_didian.setOnItemClickListener(this);

        //点击区县
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_area.setOnClickListener(this);
        tvPosition = (TextView) findViewById(R.id.tv_city);
        LinearLayout ll_selectaddress1 = (LinearLayout) findViewById(R.id.ll_selectaddress1);
        LinearLayout ll_selectaddress2 = (LinearLayout) findViewById(R.id.ll_selectaddress2);
        ll_selectaddress2.setOnClickListener(this);
        tv_address1_psq = (TextView) findViewById(R.id.tv_addressssq);
        tv_address2_detail = (TextView) findViewById(R.id.tv_address2_detail);
        et_menpaihao = (EditText) findViewById(R.id.et_menpaihao);
        et_personname = (EditText) findViewById(R.id.et_personname);
        et_phone = (EditText) findViewById(R.id.et_phone);
        // Only the sender-like types 1, 4 and 6 prefill; the name is cleared and the phone is set
        // to the logged-in user's number.
        switch (addresstype) {
            case 1:
                et_personname.setText("");
                et_phone.setText(MyApplication.getUph());
                break;
            case 4:
                et_personname.setText("");
                et_phone.setText(MyApplication.getUph());
                break;
            case 6:
                et_personname.setText("");
                et_phone.setText(MyApplication.getUph());
                break;
        }
        ll_lxr = (LinearLayout) findViewById(R.id.ll_lxr);
        ll_lxr.setOnClickListener(this);
    }

    /**
     * Only starts the single fix; it is the success path of checkPermissionForLocation.
     */
    private void initLocation() {
        startSingleLocation();
    }

    /**
     * 单次定位
     */
    void startSingleLocation() {
        // Reuses an existing client so repeated calls don't create several clients.
        if (null == locationClientSingle) {
            //初始化client
            locationClientSingle = new AMapLocationClient(this.getApplicationContext());
        }
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // A one-shot fix with address text and no cache, so the listener gets a fresh position
        // with province, city and district names.
        locationOption.setOnceLocation(true);// 单次定位

        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(locationOption);
        // 设置定位监听
        locationClientSingle.setLocationListener(locationSingleListener);
        // The loading dialog is shown after the request starts and is closed by
        // locationSingleListener when the result arrives.
        locationClientSingle.startLocation();
        showDialog("加载中");
    }

    /**
     * 停止定位
     */
    void stopSingleLocation() {
        // The null check allows calls before any location was started, as onDestroy does.
        if (null != locationClientSingle) {
            locationClientSingle.stopLocation();
        }
    }

    /**
     * Asks for location and storage permissions through AndPermission, with a two-button rationale
     * dialog; once they are granted, initLocation starts the fix.
     */
    private void checkPermissionForLocation() {
        AndPermission.with(this)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 这里使用一个Dialog展示两个按钮的方式请求用户授权。
                        AndPermission.rationaleDialog(FaHuoInfoActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        //权限获取成功
                        initLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasPermission(FaHuoInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && AndPermission.hasPermission(FaHuoInfoActivity.this, Manifest.permission.LOCATION_HARDWARE)) {
                            initLocation();
                        } else {
                            checkPermissionForLocation();
                        }
                    }
                })
                .start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history on every resume, so the list is fresh on first display and after
        // returning from any picker or the login screen.
        requestHistroryIpSite();
    }

    /**
     * Needs a logged-in uid, which also travels as a request header; it always asks for page 1
     * with 8 rows, so at most the first 8 saved addresses for this type are requested.
     */
    private void requestHistroryIpSite() {
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            ToastUtil.showShortToast("请先登录");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("type", type);
            jsonObject.put("page", 1);
            jsonObject.put("rows", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + requestData);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
                UrlPath.getHistorySiteList, requestData, new MyCallBack() {
                    @Override
                    public void onError(String error) {
                        ToastUtil.showShortToast("HistroryIpSite服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, "列表响应" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Any status other than 200 shows the server's "info" text and leaves
                            // the current list as it is.
                            if (status == 200) {
                                //成功
                                listDiDians.clear();
                                // Reading "data" with getString and parsing it again works whether
                                // the server sends an object or a JSON-encoded string.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                // Each entry must have every key read below; one missing key
                                // throws JSONException, which leaves the list already cleared but
                                // never notified to the adapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    HisrotyDiDain diDain = new HisrotyDiDain();
                                    diDain.setUid(jsonObject2.getString("uid"));
                                    diDain.setSite(jsonObject2.getString("site"));
                                    diDain.setHs_uph(jsonObject2.getString("hs_uph"));
                                    diDain.setLon(jsonObject2.getDouble("lon"));
                                    diDain.setHsid(jsonObject2.getInt("hsid"));
                                    diDain.setHs_name(jsonObject2.getString("hs_name"));
                                    diDain.setLat(jsonObject2.getDouble("lat"));
                                    diDain.setCity_code(jsonObject2.getString("city_code"));
                                    listDiDians.add(diDain);
                                }
                                mDiDianAdapter2.notifyDataSetChanged();
                            } else {
                                //服务器返回错误
                                ToastUtil.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        stopSingleLocation();
        if (null != locationClientSingle) {
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every view this activity registered itself on.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                // Confirming needs a login; without one, the login screen opens and the form stays
                // as it is.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    addIpSite();
                }
                break;
            case R.id.ll_area:
                startActivityForResult(new Intent(this, AreaActivity.class), SELECT_PSQS);
                break;
            case R.id.ll_selectaddress2:
                startActivityForResult(new Intent(this, ShareLocationActivity.class), SELECT_ADDDRESS);
                break;
            case R.id.ll_lxr:
                // From API 23 contacts need a runtime grant first; on older versions the
                // install-time permission is enough and the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionForSystemcontacts();
                } else {
                    getSystemcontacts();
                }
                break;
            case R.id.ll_item:
                doDeleteIpSite();
                break;
        }
    }

    /**
     * Sends only "type", with the uid header, and a status 200 triggers a reload so the list shows
     * what the server still holds.
     */
    private void doDeleteIpSite() {
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            ToastUtil.showShortToast("请先登录");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Failures from JSONObject.put are only printed, so the request still goes out with
            // whatever was added.
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + requestData);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
                UrlPath.delHistorySite, requestData, new MyCallBack() {
                    @Override
                    public void onError(String error) {
                        ToastUtil.showShortToast("AddPointTo服务器或网络异常");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogUtil.e(TAG, "回应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                //请求地址列表
                                requestHistroryIpSite();
                            } else {
                                ToastUtil.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Validates in order: address chosen (the label still reading "详细地址" means no pick), both
     * coordinates non-zero, city code present, then name and phone. The first failure shows a
     * toast and stops. The submitted address is the detail text with the house number appended,
     * e.g. "xx路10号" + "3单元" → "xx路10号3单元".
     */
    private void addIpSite() {
        String address2_detail = tv_address2_detail.getText().toString();
        if ("详细地址".equals(address2_detail)) {
            ToastUtil.showShortToast("请先选择地址");
            return;
        }
        if (0.0 == longitudeToOrder) {
            ToastUtil.showShortToast("请先选择地址");
            return;
        }
        if (0.0 == latitudeToOrder) {
            ToastUtil.showShortToast("请先选择地址");
            return;
        }
        if (TextUtils.isEmpty(citycodeToOrder)) {
            ToastUtil.showShortToast("城市编码为空");
            return;
        }
        String menpaihao = et_menpaihao.getText().toString();
        // An empty house number adds nothing to the address; it is optional while name and phone
        // are required.
        if (TextUtils.isEmpty(menpaihao)) {
            menpaihao = "";
        }
        String personname = et_personname.getText().toString();
        if (TextUtils.isEmpty(personname)) {
            ToastUtil.showShortToast("请输入联系人姓名");
            return;
        }
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入电话号码");
            return;
        }
        LogUtil.i("LUTZ", orderposition + "");
        LogUtil.i(TAG, address2_detail);
        LogUtil.i(TAG, menpaihao);
        LogUtil.i(TAG, longitudeToOrder + "");
        LogUtil.i(TAG, latitudeToOrder + "");
        LogUtil.i(TAG, citycodeToOrder + "");
        LogUtil.i(TAG, personname);
        LogUtil.i(TAG, phone);
        LogUtil.e(TAG, "把信息传回去");
        LogUtil.e(TAG, address2_detail + menpaihao);
        // Blanking happens after validation, so types 2 and 3 still need a picked city code but
        // submit and return "".
        if (2 == type) {
            citycodeToOrder = "";
        } else if (3 == type) {
            citycodeToOrder = "";
        }
        doAddPointToServer(address2_detail + menpaihao, longitudeToOrder, latitudeToOrder, citycodeToOrder, personname, phone);
    }

    /**
     * The parameters shadow the fields of the same names, so the request and the result intent
     * both carry the values as passed, including a blanked city code.
     */
    private void doAddPointToServer(String address2_detail, double longitudeToOrder, double latitudeToOrder, String citycodeToOrder, String personname, String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("site", address2_detail);//具体地址
            jsonObject.put("lon", longitudeToOrder);
            jsonObject.put("lat", latitudeToOrder);
            jsonObject.put("hsName", personname);
            jsonObject.put("hsUph", phone);
            jsonObject.put("type", type);
            jsonObject.put("cityCode", citycodeToOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = jsonObject.toString();
        LogUtil.e(TAG, "添加请求" + requestData);
        LogUtil.e(TAG, UrlPath.addHistorySite);
        // The dialog is closed in both onError and onResponse, before any other handling.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
                UrlPath.addHistorySite, requestData, new MyCallBack() {
                    @Override
                    public void onError(String error) {
                        ToastUtil.showShortToast("AddPointTo服务器或网络异常");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogUtil.e(TAG, "回应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Only on status 200 does the activity return RESULT_OK with the
                            // address, coordinates, city code, name and phone, and then close;
                            // other statuses keep the form open for another try.
                            if (status == 200) {
                                Intent intent = new Intent();
                                intent.putExtra("position", orderposition);
                                intent.putExtra("address", address2_detail);
                                intent.putExtra("longitude", longitudeToOrder);
                                intent.putExtra("latitude", latitudeToOrder);
                                intent.putExtra("citycode", citycodeToOrder);
                                intent.putExtra("personname", personname);
                                intent.putExtra("phone", phone);
                                intent.putExtra("citycode", citycodeToOrder);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Applies a location result to the city label and the province-city-district text the same way
     * locationSingleListener does, but does not dismiss a dialog and has no fallback for an empty
     * city.
     */
    class MyLonLatListener implements MapUtils.LonLatListener {

        @Override
        public void getLonLat(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();
                    latitudeToLoc = amapLocation.getLatitude();//获取纬度
                    longitudeToLoc = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getCityCode();//城市编码
                    LogUtil.e(TAG, "amapLocation：" + latitudeToLoc);
                    LogUtil.e(TAG, "amapLocation：" + longitudeToLoc);
                    LogUtil.e(TAG, "当前位置：" + amapLocation.getAddress());
                    LogUtil.e(TAG, "当前城市：" + amapLocation.getProvince()
                            + "-" + amapLocation.getCity() + "-" + amapLocation.getDistrict()
                            + "-" + amapLocation.getStreet() + "-" + amapLocation.getStreetNum());
                    LogUtil.e(TAG, "当前位置：" + amapLocation.getAoiName());

                    tvPosition.setText(amapLocation.getCity());
                    tv_address1_psq.setText(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());

                } else {
                    //定位失败记录错误码和错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    Toast.makeText(FaHuoInfoActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * ACTION_PICK on the contacts table returns the chosen contact's URI in the result data, which
     * getPhoneContacts then reads.
     */
    private void getSystemcontacts() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_CONTACTS);
    }

    /**
     * Returns {name, phone} for the picked contact URI. It returns null when the query gives no
     * cursor or no rows, and leaves the phone slot null when the contact has no phone rows. The
     * phone comes from the first row of the Phone table whose CONTACT_ID matches, and "data1" is
     * that table's number column.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        ContentResolver resolver = getContentResolver();

        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            // An empty cursor closes it and returns null, which onActivityResult shows as
            // "联系人信息不完整" and uses to clear both fields.
            boolean moveToPosition = cursor.moveToPosition(0);
            if (moveToPosition) {
            } else {
                Log.e("FaHuoInfoActivity", "moveToPosition return fails, maybe table not created!!!");
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            contact[0] = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);
            if (phone != null) {
                // With no phone row, the name is still returned and onActivityResult sets the
                // phone field to empty.
                if (phone.moveToFirst()) {
                    phone.moveToFirst();
                } else {
                    Log.e("FaHuoInfoActivity", "phone.moveToFirst()!=true");
                    phone.close();
                    cursor.close();
                    return contact;
                }
                contact[1] = phone.getString(phone.getColumnIndex("data1"));
            }
            phone.close();
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    /**
     * A failure is accepted only if both checked permissions are held, and otherwise a hint is
     * shown.
     */
    private void checkPermissionForSystemcontacts() {
        AndPermission.with(this)
                .permission(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // 这里使用一个Dialog展示两个按钮的方式请求用户授权。
                        AndPermission.rationaleDialog(FaHuoInfoActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        //权限获取成功
                        getSystemcontacts();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasPermission(FaHuoInfoActivity.this, Manifest.permission.READ_CONTACTS)
                                && AndPermission.hasPermission(FaHuoInfoActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                            getSystemcontacts();
                        } else {
                            ToastUtil.showShortToast("未获得通讯录权限");
                        }
                    }
                })
                .start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reads only the extras its own picker puts in; requestCode alone selects the
        // branch.
        switch (requestCode) {
            case SELECT_ADDDRESS:
                //从位置选择界面返回
                if (resultCode == RESULT_OK) {
                    citycodeToOrder = data.getStringExtra("citycode");
                    data.getStringExtra("city");
                    String street = data.getStringExtra("provinceCityDistrict");
                    String address = data.getStringExtra("detailaddress");
                    // Missing coordinate extras become 0.0, which addIpSite then rejects as
                    // "请先选择地址".
                    longitudeToOrder = data.getDoubleExtra("longitude", 0.0);
                    latitudeToOrder = data.getDoubleExtra("latitude", 0.0);
                    // This text is both what addIpSite checks against the "详细地址" placeholder and
                    // the base of the submitted address.
                    tv_address2_detail.setText(street + address);
                }
                break;
            case SELECT_CONTACTS:
                // The contact branch does not check resultCode; a cancelled pick normally comes
                // back with null data and is ignored here.
                if (data == null) {
                    return;
                }
                // 获取并解析联系人信息
                Uri uri = data.getData();
                String[] contact = getPhoneContacts(uri);
                if (contact != null) {
                    LogUtil.e(TAG, "姓名:" + contact[0] + " 手机号:" + contact[1]);
                    et_personname.setText(contact[0]);
                    String phone_num = contact[1];
                    if (phone_num != null) {
                        LogUtil.e(TAG, "--" + phone_num);
                        // Strips the country prefix, dashes and spaces, so "+86 139-0000-0000"
                        // becomes "13900000000"; other characters are kept.
                        if (phone_num.contains("+0086")) {
                            phone_num = phone_num.replace("+0086", "");
                        }
                        if (phone_num.contains("+86")) {
                            phone_num = phone_num.replace("+86", "");
                        }
                        if (phone_num.contains("-")) {
                            phone_num = phone_num.replace("-", "");
                        }
                        if (phone_num.contains(" ")) {
                            phone_num = phone_num.replace(" ", "");
                        }
                        et_phone.setText(phone_num);
                    } else {
                        et_phone.setText("");
                    }
                } else {
                    ToastUtil.showShortToast("联系人信息不完整");
                    et_personname.setText("");
                    et_phone.setText("");
                }

                break;
            case SELECT_PSQS:
                // The area result fills the province, city and area fields, updates both labels
                // and starts geocoding; the submitted address and coordinates stay unchanged.
                if (resultCode == 0 && data != null) {
                    provinceId = data.getIntExtra("provinceId", 0);
                    provinceName = data.getStringExtra("provinceName");
                    cityId = data.getIntExtra("cityId", 0);
                    cityName = data.getStringExtra("cityName");
                    areaId = data.getIntExtra("areaId", 0);
                    areaName = data.getStringExtra("areaName");
                    tvPosition.setText(cityName);
                    tv_address1_psq.setText(provinceName + cityName + areaName);
                    // The query is the same concatenated name that is shown, e.g. province + city
                    // + district with no separators.
                    getLatlon(provinceName + cityName + areaName);
                }
                break;
        }
    }

    /**
     * Turns an area name into coordinates with AMap's asynchronous geocoder; the callback takes
     * the first match and stores it in the *ToLoc fields only.
     */
    private void getLatlon(String name) {
        LogUtil.i(TAG, "getLatlon");
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // 1000 is AMap's success code; other codes are ignored without a message, while a
                // success with no matches shows "地址名出错".
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        latitudeToLoc = address.getLatLonPoint().getLatitude();
                        longitudeToLoc = address.getLatLonPoint().getLongitude();
                        address.getAdcode();
                        Log.e(TAG, "地理编码" + address.getAdcode());
                        Log.e(TAG, "纬度latitude" + latitudeToLoc);
                        Log.e(TAG, "经度longititude" + longitudeToLoc);
                    } else {
                        ToastUtil.showShortToast("地址名出错");
                    }
                }
            }
        });
        //地理编码查询
        GeocodeQuery query = new GeocodeQuery(name.trim(), "");
        // Returns at once; the listener above runs later with the result.
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e(TAG, listDiDians.get(position).getSite());
        updatePointToServer(listDiDians.get(position));
    }

    /**
     * Sends only the entry's hsid, and on status 200 returns that stored entry's own fields as the
     * result, with no changes from the form.
     */
    private void updatePointToServer(HisrotyDiDain hisrotyDiDain) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hsid", hisrotyDiDain.getHsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = jsonObject.toString();
        LogUtil.e(TAG, "添加请求" + requestData);
        LogUtil.e(TAG, UrlPath.updateHistorySite);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),
                UrlPath.updateHistorySite, requestData, new MyCallBack() {
                    @Override
                    public void onError(String error) {
                        ToastUtil.showShortToast("AddPointTo服务器或网络异常");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogUtil.e(TAG, "回应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                String site = hisrotyDiDain.getSite();
                                double lon = hisrotyDiDain.getLon();
                                double lat = hisrotyDiDain.getLat();
                                String hs_name = hisrotyDiDain.getHs_name();
                                // A stored name or phone of "-1" is returned as an empty string.
                                if ("-1".equals(hs_name)) {
                                    hs_name = "";
                                }
                                String hs_uph = hisrotyDiDain.getHs_uph();
                                if ("-1".equals(hs_uph)) {
                                    hs_uph = "";
                                }
                                String city_code = hisrotyDiDain.getCity_code();
                                // A null or empty city code is returned as "", so the caller never
                                // gets null in the "citycode" extra from this path.
                                if (TextUtils.isEmpty(city_code)) {
                                    city_code = "";
                                }
                                Intent intent = new Intent();
                                intent.putExtra("position", orderposition);
                                intent.putExtra("address", site);
                                intent.putExtra("longitude", lon);
                                intent.putExtra("latitude", lat);
                                intent.putExtra("personname", hs_name);
                                intent.putExtra("phone", hs_uph);
                                intent.putExtra("citycode", city_code);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showShortToast(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
