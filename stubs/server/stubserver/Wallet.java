package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: each user's wallet (balance, what went in and out), enterprise
 * prepayment balance and vouchers. Orders pays from here; the pay password is the account's (Users).
 */
public class Wallet {

    /** A platform account for company transfers that name no agency service (asid 0). */
    private static final String[] PLATFORM_ACCOUNT = {"城配货运平台有限公司", "中国建设银行上海分行", "6217 0010 0000 0000"};

    private final Map<String, double[]> wallets = new HashMap<String, double[]>();
    private final Map<String, Double> advances = new HashMap<String, Double>();
    private final List<JSONObject> vouchers = new ArrayList<JSONObject>();
    private int serial;

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : new String[] {"driverBalance", "b2bAffirmPay"}) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
    }

    synchronized void clear() {
        wallets.clear();
        advances.clear();
        vouchers.clear();
        serial = 0;
    }

    /** Puts money in the user's wallet, as a refund or a red packet does. */
    public synchronized void credit(String uid, double amount) {
        double[] wallet = wallet(uid);
        wallet[0] += amount;
        wallet[1] += amount;
    }

    public synchronized double balance(String uid) {
        return wallet(uid)[0];
    }

    /** Gives the user a voucher worth price for orders of at least orderLimit (0: any); its id. */
    public synchronized String addVoucher(String uid, double price, double orderLimit) {
        JSONObject voucher = new JSONObject();
        voucher.put("discounts_id", "V" + (++serial));
        voucher.put("uid", uid);
        voucher.put("price", price);
        voucher.put("order_limit", orderLimit);
        voucher.put("crtime", Orders.now());
        voucher.put("useful_life", Orders.now().substring(0, 4) + "-12-31 23:59:59");
        vouchers.add(voucher);
        return voucher.getString("discounts_id");
    }

    /** Whether the voucher is used up. */
    public synchronized boolean isUsed(String discountsId) {
        for (JSONObject voucher : vouchers) {
            if (voucher.getString("discounts_id").equals(discountsId)) {
                return voucher.getBooleanValue("used");
            }
        }
        return false;
    }

    /** Takes amount from the wallet; false, and nothing taken, when the balance is too low. */
    synchronized boolean pay(String uid, double amount) {
        double[] wallet = wallet(uid);
        if (wallet[0] < amount) {
            return false;
        }
        wallet[0] = Orders.round(wallet[0] - amount);
        wallet[2] = Orders.round(wallet[2] + amount);
        return true;
    }

    /** Takes amount from the enterprise prepayment; false when it is too low. */
    synchronized boolean payFromAdvance(String uid, double amount) {
        double advance = advances.containsKey(uid) ? advances.get(uid) : 0;
        if (advance < amount) {
            return false;
        }
        advances.put(uid, Orders.round(advance - amount));
        return true;
    }

    /** The user's unused vouchers that an order of this freight may take. */
    synchronized JSONArray usableVouchers(String uid, double freight) {
        JSONArray usable = new JSONArray();
        for (JSONObject voucher : vouchers) {
            if (voucher.getString("uid").equals(uid) && !voucher.getBooleanValue("used")
                    && voucher.getDoubleValue("order_limit") <= freight
                    && voucher.getString("useful_life").compareTo(Orders.now()) > 0) {
                JSONObject shown = (JSONObject) voucher.clone();
                shown.remove("used");
                usable.add(shown);
            }
        }
        return usable;
    }

    synchronized void useVoucher(String uid, String discountsId, boolean applied) {
        for (JSONObject voucher : vouchers) {
            if (applied && voucher.getString("discounts_id").equals(discountsId) && voucher.getString("uid").equals(uid)) {
                voucher.put("used", true);
            }
        }
    }

    private double[] wallet(String uid) {
        double[] wallet = wallets.get(uid);
        if (wallet == null) {
            wallet = new double[3]; // balance, income, expense
            wallets.put(uid, wallet);
        }
        return wallet;
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        if (call.uid == null || call.uid.isEmpty()) {
            return StubServer.fail(10001, "请先登录");
        }
        JSONObject data = new JSONObject();
        if ("driverBalance".equals(name)) {
            double[] wallet = wallet(call.uid);
            data.put("balance", wallet[0]);
            data.put("income", wallet[1]);
            data.put("expand", wallet[2]);
            data.put("keTiXian", wallet[0]);
            data.put("audit", 0);
            return StubServer.ok(data);
        } else {
            JSONObject agency = Orders.agency(call.body.getIntValue("asid"));
            data.put("companyName", agency == null ? PLATFORM_ACCOUNT[0] : agency.getString("company_name"));
            data.put("bankName", agency == null ? PLATFORM_ACCOUNT[1] : agency.getString("company_bank"));
            data.put("account", agency == null ? PLATFORM_ACCOUNT[2] : agency.getString("company_account"));
            data.put("advance", advances.containsKey(call.uid) ? advances.get(call.uid) : 0);
            return StubServer.ok(data);
        }
    }
}
