/*
 * Draws an order's recorded route on an AMap map: a start marker, an end marker chosen by the
 * "endpointtype" extra, and a cyan line through all the points. onCreate reads the "orderId"
 * extra, forwards the Bundle to the MapView and obtains the AMap. Each onResume posts the order id
 * to getPathList. When more than two points come back, they are parsed into guiJiPoints, the
 * camera is centred on the first point, and the markers and the line are added. The MapView
 * follows the activity lifecycle through the forwarded onPause, onSaveInstanceState and onDestroy
 * calls.
 */
package com.teldaren.hbbuser.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.GuiJiPoint;
import com.teldaren.hbbuser.utils.AMapUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTraceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HistoryTraceActivity";
    private double Lat_A = 35.909736;
    private double Lon_A = 80.947266;
    private double Lat_B = 35.909736;
    private double Lon_B = 89.947266;
    private double Lat_C = 31.909736;
    private double Lon_C = 89.947266;
    private double Lat_D = 31.909736;
    private double Lon_D =  99.947266;
    private MapView mapView;
    private AMap aMap;
    private String orderId;
    /**
     * A value of 2 selects the end_point icon for the last point and 1 selects tujin_point; any
     * other value, including the default 0, adds no end marker.
     */
    private int endpointtype = 0;
    private Polyline polyline;
    /**
     * Shared between the response callback, which refills it, and addPolylinessoild, which reads
     * it; it is cleared only on a 200 response.
     */
    ArrayList<GuiJiPoint> guiJiPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_trace);
        orderId = this.getIntent().getStringExtra("orderId");
        endpointtype = this.getIntent().getIntExtra("endpointtype", 0);
        LogUtil.e(TAG, orderId);
        LogUtil.e(TAG, "endpointtype==" + endpointtype);
        initViewAndEvent();
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the saved state and the lifecycle calls forwarded to it, so
        // mapView.onCreate must run before init calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("历史轨迹");

    }

    private void init() {
        // The null check means the map is fetched and configured only once, even if init is called
        // again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setMapTextZIndex(2);

    }

    private void addPolylinessoild(ArrayList<GuiJiPoint> guiJiPoints) {
        PolylineOptions po = new PolylineOptions();
        for (int i = 0; i < guiJiPoints.size(); i++) {
            // Points are added in response order, so the line follows the sequence the server
            // returns.
            po.add(new LatLng(guiJiPoints.get(i).getLat(), guiJiPoints.get(i).getLon()));
        }
        po.width(10f);
        po.color(Color.argb(255, 1, 255, 255));
        aMap.addPolyline(po);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        //请求历史轨迹
        requestTrace();
    }

    private void requestTrace() {
        // 请求参数
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            // page and rows are sent as empty strings rather than numbers.
            object.put("page", "");
            object.put("rows", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 将请求参数转为字符串
        String paramsStr = object.toString();
        LogUtil.e("请求详情", paramsStr);
        // 发送轨迹请求
        showDialog("加载中");
        // Unlike the helper-record request, this one goes through doPostRequest without a uid
        // header. A loading dialog is shown first and dismissed in both callbacks.
        HttpUtil.doPostRequest(UrlPath.getPathList, paramsStr, new MyCallBack() {
            @Override
            public void onError(String errCode) {
                dismissDialog();
                ToastUtil.showShortToast("GuiJi服务器或者网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"详情："+response);
                // 响应信息
                try {
                    JSONObject objectpathList = new JSONObject(response);
                    int status = objectpathList.getInt("status");
                    if (status == 200) {
                        guiJiPoints.clear();
                        // "data" is read as a string and parsed again. This handles a nested
                        // object as well as a JSON-encoded string.
                        JSONObject objectdata = new JSONObject(objectpathList.getString("data"));
                        JSONArray listArray = objectdata.getJSONArray("list");
                        LogUtil.e(TAG,"Array=="+listArray.length());
                        // At least three points are needed. With two or fewer, the list stays
                        // cleared, nothing is drawn and only a log entry is written.
                        if (listArray.length() > 2) {
                            for (int i = 0; i < listArray.length(); i++) {
                                GuiJiPoint guiJiOrder = new GuiJiPoint();
                                JSONObject orderObj = listArray.getJSONObject(i);
                                // getDouble and getString throw if a key is missing. That abandons
                                // the whole parse and shows the error toast; points added before
                                // the failure stay in guiJiPoints but are not drawn.
                                double lon = orderObj.getDouble("lon");
                                guiJiOrder.setLon(lon);
                                String path_id = orderObj.getString("path_id");
                                guiJiOrder.setPath_id(path_id);
                                String order_id = orderObj.getString("order_id");
                                guiJiOrder.setOrder_id(order_id);
                                double lat = orderObj.getDouble("lat");
                                guiJiOrder.setLat(lat);
                                guiJiPoints.add(guiJiOrder);
                            }
                            LatLonPoint mStartPoint= new LatLonPoint(guiJiPoints.get(0).getLat(),
                                    guiJiPoints.get(0).getLon());  //起点，
                            LatLonPoint mEndPoint = new LatLonPoint(guiJiPoints.get(guiJiPoints.size()-1).getLat(),
                                    guiJiPoints.get(guiJiPoints.size()-1).getLon());   //终点
                            //改变地图中心点
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(guiJiPoints.get(0).getLat(), guiJiPoints.get(0).getLon()),16));
                            // Markers are added before the line, and both use the first and last
                            // entries of guiJiPoints.
                            setfromandtoMarker(mStartPoint, mEndPoint);
                            addPolylinessoild(guiJiPoints);
                        } else {
                            LogUtil.e(TAG, "没有形成轨迹");
                        }
                    } else {
                        ToastUtil.showShortToast(objectpathList.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("GuiJi服务器或者网络异常");
                }

            }
        });
    }

    /**
     * 显示起点到终点的位置图标
     */
    private void setfromandtoMarker(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // The start marker is always added; only the end marker depends on endpointtype.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.start_point)));
        if (2 == endpointtype) {
            aMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(mEndPoint))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.end_point)));

        } else if (1 == endpointtype) {
            aMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(mEndPoint))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.tujin_point)));
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super, like the other lifecycle forwards that keep the map's rendering
        // and saved state in step with the activity.
        mapView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题点击事件处理
            case R.id.layout_header_left:
                finish();
                break;
            default:
                break;
        }
    }

}
