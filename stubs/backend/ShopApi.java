// Part of the stand-in for the app's back-end server (the real one can't be had): online shopping,
// the goods' colours, sizes and stock, the cart, the shopping list (逛街清单), orders and their
// payment (WeChat and Alipay answer as their servers would; an order is paid only when the payment
// service's notification says so), and the user's addresses. Everything is state in Data.
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.intParam;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.page;
import static backend.StandInServer.point;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * route sends the old /app_admin_v400/api/ paths to v40, answers the v4.3 paths it owns, and
 * returns null for the rest. Only goods info is answered without a token. Stock is kept in the
 * seed's inventories under "colour-size" keys: placing an order takes it, and cancelling gives it
 * back. An order starts UNPAID and has PAY_TIMEOUT seconds to be paid. After that, expireOrders, a
 * payment notice or a cancel moves it to DONE or EXPIRED. Each user's cart, shopping list, orders
 * and addresses are arrays on the user object, which arr makes on first use.
 */
class ShopApi implements StandInServer.Area {

    /** Seconds an order may stay unpaid. */
    static final int PAY_TIMEOUT = 15 * 60;
    static final int UNPAID = 1, DONE = 2, EXPIRED = 6;
    /** orderCategory: 1 coupon, 2 flash sale, 5 goods (福利). */
    static final int GOODS = 5;
    static final String V40 = "/app_admin_v400/api/";

    private final StandInServer server;

    ShopApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (path.startsWith(V40)) {
            return v40(method, path.substring(V40.length()), p, token);
        }
        String v43 = StandInServer.v43Path(host, path);
        if (v43 == null) {
            return null;
        }
        Data data = server.data;
        // Both notices are read from the same two fields, out_trade_no and trade_status. WeChat
        // Pay's own notice carries no trade_status field, so a WeChat order is marked paid here
        // only by a caller that sends these Alipay-style fields.
        if (v43.equals("alipay/notify") || v43.equals("wechat/notify")) {
            return notifyPaid(p.get("out_trade_no"), p.get("trade_status"));
        }
        if (!(v43.startsWith("onlineShopping") || v43.startsWith("shopping") || v43.startsWith("goods/shopping/")
                || v43.startsWith("order") || v43.startsWith("wechat/order") || v43.startsWith("user/address"))
                || v43.equals("order/coupon") || v43.equals("shoppingCart/count")) {
            return null;
        }
        if (method.equals("GET") && v43.equals("onlineShopping/property")) {
            // A goods' info is the same for anyone: the goods pages ask it without a token.
            return goodsInfo(p.get("goods_no"));
        }
        JSONObject user = data.userByToken(token);
        if (user == null) {
            return tokenInvalid();
        }
        String id = v43.substring(v43.lastIndexOf('/') + 1);
        switch (method + " " + v43) {
            case "GET shoppingCart":
                return ok(cart(user));
            case "POST shoppingCart":
                return addToCart(user, p);
            case "POST shoppingCart/delete":
                return deleteFromCart(user, StandInServer.csv(p.get("shopCartWareKeys")));
            case "GET shopping":
                return ok(page(shoppingList(user, p), p));
            case "POST shopping":
                return addToShoppingList(user, p.get("goods_no"));
            case "POST order/goods":
                return orderGoods(user, StandInServer.csv(p.get("shopCartWareKeys")));
            case "GET order":
                return ok(orders(user, p));
            case "GET order/paydetail":
                return payDetail(user, p.get("orderId"));
            case "POST order/cancel":
                return cancel(user, p.get("orderId"), intParam(p, "cancelType", 1));
            case "GET order/goodsdetail":
                return goodsOrderDetail(user, p.get("orderId"));
            case "GET order/coupondetail":
                return couponOrderDetail(user, p.get("orderId"));
            case "GET order/secdetail":
                return secKillDetail(user, p.get("orderId"));
            case "GET wechat/order":
                return weChatOrder(user, p.containsKey("order_no") ? p.get("order_no") : p.get("orderId"));
            case "GET wechat/order-check":
                return weChatCheck(user, p.get("order_no"));
            case "GET user/address":
                return ok(addresses(user));
            case "POST user/address":
                return saveAddress(user, null, p);
            default:
                break;
        }
        if (method.equals("GET") && v43.startsWith("onlineShopping/")) {
            return special(id);
        }
        if (method.equals("PUT") && v43.startsWith("shoppingCart/")) {
            return changeCartItem(user, id, p);
        }
        if (method.equals("DELETE") && v43.startsWith("shopping/")) {
            return arr(user, "shopping").remove(id) ? ok(obj("count", arr(user, "shopping").size()))
                    : fail("1", "清单中没有该商品");
        }
        if (method.equals("GET") && v43.startsWith("goods/shopping/")) {
            return ok(obj("shopping", arr(user, "shopping").contains(id) ? 1 : 0));
        }
        if (method.equals("PUT") && v43.startsWith("order/")) {
            return changeOrderAddress(user, id, p.get("consigneeId"));
        }
        if (method.equals("PUT") && v43.startsWith("user/address/")) {
            return saveAddress(user, id, p);
        }
        if (method.equals("DELETE") && v43.startsWith("user/address/")) {
            JSONObject address = address(user, id);
            if (address == null) {
                return fail("1", "地址不存在");
            }
            arr(user, "addresses").remove(address);
            return ok(null);
        }
        return null;
    }

    // ---- goods and stock

    /** Stock of one colour and size: the seed's inventories, else the goods' stock, less what orders took. */
    private int stock(JSONObject goods, String color, String size) {
        JSONObject taken = server.data.seed.getJSONObject("inventories").getJSONObject(goods.getString("no"));
        String key = color + "-" + size;
        return taken != null && taken.containsKey(key) ? taken.getIntValue(key) : goods.getIntValue("stock");
    }

    private void setStock(JSONObject goods, String color, String size, int stock) {
        JSONObject all = server.data.seed.getJSONObject("inventories");
        if (all.getJSONObject(goods.getString("no")) == null) {
            all.put(goods.getString("no"), new JSONObject());
        }
        all.getJSONObject(goods.getString("no")).put(color + "-" + size, stock);
    }

    private boolean soldOut(JSONObject goods) {
        for (Object color : goods.getJSONArray("colors")) {
            for (Object size : goods.getJSONArray("sizes")) {
                if (stock(goods, (String) color, (String) size) > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** GoodsInfoVo: name, price, picture, colours, sizes and the stock of each "colour-size". */
    private Object goodsInfo(String no) {
        JSONObject goods = server.data.get("goods", no);
        if (goods == null) {
            return fail("1", "商品不存在");
        }
        JSONObject inventories = new JSONObject(true);
        int total = 0;
        for (Object color : goods.getJSONArray("colors")) {
            for (Object size : goods.getJSONArray("sizes")) {
                int n = stock(goods, (String) color, (String) size);
                inventories.put(color + "-" + size, n);
                total += n;
            }
        }
        return ok(obj("name", goods.getString("name"), "price", goods.getDoubleValue("discountPrice"),
                "picUrl", goods.getString("picUrl"), "colors", goods.getJSONArray("colors"), "sizes", goods.getJSONArray("sizes"),
                "inventories", inventories, "isShowDivision", 1, "mayBuyNum", total));
    }

    /** OnLineShoppingDataVo: the special and its goods. */
    private Object special(String id) {
        JSONObject special = server.data.get("specials", id);
        if (special == null) {
            return fail("1", "活动不存在");
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (Object no : special.getJSONArray("goods")) {
            JSONObject g = server.data.get("goods", (String) no);
            goods.add(obj("id", g.getString("no"), "name", g.getString("name"), "logo_img", g.getString("picUrl"),
                    "price", g.getDoubleValue("price"), "discount_price", g.getDoubleValue("discountPrice"),
                    "is_sold_out", soldOut(g) ? 1 : 0));
        }
        return ok(obj("name", special.getString("name"), "logo_img", special.getString("picUrl"), "goods", goods));
    }

    // ---- cart

    private int wareNum(JSONObject user) {
        int n = 0;
        for (JSONObject item : Data.objects(arr(user, "cart"))) {
            n += item.getIntValue("num");
        }
        return n;
    }

    /** The user's cart entries, each given a key the first time it is seen. */
    private List<JSONObject> cartItems(JSONObject user) {
        List<JSONObject> items = Data.objects(arr(user, "cart"));
        for (JSONObject item : items) {
            if (item.getString("key") == null) {
                item.put("key", newId());
            }
        }
        return items;
    }

    private JSONObject cartItem(JSONObject user, String key) {
        for (JSONObject item : cartItems(user)) {
            if (item.getString("key").equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** CartListVo per brand, in the order the brands were first put in the cart. */
    private List<JSONObject> cart(JSONObject user) {
        List<JSONObject> groups = new ArrayList<JSONObject>();
        JSONObject byBrand = new JSONObject();
        for (JSONObject item : cartItems(user)) {
            JSONObject goods = server.data.get("goods", item.getString("goods"));
            JSONObject brand = server.data.get("brands", goods.getString("brand"));
            JSONObject group = byBrand.getJSONObject(brand.getString("id"));
            if (group == null) {
                group = obj("brand", obj("id", brand.getString("id"), "brandId", brand.getString("id"),
                        "brandName", brand.getString("nameEn"), "brandNameEn", brand.getString("nameEn"),
                        "brandLogoUrl", brand.getString("logo")), "shopCartItems", new JSONArray());
                byBrand.put(brand.getString("id"), group);
                groups.add(group);
            }
            group.getJSONArray("shopCartItems").add(obj("key", item.getString("key"), "id", goods.getString("no"),
                    "name", goods.getString("name"), "picUrl", goods.getString("picUrl"),
                    "chooseColor", item.getString("color"), "chooseSize", item.getString("size"),
                    "buyNum", item.getIntValue("num"), "price", goods.getDoubleValue("discountPrice"),
                    "isSoldOut", stock(goods, item.getString("color"), item.getString("size")) < 1 ? 1 : 0));
        }
        return groups;
    }

    /** Checks the colour, size and number against the goods and their stock; null when they fit. */
    private Object badChoice(JSONObject goods, String color, String size, int num) {
        if (goods == null) {
            return fail("1", "商品不存在");
        }
        if (!goods.getJSONArray("colors").contains(color) || !goods.getJSONArray("sizes").contains(size)) {
            return fail("1", "请选择颜色及规格");
        }
        if (num < 1) {
            return fail("1", "请选择商品数量");
        }
        return num > stock(goods, color, size) ? fail("1", "库存不足") : null;
    }

    private Object addToCart(JSONObject user, Map<String, String> p) {
        JSONObject goods = server.data.get("goods", p.get("wareId"));
        String color = p.get("chooseColor"), size = p.get("chooseSize");
        int num = intParam(p, "buyNum", 0);
        JSONObject same = null;
        for (JSONObject item : cartItems(user)) {
            if (goods != null && item.getString("goods").equals(goods.getString("no"))
                    && item.getString("color").equals(color) && item.getString("size").equals(size)) {
                same = item;
            }
        }
        Object bad = badChoice(goods, color, size, num + (same == null ? 0 : same.getIntValue("num")));
        if (bad != null) {
            return bad;
        }
        if (same != null) {
            same.put("num", same.getIntValue("num") + num);
        } else {
            arr(user, "cart").add(obj("goods", goods.getString("no"), "color", color, "size", size,
                    "num", num, "key", newId()));
        }
        return ok(obj("wareNum", wareNum(user)));
    }

    private Object changeCartItem(JSONObject user, String key, Map<String, String> p) {
        JSONObject item = cartItem(user, key);
        if (item == null) {
            return fail("1", "购物车中没有该商品");
        }
        String color = p.get("chooseColor"), size = p.get("chooseSize");
        int num = intParam(p, "buyNum", 0);
        Object bad = badChoice(server.data.get("goods", item.getString("goods")), color, size, num);
        if (bad != null) {
            return bad;
        }
        item.put("color", color);
        item.put("size", size);
        item.put("num", num);
        return ok(obj("wareNum", wareNum(user)));
    }

    private Object deleteFromCart(JSONObject user, List<String> keys) {
        if (keys.isEmpty()) {
            return fail("1", "请选择商品");
        }
        for (String key : keys) {
            arr(user, "cart").remove(cartItem(user, key));
        }
        return ok(obj("wareNum", wareNum(user)));
    }

    // ---- shopping list (逛街清单)

    private Object addToShoppingList(JSONObject user, String no) {
        if (server.data.get("goods", no) == null) {
            return fail("1", "商品不存在");
        }
        JSONArray list = arr(user, "shopping");
        if (!list.contains(no)) {
            list.add(no);
        }
        return ok(obj("count", list.size()));
    }

    /** GuangjieVo per brand of the listed goods: the brand's nearest shop in the city and its goods. */
    private List<JSONObject> shoppingList(JSONObject user, Map<String, String> p) {
        Data data = server.data;
        JSONObject city = data.city(p.get("city"));
        double[] point = point(p);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONObject byBrand = new JSONObject();
        for (Object no : arr(user, "shopping")) {
            JSONObject g = data.get("goods", (String) no);
            JSONObject brand = data.get("brands", g.getString("brand"));
            JSONObject row = byBrand.getJSONObject(brand.getString("id"));
            if (row == null) {
                JSONObject mall = null;
                for (JSONObject shop : data.shopsOf(brand)) {
                    JSONObject m = data.get("malls", shop.getString("mall"));
                    if ((city == null || data.inCity(m, city)) && (mall == null
                            || point != null && Data.distance(point, m) < Data.distance(point, mall))) {
                        mall = m;
                    }
                }
                row = obj("brand_id", brand.getString("id"), "brand_name", brand.getString("nameEn"),
                        "brand_status", mall == null ? "0" : "1", "brand_logo", brand.getString("logo"),
                        "distance", mall == null || point == null ? "" : StandInServer.metres(Data.distance(point, mall)),
                        "shop", mall == null ? null : obj("name", brand.getString("nameEn") + " " + mall.getString("name"),
                                "address", mall.getString("name"), "latitude", mall.getDoubleValue("latitude"),
                                "longitude", mall.getDoubleValue("longitude")),
                        "goods", new JSONArray());
                byBrand.put(brand.getString("id"), row);
                rows.add(row);
            }
            double price = g.getDoubleValue("price"), discount = g.getDoubleValue("discountPrice");
            row.getJSONArray("goods").add(obj("no", g.getString("no"), "name", g.getString("name"),
                    "logo_img", g.getString("picUrl"), "price", price, "discount_price", discount,
                    "discount_percent", String.valueOf(Math.round(discount * 100 / price) / 10.0)));
        }
        return rows;
    }

    // ---- orders

    /** The user's list under this key (made when missing); a seed order without a createTime was placed as the stand-in started. */
    static JSONArray arr(JSONObject user, String key) {
        if (user.getJSONArray(key) == null) {
            user.put(key, new JSONArray());
        }
        for (JSONObject o : key.equals("orders") ? Data.objects(user.getJSONArray(key)) : new ArrayList<JSONObject>()) {
            if (!o.containsKey("createTime")) {
                o.put("createTime", System.currentTimeMillis());
            }
        }
        return user.getJSONArray(key);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private JSONObject order(JSONObject user, String orderId) {
        for (JSONObject o : Data.objects(arr(user, "orders"))) {
            if (o.getString("orderId").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The order's number (an order made without one goes by its id). */
    private static String orderNo(JSONObject order) {
        return order.containsKey("orderNo") ? order.getString("orderNo") : order.getString("orderId");
    }

    /** Seconds left to pay an unpaid order (0 once its time is up). */
    private static int secondsLeft(JSONObject order) {
        long left = order.getLongValue("createTime") + PAY_TIMEOUT * 1000L - System.currentTimeMillis();
        return (int) Math.max(0, left / 1000);
    }

    private Object orderGoods(JSONObject user, List<String> keys) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (String key : keys) {
            JSONObject item = cartItem(user, key);
            if (item == null) {
                return fail("1", "购物车中没有该商品");
            }
            JSONObject goods = server.data.get("goods", item.getString("goods"));
            if (badChoice(goods, item.getString("color"), item.getString("size"), item.getIntValue("num")) != null) {
                return fail("1", goods.getString("name") + " 库存不足");
            }
            items.add(item);
        }
        if (items.isEmpty()) {
            return fail("1", "请选择您想购买的商品");
        }
        JSONArray physical = new JSONArray();
        double amount = 0;
        for (JSONObject item : items) {
            JSONObject goods = server.data.get("goods", item.getString("goods"));
            String color = item.getString("color"), size = item.getString("size");
            int num = item.getIntValue("num");
            setStock(goods, color, size, stock(goods, color, size) - num);
            physical.add(obj("goods", goods.getString("no"), "color", color, "size", size, "num", num,
                    "price", goods.getDoubleValue("discountPrice")));
            amount += num * goods.getDoubleValue("discountPrice");
            arr(user, "cart").remove(item);
        }
        JSONObject address = defaultAddress(user);
        JSONObject order = obj("orderId", newId(), "orderNo", String.valueOf(System.currentTimeMillis()),
                "orderCategory", GOODS, "orderStatus", UNPAID, "payAmount", amount, "logisticsFee", 0,
                "createTime", System.currentTimeMillis(), "physical", physical,
                "consigneeId", address == null ? null : address.getString("id"));
        arr(user, "orders").add(order);
        return ok(obj("orderId", order.getString("orderId")));
    }

    /** UserOrderVo rows of one status (and category, when given), newest first, with the unpaid count. */
    private JSONObject orders(JSONObject user, Map<String, String> p) {
        int status = intParam(p, "orderStatus", UNPAID);
        String category = p.get("orderCategory");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        int unpaid = 0;
        for (JSONObject o : Data.objects(arr(user, "orders"))) {
            boolean inCategory = category == null || category.equals(o.getString("orderCategory"));
            if (inCategory && o.getIntValue("orderStatus") == UNPAID) {
                unpaid++;
            }
            if (inCategory && o.getIntValue("orderStatus") == status) {
                mine.add(o);
            }
        }
        StandInServer.byNewest(mine);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : page(mine, p)) {
            JSONArray pics = new JSONArray();
            String name = o.getString("couponName");
            int num = count(o);
            String color = null, size = null;
            for (JSONObject item : Data.objects(o.getJSONArray("physical"))) {
                JSONObject goods = server.data.get("goods", item.getString("goods"));
                pics.add(goods.getString("picUrl"));
                name = goods.getString("name");
                num = item.getIntValue("num");
                color = item.getString("color");
                size = item.getString("size");
            }
            if (pics.isEmpty()) {
                pics.add(o.containsKey("brandLogo") ? o.getString("brandLogo") : o.getString("picUrl"));
            }
            rows.add(obj("id", o.getString("orderId"), "goodsId", o.getString("couponId"),
                    "payAmount", String.valueOf(o.getDoubleValue("payAmount")),
                    "orderCategory", o.getIntValue("orderCategory"), "buyNum", num,
                    "chooseColor", color, "chooseSize", size, "couponName", name, "picUrls", pics,
                    "payTimeout", o.getIntValue("orderStatus") == UNPAID ? secondsLeft(o) : null));
        }
        return obj("orders", rows, "unpaidNum", unpaid);
    }

    private JSONObject consignee(JSONObject user, JSONObject order) {
        JSONObject a = address(user, order.getString("consigneeId"));
        if (a == null) {
            return null;
        }
        JSONObject city = server.data.city(a.getString("area"));
        String district = "";
        for (JSONObject d : Data.objects(city == null ? null : city.getJSONArray("districts"))) {
            if (d.getString("id").equals(a.getString("area"))) {
                district = d.getString("name");
            }
        }
        return obj("consigneeId", a.getString("id"), "userName", a.getString("name"), "mobile", a.getString("mobile"),
                "province", city == null ? "" : city.getString("name"), "city", city == null ? "" : city.getString("name"),
                "district", district, "consigneeAddress", a.getString("address"));
    }

    private List<JSONObject> physical(JSONObject order) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject item : Data.objects(order.getJSONArray("physical"))) {
            JSONObject goods = server.data.get("goods", item.getString("goods"));
            rows.add(obj("orderNo", orderNo(order), "name", goods.getString("name"),
                    "picUrl", goods.getString("picUrl"), "chooseColor", item.getString("color"),
                    "chooseSize", item.getString("size"), "buyNum", item.getIntValue("num"),
                    "totalAmount", item.getIntValue("num") * item.getDoubleValue("price"),
                    "logisticsFee", order.getDoubleValue("logisticsFee")));
        }
        return rows;
    }

    /** PayShopcartVo of an unpaid order: what to pay, until when, where to send the goods. */
    private Object payDetail(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null) {
            return fail("1", "订单不存在");
        }
        if (order.getIntValue("orderStatus") != UNPAID) {
            return fail("1", order.getIntValue("orderStatus") == DONE ? "订单已支付" : "订单已取消");
        }
        List<JSONObject> coupons = new ArrayList<JSONObject>();
        if (order.getIntValue("orderCategory") == 1) {
            coupons.add(obj("orderNo", orderNo(order), "couponName", order.getString("couponName"),
                    "couponPicUrl", order.getString("brandLogo"), "buyNum", order.getIntValue("couponNum"),
                    "totalAmount", order.getDoubleValue("payAmount"), "logisticsFee", 0));
        }
        List<JSONObject> physical = physical(order);
        String title = physical.isEmpty() ? order.getString("couponName") : physical.get(0).getString("name");
        return ok(obj("payAmount", order.getDoubleValue("payAmount"), "payTitle", title, "payDesc", orderNo(order),
                "payTimeout", secondsLeft(order), "payTimeout1", secondsLeft(order) / 60 + "m",
                "payOrderId", order.getString("orderId"), "consignee", consignee(user, order),
                "physical", physical, "coupon", coupons));
    }

    private Object changeOrderAddress(JSONObject user, String orderId, String consigneeId) {
        JSONObject order = order(user, orderId);
        if (order == null || order.getIntValue("orderStatus") != UNPAID) {
            return fail("1", "订单不可修改");
        }
        if (address(user, consigneeId) == null) {
            return fail("1", "地址不存在");
        }
        order.put("consigneeId", consigneeId);
        return ok(null);
    }

    /** Cancels an unpaid order (1 by the user, 2 when its time ran out) and gives its stock back. */
    private Object cancel(JSONObject user, String orderId, int cancelType) {
        JSONObject order = order(user, orderId);
        if (order == null) {
            return fail("1", "订单不存在");
        }
        if (order.getIntValue("orderStatus") == EXPIRED) {
            // The back end has already cancelled it for its time: the app's own time-out cancel agrees.
            return cancelType == 2 && order.getIntValue("cancelType") == 2 ? ok(null) : fail("1", "订单已超时");
        }
        if (order.getIntValue("orderStatus") != UNPAID) {
            return fail("1", "订单已支付");
        }
        if (cancelType == 2 && secondsLeft(order) > 0) {
            return fail("1", "订单未超时");
        }
        for (JSONObject item : Data.objects(order.getJSONArray("physical"))) {
            JSONObject goods = server.data.get("goods", item.getString("goods"));
            String color = item.getString("color"), size = item.getString("size");
            setStock(goods, color, size, stock(goods, color, size) + item.getIntValue("num"));
        }
        order.put("orderStatus", EXPIRED);
        order.put("cancelType", cancelType);
        return ok(null);
    }

    /** The back end's own clock, before it answers anything: an unpaid order whose time ran out is cancelled (type 2). */
    void expireOrders() {
        for (JSONObject user : server.data.list("users")) {
            for (JSONObject order : Data.objects(arr(user, "orders"))) {
                if (order.getIntValue("orderStatus") == UNPAID && secondsLeft(order) == 0) {
                    cancel(user, order.getString("orderId"), 2);
                }
            }
        }
    }

    /** The payment service's notice that an order was paid (Api.ALIPAY_NOTIFY, and WeChat Pay's like it). */
    private Object notifyPaid(String orderId, String tradeStatus) {
        for (JSONObject user : server.data.list("users")) {
            JSONObject order = order(user, orderId);
            if (order == null) {
                continue;
            }
            if (!"TRADE_SUCCESS".equals(tradeStatus) || order.getIntValue("orderStatus") != UNPAID
                    || secondsLeft(order) == 0) {
                return fail("1", "订单不可支付");
            }
            order.put("orderStatus", DONE);
            order.put("payTime", System.currentTimeMillis());
            if (order.getIntValue("orderCategory") == 1) {
                CouponApi.giveCodes(server.data, user, orderId, order.getString("couponId"), order.getIntValue("couponNum"));
            }
            return ok(null);
        }
        return fail("1", "订单不存在");
    }

    /** WeChatPayVo: a prepay for the unpaid order, which the WeChat app would then pay. */
    private Object weChatOrder(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null || order.getIntValue("orderStatus") != UNPAID || secondsLeft(order) == 0) {
            return fail("1", "订单不可支付");
        }
        // The prepay id, nonce and sign are made up here, with no call to WeChat Pay. WeChat Pay's
        // sign is a signature over the other fields, but this one is a random id.
        order.put("prepayId", "wx" + newId());
        // The flash-sale pay screen (v4.0) reads the same reply under "datas".
        return withDatas(ok(obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", order.getString("prepayId"),
                "noncestr", newId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packageValue", "WXPay", "sign", newId())));
    }

    private static JSONObject withDatas(JSONObject reply) {
        reply.put("datas", reply.get("data"));
        return reply;
    }

    private Object weChatCheck(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null) {
            return fail("1", "订单不存在");
        }
        return order.getIntValue("orderStatus") == DONE ? ok(null) : fail("1", "订单未支付");
    }

    /** WelfareOrderDetailVo (its createTime in seconds, as the detail screen reads it). */
    private Object goodsOrderDetail(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null || order.getIntValue("orderCategory") != GOODS) {
            return fail("1", "订单不存在");
        }
        return ok(obj("orderNo", orderNo(order), "orderStatus", order.getIntValue("orderStatus"),
                "createTime", order.getLongValue("createTime") / 1000, "payAmount", order.getDoubleValue("payAmount"),
                "logisticsFee", order.getDoubleValue("logisticsFee"), "refundAmount", order.getDoubleValue("refundAmount"),
                "refundTime", order.getLongValue("refundTime"), "consignee", consignee(user, order),
                "physical", physical(order)));
    }

    /** How many an order is for: a coupon order's coupons, else the pieces of a flash sale or gift. */
    static int count(JSONObject order) {
        return order.containsKey("couponNum") ? order.getIntValue("couponNum") : order.getIntValue("buyNum");
    }

    /**
     * OrderVo of a coupon order, with the coupon codes the user got for it; the old API's flash-sale and gift
     * orders are paid on the same screen and answer the same way.
     */
    private Object couponOrderDetail(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null || order.getIntValue("orderCategory") == GOODS) {
            return fail("1", "订单不存在");
        }
        JSONObject coupon = server.data.get("offers", order.getString("couponId"));
        JSONObject brand = coupon == null ? null : server.data.get("brands", coupon.getString("brand"));
        JSONArray codes = new JSONArray();
        for (JSONObject code : Data.objects(server.data.seed.getJSONArray("couponCodes"))) {
            if (order.getString("orderId").equals(code.getString("orderId"))) {
                codes.add(obj("couponIndividualId", code.getString("id"), "couponStatus", code.getIntValue("status"),
                        "qrcode", "", "couponNo", code.getString("code"), "code", code.getString("code"),
                        "usedTime", code.getString("usedTime")));
            }
        }
        return ok(obj("couponId", order.getString("couponId"), "couponName", order.getString("couponName"),
                "brandNameEn", brand == null ? "" : brand.getString("nameEn"),
                "brandLogoUrl", brand == null ? "" : brand.getString("logo"), "orderNo", orderNo(order),
                "orderStatus", order.getIntValue("orderStatus"), "orderFeeType", order.getDoubleValue("payAmount") > 0 ? 1 : 0,
                "receivedCount", count(order), "price", order.getDoubleValue("price"),
                "payAmount", order.getDoubleValue("payAmount"), "refundAmount", order.getDoubleValue("refundAmount"),
                "refundTime", order.getLongValue("refundTime"), "createTime", order.getLongValue("createTime"),
                "payTimeout", order.getIntValue("orderStatus") == UNPAID ? secondsLeft(order) : 0,
                "couponIndividuals", codes));
    }

    /** SecKillVo of a flash-sale order. */
    private Object secKillDetail(JSONObject user, String orderId) {
        JSONObject order = order(user, orderId);
        if (order == null || order.getIntValue("orderCategory") != 2) {
            return fail("1", "订单不存在");
        }
        return ok(obj("orderNo", orderNo(order), "goodsName", order.getString("couponName"),
                "goodsImgUrl", order.getString("picUrl"), "buyNum", order.getIntValue("buyNum"),
                "orderStatus", order.getIntValue("orderStatus"), "createTime", order.getLongValue("createTime"),
                "origPrice", order.getDoubleValue("price"), "secondKillPrice", order.getDoubleValue("payAmount"),
                "freight", 0, "needPayPrice", order.getDoubleValue("payAmount"),
                "payTimeout", order.getIntValue("orderStatus") == UNPAID ? secondsLeft(order) : 0,
                "isNeedAddress", order.getIntValue("isNeedAddress"),
                "consignee", addressVo(address(user, order.getString("consigneeId"))),
                "refundAmount", order.getDoubleValue("refundAmount"), "refundTime", order.getLongValue("refundTime")));
    }

    // ---- addresses

    private JSONObject address(JSONObject user, String id) {
        for (JSONObject a : Data.objects(arr(user, "addresses"))) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject defaultAddress(JSONObject user) {
        for (JSONObject a : Data.objects(arr(user, "addresses"))) {
            if ("1".equals(a.getString("isdefault"))) {
                return a;
            }
        }
        return null;
    }

    /** AddressVo; its area is the names of the province, city and district of the area code. */
    private JSONObject addressVo(JSONObject a) {
        if (a == null) {
            return null;
        }
        JSONObject city = server.data.city(a.getString("area"));
        String area = city == null ? a.getString("area") : city.getString("name") + "  " + city.getString("name");
        for (JSONObject d : Data.objects(city == null ? null : city.getJSONArray("districts"))) {
            if (d.getString("id").equals(a.getString("area"))) {
                area += "  " + d.getString("name");
            }
        }
        return obj("id", a.getString("id"), "name", a.getString("name"), "mobile", a.getString("mobile"),
                "area", area, "address", a.getString("address"), "isdefault", a.getString("isdefault"));
    }

    private List<JSONObject> addresses(JSONObject user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : Data.objects(arr(user, "addresses"))) {
            list.add(addressVo(a));
        }
        return list;
    }

    /** Adds (id null) or changes an address; a new default one takes the mark from the others. */
    private Object saveAddress(JSONObject user, String id, Map<String, String> p) {
        JSONObject a = id == null ? obj("id", newId()) : address(user, id);
        if (a == null) {
            return fail("1", "地址不存在");
        }
        for (String key : new String[] {"name", "mobile", "area", "address"}) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return fail("1", "请填写完整的收货信息");
            }
        }
        if (server.data.city(p.get("area")) == null) {
            return fail("1", "该地区暂不支持配送");
        }
        JSONArray all = arr(user, "addresses");
        boolean isDefault = "1".equals(p.get("isdefault")) || all.isEmpty();
        if (isDefault) {
            for (JSONObject other : Data.objects(all)) {
                other.put("isdefault", "0");
            }
        }
        for (String key : new String[] {"name", "mobile", "area", "address"}) {
            a.put(key, p.get(key).trim());
        }
        a.put("isdefault", isDefault ? "1" : "0");
        if (id == null) {
            all.add(a);
        }
        return ok(obj("id", a.getString("id")));
    }

    // ---- v4.0 leftovers: flash sales and the older coupon-order payment ({status, message, datas})

    private Object v40(String method, String path, Map<String, String> p, String token) {
        Data data = server.data;
        JSONObject user = path.equals("weixin/orderQuery") ? data.userByToken(token) : data.get("users", p.get("userId"));
        JSONObject order = null;
        for (JSONObject u : data.list("users")) {
            if (order == null && p.get("orderId") != null && (user == null || u == user)) {
                order = order(u, p.get("orderId"));
                user = order == null ? user : u;
            }
        }
        switch (path) {
            case "couponOrder/orderDetail":
                return order == null ? fail("1", "订单不存在") : withDatas((JSONObject) couponOrderDetail(user, order.getString("orderId")));
            case "couponOrder/cancelOrder":
                return order == null ? fail("1", "订单不存在") : cancel(user, order.getString("orderId"), intParam(p, "cancelType", 1));
            case "weixin/orderQuery":
                return user == null ? tokenInvalid() : weChatCheck(user, p.get("orderId"));
            case "secondKill/detail":
            case "secondKill/createOrder":
                break;
            default:
                return null;
        }
        if (order == null && user != null && p.get("shakeLogId") != null) {
            for (JSONObject o : Data.objects(arr(user, "orders"))) {
                order = p.get("shakeLogId").equals(o.getString("shakeLogId")) ? o : order;
            }
        }
        if (order == null || order.getIntValue("orderCategory") != 2) {
            return fail("1", "秒杀订单不存在");
        }
        String consigneeId = p.containsKey("consigneeId") ? p.get("consigneeId") : order.getString("consigneeId");
        if (path.equals("secondKill/detail")) {
            JSONObject vo = (JSONObject) ((JSONObject) secKillDetail(user, order.getString("orderId"))).get("data");
            JSONObject a = address(user, consigneeId == null && defaultAddress(user) != null
                    ? defaultAddress(user).getString("id") : consigneeId);
            vo.put("consignee", addressVo(a));
            return withDatas(ok(vo));
        }
        if (order.getIntValue("orderStatus") != UNPAID || secondsLeft(order) == 0) {
            return fail("1", "订单已失效");
        }
        if (order.getIntValue("isNeedAddress") == 2 && address(user, consigneeId) == null) {
            return fail("1", "请填写收货人信息后再提交订单！");
        }
        order.put("consigneeId", consigneeId);
        order.put("isDirectPay", 1);
        return withDatas(ok(obj("orderId", order.getString("orderId"))));
    }
}
