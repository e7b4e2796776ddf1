/*
 * Lets the user pick an address by moving an AMap map under a pin fixed at the screen centre, by
 * tapping a nearby place, by searching, or by choosing a province, city and district, and hands
 * the chosen place back through setResult. Each finished camera move updates mFinalChoosePosition
 * and, depending on the isHandDrag, isFirstLoad and isBackFromSearch flags, starts a reverse
 * geocode and a 5000 m nearby POI search. The two asynchronous answers are merged into mData: the
 * reverse-geocoded or searched address becomes row 0 and the POIs follow it. A POI answer that
 * arrives first is parked in mPendingPoiResult until row 0 exists. Region lists come from a server
 * one level at a time, and the final pick is forward-geocoded to move the camera.
 */
package com.teldaren.hbbuser.weixinaddressdemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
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
 * 选择地址界面，用以下状态控制 listview 的刷新：
 *    mAddressInfoFirst       listview 第一条数据（逆地理编码得到的中心点地址或搜索返回的地址）
 *    isBackFromSearch        是否由搜索地址界面返回
 *    isHandDrag              是否由拖动地图引起的相机变化
 *    isFirstLoad             是否第一次加载
 */
public class ShareLocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMapClickListener, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, View.OnClickListener, LocationSource, AMapLocationListener, AMap.InfoWindowAdapter {

	/**
	 * Created in initMap with this activity as its listener, so it stays null while the map has
	 * not been initialised.
	 */
	private GeocodeSearch geocoderSearch;// 通过坐标获得地址
	private AddressAdapter addressAdapter;
	/**
	 * Replaced rather than moved each time addMarkerInScreenCenter runs; it carries the title
	 * shown in the info window and is what the jump animation moves.
	 */
	private Marker centerMarker;
	private AMap aMap;
	private MapView mapView;
	private UiSettings uiSettings;
	private MyLocationStyle myLocationStyle;
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Set only by onPoiSearched while mAddressInfoFirst is null, and cleared again when
	 * onRegeocodeSearched replays it.
	 */
	private PoiResult mPendingPoiResult; // 等待逆地理编码返回后再显示的poi结果
	private List<PoiItem> poiItems;// poi数据
	private ProgressDialog progDialog = null;
	private LatLonPoint searchLatlonPoint;
	/**
	 * The point the list and the searches refer to: the camera target after each finished move, or
	 * the tapped row's point after a list click; doSearchQueryByPosition centres on it and both
	 * search launches pass it as the "position" extra.
	 */
	private LatLng mFinalChoosePosition;
	/**
	 * Once a POI result is applied, row 0 is mAddressInfoFirst and the rest are POIs; the rows'
	 * isChoose flags decide what sendLocaton returns.
	 */
	private ArrayList<SearchAddressInfo> mData = new ArrayList<SearchAddressInfo>();//listview 对应的数据
	private ListView listView;
	public SearchAddressInfo mAddressInfoFirst = null;
	private LatLonPoint latLonPoint;
	/**
	 * Starts true and is set back to true at the end of every onCameraChangeFinish, so a false
	 * value set by a list click or a search return applies to one camera move only.
	 */
	private boolean isHandDrag = true;
	private boolean isFirstLoad = true;
	private boolean isBackFromSearch = false;
	/**
	 * Province, city and district of the latest successful reverse geocode, joined with no
	 * separator; it is cut out of the formatted address for row 0 and returned as
	 * "provinceCityDistrict".
	 */
	private String ProvinceCityDistrict;
	private String city;
	private LatLng latLng;
	private double lat;
	private double lon;
	private String addressName;
	private String address;
	//-----------------------------
	private LinearLayout ll_seach;   //搜索地址点击
	private LinearLayout ll_voice;   //语音输入
	private LinearLayout ll_shuaxin;  //回到当前位置
	private LinearLayout ll_area;  //显示地区

	private TextView tvPosition;
	private static final int SEARCH_ADDDRESS = 1;
	private static final String TAG = "ShareLocationActivity";
	/**
	 * Point of the last successful forward geocode in getLatlon; both values stay 0.0 until one
	 * succeeds.
	 */
	private double latitudeToLoc = 0.0;
	private double longitudeToLoc = 0.0;
	/**
	 * Handed over by the map in activate and nulled in deactivate; onLocationChanged does nothing
	 * while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Becomes true only on a fix that carries a non-empty city; until then every successful fix
	 * re-centres the camera.
	 */
	private boolean mFirstFix = false;
	private Marker mLocMarker;
	private boolean mFirstCity = false;
	/**
	 * Alpha is 0 in both colours, so the accuracy circle's outline and fill are fully transparent.
	 */
	private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
	private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);
	private static final int  REQUEST_CODE_SETTING = 300;
	private View view;
	RecyclerView mRecyclerView;//布局下面的网格布局

	private ChooseCityAdapter mChooseCityAdapter;
	private List<CityBean> mCityBeans;
	RadioGroup mRadioGroup;//tab
	private RadioButton mTabProvince;
	private RadioButton mTabCity;
	private RadioButton mTabArea;

	private View mCityView;
	private LinearLayout mCancelIv;
	private TextView mHotCity1;
	private TextView mHotCity2;
	private TextView mHotCity3;
	private TextView mHotCity4;
	private static final int SELECT_PSQS = 3;//请求配送区域
	private int provinceId;//省份Id
	private String provinceName;
	private int cityId;
	private String cityName;
	private int areaId;
	private String areaName;



	/*******************CustomPopWindow-Start***************************/

	CustomPopWindow mCustomPopWindow;
	/**
	 * Popup height in pixels, read from the dp_450 dimension; the popup width is passed as -1.
	 */
	private int hg;


	/*******************CustomPopWindow-End***************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// MapView gets its own onCreate with the saved state before initMap asks it for the AMap
		// controller.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_location);
		initViewAndEvent();
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_area.setOnClickListener(this);
		tvPosition = (TextView) findViewById(R.id.tv_city);
		mapView = (MapView) findViewById(R.id.mapview);//地图容器
		mapView.onCreate(savedInstanceState);
		// From API 23, location and storage are requested at runtime and initMap runs only from
		// the permission callback; on older versions it runs at once.
		if (Build.VERSION.SDK_INT >= 23) {
			// 动态权限
			checkPermissionForMap();
		} else {
			initMap();
		}
		listView = (ListView) findViewById(R.id.listview);//地址列表
		// The list is refreshed by calling notifyDataSetChanged after mData changes, never by
		// replacing the adapter.
		addressAdapter = new AddressAdapter( this, mData);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(this);//条目点击
		ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
		ll_voice.setOnClickListener(this);
		ll_seach = (LinearLayout) findViewById(R.id.ll_seach);
		ll_seach.setOnClickListener(this);
		// Built once here and reused by showProgressDialog for every reverse geocode.
		progDialog = new ProgressDialog(this);
		ll_shuaxin = (LinearLayout) findViewById(R.id.ll_shuaxin);
		ll_shuaxin.setOnClickListener(this);

		// Builds the region-picker view now; the popup window itself is only created on the first
		// tap on ll_area.
		initBottomCityPopupWindow();
	}

	//初始化底部城市选择弹窗
	private void initBottomCityPopupWindow() {
		// Inflated once without a parent; this single view is what the popup shows.
		mCityView = LayoutInflater.from(this).inflate(R.layout.view_city_show, null, false);
		/*******************CustomPopWindow-Start***************************/
		//城市 view
		mRecyclerView = (RecyclerView)mCityView.findViewById(R.id.city_recycler_view);
		/*******************CustomPopWindow-End***************************/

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
		// GridLayoutManager lays the region names out four per row.
		hg = (int) this.getResources().getDimension(R.dimen.dp_450);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		mRecyclerView.addItemDecoration(new DividerGridViewItemDecoration(this));
		//内容view
		mCityBeans = new ArrayList<>();
		mChooseCityAdapter = new ChooseCityAdapter(this);
		mRecyclerView.setAdapter(mChooseCityAdapter);
		// Taps in the grid go to mOnItemClickListener, which walks down from province to city to
		// district.
		mChooseCityAdapter.setOnItemClickListener(mOnItemClickListener);

	}

	//选择 监听器
	private ChooseCityAdapter.OnItemClickListener mOnItemClickListener = new ChooseCityAdapter.OnItemClickListener() {
		// A bean's level is judged by which name field is filled. A province name requests that
		// province's cities (flag 1). A city name requests its districts (flag 2). A district name
		// ends the pick. The tab labels and provinceName, cityName and areaName follow along, so
		// the final geocode string is their plain concatenation.
		@Override
		public void onItemClick(View view, int position, CityBean cityBean) {
			//省被点击-->加载市列表；市被点击-->加载区列表；区被点击-->定位到所选地区

			if (cityBean != null && !TextUtils.isEmpty(cityBean.getProvince())) {



				/**********加载Province点击数据 Start****************/
				getNet(cityBean.getId(), "", 1);
				mTabProvince.setText(cityBean.getProvince());
				// The city tab goes back to its placeholder label because a new province makes the
				// old city meaningless.
				mTabCity.setText(getResources().getString(R.string.city_city));
				provinceName = cityBean.getProvince();
			}
			/**********加载Province点击数据 End****************/


			if (cityBean != null && !TextUtils.isEmpty(cityBean.getCity())) {
				/**********加载City点击数据 Start****************/

				getNet("", cityBean.getId(), 2);
				mTabCity.setText(cityBean.getCity());
				cityName = cityBean.getCity();
				/**********加载City点击数据 End****************/
			}

			// A district only finishes the pick when a city name is already known; setChooseCity
			// then closes the popup and clears the cached lower levels before the camera is moved.
			if (cityBean != null && !TextUtils.isEmpty(cityBean.getUrban_area())) {
				/**********加载Area点击数据 Start****************/
				areaName = cityBean.getUrban_area();

				if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(areaName)) {
					setChooseCity(cityName);//修改顶部选择的城市
					getLatlon(provinceName+cityName+areaName);
				}
				/**********加载Area点击数据 End****************/
			}
		}
	};

	/**
	 * Holds the array parsed by the latest getNet response; each response overwrites it.
	 */
	JSONArray array;   //内容集合



   //省、市、区的请求
	private void getNet(Object priviceId, Object cityId, final int flag) {
		// Posts a body with "provinceId" and "cityId" to the areas endpoint. Flag 0 asks for
		// provinces, 1 for the cities of priviceId and 2 for the districts of cityId. Callers pass
		// an empty string for the unused id.
		JSONObject object = new JSONObject();  //新建json对象
		try {
			object.put("provinceId", priviceId);
			object.put("cityId", cityId);
		} catch (JSONException e) {
			// If building the body fails, the request is still sent with whatever fields were
			// already put.
			e.printStackTrace();
		}

		String str = object.toString();
		// The loading dialog is closed in both onResponse and onError.
		showDialog("加载中");
		HttpUtil.doPostRequest(UrlPath.getAreas, str, new MyCallBack() {

			@Override
			public void onResponse(String string) {
				// On status 200 the list under the key for this level is parsed into CityBean
				// objects, cached in the matching mTemp list, and shown with the adapter type set
				// to the same level; any other status toasts the server's "info" text.
				dismissDialog();
				LogUtil.e(TAG, "响应" + string);
				try {
					JSONObject object = new JSONObject(string);
					if (object.getInt("status") == 200) {
						JSONObject json = object.getJSONObject("data");
						// The branch is chosen by the flag of this request, so overlapping
						// requests are each handled as the level they asked for.
						if (flag == 0) {  //省列表请求
							array = json.getJSONArray("provincesList");
							mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
							//保存所有的省
							mTempProvinces = mCityBeans;
							// A fresh province list drops both lower levels, so the city and
							// district tabs refuse to open until a province is picked again.
							mChooseCityAdapter.setType(0);
							mTabProvince.setChecked(true);//默认选中省
							//要清空子级别城市和地区

							mTempCitys.clear();
							mTempArea.clear();

						} else if (flag == 1) {   //市列表请求
							array = json.getJSONArray("cityList");

							mCityBeans = JSON.parseArray(array.toString(), CityBean.class);

							mChooseCityAdapter.setType(1);
							mTempCitys = mCityBeans;              //city   临时集合

							// Picking a new city also drops the previous city's districts.
							mTabCity.setChecked(true);
							//要清空子级别地区
							mTempArea.clear();

						} else if (flag == 2) {
							array = json.getJSONArray("areaList");
							mCityBeans = JSON.parseArray(array.toString(), CityBean.class);
							mChooseCityAdapter.setType(2);

							mTempArea = mCityBeans;

							mTabArea.setChecked(true);
						}
						mChooseCityAdapter.setList(mCityBeans);

						// The popup is shown only for the province level, and only once the
						// ll_area handler has built it.
						if (mCustomPopWindow != null && flag == 0) {
							//底部对齐
							mCustomPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
						}
					} else {
						ToastUtil.showShortToast(object.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String arg0) {
				dismissDialog();
				ToastUtil.showShortToast("Provinces服务器或网络异常");
			}
		});
	}

	/**
	 * Closes the picker and writes the city into the top label with every "市" removed, so "X市"
	 * shows as "X"; the geocode strings elsewhere keep the full names.
	 */
	private void setChooseCity(String city) {
		setCustomPopWindowDismiss();
		LogUtil.e(TAG, city);
		if (city.contains("市")) {  //替换
			String city2 = city.replace("市", "");
			tvPosition.setText(city2);
		} else {
			tvPosition.setText(city);
		}

	}

	// 关闭弹窗
	private void setCustomPopWindowDismiss() {
		// The cached city and area lists are cleared even when no popup exists.
		mTempCitys.clear();
		mTempArea.clear();
		if (mCustomPopWindow != null) {
			mCustomPopWindow.dissmiss();
		}

		if (mTabProvince != null && mTabProvince.isChecked()) {//tab 为选中状态
			mTabProvince.setChecked(true);
		}
	}

	// 省、市、区列表(临时保存)
	private List<CityBean> mTempProvinces = new ArrayList<>();
	/**
	 * Caches of the three levels, so the tabs can switch back without a new request; filled by
	 * getNet and cleared when a higher level is reloaded or the popup closes.
	 */
	private List<CityBean> mTempCitys = new ArrayList<>();
	private List<CityBean> mTempArea = new ArrayList<>();


	//--------------------------------------------------------
	private void initViewAndEvent() {
		// The root view, used as the anchor when the popup is shown at the bottom of the screen.
		view = findViewById(R.id.activity_share_location);
		LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);

		layout_header_left.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择地址");
		TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("确定");
		tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setOnClickListener(this);//选择指定的地址
	}

	/**
	 * Asks for location and storage together and shows the library's rationale dialog when it
	 * reports one is needed; success builds the map.
	 */
	private void checkPermissionForMap() {
		AndPermission
				.with(this)
				.permission(Permission.LOCATION, Permission.STORAGE)//位置信息和存储
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int i, Rationale rationale) {
						AndPermission.rationaleDialog(ShareLocationActivity.this, rationale).show();
					}
				})
				.callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
						initMap();
					}

					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						// This fallback checks storage and location. Without them the map
						// is never initialised and none of its listeners are registered.
						if (AndPermission.hasPermission(ShareLocationActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") &&
								AndPermission.hasPermission(ShareLocationActivity.this, Permission.LOCATION)) {
							initMap();
						} else {
							Toast.makeText(ShareLocationActivity.this, "请在设置界面打开定位权限，否则app不能准确确定您的位置", Toast.LENGTH_SHORT).show();
						}
					}
	 			}).start();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// An existing controller is kept, so a second call does not fetch a new one.
		if (aMap == null) {//初始化地图控制器对象
			aMap = mapView.getMap();
		}
		//设置定位监听
		aMap.setLocationSource(this);
		// The map calls activate on this location source once the my-location layer is enabled
		// below.
		uiSettings = aMap.getUiSettings();
		//隐藏比例尺和缩放按钮
		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏默认定位按钮
		aMap.setMyLocationEnabled(true);
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.mipmap.navi_map_gps_locked));
		// The style is applied twice: the first call carries only the icon, and the second also
		// carries the transparent outline and fill and the type value.
		aMap.setMyLocationStyle(myLocationStyle);
		myLocationStyle.strokeColor(STROKE_COLOR);
		myLocationStyle.strokeWidth(5);
		myLocationStyle.radiusFillColor(FILL_COLOR);
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle.myLocationType(5));

		aMap.setOnMapClickListener(this);//地图点击
		//初始化地址获取器
		geocoderSearch = new GeocodeSearch(this.getApplicationContext());
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The camera listener is what drives the address lookups; without it the list is never
		// built.
		aMap.setOnCameraChangeListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {

				LogUtil.i(TAG, "OnMapLoaded:::addMarkerInScreenCenter");
			}
		});
	}

	/*******************************************
	 * Override separately
	 *******************************************/
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Builds and starts the location client only on the first call; while a client exists, a
		// later call just replaces the listener. Fixes are continuous, every 1000 ms, with address
		// data so loc.getCity() is filled, and a 30000 ms network timeout.
		mListener = listener;//设置位置提供监听
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();//初始化定位参数
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位精确度
			mLocationOption.setGpsFirst(false);
			mLocationOption.setHttpTimeOut(30000);//超时
			mLocationOption.setInterval(1000);//定位间隔设置
			mLocationOption.setNeedAddress(true);//设置是否返回地址信息
			mLocationOption.setOnceLocation(false);//循环定位
			mLocationOption.setOnceLocationLatest(false);
			// The protocol is set on the option class as a whole, not on this option object.
			AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//定位请求协议
			mLocationOption.setSensorEnable(false);//传感器
			mLocationOption.setWifiScan(true);//设置是否主动刷新wifi
			mLocationOption.setLocationCacheEnable(true);//设置定位缓存是否可用
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.setLocationListener(this);//设置定位监听
			mlocationClient.startLocation();//启动定位
			LogUtil.i(TAG, "-->activate.startLocation()");
		}
	}

	/**
	 * Latest successful fix; ll_shuaxin re-centres on it and does nothing while it is null.
	 */
	AMapLocation myownlocation;

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Fixes with a non-zero error code are only logged; they never reach the map's dot or
		// myownlocation.
		if (mListener != null && loc != null) {
			if (loc != null && loc.getErrorCode() == 0) {
				myownlocation = loc;
				mListener.onLocationChanged(loc);  // 显示系统小蓝点

				LatLng location = new LatLng(loc.getLatitude(),loc.getLongitude());
				// Until a fix brings a city, this block runs on every fix: it re-creates the
				// centre pin and snaps the camera to the fix at zoom 16. That camera move starts
				// the first address lookup through onCameraChangeFinish, while isFirstLoad is
				// still true.
				if (!mFirstFix) {
					String city = loc.getCity();  //城市
					if (!TextUtils.isEmpty(city)) {
						this.city = loc.getCity();
						mFirstFix = true;
						// Same "市" stripping as setChooseCity, while this.city keeps the full name
						// for the search screen.
						if (city.contains("市")) {
							 String city2 = city.replace("市", "");
							tvPosition.setText(city2);

						} else {
							tvPosition.setText(city);
						}
					}
					addMarkerInScreenCenter(null);


					CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 16, 0, 0));
					aMap.moveCamera(cameraUpdate);
				}

			} else {
				String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	private void addMarker(LatLng latlng) {
		if (null != mLocMarker) {
			mLocMarker.remove();
			mLocMarker.destroy();
		}
		LogUtil.i(TAG, "添加定位小蓝点。。。小蓝点");
		MarkerOptions options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromBitmap(
				BitmapFactory.decodeResource(this.getResources(), R.mipmap.navi_map_gps_locked)
		));
		options.anchor(0.5f, 0.5f);  //锚点
		options.position(latlng);
		mLocMarker = aMap.addMarker(options);
	}

	/**
	 * 在屏幕中心点添加标记
	 */
	private void addMarkerInScreenCenter(LatLng locationLatLng) {
		// The old pin is removed and destroyed first, so at most one centre pin exists at a time.
		if (null != centerMarker) {
			centerMarker.remove();
			centerMarker.destroy();
		}

		LogUtil.i(TAG, "04      add-locationMarker  中心点");

		LatLng latLng = aMap.getCameraPosition().target;  //目标地点
		// The camera target is turned into screen pixels and the pin is fixed to those pixels, so
		// it stays at the screen centre while the map slides under it. Anchor (0.5, 1) puts the
		// bottom middle of the icon on that point.
		Point screenPosition = aMap.getProjection().toScreenLocation(latLng);//屏幕坐标
		centerMarker = aMap.addMarker(new MarkerOptions().
				icon(                               //自定义标记图标
						BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xianzedizhi)))
				.draggable(false).anchor(0.5f, 1).
						setFlat(true));// 扁平样式
		//固定在屏幕中心
		centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);

		// A z-index of 1 keeps the pin drawn above markers with a lower index.
		centerMarker.setZIndex(1.0f);
	}


	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		latLonPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
		latLng = new LatLng(position.target.latitude, position.target.longitude);
		lat = position.target.latitude;
		lon = position.target.longitude;

		LogUtil.i(TAG, " onCameraChangeFinish");
		// Stored before the searches start, because doSearchQueryByPosition and the point of row 0
		// both read it.
		mFinalChoosePosition = position.target;
		startJumpAnimation();
		//修改目标点，防止回弹后点击确定去获取的坐标不是想要的
		if (true == isHandDrag || isFirstLoad == true) { //来自地图拖动/初始化加载
			//请求逆地理编码接口
			mAddressInfoFirst = null;
			// This branch covers a drag, the first fix, a jump to a region or ll_shuaxin. Row 0 is
			// cleared just above, so onPoiSearched parks any POI answer until the new reverse
			// geocode arrives. That way a POI list is never shown under the previous place's row
			// 0.
			getAddressFromLonLat(position.target);          //逆地址编码
			doSearchQueryByPosition();

		} else {
			if (isBackFromSearch) {//来自地址搜索返回
				// After a search return, row 0 already holds the searched place; both searches
				// run, and onRegeocodeSearched keeps that row.
				LogUtil.i(TAG, "isBackFromSearch");
				getAddressFromLonLat(position.target);          //逆地址编码
				doSearchQueryByPosition();//调用poi搜索接口
			} else {//来自listview
				// After a list click, only the list is redrawn, so its rows stay and the new
				// selection shows.
				addressAdapter.notifyDataSetChanged();
			}
		}
		// Resetting here lets the flags set by a list click or a search return affect just this
		// one camera move.
		isHandDrag = true;
		isFirstLoad = false;
	}

	//中心点标记跳动动画
	public void startJumpAnimation() {
		// Lifts the pin toward a point 125 dp higher on screen and lets it fall back over 600 ms.
		// For example, at density 3.0 dip2px gives 375 px.
		if (null != centerMarker) {
			// 根据屏幕距离计算需要移动的目标点
			final LatLng latLng = centerMarker.getPosition();

			Point point = aMap.getProjection().toScreenLocation(latLng);
			point.y -= dip2px(this, 125);
			LatLng target = aMap.getProjection().fromScreenLocation(point);
			// 使用TranslateAnimation,填写一个需要移动的目标点
			TranslateAnimation animation = new TranslateAnimation(target);
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// 模拟重加速度的interpolator
					if (input <= 0.5) {
						// The curve rises from 0 to 0.5 and falls back to 0. Input 0 gives 0, 0.25
						// gives 0.375, 0.5 gives 0.5, 0.75 gives about 0.067 and 1 gives 0. So the
						// pin peaks halfway to the target and ends where it started.
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
					}
				}
			});
			// 整个移动所需要的时间
			animation.setDuration(600);
			//设置动画
			centerMarker.setAnimation(animation);
			//开始动画
			centerMarker.startAnimation();
		} else {
			Log.e("ama", "screenMarker is null");
		}
	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;//密度
		// Rounds to the nearest pixel by adding 0.5 before truncating: 125 dp at density 2.75 is
		// 343.75, plus 0.5, giving 344.
		return (int) (dpValue * scale + 0.5f);
	}

	//逆地址编码
	// mCenterPosition 中点坐标
	public void getAddressFromLonLat(LatLng mCenterPosition) {
		// Searches within 200 m of the point in AMap coordinates; the answer comes back in
		// onRegeocodeSearched, which also closes the dialog.
		showProgressDialog();
		RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(mCenterPosition), 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	// 转换为LatLonPoint
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	// 转换为LatLng
	public LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	//显示加载框
	public void showProgressDialog() {
		// The dialog is cancelable, so the user can close it early; onRegeocodeSearched dismisses
		// it anyway.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在加载...");
		progDialog.show();
	}

	//关闭加载框
	public void dismissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	//逆地址信息获取
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The search-return flag is read and cleared first, so it governs only this one answer,
		// even when the answer is a failure.
		dismissProgressDialog();
		boolean fromSearch = isBackFromSearch;
		isBackFromSearch = false;
		// 1000 is treated as success; any other code is shown through ToastUtil.showerror, and row
		// 0 stays null.
		if (rCode == 1000) {                                                             //成功返回地址
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeocodeaddress = result.getRegeocodeAddress();
				LogUtil.e(TAG, "regeocodeaddress.getAdCode()---------" + regeocodeaddress.getAdCode());
				LogUtil.e(TAG, "regeocodeaddress.getCityCode()---------" + regeocodeaddress.getCityCode());
				LogUtil.e(TAG, "getProvince---------" + regeocodeaddress.getProvince());
				LogUtil.e(TAG, "getCity---------" + regeocodeaddress.getCity());
				LogUtil.e(TAG, "getDistrict---------" + regeocodeaddress.getDistrict());


				// Unlike onLocationChanged, the label gets the full city name here.
				city = regeocodeaddress.getCity();
				tvPosition.setText(city);

				ProvinceCityDistrict = regeocodeaddress.getProvince() + regeocodeaddress.getCity() + regeocodeaddress.getDistrict();
				LogUtil.e(TAG, "省市区:" + ProvinceCityDistrict);

				addressName = regeocodeaddress.getFormatAddress();


			LogUtil.e(TAG,"onRegeocodeSearched:"+addressName);

				//去掉省市区前缀
				String replace = regeocodeaddress.getFormatAddress();
				// The prefix is removed wherever it appears as one unbroken run. With province P,
				// city C, district D and the formatted address "PCD Road 1", row 0 gets "Road 1".
				// If the address is worded differently, it is kept whole.
				if (replace.contains(ProvinceCityDistrict)){
					LogUtil.e(TAG,"contains==true"	);
					replace = replace.replace(ProvinceCityDistrict, "");
				}
				LogUtil.e(TAG,"replace:"+replace);

				//获得第一条
				if (!fromSearch) {
					// Row 0 uses mFinalChoosePosition rather than the geocoded point, so choosing
					// it returns the spot the pin stood on; after a search return this is skipped
					// and the searched row is kept.
					mAddressInfoFirst = new SearchAddressInfo(replace,
							"",
							false, convertToLatLonPoint(mFinalChoosePosition),
							regeocodeaddress.getCityCode());
				}
				// A POI answer that came back first is replayed now with code 1000, since row 0
				// exists.
				if (mPendingPoiResult != null) {
					PoiResult pending = mPendingPoiResult;
					mPendingPoiResult = null;
					onPoiSearched(pending, 1000);
				}
				address = result.getRegeocodeAddress().getFormatAddress();
				LogUtil.i(TAG,"addMarkerInScreenCenter(null)");
				// The pin is re-created and then given the full formatted address as its title,
				// which getInfoWindow draws into the bubble.
				addMarkerInScreenCenter(null);//添加标记到中心点
				LogUtil.i(TAG,"07 显示-infowindow");
				centerMarker.setTitle(result.getRegeocodeAddress().getFormatAddress());
				centerMarker.showInfoWindow();

			} else {
				ToastUtil.show(this, "没有搜到");
			}
		} else {
			ToastUtil.showerror(this, rCode);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	//返回infoWindows视图
	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a fresh view on each call and fills it through render from the marker's title.
		View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, view);
		return view;
	}

	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		// A marker without a title shows empty text.
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}


	//按中心点位置搜索周边兴趣点
	protected void doSearchQueryByPosition() {
		// Restarts at page 0 and asks for up to 20 places of any keyword and type within 5000 m of
		// mFinalChoosePosition. A new Query is stored in query each time, and onPoiSearched only
		// uses results whose query equals it.
		currentPage = 0;
		query = new PoiSearch.Query("", "" , ""
		);// 第一个参数表示搜索字符串，第二个参数表示兴趣点类型，第三个参数表示城市区号
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);//设置查第一页
		query.setCityLimit(true);
		LatLonPoint lp = convertToLatLonPoint(mFinalChoosePosition);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	/***
	 * 周边兴趣点查询结果
	 */
	@Override
	public void onPoiSearched(PoiResult result, int ran) {
		// Only code 1000 is handled; any other code leaves the list as it was.
		LogUtil.i(TAG,"onPoiSearched-listview");
		if (ran == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {// 是否是同一条
					if (mAddressInfoFirst == null) {//逆地理编码尚未返回，待其返回后再显示
						// Only the most recent parked answer is kept; a later one overwrites it.
						mPendingPoiResult = result;
						return;
					}
					poiResult = result;
					// 取得第一页的poiitems数据，页数从数字0开始
					poiItems = poiResult.getPois();
					// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					// The list is rebuilt from scratch: row 0, then one row per POI with its
					// title, snippet, point and city code, all unselected.
					mData.clear();
					if (poiItems != null && poiItems.size() > 0) {
						//第一条赋值
						mData.add(mAddressInfoFirst);
						for (PoiItem item : poiItems) {
							SearchAddressInfo info = new SearchAddressInfo(
									item.getTitle(),
									item.getSnippet(),//详细地址
									false,
									item.getLatLonPoint(),               //经纬度
									item.getCityCode()                       //城市码
							);
							mData.add(info);
						}
						//地图拖动把第一条设置为选中状态
						if (isHandDrag) {
							// With isHandDrag true, row 0 starts selected so the confirm button
							// works without a tap; a searched row 0 is already selected by
							// onActivityResult.
							mData.get(0).isChoose = true;
						}
						LogUtil.i(TAG,"addressAdapter.notifyDataSetChanged()");
						addressAdapter.notifyDataSetChanged();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						// With no POIs but suggested cities, the suggestions are toasted and mData
						// is left empty.
						showSuggestCity(suggestionCities);
					} else {
						mData.clear();
						addressAdapter.notifyDataSetChanged();
						ToastUtil.show(this, "对不起，没有搜索到相关数据");
					}
				}
			} else {
				// A null result or query empties the list.
				mData.clear();
				addressAdapter.notifyDataSetChanged();
				ToastUtil.show(this, "对不起，没有搜索到相关数据");
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	private void showSuggestCity(List<SuggestionCity> cities) {//推荐城市
		String infomation = "推荐城市\n";
		// Appends one line per suggested city, with its name, city code and ad code.
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.show(this, infomation);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}


	/*******************************************
	 * hook lifecycle
	 *******************************************/

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded from the activity to pause, resume, save and
		// free its rendering.
		mapView.onResume();
		LogUtil.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
									PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// The persistable variant forwards only the plain bundle to the map.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location stops first; then both markers and the popup are freed before the map view.
		deactivate();
		mFirstFix = false;
		if (null != mLocMarker) {
			mLocMarker.destroy();
		}
		if (null != centerMarker) {
			centerMarker.destroy();
		}
		if (null != mCustomPopWindow) {
			mCustomPopWindow.dissmiss();
		}
		mapView.onDestroy();
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void deactivate() {        // 停止定位
		// Called by the map when its location layer goes away, and from onDestroy. The client is
		// stopped, destroyed and nulled, so a later activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			LogUtil.i(TAG, "deactivate.stopLocation()");
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();  //销毁掉定位客户端
		}
		mlocationClient = null;
	}

	/*******************************************
	 * hook listview click
	 *******************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is exclusive: every row is cleared and then the tapped one is set.
		mFinalChoosePosition = convertToLatLng(mData.get(position).latLonPoint);
		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).isChoose = false;
		}
		mData.get(position).isChoose = true;
		// With isHandDrag false, the camera move below only redraws the list and keeps its rows;
		// the move zooms to 18.
		isHandDrag = false;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(mFinalChoosePosition.latitude, mFinalChoosePosition.longitude),
				18f));
	}

	/*******************************************
	 * hook event
	 *******************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_header_left:
				finish();
				break;
			case R.id.tv_header_right:
				sendLocaton();//点击“确定”
				break;
			case  R.id.ll_area:
				// The province list is requested first. The popup is built once, on the first tap,
				// and getNet shows it when the provinces arrive.
				getNet("", "", 0);

				if (mCustomPopWindow == null) {
					mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
							.setOutsideTouchable(false)
							.setView(mCityView).size(-1, hg)
							//  -1 是  ViewGroup.LayoutParams.MATCH_PARENT
							.create();
				}
				break;

			case R.id.ll_seach:
				LogUtil.i(TAG,"startActivityForResult");
				// Opens the search screen with type 1 and the current point and full city name.
				// Request code 1 is read back in onActivityResult, where isBackFromSearch is set
				// only if a result returns.
				Intent intent = new Intent(this, SearchAddressActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("position", mFinalChoosePosition);
				intent.putExtra("city", city);
				startActivityForResult(intent, SEARCH_ADDDRESS);
				isBackFromSearch = false;
				break;

			case  R.id.ll_voice:
				// From API 23 the voice search screen (type 2) opens only after the record-audio
				// permission is granted.
				if (Build.VERSION.SDK_INT >= 23) {
					// 动态权限
							checkPermissionForRecordAudio();
				} else {
					toSearchAddressActivity();
				}
				break;
			case R.id.ll_shuaxin:
				// Returns to the last fix at zoom 18; the finished move reruns both searches
				// because isHandDrag is true again.
				if (myownlocation != null) {
					LatLng location = new LatLng(myownlocation.getLatitude(),myownlocation.getLongitude());

					CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 18, 0, 0));
					aMap.moveCamera(cameraUpdate);
				}
				break;

			case R.id.cancel_pop_ll:
				setCustomPopWindowDismiss();
				break;
			case R.id.tab_province_rb: // 省按钮
				// The tabs show cached lists without a new request.
				mChooseCityAdapter.setType(0);
				mChooseCityAdapter.setList(mTempProvinces);
				mTabProvince.setChecked(true);
				break;

			case R.id.tab_city_rb: //市按钮
				//需要判断是否有市级别
				if (mTempCitys.size() > 0) {
					// Without cached cities, the province tab stays checked and a toast asks for a
					// province.
					mChooseCityAdapter.setType(1);
					mChooseCityAdapter.setList(mTempCitys);
					mTabCity.setChecked(true);
				} else {
					mTabProvince.setChecked(true);
					ToastUtil.showShortToast("请选择省");
				}
				break;
			case R.id.tab_area_rb: // 区按钮
				//需要判断是否有区级别
				if (mTempArea.size() > 0) {
					mChooseCityAdapter.setType(2);
					mChooseCityAdapter.setList(mTempArea);
					mTabArea.setChecked(true);
				} else {
					// With neither level cached, the user is sent back to provinces. With cities
					// but no districts, the checked tab goes back to whichever level the adapter
					// currently shows.
					if (mTempArea.size() <= 0 && mTempCitys.size() <= 0) {
						ToastUtil.showShortToast("请选择省、市");
						mTabProvince.setChecked(true);
					} else {
						ToastUtil.showShortToast("请选择市");
						if (mChooseCityAdapter.getType() == 0) {
							mTabProvince.setChecked(true);
							return;
						} else {
							mTabCity.setChecked(true);
						}
					}

				}
				break;

			case R.id.hot_city1_tv:
				// Hot cities skip the picker levels: the label text is both displayed and geocoded
				// as it stands.
				setChooseCity(mHotCity1.getText().toString());
				getLatlon(mHotCity1.getText().toString());
				break;
			case R.id.hot_city2_tv:
				setChooseCity(mHotCity2.getText().toString());
				getLatlon(mHotCity2.getText().toString());
				break;
			case R.id.hot_city3_tv:
				setChooseCity(mHotCity3.getText().toString());
				getLatlon(mHotCity3.getText().toString());
				break;
			case R.id.hot_city4_tv:
				setChooseCity(mHotCity4.getText().toString());
				getLatlon(mHotCity4.getText().toString());
				break;
			default:
				break;
		}
	}

	/**
	 * The same screen as ll_seach, opened with type 2, the current point and the full city name.
	 */
	private void toSearchAddressActivity(){
		// 搜索地点
		Intent intent = new Intent(this, SearchAddressActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("position", mFinalChoosePosition);
		intent.putExtra("city", city);
		startActivityForResult(intent, SEARCH_ADDDRESS);
		isBackFromSearch = false;
	}
	//录音权限
	private void checkPermissionForRecordAudio() {
		// Asks for record-audio permission; on success, or if it is already held after a failure,
		// the voice search screen opens.
		AndPermission
				.with(this)
				.permission("android.permission.RECORD_AUDIO")//录音
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int i, Rationale rationale) {
						AndPermission.rationaleDialog(ShareLocationActivity.this, rationale).show();
					}
				})
				.callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
						toSearchAddressActivity();
					}

					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						if (AndPermission.hasPermission(ShareLocationActivity.this, "android.permission.RECORD_AUDIO")) {
							toSearchAddressActivity();
						} else {
							// A refusal shows a hint instead of asking again.
							Toast.makeText(ShareLocationActivity.this, "请在设置界面打开录音权限", Toast.LENGTH_SHORT).show();
						}
					}
				}).start();
	}


	/**
	 * Returns the last row with isChoose set; with onItemClick's exclusive selection, that is the
	 * single selected row. The extras combine this row's point, city code, and addressName plus
	 * title with city and provinceCityDistrict from the latest reverse geocode. With no selected
	 * row, nothing is returned and a toast asks for a drag.
	 */
	private void sendLocaton() {   //传送位置
		SearchAddressInfo info = null;
		if (null != mData && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				if (null != mData.get(i) && mData.get(i).isChoose) {
					info = mData.get(i);
				}
			}
		}
		if (null != info) {
			LogUtil.e(TAG,"要发送的数据");
			Intent intent = new Intent();
			intent.putExtra("city", city);
			intent.putExtra("provinceCityDistrict", ProvinceCityDistrict);
			intent.putExtra("detailaddress", info.addressName + info.title);
			intent.putExtra("longitude", info.latLonPoint.getLongitude());
			intent.putExtra("latitude", info.latLonPoint.getLatitude());
			intent.putExtra("citycode", info.citycode);

			setResult(RESULT_OK, intent);
			finish();

		} else {
			ToastUtil.show(this, "请拖动地图选择地址");
		}
	}

	//地址搜索和区域选择的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned row becomes row 0 and is selected. isBackFromSearch true and isHandDrag
		// false make the next camera finish search around it without replacing it; the camera
		// zooms to 18.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			SearchAddressInfo info = data.getParcelableExtra("addressInfo");
			mAddressInfoFirst = info;
			mAddressInfoFirst.isChoose = true;
			isBackFromSearch = true;
			isHandDrag = false;
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(mAddressInfoFirst.latLonPoint.getLatitude(),
							mAddressInfoFirst.latLonPoint.getLongitude()), 18f));
			LogUtil.i(TAG,"onActivtyResult==moveCamera");
		}

		/**************************显示地址到顶部textView****************************************/


		if (requestCode == SELECT_PSQS && resultCode == 0 && data != null) {
			// Result of a region pick: the ids default to 0 when absent. city keeps the full name,
			// while cityName loses every "市" before it is shown and joined into the geocode
			// string; province P, city "C市" and district D give "PCD".
			provinceId = data.getIntExtra("provinceId", 0);
			provinceName = data.getStringExtra("provinceName");
			cityId = data.getIntExtra("cityId", 0);
			cityName = data.getStringExtra("cityName");
			areaId = data.getIntExtra("areaId", 0);
			areaName = data.getStringExtra("areaName");

			city=cityName;
			LogUtil.e(TAG,"cityName="+cityName);
			if (cityName.contains("市")) {  //替换

				cityName = cityName.replace("市", "");

				tvPosition.setText(cityName);

			} else {
				tvPosition.setText(cityName);

			}


			LogUtil.e(TAG,provinceName+cityName+areaName);
			getLatlon(provinceName+cityName+areaName);



		}
		/**************************显示地址到顶部textView****************************************/
	}

	/**
	 * 地理编码查询，由地名查出经纬度并移动地图
	 */
	private void getLatlon(final String name) {
		LogUtil.i(TAG, "getLatlon");

		// A separate GeocodeSearch with its own listener, so forward answers never reach the
		// activity's onRegeocodeSearched, and reverse answers here are ignored.
		final GeocodeSearch geocoderSearch = new GeocodeSearch(this);

		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
				// On success, with a map present, the first match wins: the pin is re-created and
				// the camera moves there at zoom 18, which runs the address searches through
				// onCameraChangeFinish.
				if (i == 1000 && aMap != null) {
					if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
							geocodeResult.getGeocodeAddressList().size() > 0) {
						GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);

						latitudeToLoc = address.getLatLonPoint().getLatitude();
						longitudeToLoc = address.getLatLonPoint().getLongitude();

						String adcode = address.getAdcode();
						Log.e(TAG, "地理编码" + adcode);
						Log.e(TAG, "纬度latitude" + latitudeToLoc);
						Log.e(TAG, "经度longititude" + longitudeToLoc);


						LogUtil.i(TAG, "mFirstCity");

						addMarkerInScreenCenter(null);
						CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitudeToLoc, longitudeToLoc), 18, 0, 0));

						aMap.moveCamera(cameraUpdate);
					} else {
						ToastUtil.showShortToast("地址名出错");
					}
				}
			}
		});

		String address = name.trim();
		// The name is trimmed, and an empty city lets the geocoder match it anywhere.
		final GeocodeQuery query = new GeocodeQuery(address, "");
		geocoderSearch.getFromLocationNameAsyn(query);
	}


	private String getGPSStatusString(int statusCode) {
		String str = "";
		switch (statusCode) {
			case 0:
				str = "GPS状态正常";
				break;
			case 1:
				str = "手机中没有GPS Provider，无法进行GPS定位";
				break;
			case 2:
				str = "GPS关闭，建议开启GPS，提高定位质量";
				break;
			case 3:
				str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
				break;
			case 4:
				str = "没有GPS定位权限，建议开启gps定位权限";
				break;
		}
		return str;
	}
}
