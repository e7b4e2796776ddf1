package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: driver accounts (made by the driver app, which is not here, so
 * only through addDriver) and each user's trusted drivers ("我的司机": attentionList,
 * addAttention, delAttention), listed 10 to a page.
 */
public class Follows {

    private static final int ROWS = 10;

    /** A driver's account and vehicle. */
    public static final class Driver {
        public final String uph;
        public final String surname;
        public final String plate;
        /** Vehicle type, as the app's list of types numbers it; size in t, m³ and m. */
        public int carType = 2;
        public double carLoad = 1.5;
        public double capacity = 8;
        public double length = 4.2;
        public double wide = 1.8;
        public double high = 1.8;
        public int reputation = 100;
        public int refuseRate;

        Driver(String uph, String surname, String plate) {
            this.uph = uph;
            this.surname = surname;
            this.plate = plate;
        }
    }

    private static final class Attention {
        final int id;
        final String uid;
        final Driver driver;
        final int type;
        final String crtime = StubServer.now();

        Attention(int id, String uid, Driver driver, int type) {
            this.id = id;
            this.uid = uid;
            this.driver = driver;
            this.type = type;
        }
    }

    private final Users users;
    private final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
    private final List<Attention> attentions = new ArrayList<Attention>();
    private int lastId;

    Follows(Users users) {
        this.users = users;
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : new String[]{"attentionList", "addAttention", "delAttention"}) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
    }

    synchronized void clear() {
        drivers.clear();
        attentions.clear();
        lastId = 0;
    }

    /** A driver's account, as the driver app registers it. */
    public synchronized Driver addDriver(String uph, String surname, String plate) {
        Driver driver = new Driver(uph, surname, plate);
        drivers.put(uph, driver);
        return driver;
    }

    /** The phones of the user's trusted drivers of that type, the first added first. */
    public synchronized List<String> trusted(String uid, int type) {
        List<String> phones = new ArrayList<String>();
        for (Attention attention : attentions) {
            if (attention.uid.equals(uid) && attention.type == type) {
                phones.add(attention.driver.uph);
            }
        }
        return phones;
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        Users.User user = users.caller(call);
        if (user == null) {
            return Users.notLoggedIn();
        }
        JSONObject body = call.body;
        if ("addAttention".equals(name)) {
            Driver driver = drivers.get(body.getString("uph"));
            if (driver == null) {
                return StubServer.fail(10009, "该手机号不是司机");
            }
            if (trusted(user.uid, body.getIntValue("type")).contains(driver.uph)) {
                return StubServer.fail(10010, "已收藏该司机");
            }
            attentions.add(new Attention(++lastId, user.uid, driver, body.getIntValue("type")));
            return StubServer.ok(null);
        } else if ("delAttention".equals(name)) {
            for (Iterator<Attention> it = attentions.iterator(); it.hasNext(); ) {
                Attention attention = it.next();
                if (attention.id == body.getIntValue("attentionId") && attention.uid.equals(user.uid)) {
                    it.remove();
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(10011, "记录不存在");
        }
        int page = body.containsKey("page") ? body.getIntValue("page") : 1;
        JSONArray list = new JSONArray();
        int index = 0;
        for (Attention attention : attentions) {
            if (attention.uid.equals(user.uid) && attention.type == body.getIntValue("type")
                    && index++ / ROWS == page - 1) {
                list.add(toJson(attention));
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StubServer.ok(data);
    }

    private static JSONObject toJson(Attention attention) {
        Driver driver = attention.driver;
        JSONObject item = new JSONObject();
        item.put("attention_id", attention.id);
        item.put("attention_type", attention.type);
        item.put("type", driver.carType);
        item.put("uph", driver.uph);
        item.put("surname", driver.surname);
        item.put("name", driver.surname);
        item.put("license_plate_number", driver.plate);
        item.put("car_load", driver.carLoad);
        item.put("capacity", driver.capacity);
        item.put("length", driver.length);
        item.put("wide", driver.wide);
        item.put("high", driver.high);
        item.put("good_reputation", driver.reputation);
        item.put("refuse_rate", driver.refuseRate);
        item.put("receiving", 0);
        item.put("portrait", "");
        item.put("crtime", attention.crtime);
        return item;
    }
}
