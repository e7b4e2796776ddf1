/*
 * Lets the user pick a province, then a city, then a district, and returns the choice to the
 * caller through setResult and finish; when the intent's "type" extra is 1 it stops at the city.
 * All three levels come from the same POST endpoint. Each successful response fills its own level
 * list and copies it into the shared list that the single AreaAdapter displays, and only then
 * moves index forward. Item taps read the tapped entry from the level list that index selects, and
 * back presses redisplay the previous level's cached list without a new request. With type 1 the
 * screen also shows a tappable current-city label, filled by reverse-geocoding the device's last
 * known location on a background thread.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.Areas;
import com.teldaren.hbbuser.entity.City;
import com.teldaren.hbbuser.entity.Province;
import com.teldaren.hbbuser.ui.adapter.AreaAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AreaActivity";

    private TextView tv_location, tv_title,tv_title1;

    private AreaAdapter adapter;

    /**
     * Backing list of the adapter, holding whichever level is on screen. It is never reassigned:
     * each level change clears and refills it, so the adapter created with this instance sees the
     * change after notifyDataSetChanged.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Per-level caches kept after moving down so onBackPressed can show a level again.
     * list_province is filled once; the city and district lists are cleared on each successful
     * request.
     */
    private List<Province> list_province = new ArrayList<>();//省
    private List<City> list_city = new ArrayList<>();//市
    private List<Areas> list_area = new ArrayList<>();//区

    /**
     * Selections collected level by level and returned as extras at district level. location
     * instead holds the geocoded locality; it is written by the thread in parseCityName and read
     * by the tv_location click.
     */
    private String areaName,cityName,provinceName,location;
    private int areaId,cityId,provinceId;

    //1、只选择到城市 其余选择到区域
    private int type;
    /**
     * 0 shows provinces, 1 cities, 2 areas. Raised when the next level's list arrives and lowered on back.
     */
    private int index;//记录请求层级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // type is 0 when the extra is absent, which gives the full province-city-district flow;
        // only 1 switches to city-only mode.
        type = getIntent().getIntExtra("type",0);
        initViewAndEvent();
        initComponent();
        // Provinces load for every type; for type 1 the location lookup starts right after this
        // request is sent, not after its response.
        requestProvinces();
        if(type == 1){
            requestLocationInfo();
        }
    }

    private void initViewAndEvent(){
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("选择省份");
    }

    private void initComponent(){
        tv_location = (TextView)findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        // The current-city shortcut is only used in city-only mode, so it is hidden for every
        // other type.
        if(type != 1){
            tv_location.setVisibility(View.GONE);
        }

        ListView lv_area = (ListView) findViewById(R.id.lv_area);
        adapter = new AreaAdapter(list);
        lv_area.setAdapter(adapter);

        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // These are separate ifs, but index changes only when the next level arrives, so
                // exactly one branch runs. Position i indexes the level list, which relies on list
                // mirroring that level in the same order.
                if(index == 0){
                    tv_title.setText("选择城市");
                    Province province = list_province.get(i);
                    requestCitys(province.getId());
                    provinceId = province.getId();
                    provinceName = province.getProvince();

                }
                if (index == 1){
                    City city = list_city.get(i);

                    // City-only mode ends here: just cityName goes back, with RESULT_OK, and no
                    // ids or province name are returned.
                    if(type == 1){//发布选择城市 - 选择省市即可
                        Intent intent = new Intent();
                        intent.putExtra("cityName",city.getCity());
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        tv_title.setText("选择区域");
                        // In district mode the chosen city's id and name are kept for the final
                        // result while its districts load.
                        requestAreas(city.getId());
                        cityId = city.getId();
                        cityName = city.getCity();
                    }

                }
                if(index == 2){
                    Areas area = list_area.get(i);

                    areaId = area.getId();
                    areaName = area.getUrban_area();

                    Intent intent = new Intent();
                    intent.putExtra("provinceId",provinceId);
                    intent.putExtra("provinceName",provinceName);
                    intent.putExtra("cityId",cityId);
                    intent.putExtra("cityName",cityName);
                    intent.putExtra("areaId",areaId);
                    intent.putExtra("areaName",areaName);
                    // Returns code 0 (the value of Activity.RESULT_CANCELED) together with all six
                    // extras, whereas the city-only paths use RESULT_OK.
                    setResult(0,intent);

                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps one level up from the cached lists. At index 0 the default back behaviour closes
        // the activity; at index 2 the cities are shown again.
        if(index == 0){
            super.onBackPressed();
        }else if(index == 2){
            tv_title.setText("选择城市");
            list.clear();
            list.addAll(list_city);
            adapter.notifyDataSetChanged();

        }else if(index == 1){
            tv_title.setText("选择省份");
            list.clear();
            list.addAll(list_province);
            adapter.notifyDataSetChanged();

        }
        // The decrement comes after the branch, so for example index 2 first redisplays cities and
        // then becomes 1, which is the level onItemClick expects for that list.
        index--;
    }

    //请求省份数据
    private void requestProvinces(){
        LogUtil.e(TAG, "请求省级内容---"+UrlPath.getAreas);
        JSONObject jsonObject = new JSONObject();
        try {
            // All three levels post to UrlPath.getAreas with these same two fields: this request
            // leaves both as empty strings, the city request sets provinceId and the district
            // request sets cityId.
            jsonObject.put("provinceId","");
            jsonObject.put("cityId","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();

        // Each request shows the loading dialog, and both callbacks dismiss it, whether the
        // request succeeds or fails.
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.getAreas, requestBody, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("Provinces服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"省级响应"+response);
                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    // Any status other than 200 is ignored without a message, leaving the current
                    // list and index unchanged.
                    if(status == 200){

                        // data is read as a string and parsed again as an object; its
                        // provincesList array is then bound to Province objects by fastjson.
                        JSONObject dataJson = new JSONObject(result.getString("data"));
                        String json = dataJson.getString("provincesList");

                        List<Province> list_news = JSON.parseArray(json,Province.class);
                        // Appended without clearing, because this method runs once, from onCreate,
                        // when both lists are still empty.
                        list_province.addAll(list_news);
                        list.addAll(list_province);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key is only logged, and the screen keeps what
                    // it showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    //请求省份下面的所有城市
    private void requestCitys(int provinceId){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceId",provinceId);
            jsonObject.put("cityId","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();

        LogUtil.e(TAG, "请求市级内容"+requestBody);
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.getAreas, requestBody, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("Citys服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"市级响应"+response);
                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    if(status == 200){

                        JSONObject dataJson = new JSONObject(result.getString("data"));
                        String json = dataJson.getString("cityList");

                        // Clearing both lists first keeps a second province choice from mixing its
                        // cities with those of an earlier one.
                        list_city.clear();
                        list.clear();

                        List<City> list_news = JSON.parseArray(json,City.class);
                        list_city.addAll(list_news);
                        list.addAll(list_city);
                        adapter.notifyDataSetChanged();
                        // Set only after the cities are in place, so while the request is pending
                        // or after it fails, taps still resolve against list_province.
                        index = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求城市下面的所有区域
    private void requestAreas(int cityId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceId","");
            // Only cityId is filled for the district request.
            jsonObject.put("cityId",cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();

        LogUtil.e(TAG, "请求区级内容"+requestBody);
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.getAreas, requestBody, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("Areas服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"区级响应"+response);
                try {
                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    if(status == 200){
                        JSONObject dataJson = new JSONObject(result.getString("data"));
                        String json = dataJson.getString("areaList");

                        list_area.clear();
                        list.clear();

                        List<Areas> list_news = JSON.parseArray(json,Areas.class);
                        list_area.addAll(list_news);
                        list.addAll(list_area);
                        adapter.notifyDataSetChanged();
                        // index 2 makes the next tap finish the activity with the full selection.
                        index = 2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //请求用户定位
    private void requestLocationInfo(){
        //6.0动态获取定位权限
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Collects only the permissions not yet granted; if any are missing it asks for them
            // with request code 1 and returns without locating.
            List<String> permissionList=new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionList.size()!=0){
                // Copies the list into the String[] that requestPermissions takes.
                String[] permissions=new String[permissionList.size()];
                int i=0;
                for(String permission:permissionList){
                    permissions[i++]=permission;
                }
                requestPermissions(permissions, 1);
                return;
            }
        }
        // Reached below API 23, or when both location permissions are already granted.
        LogUtil.e("定位","通过权限");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. They are tried in the order GPS,
        // network, passive, and locationProvider stays an empty string when none is enabled.
        List<String> providers = locationManager.getProviders(true);

        String locationProvider = "";
        if(providers.contains(LocationManager.GPS_PROVIDER)){
            locationProvider = LocationManager.GPS_PROVIDER;
        }else if(providers.contains(LocationManager.NETWORK_PROVIDER)){
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else if(providers.contains(LocationManager.PASSIVE_PROVIDER)){
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        }

        // 获取Location
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // getLastKnownLocation returns a cached fix without starting a new one, so it can be null
        // when nothing has located the device recently.
        if(location!=null){
            //不为空，解析所在城市
            parseCityName(location.getLatitude(),location.getLongitude());
        }else{
            // The fallback depends on the provider that was picked: after GPS, the network
            // provider's cached fix is tried if that provider is enabled; after network, fixed
            // default coordinates are geocoded; after passive, nothing happens.
            switch (locationProvider){
                case LocationManager.GPS_PROVIDER:
                    //GPS无结果时改用网络定位
                    Location location_network;
                    if(providers.contains(LocationManager.NETWORK_PROVIDER)){
                        location_network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }else{
                        location_network = locationManager.getLastKnownLocation(locationProvider);
                    }
                    if(location_network != null){
                        parseCityName(location_network.getLatitude(),location_network.getLongitude());
                    }
                    break;
                case LocationManager.NETWORK_PROVIDER:
                    LogUtil.e("定位","定位失败");
                    //定位失败时使用默认经纬度
                    double latitude=39.915115;
                    double longitude=116.403981;
                    parseCityName(latitude,longitude);
                    break;
                default:
                    break;
            }
        }
    }

    //获取城市地址
    private void parseCityName(final double latitude,final double longitude){
        // Geocoder.getFromLocation can block on I/O, so it runs on a new thread, and the label
        // update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(AreaActivity.this, Locale.CHINA);
                List<Address> addressList;
                try {
                    // Asks for at most one address and takes its locality. The field is
                    // overwritten even when that locality is empty, but the label changes only for
                    // a non-empty one, and an empty result list changes neither.
                    addressList = geocoder.getFromLocation(latitude,longitude, 1);
                    if(addressList.size() > 0){
                        Address address = addressList.get(0);
                        location = address.getLocality();

                        if (!TextUtils.isEmpty(location)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_location.setText(location);
                                }
                            });

                            LogUtil.e("地址",location);
                        }
                    }
                } catch (IOException e) {
                    // An IOException from the geocoder is only logged, so the label keeps its
                    // layout text.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // Only request code 1 from requestLocationInfo is handled, and only the first
                // grant result is checked; a denial shows a toast.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                }else{
                    ToastUtil.showShortToast("定位权限已被禁止");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The header back area goes through onBackPressed, so it steps up one level just like
            // the system back key.
            case R.id.layout_header_left:
                onBackPressed();
                break;
            case R.id.tv_location:
                // Usable only after geocoding has stored a non-empty locality; it then returns
                // that name as cityName with RESULT_OK, the same result shape as picking a city
                // from the list.
                if(!TextUtils.isEmpty(location)){
                    Intent intent = new Intent();
                    intent.putExtra("cityName",location);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.showShortToast("暂无定位信息");
                }
                break;
        }
    }
}
