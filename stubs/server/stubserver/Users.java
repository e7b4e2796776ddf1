package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in backend: user accounts and their login sessions (tokens).
 */
public class Users {

    /** An account of the freight app. */
    public static final class User {
        public final String uid;
        public final String uph;
        final String pwd;
        public String unick;
        public String portrait = "";
        public final int vid;
        final String userSign;
        public String token = "";

        User(String uid, String uph, String pwd, int vid) {
            this.uid = uid;
            this.uph = uph;
            this.pwd = pwd;
            this.vid = vid;
            this.unick = uph;
            this.userSign = "sig-" + uid;
        }

        /** The login reply's data. */
        JSONObject toJson() {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("uph", uph);
            data.put("unick", unick);
            data.put("portrait", portrait);
            data.put("vid", vid);
            data.put("user_sign", userSign);
            data.put("token", token);
            data.put("type", 1);
            data.put("status", 1);
            data.put("register_status", 1);
            return data;
        }
    }

    private final Map<String, User> byUid = new LinkedHashMap<String, User>();
    private final Map<String, User> byToken = new LinkedHashMap<String, User>();

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        endpoints.put("login", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return login(call);
            }
        });
    }

    synchronized void clear() {
        byUid.clear();
        byToken.clear();
    }

    /** Creates an account, as registering does. */
    public synchronized User add(String uph, String pwd) {
        User user = new User(String.valueOf(1000 + byUid.size()), uph, pwd, 80000 + byUid.size());
        byUid.put(user.uid, user);
        return user;
    }

    /** Starts a new session for the user, as a login does: the old token stops working. */
    public synchronized String issueToken(User user) {
        byToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        byToken.put(user.token, user);
        return user.token;
    }

    private synchronized JSONObject login(StubServer.Call call) {
        User user = call.token == null ? null : byToken.get(call.token);
        if (user == null) {
            return StubServer.fail(99999, "登录已失效，请重新登录");
        }
        return StubServer.ok(user.toJson());
    }
}
