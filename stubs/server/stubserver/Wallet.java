package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: each user's wallet (balance, what went in and out) and its ledger,
 * withdrawals under review, enterprise prepayments (declared transfers, which an admin passes, and
 * orders paid from them) and vouchers (bound to a user, or free to be bound by their code). Orders
 * pays from here; the pay password is the account's (Users).
 */
public class Wallet {

    /** A platform account for company transfers that name no agency service (asid 0). */
    private static final String[] PLATFORM_ACCOUNT = {"城配货运平台有限公司", "中国建设银行上海分行", "6217 0010 0000 0000"};

    private final Map<String, double[]> wallets = new HashMap<String, double[]>();
    private final Map<String, Double> advances = new HashMap<String, Double>();
    private final List<JSONObject> vouchers = new ArrayList<JSONObject>();
    /** Rows of money in (ie 1) and out (ie 2) of wallets, oldest first. */
    private final List<JSONObject> ledger = new ArrayList<JSONObject>();
    /** Withdrawals (ie 0), oldest first: status 0, under review (nothing here reviews them). */
    private final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
    /** Prepayments declared (ie 1, status 0 to 3) and orders paid from them (ie 2), oldest first. */
    private final List<JSONObject> prepayments = new ArrayList<JSONObject>();
    private int serial;

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : new String[] {"driverBalance", "b2bAffirmPay", "transferList", "reviewMoneyList",
                "transfer", "discountsList", "discountsBing", "submitPayBeforeInfo", "getPayBeforeInfo",
                "getPayBeforeDeposit"}) {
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
        ledger.clear();
        withdrawals.clear();
        prepayments.clear();
        serial = 0;
    }

    /** Puts money in the user's wallet, as a refund or a red packet does. */
    public synchronized void credit(String uid, double amount) {
        double[] wallet = wallet(uid);
        wallet[0] += amount;
        wallet[1] += amount;
        book(uid, 1, "入账", amount);
    }

    /** An admin's review of the user's prepayments waiting for it: passed ones go into the advance. */
    public synchronized void reviewPrepayments(String uid, boolean passed) {
        for (JSONObject row : prepayments) {
            if (row.getString("uid").equals(uid) && row.getIntValue("ie") == 1 && row.getIntValue("status") == 0) {
                row.put("status", passed ? 1 : 2);
                if (passed) {
                    advances.put(uid, Orders.round(advance(uid) + row.getDoubleValue("price")));
                }
            }
        }
    }

    public synchronized double balance(String uid) {
        return wallet(uid)[0];
    }

    /**
     * Gives the user a voucher worth price for orders of at least orderLimit (0: any); its id, the
     * code a user binds it by. A uid "" leaves it free to be bound.
     */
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
        book(uid, 2, "订单支付", amount);
        return true;
    }

    /** Takes amount from the enterprise prepayment; false when it is too low. */
    synchronized boolean payFromAdvance(String uid, double amount) {
        double advance = advance(uid);
        if (advance < amount) {
            return false;
        }
        advances.put(uid, Orders.round(advance - amount));
        prepayments.add(row(uid, 2, 1, amount));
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

    private double advance(String uid) {
        return advances.containsKey(uid) ? advances.get(uid) : 0;
    }

    private static JSONObject row(String uid, int ie, int status, double price) {
        JSONObject row = new JSONObject();
        row.put("uid", uid);
        row.put("ie", ie);
        row.put("status", status);
        row.put("price", price);
        row.put("crtime", Orders.now());
        return row;
    }

    /** A ledger row: what went in (ie 1) or out (ie 2), under its label, and the balance after. */
    private void book(String uid, int ie, String label, double amount) {
        JSONObject row = row(uid, ie, 1, amount);
        row.put("trade_id", "T" + (++serial));
        row.put("trade_type", label);
        row.put("balance", wallet(uid)[0]);
        ledger.add(row);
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
        JSONObject body = call.body;
        JSONObject data = new JSONObject();
        if ("driverBalance".equals(name)) {
            double[] wallet = wallet(call.uid);
            data.put("balance", wallet[0]);
            data.put("income", wallet[1]);
            data.put("expand", wallet[2]);
            data.put("keTiXian", wallet[0]);
            data.put("audit", sum(mine(withdrawals, call.uid, 0, null, null)));
            return StubServer.ok(data);
        } else if ("b2bAffirmPay".equals(name)) {
            JSONObject agency = Orders.agency(body.getIntValue("asid"));
            data.put("companyName", agency == null ? PLATFORM_ACCOUNT[0] : agency.getString("company_name"));
            data.put("bankName", agency == null ? PLATFORM_ACCOUNT[1] : agency.getString("company_bank"));
            data.put("account", agency == null ? PLATFORM_ACCOUNT[2] : agency.getString("company_account"));
            data.put("advance", advance(call.uid));
            return StubServer.ok(data);
        } else if ("transferList".equals(name)) {
            Calendar month = Calendar.getInstance();
            month.setTimeInMillis(body.getLongValue("crtime"));
            String from = format(month.getTime());
            month.add(Calendar.MONTH, 1);
            String to = format(month.getTime());
            List<JSONObject> income = mine(ledger, call.uid, 1, from, to);
            List<JSONObject> expend = mine(ledger, call.uid, 2, from, to);
            data.put("income", sum(income));
            data.put("expend", sum(expend));
            data.put("list", page(body.getIntValue("ie") == 1 ? income : expend, body));
            return StubServer.ok(data);
        } else if ("reviewMoneyList".equals(name)) {
            List<JSONObject> pending = mine(withdrawals, call.uid, 0, null, null);
            data.put("expend", sum(pending));
            data.put("list", page(pending, body));
            return StubServer.ok(data);
        } else if ("transfer".equals(name)) {
            double price = body.getDoubleValue("price");
            double[] wallet = wallet(call.uid);
            if (price < 100) {
                return StubServer.fail(701, "单笔提现金额不能少于100元");
            } else if (price > wallet[0]) {
                return StubServer.fail(701, "提现金额超过可提现金额" + wallet[0] + "元");
            }
            wallet[0] = Orders.round(wallet[0] - price);
            wallet[2] = Orders.round(wallet[2] + price);
            int tradeType = body.getIntValue("tradeType");
            book(call.uid, 2, tradeType == 2 ? "提现到微信" : "提现到支付宝", price);
            JSONObject withdrawal = row(call.uid, 0, 0, price);
            withdrawal.put("trade_type", tradeType);
            withdrawal.put("account", body.getString("account"));
            withdrawals.add(withdrawal);
            return StubServer.ok(null);
        } else if ("discountsList".equals(name)) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject voucher : vouchers) {
                if (voucher.getString("uid").equals(call.uid) && !voucher.getBooleanValue("used")) {
                    JSONObject shown = (JSONObject) voucher.clone();
                    shown.remove("used");
                    mine.add(shown);
                }
            }
            data.put("num", mine.size());
            data.put("list", page(mine, body));
            return StubServer.ok(data);
        } else if ("discountsBing".equals(name)) {
            for (JSONObject voucher : vouchers) {
                if (voucher.getString("discounts_id").equals(body.getString("discountsId"))) {
                    if (!voucher.getString("uid").isEmpty()) {
                        return StubServer.fail(10071, "该代金券已被领取");
                    } else if (voucher.getString("useful_life").compareTo(Orders.now()) < 0) {
                        return StubServer.fail(10072, "该代金券已过期");
                    }
                    voucher.put("uid", call.uid);
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(10070, "代金券不存在");
        } else if ("submitPayBeforeInfo".equals(name)) {
            if (body.getDoubleValue("price") < 10000) {
                return StubServer.fail(10073, "预存金额不能少于10000元");
            }
            JSONObject prepayment = row(call.uid, 1, 0, body.getDoubleValue("price"));
            prepayment.put("company", body.getString("company"));
            prepayment.put("account", body.getString("account"));
            prepayments.add(prepayment);
            return StubServer.ok(null);
        } else {
            // a month's prepayments (getPayBeforeInfo) or orders paid from them (getPayBeforeDeposit)
            String from = body.getString("startCrtime"), to = body.getString("endCrtime") + "~"; // "~": the end's second too
            double income = 0;
            for (JSONObject row : mine(prepayments, call.uid, 1, from, to)) {
                int status = row.getIntValue("status");
                income += status == 1 || status == 3 ? row.getDoubleValue("price") : 0; // passed, refunded
            }
            List<JSONObject> expand = mine(prepayments, call.uid, 2, from, to);
            data.put("income", Orders.round(income));
            data.put("expand", sum(expand));
            data.put("list", page("getPayBeforeInfo".equals(name) ? mine(prepayments, call.uid, 1, from, to) : expand, body));
            return StubServer.ok(data);
        }
    }

    /** The user's rows of that ie (withdrawals: 0) from from to before to (null: any time), newest first. */
    private static List<JSONObject> mine(List<JSONObject> rows, String uid, int ie, String from, String to) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            String crtime = row.getString("crtime");
            if (row.getString("uid").equals(uid) && row.getIntValue("ie") == ie
                    && (from == null || crtime.compareTo(from) >= 0 && crtime.compareTo(to) < 0)) {
                mine.add(0, row);
            }
        }
        return mine;
    }

    private static double sum(List<JSONObject> rows) {
        double sum = 0;
        for (JSONObject row : rows) {
            sum += row.getDoubleValue("price");
        }
        return Orders.round(sum);
    }

    /** The page asked for (page from 1, rows a page), or every row when no page is asked for. */
    private static JSONArray page(List<JSONObject> rows, JSONObject body) {
        int page = body.getIntValue("page"), size = body.getIntValue("rows");
        JSONArray part = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            if (page < 1 || size < 1 || i >= (page - 1) * size && i < page * size) {
                part.add(rows.get(i));
            }
        }
        return part;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
