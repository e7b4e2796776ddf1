package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in backend: invoices. An order can be invoiced once it is completed (the
 * orders tab's completed page: status 11 and up) with the invoice's agency service (1 VAT
 * special, 2 VAT normal) and no invoice holds it yet. findInvoiceOrderId offers such orders,
 * invoicePrice sums their prices, addInvoice keeps an invoice of what was posted (the client's
 * camelCase keys as snake_case) and takes its orders off the offer, invoiceList gives the user's
 * invoices newest first by page, or the one asked for by id.
 */
public class Invoices {

    private static final String[] NAMES = {"findInvoiceOrderId", "invoicePrice", "addInvoice", "invoiceList"};

    private final Orders orders;
    /** Invoices, newest last. */
    private final List<JSONObject> invoices = new ArrayList<JSONObject>();
    private final Set<String> invoiced = new HashSet<String>();

    Invoices(Orders orders) {
        this.orders = orders;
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
        invoices.clear();
        invoiced.clear();
    }

    /** The user's invoices as invoiceList gives them, newest first. */
    public synchronized List<JSONObject> invoicesOf(String uid) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = invoices.size() - 1; i >= 0; i--) {
            if (invoices.get(i).getString("uid").equals(uid)) {
                mine.add(invoices.get(i));
            }
        }
        return mine;
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        if (call.uid == null || call.uid.isEmpty()) {
            return StubServer.fail(10001, "请先登录");
        }
        JSONObject body = call.body;
        JSONArray list = new JSONArray();
        if ("findInvoiceOrderId".equals(name)) {
            for (JSONObject order : orders.ordersOf(call.uid)) {
                if (offered(order, body.getIntValue("agencyService"))) {
                    list.add(order);
                }
            }
        } else if ("invoiceList".equals(name)) {
            String id = body.getString("invoiceId");
            int page = body.getIntValue("page");
            int rows = body.getIntValue("rows");
            List<JSONObject> mine = invoicesOf(call.uid);
            for (int i = 0; i < mine.size(); i++) {
                boolean asked = id == null || id.isEmpty() ? page < 1 || rows < 1 || i / rows == page - 1
                        : id.equals(mine.get(i).getString("invoice_id"));
                if (asked) {
                    list.add(mine.get(i));
                }
            }
            if (id != null && !id.isEmpty() && list.isEmpty()) {
                return StubServer.fail(10052, "发票不存在");
            }
        } else {
            String ids = body.getString("orderIds");
            if (ids == null || ids.isEmpty()) {
                return StubServer.fail(10050, "请选择要开发票的订单");
            }
            // invoiceType 1 (VAT normal) is agency service 2, invoiceType 2 (VAT special) is 1
            int agency = "addInvoice".equals(name) ? 3 - body.getIntValue("invoiceType") : 0;
            double price = 0;
            for (String id : ids.split(",")) {
                JSONObject order = orders.order(id);
                if (order == null || !order.getString("uid").equals(call.uid)
                        || !(agency > 0 ? offered(order, agency) : offered(order, 1) || offered(order, 2))) {
                    return StubServer.fail(10051, "订单" + id + "不能开此发票");
                }
                price += order.getDoubleValue("total_price");
            }
            JSONObject data = new JSONObject();
            if ("invoicePrice".equals(name)) {
                data.put("totalPrice", Orders.round(price));
                return StubServer.ok(data);
            }
            JSONObject invoice = new JSONObject();
            for (Map.Entry<String, Object> field : body.entrySet()) {
                if (!"".equals(field.getValue())) {
                    invoice.put(field.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(), field.getValue());
                }
            }
            invoice.remove("order_ids");
            invoice.put("uid", call.uid);
            invoice.put("order_id", ids);
            invoice.put("price", Orders.round(price));
            invoice.put("invoice_id", "FP" + (invoices.size() + 1));
            invoice.put("status", 0);
            invoice.put("crtime", StubServer.now());
            invoices.add(invoice);
            for (String id : ids.split(",")) {
                invoiced.add(id);
            }
            return StubServer.ok(null);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StubServer.ok(data);
    }

    /** Whether the order is completed, of the agency service and in no invoice yet. */
    private boolean offered(JSONObject order, int agencyService) {
        return order.getIntValue("status") >= 11 && order.getIntValue("agency_service") == agencyService
                && !invoiced.contains(order.getString("order_id"));
    }
}
