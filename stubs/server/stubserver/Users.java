package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in backend: user accounts, their login sessions (tokens), login and pay
 * passwords, WeChat bindings, the SMS codes sent (no SMS gateway here: the server keeps the code
 * it issued and checks it), where users heard of the app, and the "me" page's figures (orders
 * placed and cancelled counted from {@link Orders}).
 * Endpoints: login, registerQuick, sendPhoneValid, phoneVerify, setOrUpPayPwd, payPwdChecksum,
 * sourceList, upSource, driverPersonalCenter, upUserInfo.
 */
public class Users {

    /** An account of the freight app. */
    public static final class User {
        public final String uid;
        public final String uph;
        public String pwd;
        /** null until the user sets one. */
        public String payPwd;
        /** phoneVerify passed: the pay password may be set anew once. */
        boolean payPwdReset;
        public String wxid;
        public String unionid;
        public String unick;
        public String portrait = "";
        public final int vid;
        /** The vid of the user who referred this one, 0 for none. */
        public int referrer;
        /** The source_id picked after registering, 0 for none. */
        public int source;
        /** The drivers' score: a figure of the "me" page. */
        public int reputation;
        final String userSign;
        final String crtime;
        public String token = "";

        User(String uid, String uph, String pwd, int vid) {
            this.uid = uid;
            this.uph = uph;
            this.pwd = pwd;
            this.vid = vid;
            this.unick = uph;
            this.userSign = "sig-" + uid;
            this.crtime = StubServer.now();
        }

        /** The login reply's data. */
        JSONObject toJson() {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("uph", uph);
            data.put("unick", unick);
            data.put("portrait", portrait);
            data.put("vid", vid);
            data.put("referrer", referrer);
            data.put("user_sign", userSign);
            data.put("token", token);
            data.put("crtime", crtime);
            data.put("type", 1);
            data.put("status", 1);
            data.put("register_status", 1);
            return data;
        }
    }

    /** An answer to "where did you hear of us", with the number of users who picked it. */
    private static final class Source {
        final int id;
        final String name;
        int click;

        Source(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final String[] SOURCES = {"朋友推荐", "应用市场", "网络广告", "地推活动", "其他"};

    private final Map<String, User> byUid = new LinkedHashMap<String, User>();
    private final Map<String, User> byToken = new LinkedHashMap<String, User>();
    /** purpose + "/" + phone → the code sent; purpose 1 register or bind, 2 login password, 3 pay password. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** phone → the codes sent to it, the latest last: the phone's inbox. */
    private final Map<String, List<String>> inbox = new HashMap<String, List<String>>();
    private final Map<Integer, Source> sources = new LinkedHashMap<Integer, Source>();
    private final Random random = new Random();
    private final Orders orders;
    private User lastRegistered;

    Users(Orders orders) {
        this.orders = orders;
        clear();
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : new String[]{"login", "registerQuick", "sendPhoneValid", "phoneVerify",
                "setOrUpPayPwd", "payPwdChecksum", "sourceList", "upSource", "driverPersonalCenter", "upUserInfo"}) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
    }

    synchronized void clear() {
        byUid.clear();
        byToken.clear();
        codes.clear();
        inbox.clear();
        sources.clear();
        for (int i = 0; i < SOURCES.length; i++) {
            sources.put(i + 1, new Source(i + 1, SOURCES[i]));
        }
        lastRegistered = null;
    }

    /** Creates an account, as registering does. */
    public synchronized User add(String uph, String pwd) {
        User user = new User(String.valueOf(1000 + byUid.size()), uph, pwd, 80000 + byUid.size());
        byUid.put(user.uid, user);
        lastRegistered = user;
        return user;
    }

    /** Starts a new session for the user, as a login does: the old token stops working. */
    public synchronized String issueToken(User user) {
        byToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        byToken.put(user.token, user);
        return user.token;
    }

    /** Every account, the earliest first. */
    synchronized List<User> all() {
        return new ArrayList<User>(byUid.values());
    }

    public synchronized User byPhone(String uph) {
        for (User user : byUid.values()) {
            if (user.uph.equals(uph)) {
                return user;
            }
        }
        return null;
    }

    /** The SMS codes sent to the phone, the latest last, as its owner reads them. */
    public synchronized List<String> smsCodes(String uph) {
        return inbox.containsKey(uph) ? new ArrayList<String>(inbox.get(uph)) : new ArrayList<String>();
    }

    /** How many users answered "where did you hear of us" with that source. */
    public synchronized int sourceClicks(int sourceId) {
        return sources.get(sourceId).click;
    }

    /** The user the uid header (or, for form posts, the body's uid) names, or null. */
    synchronized User caller(StubServer.Call call) {
        String uid = call.uid != null ? call.uid : call.body.getString("uid");
        return uid == null ? null : byUid.get(uid);
    }

    static JSONObject notLoggedIn() {
        return StubServer.fail(10001, "请先登录");
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        JSONObject body = call.body;
        if ("login".equals(name)) {
            return login(call);
        } else if ("registerQuick".equals(name)) {
            String uph = body.getString("uph");
            if (byPhone(uph) != null) {
                return StubServer.fail(10006, "该手机号已注册");
            }
            if (!takeCode(1, uph, body.getString("code"))) {
                return StubServer.fail(10005, "验证码错误");
            }
            User user = add(uph, body.getString("pwd"));
            issueToken(user);
            return StubServer.ok(user.toJson());
        } else if ("sendPhoneValid".equals(name)) {
            return sendCode(body.getString("uph"), body.getIntValue("status"));
        } else if ("setOrUpPayPwd".equals(name) && body.getIntValue("type") == 4) {
            User user = byPhone(body.getString("uph"));
            if (user == null) {
                return StubServer.fail(10002, "该账号未注册");
            }
            if (!takeCode(2, user.uph, body.getString("code"))) {
                return StubServer.fail(10005, "验证码错误");
            }
            user.pwd = body.getString("pwd");
            return StubServer.ok(null);
        } else if ("upSource".equals(name)) {
            Source source = sources.get(body.getIntValue("sourceId"));
            if (source == null) {
                return StubServer.fail(10007, "来源不存在");
            }
            source.click++;
            if (lastRegistered != null) {
                lastRegistered.source = source.id;
            }
            return StubServer.ok(null);
        }
        User user = caller(call);
        if (user == null) {
            return notLoggedIn();
        }
        if ("phoneVerify".equals(name)) {
            if (!takeCode(3, user.uph, body.getString("code"))) {
                return StubServer.fail(10005, "验证码错误，");
            }
            user.payPwdReset = true;
            return StubServer.ok(null);
        } else if ("setOrUpPayPwd".equals(name)) {
            if (body.getIntValue("type") == 1) {
                if (user.payPwd == null || !user.payPwd.equals(body.getString("oldPatPwd"))) {
                    return StubServer.fail(10066, "原支付密码错误");
                }
            } else if (user.payPwd != null && !user.payPwdReset) {
                return StubServer.fail(10065, "支付密码已设置");
            }
            user.payPwd = body.getString("payPwd");
            user.payPwdReset = false;
            return StubServer.ok(null);
        } else if ("payPwdChecksum".equals(name)) {
            String payPwd = body.getString("payPwd");
            if (user.payPwd == null) {
                return StubServer.fail(10064, "未设置支付密码");
            }
            JSONObject data = new JSONObject();
            if (payPwd == null || payPwd.isEmpty()) {
                data.put("status", "OK");
            } else if (payPwd.equals(user.payPwd)) {
                data.put("status", "OK2");
            } else {
                return StubServer.fail(10066, "支付密码错误");
            }
            return StubServer.ok(data);
        } else if ("sourceList".equals(name)) {
            JSONArray list = new JSONArray();
            for (Source source : sources.values()) {
                JSONObject item = new JSONObject();
                item.put("source_id", source.id);
                item.put("source_name", source.name);
                item.put("click", source.click);
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return StubServer.ok(data);
        } else if ("driverPersonalCenter".equals(name)) {
            return StubServer.ok(center(user));
        } else {
            // upUserInfo: an empty value leaves that field as it is
            if (!isEmpty(body.getString("unick"))) {
                user.unick = body.getString("unick");
            }
            if (!isEmpty(body.getString("portrait"))) {
                user.portrait = body.getString("portrait");
            }
            return StubServer.ok(null);
        }
    }

    private JSONObject login(StubServer.Call call) {
        JSONObject body = call.body;
        String uph = body.getString("uph");
        if (body.containsKey("wxid") || body.containsKey("unionid")) {
            return uph == null ? weChatLogin(body) : bindWeChat(body);
        }
        if (uph != null) {
            User user = byPhone(uph);
            if (user == null) {
                return StubServer.fail(10002, "该账号未注册");
            }
            if (!user.pwd.equals(body.getString("pwd"))) {
                return StubServer.fail(10003, "密码错误");
            }
            issueToken(user);
            return StubServer.ok(user.toJson());
        }
        User user = call.token == null ? null : byToken.get(call.token);
        if (user == null) {
            return StubServer.fail(99999, "登录已失效，请重新登录");
        }
        return StubServer.ok(user.toJson());
    }

    /** A WeChat id bound to a user logs in; an unbound one answers register_status 0. */
    private JSONObject weChatLogin(JSONObject body) {
        for (User user : byUid.values()) {
            if (same(user.wxid, body.getString("wxid")) || same(user.unionid, body.getString("unionid"))) {
                issueToken(user);
                return StubServer.ok(user.toJson());
            }
        }
        JSONObject data = new JSONObject();
        data.put("register_status", 0);
        return StubServer.ok(data);
    }

    /** Binds a WeChat id to the phone's account (made if there is none) and sets its password. */
    private JSONObject bindWeChat(JSONObject body) {
        String uph = body.getString("uph");
        if (!takeCode(1, uph, body.getString("code"))) {
            return StubServer.fail(10005, "验证码错误");
        }
        User user = byPhone(uph);
        if (user == null) {
            user = add(uph, body.getString("pwd"));
            if (!isEmpty(body.getString("unick"))) {
                user.unick = body.getString("unick");
            }
            if (!isEmpty(body.getString("portrait"))) {
                user.portrait = body.getString("portrait");
            }
        }
        user.pwd = body.getString("pwd");
        user.wxid = body.getString("wxid");
        user.unionid = body.getString("unionid");
        issueToken(user);
        return StubServer.ok(user.toJson());
    }

    /** Purpose 1 (register, bind) takes any phone; 2 and 3 (passwords) a registered one. */
    private JSONObject sendCode(String uph, int purpose) {
        if (isEmpty(uph)) {
            return StubServer.fail(10004, "请输入手机号");
        }
        if (purpose != 1 && byPhone(uph) == null) {
            return StubServer.fail(10002, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "/" + uph, code);
        if (!inbox.containsKey(uph)) {
            inbox.put(uph, new ArrayList<String>());
        }
        inbox.get(uph).add(code);
        JSONObject data = new JSONObject();
        data.put("valid_code", code);
        return StubServer.ok(data);
    }

    /** Whether the code is the one sent to the phone for that purpose; a right code is used up. */
    private boolean takeCode(int purpose, String uph, String code) {
        String key = purpose + "/" + uph;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /**
     * The "me" page: the user's orders placed and cancelled (status 6), cancel rate (refuse, a
     * fraction), the drivers' score, users referred.
     */
    private JSONObject center(User user) {
        int placed = 0;
        int cancelled = 0;
        for (JSONObject order : orders.ordersOf(user.uid)) {
            placed++;
            cancelled += order.getIntValue("status") == 6 ? 1 : 0;
        }
        int referred = 0;
        for (User other : byUid.values()) {
            if (other.referrer == user.vid) {
                referred++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("uid", user.uid);
        data.put("uph", user.uph);
        data.put("unick", user.unick);
        data.put("portrait", user.portrait);
        data.put("place_order", (double) placed);
        data.put("cancel_order", (double) cancelled);
        data.put("refuse", String.valueOf(placed == 0 ? 0.0 : (double) cancelled / placed));
        data.put("good_reputation", user.reputation);
        data.put("good", String.valueOf(user.reputation));
        data.put("popularize", referred);
        return data;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
