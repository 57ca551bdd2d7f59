// Part of the stand-in for the app's back-end server (the real one can't be had): the old API's
// coupons and the user's coupon codes, coupon orders, flash-sale orders, invite gifts, products,
// promotions, picks and brands ({errcode, errmsg, datas}; OldApi routes here), computed from the
// same state as the rest (seed.json: offers of type 1 are coupons, of type 0 promotions; goods are
// the products; users[].orders, couponCodes, consignees, integral, follows, productSupports,
// productCollects; gifts).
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
            case "couponOrder/orderDetail": {
                JSONObject o = orderById(p.get("orderId"));
                return o == null ? OldApi.failOld("1", "订单不存在") : OldApi.okOld(form(o));
            }
            case "secondKill/detail":
                return user == null ? notLoggedIn() : seckillDetail(user, p);
            case "secondKill/createOrder":
                return user == null ? notLoggedIn() : seckillCreate(user, p);
            case "coupon/list":
                return OldApi.okOld(StandInServer.page(inArea(coupons(user, null), "couponId", p.get("tradeAreaId")), p));
            case "userCoupon/list":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.page(coupons(user, p.get("couponStatus")), p));
            case "coupon/detail":
                return couponDetail(user, p.get("couponId"));
            case "userCoupon/inventoryVerify":
                return user == null ? notLoggedIn() : inventoryVerify(user, p.get("couponId"), StandInServer.intParam(p, "couponNum", 1));
            case "couponOrder/createOrder":
                return user == null ? notLoggedIn() : couponOrder(user, p);
            case "userCoupon/use":
                return user == null ? notLoggedIn() : useCodes(user, p.get("couponIndividualIds"));
            case "couponIndividualGroup/generateGroup":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.obj("groupNo", "G" + p.get("couponNos").replace(",", ""),
                        "groupQrcode", "qrcode/" + p.get("couponNos").replace(",", "_") + ".png"));
            case "recommendCouponOrActivity/list":
                return OldApi.okOld(choices(user, null, true));
            case "brand/couponOrActivityList":
                return OldApi.okOld(StandInServer.page(choices(user, p.get("brandId"), false), p));
            case "activity/list":
                return OldApi.okOld(StandInServer.page(inArea(promotions(p), "id", p.get("tradeAreaId")), p));
            case "activity/detail":
                return promotionDetail(p.get("activityId"));
            case "activity/recommend":
                return OldApi.okOld(promotionsAt(p.get("activityId"), p.get("mallId")));
            case "product/list":
                return OldApi.okOld(StandInServer.page(inArea(products(user, p.get("brandId"), false), "productId", p.get("tradeAreaId")), p));
            case "userProduct/list":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.page(products(user, null, true), p));
            case "product/detail":
                return productDetail(user, p.get("productId"));
            case "product/recommend":
                return OldApi.okOld(recommendProducts(p.get("productId")));
            case "productSupport/support":
            case "productSupport/cancelSupport":
                return user == null ? notLoggedIn() : mark(user, "productSupports", p.get("productId"), op.endsWith("/support"));
            case "userProduct/product":
            case "userProduct/cancelProduct":
                return user == null ? notLoggedIn() : mark(user, "productCollects", p.get("productId"), op.endsWith("/product"));
            case "brand/detail":
                return brandDetail(user, p.get("brandId"));
            case "userBrand/add":
            case "userBrand/delete":
                return user == null ? notLoggedIn() : mark(user, "follows", p.get("brandId"), op.endsWith("/add"));
            case "userBrand/list":
                return user == null ? notLoggedIn() : OldApi.okOld(StandInServer.page(followedBrands(user), p));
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

    // ---- orders (users[].orders: orderCategory 1 coupon, 2 flash sale, 3 gift; orderStatus 1 unpaid, 2 done, 6 over)

    private List<JSONObject> orders(JSONObject user, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : Data.objects(ordersOf(user))) {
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
                "orderStatus", status(o), "orderFeeType", o.getIntValue("orderFeeType"),
                "isDirectPay", o.getIntValue("isDirectPay"), "payAmount", o.getDoubleValue("payAmount"),
                "createTime", o.getLongValue("createTime"));
        JSONObject item = item(o);
        if (item != null) {
            f.put("couponId", o.getString("couponId"));
            f.put("couponName", item.getString("name"));
            f.put("mainPicUrl", OldApi.picture(item.getString("picUrl")));
            f.put("receivedCount", ShopApi.count(o));
            JSONObject brand = data.get("brands", item.getString("brand"));
            if (brand != null) {
                f.put("brandName", brand.getString("nameZh"));
                f.put("brandLogoUrl", OldApi.picture(brand.getString("logo")));
            }
            if (item.containsKey("beginDate")) {
                f.put("beginDate", item.getLongValue("beginDate"));
                f.put("endDate", item.getLongValue("endDate"));
            }
        }
        return f;
    }

    /** The status as the old screens read it: an order that is over (6) was cancelled (3) or ran out of time (4). */
    private static int status(JSONObject o) {
        int status = o.getIntValue("orderStatus");
        return status != ShopApi.EXPIRED ? status : o.getIntValue("cancelType") == 1 ? 3 : 4;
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

    /** An order of any user (the order detail asks by its id alone). */
    private JSONObject orderById(String orderId) {
        for (JSONObject user : data.list("users")) {
            for (JSONObject o : Data.objects(ordersOf(user))) {
                if (o.getString("orderId").equals(orderId)) {
                    return o;
                }
            }
        }
        return null;
    }

    private static JSONObject order(JSONObject user, String orderId, String category) {
        for (JSONObject o : Data.objects(ordersOf(user))) {
            if (o.getString("orderId").equals(orderId) && category.equals(o.getString("orderCategory"))) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders, the ones the v4.0 and v4.3 APIs keep too (one shape: see ShopApi). */
    static JSONArray ordersOf(JSONObject user) {
        return ShopApi.arr(user, "orders");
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
        return StandInServer.obj("orderNo", o.getString("orderId"), "orderStatus", status(o),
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
        d.put("goodsImgUrl", OldApi.picture(goods.getString("picUrl")));
        d.put("origPrice", goods.getDoubleValue("price"));
        d.put("secondKillPrice", o.getDoubleValue("price"));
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
                    "mainPicUrl", OldApi.picture(g.getString("picUrl")), "costPrice", g.getIntValue("points")));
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
        d.put("goodsImgUrl", OldApi.picture(gift.getString("picUrl")));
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
                    "giftId", gift.getString("id"), "couponName", gift.getString("name"), "buyNum", buyNum,
                    "price", freight, "freight", freight,
                    "isNeedAddress", gift.getIntValue("isNeedAddress"), "isDirectPay", 1);
            // The points go when the order is made; the freight, if any, is paid on the order.
            user.put("integral", user.getIntValue("integral") - gift.getIntValue("points") * buyNum);
            ordersOf(user).add(o);
        }
        o.put("consigneeId", p.get("consigneeId"));
        return OldApi.okOld(StandInServer.obj("orderId", o.getString("orderId")));
    }

    // ---- coupons (offers of type 1; couponType "1" paid, else free) and the user's codes

    private List<JSONObject> offers(String type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : data.list("offers")) {
            if (type.equals(o.getString("type"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The old coupon types: 1 bought with money, 2 free. */
    private static int couponType(JSONObject offer) {
        return "1".equals(offer.getString("couponType")) ? 1 : 2;
    }

    private static List<JSONObject> codes(JSONObject user, String couponId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : Data.objects(user == null ? null : user.getJSONArray("couponCodes"))) {
            if (couponId == null || couponId.equals(c.getString("couponId"))) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * 0: none held yet; 1: the user holds unused codes; 2: every code held is used; 3: expired
     * (the coupon's end has passed).
     */
    private static int couponStatus(JSONObject user, JSONObject offer) {
        if (offer.getLongValue("endDate") < System.currentTimeMillis()) {
            return 3;
        }
        List<JSONObject> held = codes(user, offer.getString("id"));
        if (held.isEmpty()) {
            return 0;
        }
        for (JSONObject c : held) {
            if (c.getIntValue("couponStatus") == 1) {
                return 1;
            }
        }
        return 2;
    }

    private JSONObject couponRow(JSONObject user, JSONObject offer) {
        JSONObject brand = data.get("brands", offer.getString("brand"));
        return StandInServer.obj("couponId", offer.getString("id"), "couponName", offer.getString("name"),
                "brandNameEn", brand.getString("nameEn"), "brandNameZh", brand.getString("nameZh"),
                "brandName", brand.getString("nameZh"), "brandLogoUrl", OldApi.picture(brand.getString("logo")),
                "beginDate", offer.getLongValue("beginDate"), "endDate", offer.getLongValue("endDate"),
                "couponType", couponType(offer), "couponStatus", couponStatus(user, offer),
                "costPrice", offer.getDoubleValue("costPrice"));
    }

    /** All coupons (status null), or those of which the user holds codes in this status (1 unused, 2 used, 3 expired). */
    private List<JSONObject> coupons(JSONObject user, String status) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject offer : offers("1")) {
            if (status == null) {
                out.add(couponRow(user, offer));
                continue;
            }
            for (JSONObject c : codes(user, offer.getString("id"))) {
                if (status.equals(c.getString("couponStatus"))) {
                    out.add(couponRow(user, offer));
                    break;
                }
            }
        }
        return out;
    }

    private static final int LIMIT_PER_PERSON = 5;

    private JSONObject couponDetail(JSONObject user, String couponId) {
        JSONObject offer = data.get("offers", couponId);
        if (offer == null || !"1".equals(offer.getString("type"))) {
            return OldApi.failOld("1", "优惠券不存在");
        }
        JSONObject d = couponRow(user, offer);
        List<JSONObject> held = codes(user, couponId);
        d.put("couponDesc", offer.getString("name"));
        d.put("verificationDesc", "出示券码，店员验证后使用");
        d.put("brandPicUrl", OldApi.picture(offer.getString("picUrl")));
        d.put("limitCountPerPerson", LIMIT_PER_PERSON);
        d.put("currentUserReceiveCount", held.size());
        d.put("couponLeft", left(offer));
        d.put("couponIndividuals", held);
        d.put("malls", malls(offer.getString("brand"), null));
        return OldApi.okOld(d);
    }

    /** What is left of a coupon: its stock (100 when the seed names none) less every code given out. */
    private int left(JSONObject offer) {
        int given = 0;
        for (JSONObject u : data.list("users")) {
            given += codes(u, offer.getString("id")).size();
        }
        return (offer.containsKey("stock") ? offer.getIntValue("stock") : 100) - given;
    }

    private JSONObject inventoryVerify(JSONObject user, String couponId, int num) {
        JSONObject offer = data.get("offers", couponId);
        if (offer == null) {
            return OldApi.failOld("1", "优惠券不存在");
        }
        if (num > left(offer)) {
            return OldApi.failOld("1", "库存不足");
        }
        if (codes(user, couponId).size() + num > LIMIT_PER_PERSON) {
            return OldApi.failOld("1", "已达领取上限");
        }
        return OldApi.okOld(null);
    }

    /** A coupon order: a free one is done at once and gives its codes; a paid one waits unpaid. */
    private JSONObject couponOrder(JSONObject user, Map<String, String> p) {
        JSONObject offer = data.get("offers", p.get("couponId"));
        int num = StandInServer.intParam(p, "couponNum", 1);
        JSONObject check = offer == null ? OldApi.failOld("1", "优惠券不存在") : inventoryVerify(user, p.get("couponId"), num);
        if (!"0".equals(check.getString("errcode"))) {
            return check;
        }
        boolean paid = couponType(offer) == 1;
        JSONObject o = StandInServer.obj("orderId", "C" + System.nanoTime(), "orderCategory", "1",
                "orderStatus", paid ? 1 : 2, "orderFeeType", paid ? 1 : 0,
                "payAmount", paid ? offer.getDoubleValue("costPrice") * num : 0, "createTime", System.currentTimeMillis(),
                "couponId", offer.getString("id"), "couponName", offer.getString("name"), "couponNum", num,
                "price", paid ? offer.getDoubleValue("costPrice") : 0, "picUrl", offer.getString("picUrl"));
        ordersOf(user).add(o);
        if (!paid) {
            JSONArray held = user.getJSONArray("couponCodes");
            if (held == null) {
                held = new JSONArray();
                user.put("couponCodes", held);
            }
            for (int i = 0; i < num; i++) {
                String no = offer.getString("id") + String.format("%06d", held.size() + 1) + user.getString("id");
                held.add(StandInServer.obj("couponIndividualId", "I" + no, "couponNo", no, "couponId", offer.getString("id"),
                        "couponStatus", 1, "usedTime", 0, "qrcode", "qrcode/" + no + ".png"));
            }
        }
        return OldApi.okOld(StandInServer.obj("orderId", o.getString("orderId"), "orderFeeType", o.getIntValue("orderFeeType")));
    }

    private JSONObject useCodes(JSONObject user, String ids) {
        List<JSONObject> use = new ArrayList<JSONObject>();
        for (String id : empty(ids) ? new String[0] : ids.split(",")) {
            JSONObject found = null;
            for (JSONObject c : codes(user, null)) {
                if (c.getString("couponIndividualId").equals(id.trim())) {
                    found = c;
                }
            }
            if (found == null || found.getIntValue("couponStatus") != 1) {
                return OldApi.failOld("1", "该券不可使用");
            }
            use.add(found);
        }
        if (use.isEmpty()) {
            return OldApi.failOld("1", "请选择要使用的券");
        }
        long now = System.currentTimeMillis();
        for (JSONObject c : use) {
            c.put("couponStatus", 2);
            c.put("usedTime", now);
        }
        return OldApi.okOld(StandInServer.obj("useTime", now));
    }

    /** The rows (offers or goods, by the id under idKey) whose brand has a shop in the trade area (a district); all when none is named. */
    private List<JSONObject> inArea(List<JSONObject> rows, String idKey, String tradeAreaId) {
        if (empty(tradeAreaId)) {
            return rows;
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            JSONObject item = data.get("offers", row.getString(idKey));
            if (item == null) {
                item = data.get("goods", row.getString(idKey));
            }
            for (JSONObject shop : data.list("shops")) {
                JSONObject mall = data.get("malls", shop.getString("mall"));
                if (shop.getString("brand").equals(item.getString("brand")) && mall != null
                        && tradeAreaId.equals(mall.getString("district"))) {
                    out.add(row);
                    break;
                }
            }
        }
        return out;
    }

    // ---- malls of a brand (its shops)

    private List<JSONObject> malls(String brandId, String addressKey) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject shop : data.list("shops")) {
            JSONObject mall = brandId.equals(shop.getString("brand")) ? data.get("malls", shop.getString("mall")) : null;
            if (mall == null) {
                continue;
            }
            String area = "";
            for (JSONObject city : data.list("cities")) {
                for (JSONObject d : Data.objects(city.getJSONArray("districts"))) {
                    if (d.getString("id").equals(mall.getString("district"))) {
                        area = d.getString("name");
                    }
                }
            }
            out.add(StandInServer.obj("mallId", mall.getString("id"), "mallName", mall.getString("name"),
                    "tradeAreaName", area, "floor", shop.getString("floor"),
                    addressKey == null ? "mallAddress" : addressKey, area + mall.getString("name"),
                    "distance", 0, "latitude", mall.getDoubleValue("latitude"), "longitude", mall.getDoubleValue("longitude")));
        }
        return out;
    }

    // ---- picks (recommended offers) and a brand's coupons and promotions

    private List<JSONObject> choices(JSONObject user, String brandId, boolean recommended) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject offer : data.list("offers")) {
            if (recommended ? !offer.getBooleanValue("recommend") : !offer.getString("brand").equals(brandId)) {
                continue;
            }
            JSONObject brand = data.get("brands", offer.getString("brand"));
            boolean coupon = "1".equals(offer.getString("type"));
            out.add(StandInServer.obj("id", offer.getString("id"), "title", offer.getString("name"),
                    "recommendPicUrl", OldApi.picture(offer.getString("picUrl")), "displayType", coupon ? 1 : 2,
                    "couponType", coupon ? couponType(offer) : 0, "couponStatus", coupon ? couponStatus(user, offer) : 0,
                    "externalLink", "", "activityType", coupon ? 0 : 1, "accessLimit", 0,
                    "brandNameEn", brand.getString("nameEn"), "brandNameZh", brand.getString("nameZh"),
                    "brandLogoUrl", OldApi.picture(brand.getString("logo")),
                    "beginDate", offer.getLongValue("beginDate"), "endDate", offer.getLongValue("endDate")));
        }
        return out;
    }

    // ---- promotions (offers of type 0)

    private List<JSONObject> promotions(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject offer : offers("0")) {
            JSONObject brand = data.get("brands", offer.getString("brand"));
            out.add(StandInServer.obj("id", offer.getString("id"), "activityTitle", offer.getString("name"), "type", 1,
                    "isExpired", offer.getLongValue("endDate") < System.currentTimeMillis() ? 1 : 0,
                    "brandPicUrl", OldApi.picture(offer.getString("picUrl")), "logoUrl", OldApi.picture(brand.getString("logo"))));
        }
        return out;
    }

    private JSONObject promotionDetail(String id) {
        JSONObject offer = data.get("offers", id);
        if (offer == null || !"0".equals(offer.getString("type"))) {
            return OldApi.failOld("1", "活动不存在");
        }
        JSONObject brand = data.get("brands", offer.getString("brand"));
        return OldApi.okOld(StandInServer.obj("brandId", brand.getString("id"), "activityPicUrl", OldApi.picture(offer.getString("picUrl")),
                "brandNameEn", brand.getString("nameEn"), "brandNameZh", brand.getString("nameZh"),
                "activityTitle", offer.getString("name"), "activityDesc", offer.getString("name"),
                "isExpired", offer.getLongValue("endDate") < System.currentTimeMillis() ? 1 : 0,
                "beginDate", offer.getLongValue("beginDate"), "endDate", offer.getLongValue("endDate"),
                "mallDtos", malls(brand.getString("id"), "address")));
    }

    /** Other promotions of brands with a shop in the mall. */
    private List<JSONObject> promotionsAt(String id, String mallId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject offer : offers("0")) {
            boolean there = false;
            for (JSONObject m : malls(offer.getString("brand"), null)) {
                there |= m.getString("mallId").equals(mallId);
            }
            if (there && !offer.getString("id").equals(id) && out.size() < 2) {
                out.add(StandInServer.obj("activityId", offer.getString("id"), "activityTitle", offer.getString("name"),
                        "brandPicUrl", OldApi.picture(offer.getString("picUrl"))));
            }
        }
        return out;
    }

    // ---- products (the goods), their likes and collects

    private JSONObject productRow(JSONObject user, JSONObject goods) {
        JSONObject brand = data.get("brands", goods.getString("brand"));
        return StandInServer.obj("productId", goods.getString("no"), "productName", goods.getString("name"),
                "brandId", brand.getString("id"), "brandNameEn", brand.getString("nameEn"), "brandNameZh", brand.getString("nameZh"),
                "brandName", brand.getString("nameZh"), "price", goods.getDoubleValue("discountPrice"),
                "mainPicUrl", OldApi.picture(goods.getString("picUrl")),
                "isSupport", Data.has(user, "productSupports", goods.getString("no")) ? 1 : 0,
                "isCollected", Data.has(user, "productCollects", goods.getString("no")) ? 1 : 0);
    }

    private List<JSONObject> products(JSONObject user, String brandId, boolean collected) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject goods : data.list("goods")) {
            if ((empty(brandId) || brandId.equals(goods.getString("brand")))
                    && (!collected || Data.has(user, "productCollects", goods.getString("no")))) {
                out.add(productRow(user, goods));
            }
        }
        return out;
    }

    private JSONObject productDetail(JSONObject user, String id) {
        JSONObject goods = data.get("goods", id);
        if (goods == null) {
            return OldApi.failOld("1", "商品不存在");
        }
        JSONObject d = productRow(user, goods);
        d.put("productNameZh", goods.getString("name"));
        d.put("productDesc", goods.getString("name") + " " + goods.getJSONArray("colors") + " " + goods.getJSONArray("sizes"));
        d.put("otherPicUrl", new JSONArray());
        d.put("mallInfo", malls(goods.getString("brand"), null));
        return OldApi.okOld(d);
    }

    /** Up to two other products of the same brand. */
    private List<JSONObject> recommendProducts(String id) {
        JSONObject goods = data.get("goods", id);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : data.list("goods")) {
            if (goods != null && g.getString("brand").equals(goods.getString("brand")) && !g.getString("no").equals(id) && out.size() < 2) {
                out.add(StandInServer.obj("productId", g.getString("no"), "productNameZh", g.getString("name"),
                        "mainPicUrl", OldApi.picture(g.getString("picUrl"))));
            }
        }
        return out;
    }

    /** Adds the id to (or takes it off) one of the user's lists. */
    private static JSONObject mark(JSONObject user, String listKey, String id, boolean on) {
        if (empty(id)) {
            return OldApi.failOld("1", "参数错误");
        }
        JSONArray list = user.getJSONArray(listKey);
        if (list == null) {
            list = new JSONArray();
            user.put(listKey, list);
        }
        list.remove(id);
        if (on) {
            list.add(id);
        }
        return OldApi.okOld(null);
    }

    // ---- brands and the user's followed brands (users[].follows, shared with the new API)

    private int fans(String brandId) {
        int n = 0;
        for (JSONObject u : data.list("users")) {
            n += Data.has(u, "follows", brandId) ? 1 : 0;
        }
        return data.get("brands", brandId).getIntValue("fans") + n;
    }

    private JSONObject brandDetail(JSONObject user, String id) {
        JSONObject brand = data.get("brands", id);
        if (brand == null) {
            return OldApi.failOld("1", "品牌不存在");
        }
        return OldApi.okOld(StandInServer.obj("brandId", id, "brandNameEn", brand.getString("nameEn"),
                "brandNameZh", brand.getString("nameZh"), "brandLogoUrl", OldApi.picture(brand.getString("logo")),
                "brandDesc", brand.getString("nameEn") + " " + brand.getString("nameZh"),
                "isSupport", Data.has(user, "follows", id) ? 1 : 0, "brandFans", fans(id), "malls", malls(id, null)));
    }

    private List<JSONObject> followedBrands(JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object id : user.getJSONArray("follows") == null ? new JSONArray() : user.getJSONArray("follows")) {
            JSONObject brand = data.get("brands", String.valueOf(id));
            if (brand != null) {
                out.add(StandInServer.obj("brandId", brand.getString("id"), "nameEn", brand.getString("nameEn"),
                        "nameZh", brand.getString("nameZh"), "logoUrl", OldApi.picture(brand.getString("logo")), "num", fans(brand.getString("id"))));
            }
        }
        return out;
    }
}
