package com.teldaren.hbbuser.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.teldaren.hbbuser.R;

/**
 * The live route of an order being carried: the driver's points so far, drawn as
 * HistoryTraceActivity draws them, and a marker at the destination given by the lat and lon extras.
 */
public class HistoryTruckRouteActivity extends HistoryTraceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText("运行轨迹");
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        ((MapView) findViewById(R.id.map)).getMap().addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point)));
    }
}
