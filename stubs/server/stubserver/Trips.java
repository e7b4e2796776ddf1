package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: an order after it is placed. The user's side comes through the
 * endpoints (choose a bidding driver or cancel, change driver, complain, rate, pay on delivery,
 * company-transfer pay, the driver's extra fees and receipts, the GPS trace); the driver's side,
 * whose app is not here, through {@link #driver}: it bids, takes, loads, carries, unloads and
 * delivers the order, adds fees and receipts with their photos (kept in {@link Files}) and
 * reports points, and each step that the driver app would announce reaches the user as the IM
 * message "AdminLu" sends.
 * Statuses: 0 unpaid, 1 transfer under review, 3 dispatching, 4 drivers bidding, 6 cancelled,
 * 7 to load, 8 loading, 9 on the way, 10 unloading, 11 to rate, 12 rated.
 */
public class Trips {

    private static final String[] NAMES = {"agreeOrRefuseOrder", "changeDriver", "addComplain", "grade",
            "getPathList", "checkOrderNote", "payOnDelivery", "maleRightMale", "orderNotePay"};

    private final Orders orders;
    private final Wallet wallet;
    private final Bids bids;
    private final Files files;
    /** order id → its fee notes (type 1 on the way, 2 unloading) and signed receipts (type 3). */
    private final Map<String, List<JSONObject>> notes = new HashMap<String, List<JSONObject>>();
    /** order id → the points the driver reported, the first first. */
    private final Map<String, JSONArray> points = new HashMap<String, JSONArray>();
    /** order id → its driver, and the drivers bidding on it by phone (their ruid). */
    private final Map<String, Follows.Driver> drivers = new HashMap<String, Follows.Driver>();
    private final Map<String, Map<String, Follows.Driver>> bidders = new HashMap<String, Map<String, Follows.Driver>>();
    /** Complaints, each {order_id, uid, cause}. */
    public final List<JSONObject> complaints = new ArrayList<JSONObject>();
    private int serial;

    Trips(Orders orders, Wallet wallet, Bids bids, Files files) {
        this.orders = orders;
        this.wallet = wallet;
        this.bids = bids;
        this.files = files;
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

    void clear() {
        synchronized (orders) {
            notes.clear();
            points.clear();
            drivers.clear();
            bidders.clear();
            complaints.clear();
            serial = 0;
        }
    }

    /** The driver's side of the order. */
    public Trip driver(String orderId) {
        JSONObject order = orders.order(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return new Trip(order);
    }

    /** What the driver app does to one order; each step checks the status it starts from. */
    public final class Trip {
        private final JSONObject order;

        Trip(JSONObject order) {
            this.order = order;
        }

        /** The driver offers to take the order: a bid for userPushOrders, status 4. */
        public Trip bid(Follows.Driver driver, String location) {
            synchronized (orders) {
                expect(3, 4);
                JSONObject bid = new JSONObject();
                bid.put("license_plate_number", driver.plate);
                bid.put("location", location);
                bid.put("good_reputation", driver.reputation);
                bid.put("refuse_rate", driver.refuseRate);
                bid.put("order_type", order.getIntValue("order_type"));
                bid.put("secondary_type", order.getIntValue("secondary_type"));
                bid.put("appointment_time", order.getString("appointment_time"));
                bid.put("puthwayList", order.getString("pathway"));
                bids.add(order.getString("uid"), order.getString("order_id"), driver.uph, bid);
                bidders(order).put(driver.uph, driver);
                order.put("status", 4);
            }
            return push("有司机抢单，请及时查看");
        }

        /** The driver takes the order without a choice by the user: status 7. */
        public Trip grab(Follows.Driver driver) {
            synchronized (orders) {
                expect(3, 4);
                assign(order, driver);
            }
            return this;
        }

        public Trip load() {
            return step(7, 8, 0, "司机开始装货");
        }

        public Trip carry() {
            return step(8, 9, -1, "司机装货完成，开始运送");
        }

        public Trip unload() {
            return step(9, 10, order.getJSONArray("pathwayList").size() - 1, "您的订单已经开始卸货");
        }

        public Trip deliver() {
            return step(10, 11, -1, "您的订单已经完成，请及时确认信息");
        }

        /** An extra fee (on the way: type 1, unloading: type 2) with its receipt's photo, to be paid by the user. */
        public Trip fee(String name, double price, byte[] picture) {
            synchronized (orders) {
                expect(8, 9, 10);
                note(order.getIntValue("status") == 10 ? 2 : 1, name, price, picture);
            }
            return push("有订单上传票据，请即时查看");
        }

        /** The delivery receipt the consignee signed, with its photo. */
        public Trip receipt(String name, byte[] picture) {
            synchronized (orders) {
                expect(10, 11);
                note(3, name, 0, picture);
            }
            return push("有订单上传票据，请即时查看");
        }

        /** A GPS point: the trace getPathList gives, and the driver's position. */
        public Trip at(double lat, double lon) {
            synchronized (orders) {
                JSONArray trace = points.get(order.getString("order_id"));
                if (trace == null) {
                    trace = new JSONArray();
                    points.put(order.getString("order_id"), trace);
                }
                JSONObject point = new JSONObject();
                point.put("path_id", String.valueOf(++serial));
                point.put("order_id", order.getString("order_id"));
                point.put("lat", lat);
                point.put("lon", lon);
                trace.add(point);
                order.put("lat", lat);
                order.put("lon", lon);
            }
            return this;
        }

        /** Moves from one status to the next; the stop at index reached (-1 none) gets its time. */
        private Trip step(int from, int to, int reached, String message) {
            synchronized (orders) {
                expect(from);
                order.put("status", to);
                if (reached >= 0) {
                    JSONObject stop = order.getJSONArray("pathwayList").getJSONObject(reached);
                    stop.put("uptime", Orders.now());
                    stop.put("pathway_status", 1);
                }
            }
            return push(message);
        }

        private void expect(int... statuses) {
            for (int status : statuses) {
                if (order.getIntValue("status") == status) {
                    return;
                }
            }
            throw new IllegalStateException("order " + order.getString("order_id") + " is in status " + order.getIntValue("status"));
        }

        private void note(int type, String name, double price, byte[] picture) {
            JSONObject note = new JSONObject();
            note.put("note_id", String.valueOf(++serial));
            note.put("order_id", order.getString("order_id"));
            note.put("uid", order.getString("ruid"));
            note.put("type", type);
            note.put("note_name", name);
            note.put("note_price", price);
            note.put("note_url", files.put("note" + serial, picture));
            note.put("paid", false);
            notesOf(order.getString("order_id")).add(note);
            updateFees(order);
        }

        /** The message the driver's step causes, from the platform's IM account to the user. */
        private Trip push(String text) {
            TIMMessage message = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            message.addElement(elem);
            TIMManager.getInstance().send("AdminLu", TIMConversationType.C2C, order.getString("uid"), message);
            return this;
        }
    }

    private Map<String, Follows.Driver> bidders(JSONObject order) {
        Map<String, Follows.Driver> bidding = bidders.get(order.getString("order_id"));
        if (bidding == null) {
            bidding = new HashMap<String, Follows.Driver>();
            bidders.put(order.getString("order_id"), bidding);
        }
        return bidding;
    }

    /** Gives the order to the driver: the detail's driver fields, status 7. */
    private void assign(JSONObject order, Follows.Driver driver) {
        order.put("status", 7);
        order.put("ruid", driver.uph);
        order.put("uph", driver.uph);
        order.put("surname", driver.surname);
        order.put("name", driver.surname);
        order.put("license_plate_number", driver.plate);
        order.put("car_load", driver.carLoad);
        drivers.put(order.getString("order_id"), driver);
        bids.remove(order.getString("uid"), order.getString("order_id"));
        bidders.remove(order.getString("order_id"));
    }

    private List<JSONObject> notesOf(String orderId) {
        List<JSONObject> list = notes.get(orderId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            notes.put(orderId, list);
        }
        return list;
    }

    /** The order's fees: {all of them, those not paid yet}. */
    private double[] fees(JSONObject order) {
        double[] sums = new double[2];
        for (JSONObject note : notesOf(order.getString("order_id"))) {
            if (note.getIntValue("type") != 3) {
                sums[0] += note.getDoubleValue("note_price");
                sums[1] += note.getBooleanValue("paid") ? 0 : note.getDoubleValue("note_price");
            }
        }
        return sums;
    }

    /** What the unpaid fees cost with the agency service's tax. */
    private double unpaid(JSONObject order) {
        return Orders.round(fees(order)[1] * (1 + order.getDoubleValue("user_taxes")));
    }

    /** orderInfo's fee fields: orderNoteStatus 0 none, 1 fees to pay, 2 all paid; their sum. */
    private void updateFees(JSONObject order) {
        double[] sums = fees(order);
        order.put("orderNoteStatus", sums[0] == 0 ? 0 : sums[1] > 0 ? 1 : 2);
        order.put("total_ordernote", Orders.round(sums[1] > 0 ? sums[1] : sums[0]));
    }

    private void payNotes(JSONObject order) {
        for (JSONObject note : notesOf(order.getString("order_id"))) {
            note.put("paid", true);
        }
        updateFees(order);
    }

    private JSONObject answer(String name, StubServer.Call call) {
        synchronized (orders) {
            JSONObject body = call.body;
            JSONObject order = orders.order(String.valueOf(body.getString("orderId")));
            if (order == null) {
                return StubServer.fail(10040, "订单不存在");
            }
            int status = order.getIntValue("status");
            if ("getPathList".equals(name)) {
                JSONObject data = new JSONObject();
                JSONArray trace = points.get(order.getString("order_id"));
                data.put("list", trace == null ? new JSONArray() : trace);
                return StubServer.ok(data);
            }
            if (!order.getString("uid").equals(call.uid)) {
                return call.uid == null ? StubServer.fail(10001, "请先登录") : StubServer.fail(10040, "订单不存在");
            }
            if ("agreeOrRefuseOrder".equals(name)) {
                if (body.getIntValue("status") == 7) {
                    Follows.Driver driver = bidders(order).get(body.getString("ruid"));
                    if (driver == null || status != 4) {
                        return StubServer.fail(10042, "该司机的抢单已失效");
                    }
                    assign(order, driver);
                    return StubServer.ok(null);
                }
                if (status > 5 && status != 7) {
                    return StubServer.fail(10041, "订单当前状态不能取消");
                }
                if (order.getIntValue("trade_type") == 4) {
                    wallet.credit(order.getString("uid"), order.getDoubleValue("total_price"));
                }
                bids.remove(order.getString("uid"), order.getString("order_id"));
                bidders.remove(order.getString("order_id"));
                order.put("status", 6);
                order.put("cancel", body.getString("cancel"));
                return StubServer.ok(null);
            } else if ("changeDriver".equals(name)) {
                if (status != 7) {
                    return StubServer.fail(10043, "司机已开始装货，不能更换");
                }
                Follows.Driver driver = drivers.remove(order.getString("order_id"));
                int reason = body.getIntValue("reason");
                if (reason == 1 || reason == 2) {
                    driver.reputation = Math.max(0, driver.reputation - 5);
                }
                JSONObject former = new JSONObject();
                former.put("uph", driver.uph);
                former.put("surname", driver.surname);
                former.put("name", driver.surname);
                former.put("license_plate_number", driver.plate);
                former.put("type", driver.carType);
                former.put("car_load", driver.carLoad);
                former.put("length", driver.length);
                former.put("wide", driver.wide);
                former.put("high", driver.high);
                former.put("capacity", driver.capacity);
                former.put("good_reputation", driver.reputation);
                former.put("refuse_rate", driver.refuseRate);
                former.put("crtime", StubServer.now());
                JSONArray changed = order.getJSONArray("misDriverList");
                if (changed == null) {
                    changed = new JSONArray();
                    order.put("misDriverList", changed);
                }
                changed.add(former);
                for (String key : new String[]{"ruid", "uph", "surname", "name", "license_plate_number", "car_load"}) {
                    order.remove(key);
                }
                order.put("status", 3);
                return StubServer.ok(null);
            } else if ("addComplain".equals(name)) {
                String cause = body.getString("cause");
                if (status < 7 || status > 10 || cause == null || cause.isEmpty()) {
                    return StubServer.fail(10044, "当前订单不能投诉");
                }
                JSONObject complaint = new JSONObject();
                complaint.put("order_id", order.getString("order_id"));
                complaint.put("uid", call.uid);
                complaint.put("cause", cause);
                complaints.add(complaint);
                return StubServer.ok(null);
            } else if ("grade".equals(name)) {
                int level = body.getIntValue("starLevel");
                if (status != 11 || level < -3 || level > 2) {
                    return StubServer.fail(10045, "订单当前不能评分");
                }
                order.put("star_level", level + 3);
                order.put("status", 12);
                return StubServer.ok(null);
            } else if ("checkOrderNote".equals(name)) {
                int type = body.getIntValue("type");
                JSONArray list = new JSONArray();
                boolean open = false;
                for (JSONObject note : notesOf(order.getString("order_id"))) {
                    if ((note.getIntValue("type") == 3) == (type == 3)) {
                        JSONObject shown = (JSONObject) note.clone();
                        shown.remove("paid");
                        list.add(shown);
                        open |= !note.getBooleanValue("paid");
                    }
                }
                JSONObject data = new JSONObject();
                data.put("orderId", order.getString("order_id"));
                data.put("list", list);
                data.put("totalNotePrice", Orders.round(fees(order)[open ? 1 : 0]));
                data.put("scale", order.getDoubleValue("user_taxes"));
                data.put("status", !open ? 1 : status == 9 || status == 10 ? 2 : 0);
                return StubServer.ok(data);
            }
            return pay(name, call, order, status);
        }
    }

    /** payOnDelivery, maleRightMale and orderNotePay. */
    private JSONObject pay(String name, StubServer.Call call, JSONObject order, int status) {
        JSONObject body = call.body;
        double amount;
        int way;
        if ("maleRightMale".equals(name)) {
            if (status != 0) {
                return StubServer.fail(10046, "订单已支付");
            }
            String bankCard = body.getString("bankCard");
            order.put("trade_type", 3);
            if (bankCard == null || bankCard.isEmpty()) {
                if (!wallet.payFromAdvance(call.uid, order.getDoubleValue("total_price"))) {
                    return StubServer.fail(10068, "预付款余额不足");
                }
                order.put("status", 3);
            } else {
                order.put("bank_card", bankCard);
                order.put("transaction_number", body.getString("transactionNumber"));
                order.put("status", 1);
            }
            return StubServer.ok(null);
        } else if ("payOnDelivery".equals(name)) {
            if (order.getIntValue("trade_type") != 5 || order.getIntValue("delivery_status") != 0
                    || status != 9 && status != 10) {
                return StubServer.fail(10046, "订单当前无需支付");
            }
            amount = order.getDoubleValue("total_price") + unpaid(order);
            way = body.getIntValue("tradeType");
        } else {
            amount = unpaid(order);
            way = body.getIntValue("payType");
            if (amount == 0 || status != 9 && status != 10) {
                return StubServer.fail(10046, "暂无需要支付的费用");
            }
        }
        JSONObject data = new JSONObject();
        String tradeNo = order.getString("order_id") + "-" + (++serial);
        if (way == 1) {
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("partnerid", "1900000109");
            data.put("noncestr", Integer.toHexString(tradeNo.hashCode()));
            // The prepay_id in this stub is built from the local trade number, unlike WeChat Pay,
            // where the prepay_id comes back from its unified-order request.
            data.put("prepay_id", "wx" + tradeNo);
            data.put("package", "Sign=WXPay");
            // The sign in this stub is the upper-case hex of a Java String hash code. WeChat Pay's
            // app payment instead expects a signature over these fields that is made with the
            // merchant's key.
            data.put("sign", Integer.toHexString(("sign" + tradeNo).hashCode()).toUpperCase());
            data.put("out_trade_no", tradeNo);
            return StubServer.ok(data);
        } else if (way == 2) {
            // The orderStr in this stub holds only the trade number, amount and subject, with no
            // signature. The order string that Alipay's app payment takes is signed by the
            // merchant and also carries fields such as app_id, method and biz_content.
            data.put("orderStr", "out_trade_no=" + tradeNo + "&total_amount=" + Orders.round(amount) + "&subject=运费");
            return StubServer.ok(data);
        } else if (way == 4) {
            if (!wallet.pay(call.uid, Orders.round(amount))) {
                return StubServer.fail(10067, "钱包余额不足，请选择其它支付方式");
            }
            data.put("balance", wallet.balance(call.uid));
        } else if (way == 3 && "orderNotePay".equals(name)) {
            order.put("note_bank_card", body.getString("bankCard"));
            order.put("note_transaction_number", body.getString("transactionNumber"));
        } else {
            return StubServer.fail(10031, "暂不支持该支付方式");
        }
        if ("payOnDelivery".equals(name)) {
            order.put("delivery_status", 1);
        }
        payNotes(order);
        return StubServer.ok(data);
    }
}
