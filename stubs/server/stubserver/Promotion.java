package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in backend: red packets and promotion. Each user's packet of the day is opened
 * by the user, then by friends on the shared help page until it is full, then withdrawn into the
 * wallet. Every day at the drop time users grab from that drop's pool, once each. Referrals: the
 * share page's link carries the referrer's vid; a phone left on that page and registered afterwards
 * (registerQuick, or a WeChat bind that makes the account) is that user's referral, and the
 * referrer's wallet gets the reward. Registration itself carries no referrer in this client.
 * Endpoints: inviteFriendSYB, excreteRedPacket, withDrawRedPacket, integralPointSeparate,
 * helpExcreteRecord, redPacketList, generalizeList; login and registerQuick also answer the drop
 * time (intRPTime).
 */
public class Promotion {

    private static final long DAY = 24L * 3600 * 1000;
    /** What one referral earns the referrer. */
    public static final double REWARD = 5;

    /** A user's packet of a day: the user opens it first, then friends until it is full. */
    public static final class Packet {
        public final int id;
        public final String uid;
        public final double price;
        /** "0" unopened, "1" opened, "2" full, "3" expired, "4" withdrawn. */
        public String status = "0";
        public double opened;
        final long crtime = System.currentTimeMillis();
        /** Who opened how much ({wxname, wxportrait, price, crtime}), the owner first. */
        final List<JSONObject> openings = new ArrayList<JSONObject>();

        Packet(int id, String uid, double price) {
            this.id = id;
            this.uid = uid;
            this.price = price;
        }
    }

    /** The daily drop time, "HH:mm:ss", what each drop holds, and a daily packet's amount. */
    public String pointTime = "12:00:00";
    public double pool = 100;
    public double packetPrice = 10;
    /** The daily packets run; false answers everyDaySwitch "0" (not started). */
    public boolean everyDayOn = true;

    private final Users users;
    private final Wallet wallet;
    private final List<Packet> packets = new ArrayList<Packet>();
    /** The grabs, {uid, drop, price, crtime}, the latest last. */
    private final List<JSONObject> grabs = new ArrayList<JSONObject>();
    /** drop start (ms) → what its pool has left. */
    private final Map<Long, Double> left = new HashMap<Long, Double>();
    /** phone → the vid of the share page it was left on. */
    private final Map<String, Integer> invited = new HashMap<String, Integer>();
    private final Random random = new Random();
    private String page;

    Promotion(Users users, Wallet wallet) {
        this.users = users;
        this.wallet = wallet;
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints, String base) {
        page = base + "/h5/";
        for (final String name : new String[]{"inviteFriendSYB", "excreteRedPacket", "withDrawRedPacket",
                "integralPointSeparate", "helpExcreteRecord", "redPacketList", "generalizeList"}) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
        for (final String name : new String[]{"login", "registerQuick"}) {
            final StubServer.Endpoint account = endpoints.get(name);
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    JSONObject reply = account.handle(call);
                    JSONObject data = reply.getJSONObject("data");
                    if (reply.getIntValue("status") == 200) {
                        data.put("intRPTime", pointTime);
                    }
                    if (reply.getIntValue("status") == 200 && data.containsKey("uid")) {
                        registered(data.getString("uph"));
                    }
                    return reply;
                }
            });
        }
    }

    synchronized void clear() {
        pointTime = "12:00:00";
        pool = 100;
        packetPrice = 10;
        everyDayOn = true;
        packets.clear();
        grabs.clear();
        left.clear();
        invited.clear();
    }

    /** The share page: a phone not registered yet is left on the page of the link (recommend=vid). */
    public synchronized void invite(String link, String uph) {
        if (users.byPhone(uph) == null) {
            invited.put(uph, Integer.parseInt(query(link, "recommend")));
        }
    }

    /** The help page of the link (id=packet): a friend opens part of the packet; what he opened. */
    public synchronized double help(String link, String wxname, String wxportrait) {
        Packet packet = packet(Integer.parseInt(query(link, "id")));
        if (packet == null || !"1".equals(expire(packet).status)) {
            return 0;
        }
        for (JSONObject opening : packet.openings) {
            if (wxname.equals(opening.getString("wxname"))) {
                return 0;
            }
        }
        double price = Math.min(Orders.round(packet.price * 0.2), Orders.round(packet.price - packet.opened));
        open(packet, wxname, wxportrait, price);
        if (packet.opened >= packet.price) {
            packet.status = "2";
        }
        return price;
    }

    /** The user's packets, the latest last. */
    public synchronized List<Packet> packets(String uid) {
        List<Packet> mine = new ArrayList<Packet>();
        for (Packet packet : packets) {
            if (packet.uid.equals(uid)) {
                mine.add(expire(packet));
            }
        }
        return mine;
    }

    /** What the user got from on-time drops. */
    public synchronized double grabbed(String uid) {
        double sum = 0;
        for (JSONObject grab : grabs) {
            if (grab.getString("uid").equals(uid)) {
                sum += grab.getDoubleValue("price");
            }
        }
        return Orders.round(sum);
    }

    private synchronized void registered(String uph) {
        Integer vid = invited.remove(uph);
        for (Users.User referrer : users.all()) {
            if (vid != null && referrer.vid == vid) {
                users.byPhone(uph).referrer = vid;
                wallet.credit(referrer.uid, REWARD);
            }
        }
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        Users.User user = users.caller(call);
        if (user == null) {
            return Users.notLoggedIn();
        }
        JSONObject body = call.body;
        if ("inviteFriendSYB".equals(name)) {
            return StubServer.ok(summary(user));
        } else if ("excreteRedPacket".equals(name) || "withDrawRedPacket".equals(name)) {
            Packet packet = packet(body.getIntValue("correlationId"));
            if (packet == null || !packet.uid.equals(user.uid)) {
                return StubServer.fail(10030, "红包不存在");
            }
            expire(packet);
            if ("withDrawRedPacket".equals(name)) {
                if (!"2".equals(packet.status)) {
                    return StubServer.fail(10032, "没有可提现的红包");
                }
                packet.status = "4";
                wallet.credit(user.uid, packet.price);
                return StubServer.ok(null);
            }
            if (!"0".equals(packet.status)) {
                return StubServer.fail(10031, "红包已拆过");
            }
            double price = Orders.round(packet.price * 0.6);
            open(packet, user.unick, user.portrait, price);
            packet.status = "1";
            JSONObject data = new JSONObject();
            data.put("price", price);
            data.put("totalPrice", packet.price);
            data.put("url", link(packet));
            return StubServer.ok(data);
        } else if ("integralPointSeparate".equals(name)) {
            long drop = lastDrop();
            for (JSONObject grab : grabs) {
                if (grab.getLongValue("drop") == drop && grab.getString("uid").equals(user.uid)) {
                    return StubServer.fail(10033, "本轮红包您已抢过");
                }
            }
            double rest = left.containsKey(drop) ? left.get(drop) : pool;
            double price = Math.min(rest, Orders.round(0.01 + random.nextDouble() * 4.99));
            left.put(drop, Orders.round(rest - price));
            JSONObject grab = new JSONObject();
            grab.put("uid", user.uid);
            grab.put("drop", drop);
            grab.put("price", price);
            grab.put("crtime", StubServer.now());
            grabs.add(grab);
            wallet.credit(user.uid, price);
            JSONObject data = new JSONObject();
            data.put("price", price);
            return StubServer.ok(data);
        } else if ("helpExcreteRecord".equals(name)) {
            return StubServer.ok(body.getIntValue("type") == 1 ? helpers(user, body.getIntValue("correlationId")) : luck());
        } else if ("redPacketList".equals(name)) {
            return StubServer.ok(received(user, body));
        }
        return StubServer.ok(body.getIntValue("type") == 2 ? ranking(body) : referrals(user, body));
    }

    /** inviteFriendSYB: referrals, today's packet, the drop time and the latest grabs. */
    private JSONObject summary(Users.User user) {
        List<Users.User> referred = referred(user, 0, Long.MAX_VALUE);
        Packet packet = today(user.uid);
        JSONObject everyDay = new JSONObject();
        everyDay.put("uid", user.uid);
        everyDay.put("id", packet.id);
        everyDay.put("price", packet.price);
        everyDay.put("status", packet.status);
        everyDay.put("yet_separate_price", packet.opened);
        everyDay.put("residue_price", Orders.round(packet.price - packet.opened));
        boolean running = "0".equals(packet.status) || "1".equals(packet.status);
        everyDay.put("residueTime", running ? packet.crtime + DAY - System.currentTimeMillis() : 0);
        everyDay.put("crtime", time(packet.crtime));
        everyDay.put("failure_time", time(packet.crtime + DAY));
        JSONArray carousel = new JSONArray();
        for (int i = grabs.size() - 1; i >= 0 && carousel.size() < 10; i--) {
            Users.User grabber = user(grabs.get(i).getString("uid"));
            carousel.add(grabber.unick + " 抢到 " + grabs.get(i).getDoubleValue("price") + "元");
        }
        JSONObject pointTimeMap = new JSONObject();
        pointTimeMap.put("integralPointTime", pointTime);
        JSONObject data = new JSONObject();
        data.put("userCount", referred.size());
        data.put("income", String.valueOf(referred.size() * REWARD));
        data.put("url", link(packet));
        data.put("everyDay", everyDay);
        data.put("everyDaySwitch", everyDayOn ? "1" : "0");
        data.put("carouselData", carousel);
        data.put("pointTimeMap", pointTimeMap);
        return data;
    }

    /** helpExcreteRecord type 1: the packet's openings, the owner's (首拆) last. */
    private JSONObject helpers(Users.User user, int id) {
        Packet packet = packet(id);
        JSONObject data = new JSONObject();
        data.put("me", user.unick);
        data.put("list", new JSONArray());
        if (packet != null) {
            data.put("price", packet.price);
            data.put("yet_separate_price", packet.opened);
            data.put("residue_price", Orders.round(packet.price - packet.opened));
            List<JSONObject> list = new ArrayList<JSONObject>(packet.openings);
            Collections.reverse(list);
            data.put("list", list);
        }
        return data;
    }

    /** helpExcreteRecord type 2: the latest drop's grabs, the largest first. */
    private JSONObject luck() {
        long drop = lastDrop();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject grab : grabs) {
            if (grab.getLongValue("drop") == drop) {
                list.add(row(grab));
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.getDoubleValue("price"), a.getDoubleValue("price"));
            }
        });
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** redPacketList: type 1 my grabs, type 2 the openings of my packets, in the year from crtime. */
    private JSONObject received(Users.User user, JSONObject body) {
        long from = body.getLongValue("crtime");
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(from);
        to.add(Calendar.YEAR, 1);
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (body.getIntValue("type") == 1) {
            for (JSONObject grab : grabs) {
                if (grab.getString("uid").equals(user.uid)) {
                    list.add(row(grab));
                }
            }
        } else {
            for (Packet packet : packets) {
                if (packet.uid.equals(user.uid)) {
                    list.addAll(packet.openings);
                }
            }
        }
        double total = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            long at = millis(list.get(i).getString("crtime"));
            if (at < from || at >= to.getTimeInMillis()) {
                list.remove(i);
            } else {
                total += list.get(i).getDoubleValue("price");
            }
        }
        Collections.reverse(list);
        JSONObject data = new JSONObject();
        data.put("num", list.size());
        data.put("total_price", Orders.round(total));
        data.put("list", page(list, body));
        return data;
    }

    /** generalizeList type 1: my referrals between startTime and endTime, a page of them. */
    private JSONObject referrals(Users.User user, JSONObject body) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Users.User referral : referred(user, body.getLongValue("startTime"), body.getLongValue("endTime"))) {
            JSONObject row = new JSONObject();
            row.put("price", REWARD);
            row.put("crtime", referral.crtime);
            row.put("trade_type", "推广用户 " + referral.unick);
            list.add(0, row);
        }
        JSONObject data = new JSONObject();
        data.put("generalizeCount", list.size());
        data.put("totalPrice", list.size() * REWARD);
        data.put("list", page(list, body));
        return data;
    }

    /** generalizeList type 2: the ten users who referred most between startTime and endTime. */
    private JSONObject ranking(JSONObject body) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Users.User user : users.all()) {
            List<Users.User> referred = referred(user, body.getLongValue("startTime"), body.getLongValue("endTime"));
            if (!referred.isEmpty()) {
                JSONObject row = new JSONObject();
                row.put("uid", user.uid);
                row.put("unick", user.unick);
                row.put("portrait", user.portrait);
                row.put("genCount", referred.size());
                row.put("account", referred.size() * REWARD);
                row.put("crtime", referred.get(referred.size() - 1).crtime);
                list.add(row);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("genCount") - a.getIntValue("genCount");
            }
        });
        JSONObject data = new JSONObject();
        data.put("list", list.subList(0, Math.min(10, list.size())));
        return data;
    }

    /** The users the user referred who registered between from and to (ms), the earliest first. */
    private List<Users.User> referred(Users.User user, long from, long to) {
        List<Users.User> referred = new ArrayList<Users.User>();
        for (Users.User other : users.all()) {
            long at = millis(other.crtime);
            if (other.referrer == user.vid && at >= from && at <= to) {
                referred.add(other);
            }
        }
        return referred;
    }

    /** The user's packet of today, made on the first look of the day; a full one waits to be withdrawn. */
    private Packet today(String uid) {
        List<Packet> mine = packets(uid);
        Packet latest = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        if (latest == null || !"2".equals(latest.status) && !time(latest.crtime).startsWith(StubServer.now().substring(0, 10))) {
            latest = new Packet(packets.size() + 1, uid, packetPrice);
            packets.add(latest);
        }
        return latest;
    }

    /** An unfinished packet expires a day after it was made. */
    private static Packet expire(Packet packet) {
        if (("0".equals(packet.status) || "1".equals(packet.status)) && System.currentTimeMillis() > packet.crtime + DAY) {
            packet.status = "3";
        }
        return packet;
    }

    private static void open(Packet packet, String wxname, String wxportrait, double price) {
        JSONObject opening = new JSONObject();
        opening.put("wxname", wxname);
        opening.put("wxportrait", wxportrait);
        opening.put("price", price);
        opening.put("crtime", StubServer.now());
        packet.openings.add(opening);
        packet.opened = Orders.round(packet.opened + price);
    }

    private Packet packet(int id) {
        for (Packet packet : packets) {
            if (packet.id == id) {
                return packet;
            }
        }
        return null;
    }

    private String link(Packet packet) {
        return page + "helpExcrete.html?id=" + packet.id;
    }

    /** The start (ms) of the latest drop: today's drop time, or yesterday's before it. */
    private long lastDrop() {
        long today = millis(StubServer.now().substring(0, 11) + pointTime);
        return today <= System.currentTimeMillis() ? today : today - DAY;
    }

    private JSONObject row(JSONObject grab) {
        Users.User grabber = user(grab.getString("uid"));
        JSONObject row = new JSONObject();
        row.put("wxname", grabber.unick);
        row.put("unick", grabber.unick);
        row.put("wxportrait", grabber.portrait);
        row.put("price", grab.getDoubleValue("price"));
        row.put("crtime", grab.getString("crtime"));
        return row;
    }

    private Users.User user(String uid) {
        for (Users.User user : users.all()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static List<JSONObject> page(List<JSONObject> list, JSONObject body) {
        int rows = body.getIntValue("rows");
        int from = Math.min(list.size(), (body.getIntValue("page") - 1) * rows);
        return new ArrayList<JSONObject>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    private static String query(String link, String key) {
        String value = link.substring(link.indexOf(key + "=") + key.length() + 1);
        return value.contains("&") ? value.substring(0, value.indexOf('&')) : value;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(millis);
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
