// Stand-in for AMap search's POI search (com.amap.api.services.poisearch): answers computed from
// the query and bound instead of the remote service.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * searchPOIAsyn posts its answer on the main looper. A query with neither keyword nor bound gets
 * code 1901 and a null result. Otherwise the code is 1000 (CODE_AMAP_SUCCESS) and the result has
 * pageSize places numbered n = pageNum * pageSize + 1, 2, ...: place n is titled
 * "&lt;keyword&gt; n" ("兴趣点 n" without a keyword), lies min(30 * n, radius) metres from the
 * bound's centre (the simulated position without a bound, radius 1000) at a bearing of 40 * n
 * degrees, has its "(lat,lng)" as snippet, and the query's city (else the simulated citycode) as
 * city code. No suggestion cities are given.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        final String queryString;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum;
        boolean cityLimit;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /** Same keyword, type, city and page number. */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Query)) {
                return false;
            }
            Query query = (Query) other;
            return same(queryString, query.queryString) && same(category, query.category)
                    && same(city, query.city) && pageNum == query.pageNum;
        }

        @Override
        public int hashCode() {
            return ((hash(queryString) * 31 + hash(category)) * 31 + hash(city)) * 31 + pageNum;
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }

        private static int hash(String s) {
            return s == null ? 0 : s.hashCode();
        }
    }

    public static class SearchBound {

        final LatLonPoint center;
        final int radiusInMeters;
        final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result;
        final int code;
        boolean noKeyword = query == null || query.queryString == null
                || query.queryString.trim().isEmpty();
        if (query == null || (noKeyword && (bound == null || bound.center == null))) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            result = new PoiResult(query, places(noKeyword));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private ArrayList<PoiItem> places(boolean noKeyword) {
        AMapLocationSetting setting = AMapLocationSetting.currentOrDefault();
        boolean hasCentre = bound != null && bound.center != null;
        double centreLat = hasCentre ? bound.center.getLatitude() : setting.latitude;
        double centreLng = hasCentre ? bound.center.getLongitude() : setting.longitude;
        int radius = hasCentre ? bound.radiusInMeters : 1000;
        String name = noKeyword ? "兴趣点" : query.queryString.trim();
        String cityCode = query.city != null && !query.city.isEmpty() ? query.city : setting.cityCode;
        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        for (int i = 0; i < query.pageSize; i++) {
            int n = query.pageNum * query.pageSize + i + 1;
            double metres = Math.min(30.0 * n, radius);
            double bearing = Math.toRadians(40.0 * n);
            double lat = centreLat + metres * Math.cos(bearing) / 111320;
            double lng = centreLng + metres * Math.sin(bearing)
                    / (111320 * Math.cos(Math.toRadians(centreLat)));
            LatLonPoint point = new LatLonPoint(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6);
            PoiItem item = new PoiItem(String.valueOf(n), point, name + " " + n,
                    String.format(Locale.US, "(%.6f,%.6f)", point.getLatitude(), point.getLongitude()));
            item.setCityCode(cityCode);
            items.add(item);
        }
        return items;
    }
}
