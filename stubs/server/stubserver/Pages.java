package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend: the web pages the app opens under /h5/ (UrlPath.articleUrl), plain
 * HTML made from the state: a news item (news.html?id=inid), a shared order
 * (share_order.html?id=order id), the vehicle sizes' tariffs for a city level
 * (chargeThat.html?type=level), the inviting user's page (shareHref.html?recommend=vid), and the
 * fixed pages, of which the stand-in holds the title only. Unknown pages and ids have none (404).
 */
public class Pages {

    /** The fixed pages: {name, title}. */
    private static final String[][] FIXED = {
            {"about.html", "关于我们"},
            {"agency.html", "代理运输协议"},
            {"charge.html", "收费标准"},
            {"problems.html", "常见问题"},
            {"timeout.html", "超时等待说明"},
            {"user_agreement.html", "用户协议"},
            {"xieyi.html", "货物托运服务协议"},
            {"er_codey.html", "货车加盟"},
    };
    /** Vehicle types by cyId (orderType), as the app names them. */
    private static final String[] VEHICLES = {"", "面包车", "小货车", "厢货车", "平板车", "高栏车", "码头柜车", "保温车",
            "冷藏车", "自卸车", "叉车", "吊车", "长途拼车", "代驾", "小时工"};
    /** Order statuses by number, as the app names them. */
    private static final String[] STATUSES = {"待支付", "审核中", "未通过", "派单中", "派单中", "用户审核", "已取消",
            "待装货", "装货中", "运送中", "卸货中", "待评分", "已评分"};

    private final Places places;
    private final Orders orders;
    private final Users users;

    Pages(Places places, Orders orders, Users users) {
        this.places = places;
        this.orders = orders;
        this.users = users;
    }

    /** The page at the path ("/h5/name") with its query ("key=value" or null), or null. */
    String page(String path, String query) {
        String name = path.substring("/h5/".length());
        String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
        for (String[] page : FIXED) {
            if (page[0].equals(name)) {
                return html(page[1], "");
            }
        }
        if ("news.html".equals(name)) {
            return news(value);
        } else if ("share_order.html".equals(name)) {
            return order(orders.order(value));
        } else if ("chargeThat.html".equals(name)) {
            return tariffs(value);
        } else if ("shareHref.html".equals(name)) {
            for (Users.User user : users.all()) {
                if (String.valueOf(user.vid).equals(value)) {
                    return html("好友邀请", "<p>" + user.unick + " 邀请您注册使用</p>");
                }
            }
        }
        return null;
    }

    private String news(String inid) {
        synchronized (places) {
            for (Places.News item : places.news) {
                if (String.valueOf(item.inid).equals(inid)) {
                    return html(item.title, "<p>" + item.source + " " + item.crtime + "</p><p>" + item.content + "</p>");
                }
            }
        }
        return null;
    }

    /** The order's stops, vehicle and status. */
    private String order(JSONObject order) {
        if (order == null) {
            return null;
        }
        synchronized (orders) {
            StringBuilder body = new StringBuilder("<ol>");
            for (Object stop : order.getJSONArray("pathwayList")) {
                body.append("<li>").append(((JSONObject) stop).getString("ip_site")).append("</li>");
            }
            body.append("</ol><p>").append(VEHICLES[order.getIntValue("order_type")]);
            for (Places.Spec spec : places.specs) {
                if (spec.csId == order.getIntValue("car_specification") && spec.cyId == order.getIntValue("order_type")) {
                    body.append(" ").append(size(spec));
                }
            }
            body.append("</p><p>").append(STATUSES[order.getIntValue("status")]).append("</p>");
            return html("订单 " + order.getString("order_id"), body.toString());
        }
    }

    /** Each size's tariff, for a level that a city has (1 and up; other areas have 0). */
    private String tariffs(String level) {
        for (Places.Area area : places.areas) {
            if (area.level > 0 && String.valueOf(area.level).equals(level)) {
                StringBuilder body = new StringBuilder("<p>城市等级 " + level + "</p><table>");
                for (Places.Spec spec : places.specs) {
                    body.append("<tr><td>").append(VEHICLES[spec.cyId]).append("</td><td>").append(size(spec))
                            .append("</td><td>起步价 ").append(spec.startingPrice).append("元 (").append(spec.startingMileage)
                            .append("公里内)</td><td>超出 ").append(spec.beyondPrice).append("元/公里</td></tr>");
                }
                return html("收费标准", body.append("</table>").toString());
            }
        }
        return null;
    }

    private static String size(Places.Spec spec) {
        return spec.length + "*" + spec.wide + "*" + spec.high + "米 " + spec.carLoad + "吨";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
