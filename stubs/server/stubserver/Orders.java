package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: placing an order. It keeps each user's address book (by role:
 * 1 loading, 2 via point, 3 unloading) and saved routes, the extras and agency services on offer,
 * the chauffeur's tariff, and the orders placed. Prices are computed here from the distance, the
 * vehicle size's tariff ({@link Places}) and the extras; the wallet is debited through {@link Wallet}.
 */
public class Orders {

    /** Tariff of each type without sizes: {orderType, base fare, km included, per km beyond}. */
    private static final double[][] TARIFFS = {
            {13, 40, 5, 3},   // 代驾
    };
    /** An hourly worker's (orderType 14) price an hour by work power: 1 light, 2 normal, 3 heavy. */
    private static final double[] HOURLY = {0, 30, 40, 50};
    /** Price of each via point. */
    private static final double VIA_PRICE = 10;
    /** Surge multiplier (temporary_adjust) and the distance beyond which a trip is long (km). */
    private static final double SURGE = 1.0;
    private static final double SHORT_MILEAGE = 100;
    /** Share of the km beyond SHORT_MILEAGE that a long trip takes off (bsdPrice). */
    private static final double LONG_REDUCTION = 0.2;
    /** Platform fees: none for the user, a tenth of the freight for the driver. */
    private static final double USER_PLATFORM_RATE = 0;
    private static final double DRIVER_PLATFORM_RATE = 0.1;

    /** Extra needs: {other_id, need_name, price, need_explain}. */
    private static final Object[][] EXTRAS = {
            {1, "需搬运", 50.0, "司机帮忙搬货上下车"},
            {2, "双排座", 20.0, "可多坐一位跟车人员"},
            {3, "带尾板", 30.0, "车辆带液压升降尾板"},
            {4, "回单", 10.0, "司机带回签收单"},
    };

    /** Agency services (as_id 1 VAT special invoice, 2 VAT normal invoice, 3 none) and their rates. */
    static final JSONArray AGENCIES = new JSONArray();

    static {
        AGENCIES.add(agency(1, "平台代开增值税专用发票，加收6%税费", 0.06, 0.03));
        AGENCIES.add(agency(2, "平台代开增值税普通发票，加收3%税费", 0.03, 0.01));
        AGENCIES.add(agency(3, "不开发票，不加收税费", 0, 0));
    }

    private static final String[] NAMES = {"getHistorySiteList", "addHistorySite", "updateHistorySite",
            "delHistorySite", "checkPathway", "addPathway", "delPathway", "otherList", "agencyServiceList",
            "temporaryAdjustPrice", "costBreakdown", "placeAnOrder", "orderList", "orderInfo"};

    private final Wallet wallet;
    private final Places places;
    private final List<JSONObject> sites = new ArrayList<JSONObject>();
    private final List<JSONObject> routes = new ArrayList<JSONObject>();
    /** Orders, newest last. */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private int serial;

    Orders(Wallet wallet, Places places) {
        this.wallet = wallet;
        this.places = places;
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : NAMES) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
    }

    synchronized void clear() {
        sites.clear();
        routes.clear();
        orders.clear();
        serial = 0;
    }

    /** The stored order, as orderInfo gives it, or null. */
    public synchronized JSONObject order(String orderId) {
        for (JSONObject order : orders) {
            if (order.getString("order_id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    public synchronized List<JSONObject> ordersOf(String uid) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getString("uid").equals(uid)) {
                mine.add(orders.get(i));
            }
        }
        return mine;
    }

    /** Places an order for the user as placeAnOrder does with that body; the new order, or null. */
    public synchronized JSONObject place(String uid, JSONObject body) {
        return placeAnOrder(uid, body).getIntValue("status") == 200 ? orders.get(orders.size() - 1) : null;
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        JSONObject body = call.body;
        if ("otherList".equals(name)) {
            return list(extras());
        } else if ("agencyServiceList".equals(name)) {
            return list(AGENCIES);
        } else if ("temporaryAdjustPrice".equals(name)) {
            JSONObject data = new JSONObject();
            data.put("temporary_adjust", SURGE);
            data.put("short_mileage", SHORT_MILEAGE);
            return StubServer.ok(data);
        } else if ("costBreakdown".equals(name)) {
            JSONObject quote = quote(call.uid, body);
            return quote == null ? StubServer.fail(10030, "暂不支持该车型") : StubServer.ok(quote);
        } else if ("orderInfo".equals(name)) {
            JSONObject order = order(body.getString("orderId"));
            return order == null ? StubServer.fail(10040, "订单不存在") : StubServer.ok(order);
        }
        if (call.uid == null || call.uid.isEmpty()) {
            return StubServer.fail(10001, "请先登录");
        }
        if ("getHistorySiteList".equals(name)) {
            return historySites(call.uid, body);
        } else if ("addHistorySite".equals(name)) {
            return addHistorySite(call.uid, body);
        } else if ("updateHistorySite".equals(name)) {
            JSONObject site = find(sites, "hsid", body.getIntValue("hsid"), call.uid);
            if (site == null) {
                return StubServer.fail(10020, "地址不存在");
            }
            site.put("used", ++serial);
            return StubServer.ok(null);
        } else if ("delHistorySite".equals(name)) {
            for (Iterator<JSONObject> it = sites.iterator(); it.hasNext(); ) {
                JSONObject site = it.next();
                if (site.getString("uid").equals(call.uid) && site.getIntValue("type") == body.getIntValue("type")) {
                    it.remove();
                }
            }
            return StubServer.ok(null);
        } else if ("addPathway".equals(name)) {
            JSONArray stops = stops(body.getString("ipSite"), "", 0);
            if (stops == null) {
                return StubServer.fail(10021, "请选择装货点和卸货点");
            }
            JSONObject route = new JSONObject();
            route.put("uid", call.uid);
            route.put("batch_number", "R" + (++serial));
            route.put("stops", stops);
            for (int i = 0; i < stops.size(); i++) {
                stops.getJSONObject(i).put("batch_number", route.getString("batch_number"));
            }
            routes.add(route);
            return StubServer.ok(null);
        } else if ("checkPathway".equals(name)) {
            JSONArray list = new JSONArray();
            for (int i = routes.size() - 1; i >= 0; i--) {
                if (routes.get(i).getString("uid").equals(call.uid)) {
                    list.add(routes.get(i).getJSONArray("stops"));
                }
            }
            JSONObject data = new JSONObject();
            data.put("pathwayList", page(list, body));
            return StubServer.ok(data);
        } else if ("delPathway".equals(name)) {
            JSONObject route = find(routes, "batch_number", body.getString("batchNumber"), call.uid);
            if (route == null) {
                return StubServer.fail(10022, "路线不存在");
            }
            routes.remove(route);
            return StubServer.ok(null);
        } else if ("placeAnOrder".equals(name)) {
            return placeAnOrder(call.uid, body);
        } else {
            return orderList(call.uid, body);
        }
    }

    private JSONObject historySites(String uid, JSONObject body) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject site : sites) {
            if (site.getString("uid").equals(uid) && site.getIntValue("type") == body.getIntValue("type")) {
                int at = 0;
                while (at < mine.size() && mine.get(at).getIntValue("used") > site.getIntValue("used")) {
                    at++;
                }
                mine.add(at, site);
            }
        }
        return list(page(new JSONArray(new ArrayList<Object>(mine)), body));
    }

    private JSONObject addHistorySite(String uid, JSONObject body) {
        JSONObject site = new JSONObject();
        site.put("uid", uid);
        site.put("type", body.getIntValue("type"));
        site.put("site", body.getString("site"));
        site.put("lon", body.getDoubleValue("lon"));
        site.put("lat", body.getDoubleValue("lat"));
        site.put("hs_name", orNone(body.getString("hsName")));
        site.put("hs_uph", orNone(body.getString("hsUph")));
        site.put("city_code", body.getString("cityCode") == null ? "" : body.getString("cityCode"));
        for (JSONObject old : sites) {
            JSONObject same = (JSONObject) old.clone();
            same.remove("hsid");
            same.remove("used");
            if (same.equals(site)) {
                old.put("used", ++serial);
                return StubServer.ok(null);
            }
        }
        site.put("hsid", ++serial);
        site.put("used", serial);
        sites.add(site);
        return StubServer.ok(null);
    }

    private JSONObject placeAnOrder(String uid, JSONObject body) {
        String orderId = "D" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + (++serial));
        JSONArray stops = stops(body.getString("pathway"), orderId, body.getIntValue("orderType"));
        if (stops == null) {
            return StubServer.fail(10021, "请选择装货点和卸货点");
        }
        for (int i = 0; i < stops.size(); i++) {
            stops.getJSONObject(i).put("batch_number", body.getString("pathwayNumber") == null ? "" : body.getString("pathwayNumber"));
        }
        JSONObject quote = quote(uid, body);
        if (quote == null) {
            return StubServer.fail(10030, "暂不支持该车型");
        }
        double price = quote.getDoubleValue("price");
        int tradeType = body.getIntValue("tradeType");
        JSONObject data = new JSONObject();
        int status;
        if (tradeType == 4) {
            if (!wallet.pay(uid, price)) {
                return StubServer.fail(10067, "钱包余额不足，请选择其它支付方式");
            }
            data.put("balance", wallet.balance(uid));
            status = 3;
        } else if (tradeType == 5) {
            status = 3;
        } else if (tradeType == 3) {
            if (body.getIntValue("b2bType") == 2 && !wallet.payFromAdvance(uid, price)) {
                return StubServer.fail(10068, "预付款余额不足");
            }
            status = body.getIntValue("b2bType") == 2 ? 3 : 1;
        } else if (tradeType == 1) {
            status = 0;
            // WeChat Pay's app payment takes a prepay_id that its unified-order call issues and a
            // sign computed over these parameters with the merchant's key. Here the nonce,
            // prepay_id and sign come only from the order id and its String hash codes, and WeChat
            // Pay is never called.
            String nonce = Integer.toHexString(orderId.hashCode());
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("partnerid", "1900000109");
            data.put("noncestr", nonce);
            data.put("prepay_id", "wx" + orderId);
            data.put("package", "Sign=WXPay");
            data.put("sign", Integer.toHexString((orderId + nonce).hashCode()).toUpperCase());
            data.put("out_trade_no", orderId);
        } else if (tradeType == 2) {
            status = 0;
            data.put("orderStr", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=运费");
        } else {
            return StubServer.fail(10031, "暂不支持该支付方式");
        }
        wallet.useVoucher(uid, body.getString("discountsId"), quote.getDoubleValue("discountPrice") > 0);
        String now = now();
        JSONObject order = new JSONObject();
        order.put("uid", uid);
        order.put("order_id", orderId);
        order.put("pathway_number", "P" + orderId.substring(1));
        order.put("order_type", body.getIntValue("orderType"));
        order.put("status", status);
        order.put("trade_type", tradeType);
        order.put("delivery_status", 0);
        order.put("secondary_type", body.getIntValue("secondaryType"));
        order.put("crtime", now);
        order.put("order_uptime", now);
        long appointment = body.getLongValue("appointmentTime");
        order.put("appointment_time", appointment > 0 ? format(new Date(appointment)) : now);
        order.put("pathway", body.getString("pathway"));
        order.put("pathwayList", stops);
        order.put("pathway_num", body.getIntValue("pathwayNum"));
        order.put("total_distance", body.getDoubleValue("totalDistance"));
        order.put("total_price", price);
        order.put("car_specification", body.getIntValue("carSpecification"));
        order.put("car_license", body.getString("carLicense"));
        order.put("work_power", body.getIntValue("workPower"));
        order.put("work_time", body.getDoubleValue("workTime"));
        order.put("other_need", body.getString("otherNeed"));
        JSONArray needNames = new JSONArray();
        for (Object need : quote.getJSONArray("needNameList")) {
            needNames.add(((JSONObject) need).getString("needName"));
        }
        order.put("otherNeedList", needNames);
        order.put("remark", body.getString("remark"));
        order.put("agency_service", body.getIntValue("agencyService"));
        JSONObject agency = agency(body.getIntValue("agencyService"));
        order.put("user_taxes", agency == null ? 0 : agency.getDoubleValue("user_taxes"));
        order.put("is_insure", body.getIntValue("isInsure"));
        order.put("citycode", body.getString("citycode"));
        order.put("discount_id", body.getString("discountsId"));
        order.put("bank_card", body.getString("bankCard"));
        order.put("transaction_number", body.getString("transactionNumber"));
        order.put("driver_get_price", quote.getDoubleValue("driverGetPrice"));
        order.put("service_price", quote.getDoubleValue("orderGenFee"));
        order.put("orderNoteStatus", 0);
        order.put("total_ordernote", 0);
        orders.add(order);
        return StubServer.ok(data);
    }

    private JSONObject orderList(String uid, JSONObject body) {
        int group = body.getIntValue("status");
        JSONArray list = new JSONArray();
        for (JSONObject order : ordersOf(uid)) {
            int status = order.getIntValue("status");
            int of = status == 2 || status == 6 ? 3 : status >= 11 ? 2 : 1;
            if (of == group) {
                list.add(order);
            }
        }
        return list(page(list, body));
    }

    /**
     * The price of a trip: base fare and km beyond it by the tariff of the vehicle size sent
     * (carSpecification, a size of the orderType) or of a type without sizes, surge, via points,
     * extras, a long-trip reduction, then the agency service's tax and a voucher. Null for a type
     * and size without a tariff.
     */
    private JSONObject quote(String uid, JSONObject body) {
        double[] tariff = null;
        for (double[] t : TARIFFS) {
            if (t[0] == body.getIntValue("orderType")) {
                tariff = t;
            }
        }
        for (Places.Spec spec : places.specs) {
            if (spec.cyId == body.getIntValue("orderType") && spec.csId == body.getIntValue("carSpecification")) {
                tariff = new double[]{spec.cyId, spec.startingPrice, spec.startingMileage, spec.beyondPrice};
            }
        }
        int power = body.getIntValue("workPower");
        if (body.getIntValue("orderType") == 14 && power >= 1 && power < HOURLY.length) {
            tariff = new double[]{14, HOURLY[power] * body.getDoubleValue("workTime"), 0, 0};
        }
        if (tariff == null) {
            return null;
        }
        double km = body.getDoubleValue("totalDistance");
        double surplusMil = Math.max(0, km - tariff[2]);
        double base = tariff[1] + surplusMil * tariff[3];
        double tempPrice = base * (SURGE - 1);
        int pathwayNum = body.getIntValue("pathwayNum");
        JSONArray needNameList = new JSONArray();
        double needPrice = 0;
        String otherNeed = body.getString("otherNeed");
        for (String id : otherNeed == null ? new String[0] : otherNeed.split(",")) {
            for (Object[] extra : EXTRAS) {
                if (String.valueOf(extra[0]).equals(id.trim())) {
                    JSONObject need = new JSONObject();
                    need.put("needName", extra[1]);
                    need.put("price", extra[2]);
                    needNameList.add(need);
                    needPrice += (Double) extra[2];
                }
            }
        }
        boolean longMileage = km > SHORT_MILEAGE;
        double bsdPrice = longMileage ? (km - SHORT_MILEAGE) * tariff[3] * LONG_REDUCTION : 0;
        double freight = base + tempPrice + pathwayNum * VIA_PRICE + needPrice - bsdPrice;
        JSONObject agency = agency(body.getIntValue("agencyService"));
        double userTaxes = agency == null ? 0 : freight * agency.getDoubleValue("user_taxes");
        double driverTaxes = agency == null ? 0 : freight * agency.getDoubleValue("driver_taxes");
        double userAgency = agency == null ? 0 : freight * agency.getDoubleValue("price_pro");
        double userPla = freight * USER_PLATFORM_RATE;
        double driverPla = freight * DRIVER_PLATFORM_RATE;
        JSONArray vouchers = wallet.usableVouchers(uid, freight);
        double discount = 0;
        for (Object voucher : vouchers) {
            if (((JSONObject) voucher).getString("discounts_id").equals(body.getString("discountsId"))) {
                discount = ((JSONObject) voucher).getDoubleValue("price");
            }
        }
        JSONObject quote = new JSONObject();
        quote.put("startingPrice", tariff[1]);
        quote.put("startingMileage", tariff[2]);
        quote.put("beyondPrice", tariff[3]);
        quote.put("surplusMil", round(surplusMil));
        quote.put("surplusPrice", round(surplusMil * tariff[3]));
        quote.put("startingWithin", tariff[2]);
        quote.put("tempPrice", round(tempPrice));
        quote.put("pathWayPointPrice", VIA_PRICE);
        quote.put("pathwayNum", pathwayNum);
        quote.put("needNameList", needNameList);
        quote.put("needPrice", round(needPrice));
        quote.put("insurance", 0);
        quote.put("isLongMileage", longMileage);
        quote.put("bsdPrice", round(bsdPrice));
        quote.put("userPlaPrice", round(userPla));
        quote.put("orderGenFee", round(userPla));
        quote.put("userAgencyPrice", round(userAgency));
        quote.put("agencyServicePrice", round(userAgency + userTaxes));
        quote.put("workPower", power);
        quote.put("workTime", body.getDoubleValue("workTime"));
        quote.put("userTaxesPrice", round(userTaxes));
        quote.put("driverTaxesPrice", round(driverTaxes));
        quote.put("driverPlaPrice", round(driverPla));
        quote.put("driverGetPrice", round(freight - driverPla - driverTaxes));
        quote.put("discountsList", vouchers);
        quote.put("discountPrice", discount);
        quote.put("price", round(Math.max(0, freight + userPla + userAgency + userTaxes - discount)));
        return quote;
    }

    /**
     * The stops of a pathway text: points "address/lon/lat/citycode/name/phone" joined by ",", in
     * order loading, via points, unloading; a chauffeur's (orderType 13) and an hourly worker's
     * (14) points have no citycode, and a worker's one point is the place of work. An address
     * may itself hold "," or "/", so a point runs on until it has its "/"s and the fields are
     * taken from the right. Null when too few points or a point is unreadable.
     */
    private JSONArray stops(String pathway, String orderId, int orderType) {
        int tail = orderType == 13 || orderType == 14 ? 4 : 5;
        JSONArray stops = new JSONArray();
        String point = null;
        for (String part : (pathway == null ? "" : pathway).split(",", -1)) {
            point = point == null ? part : point + "," + part;
            String[] f = point.split("/", -1);
            if (f.length < tail + 1) {
                continue;
            }
            int n = f.length;
            JSONObject stop = new JSONObject();
            try {
                stop.put("lon", Double.parseDouble(f[n - tail]));
                stop.put("lat", Double.parseDouble(f[n - tail + 1]));
            } catch (NumberFormatException e) {
                return null;
            }
            int fieldsLength = tail;
            for (int i = n - tail; i < n; i++) {
                fieldsLength += f[i].length();
            }
            stop.put("ip_site", point.substring(0, point.length() - fieldsLength));
            stop.put("city_code", tail == 5 ? f[n - 3] : "");
            stop.put("pathway_uname", orNone(f[n - 2]));
            stop.put("pathway_uph", orNone(f[n - 1]));
            stop.put("pathway_type", stops.isEmpty() ? 1 : 2);
            stop.put("pathway_id", ++serial);
            stop.put("pathway_status", 0);
            stop.put("batch_number", "");
            stop.put("order_id", orderId);
            stop.put("uptime", "");
            stops.add(stop);
            point = null;
        }
        return point != null || stops.size() < (orderType == 14 ? 1 : 2) ? null : stops;
    }

    static JSONObject agency(int asId) {
        for (Object agency : AGENCIES) {
            if (((JSONObject) agency).getIntValue("as_id") == asId) {
                return (JSONObject) agency;
            }
        }
        return null;
    }

    private static JSONObject agency(int asId, String content, double userTaxes, double driverTaxes) {
        JSONObject agency = new JSONObject();
        agency.put("as_id", asId);
        agency.put("service_content", content);
        agency.put("user_taxes", userTaxes);
        agency.put("driver_taxes", driverTaxes);
        agency.put("price_pro", 0);
        agency.put("company_name", "城配货运代理有限公司");
        agency.put("company_bank", "中国工商银行上海分行");
        agency.put("company_account", "6222 0210 0000 000" + asId);
        agency.put("contacts_name", "客服");
        agency.put("contacts_phone", "021-60000000");
        return agency;
    }

    private static JSONArray extras() {
        JSONArray list = new JSONArray();
        for (Object[] extra : EXTRAS) {
            JSONObject need = new JSONObject();
            need.put("other_id", extra[0]);
            need.put("need_name", extra[1]);
            need.put("price", extra[2]);
            need.put("need_explain", extra[3]);
            list.add(need);
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> rows, String key, Object value, String uid) {
        for (JSONObject row : rows) {
            if (String.valueOf(value).equals(row.getString(key)) && row.getString("uid").equals(uid)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of page (1-based) of rows each; everything when the call sends no paging. */
    private static JSONArray page(JSONArray all, JSONObject body) {
        int page = body.getIntValue("page");
        int rows = body.getIntValue("rows");
        if (page < 1 || rows < 1) {
            return all;
        }
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static JSONObject list(JSONArray list) {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StubServer.ok(data);
    }

    /** "" (or the client's "未填写") is stored as "-1", the client's mark for no name or phone. */
    private static String orNone(String text) {
        return text == null || text.isEmpty() || "未填写".equals(text) ? "-1" : text;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Marks the order completed (status 11, 待评分: the orders tab's completed page), as a driver would. */
    public synchronized void complete(String orderId) {
        order(orderId).put("status", 11);
    }
}
