package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in backend: drivers' bids on users' orders. The driver app (absent here) bids
 * through {@link #add}; userPushOrders answers the bids on the calling user's orders.
 */
public class Bids {

    private final Map<String, JSONArray> byUid = new HashMap<String, JSONArray>();

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        endpoints.put("userPushOrders", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return userPushOrders(call);
            }
        });
    }

    synchronized void clear() {
        byUid.clear();
    }

    /**
     * The driver side: driver ruid bids on the user's order; bid holds the rest of what the driver
     * app sends (license_plate_number, location, good_reputation, refuse_rate, ...).
     */
    public synchronized void add(String uid, String orderId, String ruid, JSONObject bid) {
        JSONObject row = (JSONObject) bid.clone();
        row.put("order_id", orderId);
        row.put("ruid", ruid);
        JSONArray bids = byUid.get(uid);
        if (bids == null) {
            bids = new JSONArray();
            byUid.put(uid, bids);
        }
        bids.add(row);
    }

    /** Drops the bids on the order, once it has a driver or is cancelled. */
    synchronized void remove(String uid, String orderId) {
        JSONArray bids = byUid.get(uid);
        for (int i = bids == null ? -1 : bids.size() - 1; i >= 0; i--) {
            if (orderId.equals(bids.getJSONObject(i).getString("order_id"))) {
                bids.remove(i);
            }
        }
    }

    private synchronized JSONObject userPushOrders(StubServer.Call call) {
        JSONArray bids = byUid.get(call.uid);
        JSONObject data = new JSONObject();
        data.put("findOrderList", bids == null ? new JSONArray() : bids);
        return StubServer.ok(data);
    }
}
