// Part of the stand-in for the app's back-end server (the real one can't be had): the old API's
// coupon orders, flash-sale orders and invite gifts ({errcode, errmsg, datas}; OldApi routes here),
// computed from the same state as the rest (seed.json: users[].orders, users[].consignees,
// users[].integral, gifts, goods, offers).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldShopApi {
    private final Data data;

    private OldShopApi(Data data) {
        this.data = data;
    }

    /** The reply to an old-API request of this part (op: the path after ".../api/"), or null. */
    static Object route(Data data, String op, Map<String, String> p) {
        return new OldShopApi(data).route(op, p);
    }

    private Object route(String op, Map<String, String> p) {
        JSONObject user = data.get("users", p.get("userId"));
        switch (op) {
            case "couponOrder/list":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.page(orders(user, p), p));
            case "secondKill/detail":
                return user == null ? notLoggedIn() : seckillDetail(user, p);
            case "secondKill/createOrder":
                return user == null ? notLoggedIn() : seckillCreate(user, p);
            case "goods/list":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.obj("integral", user.getIntValue("integral"),
                        "goodsList", StandInServer.page(gifts(), p)));
            case "goods/orderDetail":
                return user == null ? notLoggedIn() : giftDetail(user, p);
            case "goods/createOrder":
                return user == null ? notLoggedIn() : giftCreate(user, p);
            default:
                return null;
        }
    }

    static JSONObject notLoggedIn() {
        return OldApi.failOld("1", "请先登录");
    }

    // ---- orders (users[].orders: orderCategory 1 coupon, 2 flash sale, 3 gift; orderStatus 1 unpaid, 2 done, 6 expired)

    private List<JSONObject> orders(JSONObject user, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : Data.objects(user.getJSONArray("orders"))) {
            if (!matches(p.get("orderCategory"), o.getString("orderCategory"))
                    || !matches(p.get("orderStatus"), o.getString("orderStatus"))
                    || !matches(p.get("orderFeeType"), o.getString("orderFeeType"))) {
                continue;
            }
            long created = o.getLongValue("createTime");
            if (!empty(p.get("beginTime")) && created < Long.parseLong(p.get("beginTime"))
                    || !empty(p.get("endTime")) && created > Long.parseLong(p.get("endTime"))) {
                continue;
            }
            out.add(form(o));
        }
        StandInServer.byNewest(out);
        return out;
    }

    private static boolean matches(String wanted, String value) {
        return empty(wanted) || wanted.equals(value);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An order as the old list rows read it (FormVO). */
    private JSONObject form(JSONObject o) {
        JSONObject f = StandInServer.obj("id", o.getString("orderId"), "orderNo", o.getString("orderId"),
                "orderStatus", o.getIntValue("orderStatus"), "orderFeeType", o.getIntValue("orderFeeType"),
                "isDirectPay", o.getIntValue("isDirectPay"), "payAmount", o.getDoubleValue("payAmount"),
                "createTime", o.getLongValue("createTime"));
        JSONObject item = item(o);
        if (item != null) {
            f.put("couponId", o.getString("couponId"));
            f.put("couponName", item.getString("name"));
            f.put("mainPicUrl", item.getString("picUrl"));
            f.put("receivedCount", o.getIntValue("buyNum"));
        }
        return f;
    }

    /** The coupon, goods or gift an order is for. */
    private JSONObject item(JSONObject o) {
        if (o.containsKey("couponId")) {
            return data.get("offers", o.getString("couponId"));
        }
        if (o.containsKey("giftId")) {
            return data.get("gifts", o.getString("giftId"));
        }
        return data.get("goods", o.getString("goods"));
    }

    private static JSONObject order(JSONObject user, String orderId, String category) {
        for (JSONObject o : Data.objects(user.getJSONArray("orders"))) {
            if (o.getString("orderId").equals(orderId) && category.equals(o.getString("orderCategory"))) {
                return o;
            }
        }
        return null;
    }

    static JSONArray ordersOf(JSONObject user) {
        JSONArray orders = user.getJSONArray("orders");
        if (orders == null) {
            orders = new JSONArray();
            user.put("orders", orders);
        }
        return orders;
    }

    /** The consignee asked for, else the user's default one (the first when none is marked), or null. */
    static JSONObject consignee(JSONObject user, String consigneeId) {
        List<JSONObject> all = Data.objects(user.getJSONArray("consignees"));
        for (JSONObject c : all) {
            if (empty(consigneeId) ? "1".equals(c.getString("isDefault")) : c.getString("consigneeId").equals(consigneeId)) {
                return c;
            }
        }
        return empty(consigneeId) && !all.isEmpty() ? all.get(0) : null;
    }

    /** The order-detail shape of the flash-sale and gift screens (SecKillVo). */
    private static JSONObject detail(JSONObject o, JSONObject consignee) {
        return StandInServer.obj("orderNo", o.getString("orderId"), "orderStatus", o.getIntValue("orderStatus"),
                "createTime", o.getLongValue("createTime"), "buyNum", o.getIntValue("buyNum"),
                "freight", o.getDoubleValue("freight"), "needPayPrice", o.getDoubleValue("payAmount"),
                "isNeedAddress", o.getIntValue("isNeedAddress"), "consignee", consignee);
    }

    // ---- flash sales

    private JSONObject seckillDetail(JSONObject user, Map<String, String> p) {
        JSONObject o = order(user, p.get("orderId"), "2");
        if (o == null) {
            return OldApi.failOld("1", "订单不存在");
        }
        JSONObject goods = data.get("goods", o.getString("goods"));
        JSONObject d = detail(o, consignee(user, empty(p.get("consigneeId")) ? o.getString("consigneeId") : p.get("consigneeId")));
        d.put("goodsId", goods.getString("no"));
        d.put("goodsName", goods.getString("name"));
        d.put("goodsImgUrl", goods.getString("picUrl"));
        d.put("origPrice", goods.getDoubleValue("price"));
        d.put("secondKillPrice", o.getDoubleValue("secondKillPrice"));
        return OldApi.okOld(d);
    }

    private JSONObject seckillCreate(JSONObject user, Map<String, String> p) {
        JSONObject o = order(user, p.get("orderId"), "2");
        if (o == null) {
            return OldApi.failOld("1", "秒杀已结束");
        }
        if (o.getIntValue("orderStatus") != 1) {
            return OldApi.failOld("1", "订单已失效");
        }
        if (o.getIntValue("isNeedAddress") == 2 && consignee(user, p.get("consigneeId")) == null) {
            return OldApi.failOld("1", "请填写收货人信息");
        }
        o.put("consigneeId", p.get("consigneeId"));
        return OldApi.okOld(StandInServer.obj("orderId", o.getString("orderId")));
    }

    // ---- invite gifts (bought with the user's points, the freight paid on the order)

    private List<JSONObject> gifts() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : data.list("gifts")) {
            out.add(StandInServer.obj("id", g.getString("id"), "name", g.getString("name"),
                    "mainPicUrl", g.getString("picUrl"), "costPrice", g.getIntValue("points")));
        }
        return out;
    }

    private JSONObject giftDetail(JSONObject user, Map<String, String> p) {
        JSONObject o = empty(p.get("orderId")) ? null : order(user, p.get("orderId"), "3");
        String giftId = o != null ? o.getString("giftId") : p.get("giftId");
        JSONObject gift = data.get("gifts", giftId);
        if (gift == null) {
            return OldApi.failOld("1", "礼品不存在");
        }
        if (o == null) {
            // Not ordered yet: one of the gift, its freight to pay.
            o = StandInServer.obj("orderId", "", "orderStatus", 0, "createTime", System.currentTimeMillis(), "buyNum", 1,
                    "freight", gift.getDoubleValue("freight"), "payAmount", gift.getDoubleValue("freight"),
                    "isNeedAddress", gift.getIntValue("isNeedAddress"));
        }
        JSONObject d = detail(o, consignee(user, empty(p.get("consigneeId")) ? o.getString("consigneeId") : p.get("consigneeId")));
        d.put("goodsId", gift.getString("id"));
        d.put("goodsName", gift.getString("name"));
        d.put("goodsImgUrl", gift.getString("picUrl"));
        d.put("origPrice", gift.getIntValue("points"));
        return OldApi.okOld(d);
    }

    private JSONObject giftCreate(JSONObject user, Map<String, String> p) {
        JSONObject gift = data.get("gifts", p.get("giftId"));
        if (gift == null) {
            return OldApi.failOld("1", "礼品不存在");
        }
        int buyNum = Math.max(1, StandInServer.intParam(p, "buyNum", 1));
        if (gift.getIntValue("isNeedAddress") == 2 && consignee(user, p.get("consigneeId")) == null) {
            return OldApi.failOld("1", "请填写收货人信息");
        }
        JSONObject o = empty(p.get("orderId")) ? null : order(user, p.get("orderId"), "3");
        if (o == null) {
            if (user.getIntValue("integral") < gift.getIntValue("points") * buyNum) {
                return OldApi.failOld("1", "积分不足");
            }
            double freight = gift.getDoubleValue("freight");
            o = StandInServer.obj("orderId", "G" + System.nanoTime(), "orderCategory", "3",
                    "orderStatus", freight > 0 ? 1 : 2, "payAmount", freight, "createTime", System.currentTimeMillis(),
                    "giftId", gift.getString("id"), "buyNum", buyNum, "freight", freight,
                    "isNeedAddress", gift.getIntValue("isNeedAddress"), "isDirectPay", 1);
            // The points go when the order is made; the freight, if any, is paid on the order.
            user.put("integral", user.getIntValue("integral") - gift.getIntValue("points") * buyNum);
            ordersOf(user).add(o);
        }
        o.put("consigneeId", p.get("consigneeId"));
        return OldApi.okOld(StandInServer.obj("orderId", o.getString("orderId")));
    }
}
