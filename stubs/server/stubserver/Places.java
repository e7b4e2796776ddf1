/*
 * Serves fixed reference data and resettable drivers and news as JSON answers for four endpoints
 * that addEndpoints registers, each answer wrapped by StubServer.ok. Areas and vehicle sizes are
 * filled once in the constructor. Drivers and news are refilled by clear(), which the constructor
 * calls last, and they change through addDriver and clearNews. Every method that touches drivers
 * or news is synchronized on this object, so a reset cannot interleave with a handler reading
 * them. informationList groups news by batch in list order, so its newest-first paging relies on
 * clear() adding batches newest first; page 2 with 3 rows returns the fourth to sixth groups.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: reference data (areas, vehicle types and sizes, drivers and their
 * positions, news). Each news item names a picture under /img/, which the server answers with the
 * placeholder picture stubs/server/news.png.
 */
public class Places {

    /** A province (parent 0), city or district of the area picker; dredge 1: service open there. */
    static final class Area {
        final int id;
        final int parent;
        final String name;
        final int dredge;
        final int level;

        Area(int id, int parent, String name, int dredge, int level) {
            this.id = id;
            this.parent = parent;
            this.name = name;
            this.dredge = dredge;
            this.level = level;
        }
    }

    /** A size of a vehicle type (cy_id 1 面包车 ... 9 自卸车) and its tariff. */
    static final class Spec {
        final int csId;
        final int cyId;
        final int type;
        final double carLoad;
        final double capacity;
        final double length;
        final double wide;
        final double high;
        /** Price for the first startingMileage km, then per km beyond. */
        final double startingPrice;
        final double startingMileage;
        final double beyondPrice;

        Spec(int csId, int cyId, int type, double carLoad, double capacity, double length, double wide,
             double high, double startingPrice, double startingMileage, double beyondPrice) {
            this.csId = csId;
            this.cyId = cyId;
            this.type = type;
            this.carLoad = carLoad;
            this.capacity = capacity;
            this.length = length;
            this.wide = wide;
            this.high = high;
            this.startingPrice = startingPrice;
            this.startingMileage = startingMileage;
            this.beyondPrice = beyondPrice;
        }
    }

    /** A driver online and his last position. */
    public static final class Driver {
        final double lat;
        final double lon;
        final int role;

        public Driver(double lat, double lon, int role) {
            this.lat = lat;
            this.lon = lon;
            this.role = role;
        }
    }

    /** A news item; items of one batch are shown as one group, its first item as the lead. */
    static final class News {
        final int inid;
        final String batch;
        final String title;
        final String content;
        final String source;
        final String crtime;

        News(int inid, String batch, String title, String content, String source, String crtime) {
            this.inid = inid;
            this.batch = batch;
            this.title = title;
            this.content = content;
            this.source = source;
            this.crtime = crtime;
        }
    }

    /** News groups on a page when the client names no rows. */
    static final int NEWS_ROWS = 3;

    final List<Area> areas = new ArrayList<Area>();
    final List<Spec> specs = new ArrayList<Spec>();
    private final List<Driver> drivers = new ArrayList<Driver>();
    final List<News> news = new ArrayList<News>();

    Places() {
        area(1, 0, "北京市", 1, 0);
        area(2, 0, "上海市", 1, 0);
        area(3, 0, "广东省", 1, 0);
        area(4, 0, "西藏自治区", 0, 0);
        area(101, 1, "北京市", 1, 1);
        area(201, 2, "上海市", 1, 1);
        area(301, 3, "广州市", 1, 1);
        area(302, 3, "深圳市", 1, 1);
        area(303, 3, "东莞市", 1, 2);
        area(401, 4, "拉萨市", 0, 3);
        area(10101, 101, "东城区", 1, 0);
        area(10102, 101, "朝阳区", 1, 0);
        area(20101, 201, "黄浦区", 1, 0);
        area(20102, 201, "浦东新区", 1, 0);
        area(30101, 301, "天河区", 1, 0);
        area(30102, 301, "越秀区", 1, 0);
        area(30201, 302, "南山区", 1, 0);
        area(30202, 302, "福田区", 1, 0);
        area(30301, 303, "莞城区", 1, 0);
        area(40101, 401, "城关区", 0, 0);

        specs.add(new Spec(1, 1, 1, 0.5, 2.0, 1.7, 1.2, 1.1, 30, 5, 2.5));
        specs.add(new Spec(2, 1, 2, 0.8, 3.0, 2.4, 1.4, 1.2, 40, 5, 3));
        specs.add(new Spec(3, 2, 1, 1.0, 4.5, 2.7, 1.6, 1.5, 55, 5, 3.5));
        specs.add(new Spec(4, 2, 2, 1.5, 6.5, 3.3, 1.8, 1.8, 70, 5, 4));
        specs.add(new Spec(5, 3, 0, 1.8, 9.5, 4.2, 1.9, 1.9, 90, 5, 5));
        specs.add(new Spec(6, 4, 0, 5.0, 4.4, 4.2, 2.1, 0.5, 120, 5, 6));
        specs.add(new Spec(7, 5, 0, 3.0, 12.0, 4.2, 2.1, 1.5, 110, 5, 6));
        specs.add(new Spec(8, 7, 0, 2.0, 8.0, 4.2, 1.9, 1.8, 130, 5, 7));
        specs.add(new Spec(9, 8, 0, 2.0, 8.0, 4.2, 1.9, 1.8, 140, 5, 7.5));
        specs.add(new Spec(10, 9, 0, 5.0, 10.0, 4.2, 2.1, 1.2, 150, 5, 8));
        clear();
    }

    private void area(int id, int parent, String name, int dredge, int level) {
        areas.add(new Area(id, parent, name, dredge, level));
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        endpoints.put("getAreas", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return getAreas(call);
            }
        });
        endpoints.put("carSpecification", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return carSpecification(call);
            }
        });
        endpoints.put("firstDriverAllIp", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return firstDriverAllIp();
            }
        });
        endpoints.put("informationList", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return informationList(call);
            }
        });
    }

    /** Back to the reference drivers and news. */
    synchronized void clear() {
        drivers.clear();
        drivers.add(new Driver(31.2322, 121.4761, 2));
        drivers.add(new Driver(31.2281, 121.4702, 2));
        drivers.add(new Driver(23.1320, 113.3270, 2));
        news.clear();
        news.add(new News(1, "20261216", "城市配送新线路开通", "即日起同城配送覆盖全市各区。", "平台公告", "2026-12-16 09:00:00"));
        news.add(new News(2, "20261216", "冬季行车安全提示", "雨雪天气请减速慢行，注意货物防潮。", "安全中心", "2026-12-16 09:05:00"));
        news.add(new News(3, "20261209", "新用户下单立减", "首单可用优惠券，详见活动页面。", "活动中心", "2026-12-09 10:00:00"));
        news.add(new News(4, "20261209", "厢货车运力扩充", "厢货车司机数量翻倍，等待时间缩短。", "平台公告", "2026-12-09 10:30:00"));
        news.add(new News(5, "20261209", "发票开具流程说明", "订单完成后可在订单页申请发票。", "客服中心", "2026-12-09 11:00:00"));
        news.add(new News(6, "20261202", "搬家季预约提醒", "周末用车较多，请提前预约。", "平台公告", "2026-12-02 08:30:00"));
        news.add(new News(7, "20261125", "冷链运输服务上线", "冷藏车、保温车可在首页选择。", "平台公告", "2026-11-25 14:00:00"));
        news.add(new News(8, "20261125", "司机服务评价", "订单完成后可为司机评价。", "客服中心", "2026-11-25 15:00:00"));
        news.add(new News(9, "20261118", "平台服务协议更新", "新版协议自下月起生效。", "平台公告", "2026-11-18 09:00:00"));
    }

    /** A driver comes online. */
    public synchronized void addDriver(Driver driver) {
        drivers.add(driver);
    }

    /** Takes every news item down. */
    public synchronized void clearNews() {
        news.clear();
    }

    /** The placeholder picture for a picture that a news item names, or null. */
    synchronized byte[] picture(String path) throws IOException {
        for (News item : news) {
            if (picture(item).equals(path)) {
                return java.nio.file.Files.readAllBytes(Paths.get("stubs/server/news.png"));
            }
        }
        return null;
    }

    private static String picture(News item) {
        return "/img/news" + item.inid + ".png";
    }

    /** Both ids "": provinces; a provinceId: its cities; a cityId: its districts. */
    private synchronized JSONObject getAreas(StubServer.Call call) {
        String provinceId = call.body.getString("provinceId");
        String cityId = call.body.getString("cityId");
        String key = "provincesList";
        String nameKey = "province";
        String parent = "0";
        if (cityId != null && !cityId.isEmpty()) {
            key = "areaList";
            nameKey = "urban_area";
            parent = cityId;
        } else if (provinceId != null && !provinceId.isEmpty()) {
            key = "cityList";
            nameKey = "city";
            parent = provinceId;
        }
        JSONArray list = new JSONArray();
        for (Area area : areas) {
            if (String.valueOf(area.parent).equals(parent)) {
                JSONObject item = new JSONObject();
                item.put("id", area.id);
                item.put(nameKey, area.name);
                item.put("dredge", area.dredge);
                if ("city".equals(nameKey)) {
                    item.put("level", area.level);
                }
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put(key, list);
        return StubServer.ok(data);
    }

    private JSONObject carSpecification(StubServer.Call call) {
        int cyId = call.body.getIntValue("cyId");
        JSONArray list = new JSONArray();
        for (Spec spec : specs) {
            if (spec.cyId == cyId) {
                JSONObject item = new JSONObject();
                item.put("cs_id", spec.csId);
                item.put("cy_id", spec.cyId);
                item.put("type", spec.type);
                item.put("car_load", spec.carLoad);
                item.put("capacity", spec.capacity);
                item.put("length", spec.length);
                item.put("wide", spec.wide);
                item.put("high", spec.high);
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StubServer.ok(data);
    }

    private synchronized JSONObject firstDriverAllIp() {
        JSONArray list = new JSONArray();
        for (Driver driver : drivers) {
            JSONObject item = new JSONObject();
            item.put("lat", driver.lat);
            item.put("lon", driver.lon);
            item.put("role", driver.role);
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StubServer.ok(data);
    }

    /** Groups of one batch each, newest first, page (from 1) of rows groups. */
    private synchronized JSONObject informationList(StubServer.Call call) {
        int page = Math.max(1, call.body.getIntValue("page"));
        int rows = call.body.containsKey("rows") ? call.body.getIntValue("rows") : NEWS_ROWS;
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (News item : news) {
            if (!groups.containsKey(item.batch)) {
                groups.put(item.batch, new JSONArray());
            }
            JSONObject json = new JSONObject();
            json.put("inid", item.inid);
            json.put("title", item.title);
            json.put("content", item.content);
            json.put("source", item.source);
            json.put("batch", item.batch);
            json.put("sketch_map", picture(item));
            json.put("type", 1);
            json.put("crtime", item.crtime);
            groups.get(item.batch).add(json);
        }
        List<JSONArray> all = new ArrayList<JSONArray>(groups.values());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            list.add(all.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("informationList", list);
        return StubServer.ok(data);
    }
}
