// Stand-in for the app's back-end server (the real one can't be had): coupons and discounts. Nearby offers
// grouped by brand, exclusive coupons, a coupon's detail, getting or buying a coupon (its stock and per-user
// limit), the user's coupon codes, their QR and their use in a shop (a used code can't be used again), the
// user's favourite discounts and malls, and the v4.0 leftovers (coupon/couponList, city/cityDistrictList,
// couponOrder/list).
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.intParam;
import static backend.StandInServer.obj;
import static backend.StandInServer.okV40;
import static backend.StandInServer.ok;
import static backend.StandInServer.page;
import static backend.StandInServer.point;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class CouponApi implements StandInServer.Area {

    private static final String V40 = "/app_admin_v400/api/";

    private final StandInServer server;

    CouponApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        Data data = server.data;
        String v43 = StandInServer.v43Path(host, path);
        if (v43 == null) {
            return path.startsWith(V40) ? v40(data, path.substring(V40.length()), p) : null;
        }
        JSONObject user = data.userByToken(token);
        boolean post = method.equals("POST");
        switch (v43) {
            case "home/welfares":
                return ok(page(nearbyBrands(data, p), p));
            case "coupon":
                return ok(page(cityCoupons(data, data.city(p.get("city"))), p));
            case "order/coupon":
                return !post ? null : user == null ? tokenInvalid() : orderCoupon(data, user, p);
            case "user/conpons":
                return user == null ? tokenInvalid() : ok(page(myCoupons(data, user), p));
            case "user/attention/discounts":
                return user == null ? tokenInvalid() : ok(page(favourite(data, user, "discounts"), p));
            case "user/attention/malls":
                return user == null ? tokenInvalid() : ok(page(favourite(data, user, "malls"), p));
            default:
                break;
        }
        if (v43.matches("coupon/[^/]+") && !post) {
            return couponDetail(data, user, v43.substring("coupon/".length()));
        }
        if (v43.startsWith("coupon/qrcode/")) {
            JSONObject session = token == null ? null : data.sessions.get(token);
            if (user == null || !user.getString("id").equals(p.get("user_id"))
                    || !session.getString("secret").equals(p.get("secret"))) {
                return tokenInvalid();
            }
            // A QR picture of the code, or of several (a comma list, as a merged use checks them) together.
            List<String> codes = new ArrayList<String>();
            for (String key : StandInServer.csv(v43.substring("coupon/qrcode/".length()))) {
                JSONObject code = codeOf(data, user, key);
                if (code == null) {
                    return fail("1", "券码不存在");
                }
                codes.add(code.getString("code"));
            }
            String text = String.join(",", codes);
            return codes.isEmpty() ? fail("1", "券码不存在")
                    : ok(obj("qrcode", data.keep("qr-" + text + ".png", StandInServer.qrCode(text))));
        }
        if (v43.startsWith("coupon/check/") && post) {
            return user == null ? tokenInvalid() : use(data, user, v43.substring("coupon/check/".length()), p);
        }
        return null;
    }

    // ---- offers

    /** The seed's rule for a coupon: stock, per-user limit, the city's exclusive list. */
    private static JSONObject rule(Data data, String couponId) {
        return data.get("couponRules", couponId);
    }

    private static String day(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    /** Does the brand have a shop in a mall of this area (a district id, or a city / province code)? */
    private static boolean brandInArea(Data data, JSONObject brand, List<JSONObject> malls) {
        for (JSONObject shop : data.shopsOf(brand)) {
            if (malls.contains(data.get("malls", shop.getString("mall")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * BrandExpand rows: brands of the area with offers, filtered by services (comma list of service ids) and
     * special: coupon / discount keep only such offers, new sorts by the newest offer, popular by fans, else
     * nearest first when the position is known.
     */
    private List<JSONObject> nearbyBrands(Data data, Map<String, String> p) {
        List<JSONObject> malls = data.mallsInArea(p.get("area"));
        List<String> services = StandInServer.csv(p.get("services"));
        final String special = p.get("special") == null ? "" : p.get("special");
        double[] point = point(p);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject brand : data.list("brands")) {
            if (!brandInArea(data, brand, malls)
                    || !(services.isEmpty() || services.contains(brand.getString("service")))) {
                continue;
            }
            List<JSONObject> offers = new ArrayList<JSONObject>();
            long newest = 0;
            for (JSONObject offer : data.offersOf(brand.getString("id"))) {
                if (!(special.equals("coupon") && offer.getString("type").equals("0"))
                        && !(special.equals("discount") && offer.getString("type").equals("1"))) {
                    offers.add(server.offerVo(offer));
                    newest = Math.max(newest, offer.getLongValue("createTime"));
                }
            }
            if (offers.isEmpty()) {
                continue;
            }
            Double distance = null;
            for (JSONObject shop : data.shopsOf(brand)) {
                JSONObject mall = data.get("malls", shop.getString("mall"));
                if (point != null && malls.contains(mall)) {
                    double d = Data.distance(point, mall);
                    distance = distance == null || d < distance ? d : distance;
                }
            }
            JSONObject service = data.get("services", brand.getString("service"));
            rows.add(obj("brandId", brand.getString("id"), "brandLogoUrl", brand.getString("logo"),
                    "brandNameEn", brand.getString("nameEn"), "categorys", service == null ? "" : service.getString("name"),
                    "distance", StandInServer.metres(distance), "brandCouponOrDiscountDto", offers,
                    "newest", newest, "fans", brand.getIntValue("fans")));
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (special.equals("new")) {
                    return Long.compare(b.getLongValue("newest"), a.getLongValue("newest"));
                }
                if (special.equals("popular")) {
                    return b.getIntValue("fans") - a.getIntValue("fans");
                }
                return Double.compare(a.getString("distance").isEmpty() ? 0 : a.getDoubleValue("distance"),
                        b.getString("distance").isEmpty() ? 0 : b.getDoubleValue("distance"));
            }
        });
        for (JSONObject row : rows) {
            row.remove("newest");
            row.remove("fans");
        }
        return rows;
    }

    /** CouponVo: the coupons (type "1" offers) of the city's brands, newest first. */
    private static List<JSONObject> cityCoupons(Data data, JSONObject city) {
        List<JSONObject> offers = new ArrayList<JSONObject>();
        for (JSONObject offer : data.list("offers")) {
            if (offer.getString("type").equals("1") && data.brandInCity(data.get("brands", offer.getString("brand")), city)) {
                offers.add(offer);
            }
        }
        StandInServer.byNewest(offers);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject offer : offers) {
            result.add(obj("couponId", offer.getString("id"), "couponName", offer.getString("name"),
                    "picUrl", offer.getString("picUrl"), "couponType", offer.getIntValue("couponType"),
                    "costPrice", offer.getString("costPrice")));
        }
        return result;
    }

    /**
     * CouponDetail: the coupon, its brand, what one costs (pref_price, 0 when free) and how many more of it the
     * caller may have (limit: the whole limit when the caller is unknown).
     */
    private static Object couponDetail(Data data, JSONObject user, String id) {
        JSONObject offer = data.get("offers", id);
        JSONObject rule = offer == null ? null : rule(data, id);
        if (rule == null || !offer.getString("type").equals("1")) {
            return fail("1", "优惠券不存在");
        }
        JSONObject brand = data.get("brands", offer.getString("brand"));
        return ok(obj("id", id, "name", offer.getString("name"), "picUrl", offer.getString("picUrl"),
                "couponType", offer.getString("couponType"), "price", offer.getString("price"),
                "pref_price", offer.getString("couponType").equals("1") ? offer.getDoubleValue("costPrice") : 0,
                "limit", rule.getIntValue("limit") - (user == null ? 0 : held(data, user, id)),
                "stock", rule.getIntValue("stock"), "beginDate", offer.getLongValue("beginDate"),
                "endDate", offer.getLongValue("endDate"), "brand", obj("id", brand.getString("id"),
                        "name", brand.getString("nameEn"), "logo_img", brand.getString("logo"))));
    }

    // ---- orders and codes

    private static JSONArray codes(Data data) {
        return data.seed.getJSONArray("couponCodes");
    }

    private static JSONArray orders(JSONObject user) {
        if (user.getJSONArray("orders") == null) {
            user.put("orders", new JSONArray());
        }
        return user.getJSONArray("orders");
    }

    /** How many of this coupon the user holds or has ordered and not yet paid. */
    private static int held(Data data, JSONObject user, String couponId) {
        int n = 0;
        for (JSONObject code : Data.objects(codes(data))) {
            if (code.getString("user").equals(user.getString("id")) && code.getString("coupon").equals(couponId)) {
                n++;
            }
        }
        for (JSONObject order : Data.objects(orders(user))) {
            if (couponId.equals(order.getString("couponId")) && order.getIntValue("orderStatus") == 1) {
                n += order.getIntValue("couponNum");
            }
        }
        return n;
    }

    /**
     * A coupon order of the shared order shape: a free one is done at once and its codes are the user's; a paid
     * one waits unpaid (status 1) for its payment. Stock is taken when the order is made.
     */
    private static Object orderCoupon(Data data, JSONObject user, Map<String, String> p) {
        JSONObject offer = data.get("offers", p.get("couponId"));
        JSONObject rule = offer == null ? null : rule(data, offer.getString("id"));
        if (rule == null || !offer.getString("type").equals("1")) {
            return fail("1", "优惠券不存在");
        }
        int num = intParam(p, "couponNum", 0);
        if (num < 1) {
            return fail("1", "最少要选一张");
        }
        int left = rule.getIntValue("limit") - held(data, user, offer.getString("id"));
        if (num > left) {
            return fail("1", "此为限购产品，您还可购买" + Math.max(0, left) + "份");
        }
        if (num > rule.getIntValue("stock")) {
            return fail("1", "库存不足");
        }
        boolean paid = offer.getString("couponType").equals("1");
        double price = paid ? Double.parseDouble(offer.getString("costPrice")) : 0;
        rule.put("stock", rule.getIntValue("stock") - num);
        JSONArray orders = orders(user);
        String orderId = String.valueOf(System.currentTimeMillis()) + orders.size();
        JSONObject brand = data.get("brands", offer.getString("brand"));
        orders.add(obj("orderId", orderId, "orderCategory", "1", "orderStatus", paid ? 1 : 2,
                "orderFeeType", paid ? 1 : 0, "payAmount", Math.round(price * num * 100) / 100.0,
                "createTime", System.currentTimeMillis(), "couponId", offer.getString("id"), "couponNum", num,
                "couponName", offer.getString("name"), "brandName", brand.getString("nameEn"),
                "brandLogo", brand.getString("logo"), "price", price));
        if (!paid) {
            giveCodes(data, user, orderId, offer.getString("id"), num);
        }
        return ok(obj("orderId", orderId, "orderFeeType", paid ? "1" : "0"));
    }

    /** Gives the user the codes of a done coupon order. */
    static void giveCodes(Data data, JSONObject user, String orderId, String couponId, int num) {
        JSONArray codes = codes(data);
        for (int i = 0; i < num; i++) {
            String id = String.valueOf(8001 + codes.size());
            codes.add(obj("id", id, "user", user.getString("id"), "coupon", couponId, "orderId", orderId,
                    "code", "QC" + couponId + id, "status", 1));
        }
    }

    private static JSONObject individualVo(JSONObject code) {
        return obj("couponIndividualId", code.getString("id"), "couponStatus", code.getIntValue("status"),
                "qrcode", "", "couponNo", code.getString("code"), "code", code.getString("code"),
                "usedTime", code.getString("usedTime"));
    }

    /** MyCouponVo: each coupon the user holds unused codes of, with those codes. */
    /** How many of the user's codes are still to use. */
    static int unusedCodes(Data data, JSONObject user) {
        int n = 0;
        for (JSONObject code : Data.objects(codes(data))) {
            if (code.getString("user").equals(user.getString("id")) && code.getIntValue("status") == 1) {
                n++;
            }
        }
        return n;
    }

    private static List<JSONObject> myCoupons(Data data, JSONObject user) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        List<String> seen = new ArrayList<String>();
        for (JSONObject code : Data.objects(codes(data))) {
            String couponId = code.getString("coupon");
            if (!code.getString("user").equals(user.getString("id")) || code.getIntValue("status") != 1
                    || seen.contains(couponId)) {
                continue;
            }
            seen.add(couponId);
            JSONArray mine = new JSONArray();
            for (JSONObject c : Data.objects(codes(data))) {
                if (c.getString("user").equals(user.getString("id")) && c.getString("coupon").equals(couponId)
                        && c.getIntValue("status") == 1) {
                    mine.add(individualVo(c));
                }
            }
            JSONObject offer = data.get("offers", couponId);
            JSONObject brand = data.get("brands", offer.getString("brand"));
            result.add(obj("name", offer.getString("name"), "brand_name", brand.getString("nameEn"),
                    "brand_logo", brand.getString("logo"), "end_date", day(offer.getLongValue("endDate"), "yyyy-MM-dd"),
                    "coupon_codes", mine));
        }
        return result;
    }

    /** The user's code by its code, number or id. */
    private static JSONObject codeOf(Data data, JSONObject user, String key) {
        for (JSONObject code : Data.objects(codes(data))) {
            if (code.getString("user").equals(user.getString("id"))
                    && (key.equals(code.getString("code")) || key.equals(code.getString("id")))) {
                return code;
            }
        }
        return null;
    }

    /** Uses one code, or several given as a comma list; a used code can't be used again. */
    private static Object use(Data data, JSONObject user, String keys, Map<String, String> p) {
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (String key : StandInServer.csv(keys)) {
            JSONObject code = codeOf(data, user, key);
            if (code == null) {
                return fail("1", "券码不存在");
            }
            if (code.getIntValue("status") != 1) {
                return fail("1", "该券已使用");
            }
            chosen.add(code);
        }
        if (chosen.isEmpty()) {
            return fail("1", "券码不存在");
        }
        for (JSONObject code : chosen) {
            code.put("status", 2);
            code.put("usedTime", String.valueOf(System.currentTimeMillis() / 1000));
            code.put("useLatitude", p.get("useLatitude"));
            code.put("useLongitude", p.get("useLongitude"));
        }
        return ok(null);
    }

    // ---- favourites

    private static List<JSONObject> favourite(Data data, JSONObject user, String kind) {
        // a collected discount is one of the user's "collects" (userCollect/add), a favourite mall one of "favouriteMalls"
        JSONArray mine = user.getJSONArray(kind.equals("malls") ? "favouriteMalls" : "collects");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (Object id : mine == null ? new JSONArray() : mine) {
            if (kind.equals("malls")) {
                JSONObject m = data.get("malls", (String) id);
                result.add(obj("id", m.getString("id"), "name", m.getString("name"), "logo_img", m.getString("picUrl"),
                        "advertising", m.getString("picUrl"), "area", districtName(data, m.getString("district")),
                        "stars", m.containsKey("stars") ? m.getString("stars") : "0"));
            } else {
                JSONObject d = data.get("offers", (String) id);
                JSONObject brand = data.get("brands", d.getString("brand"));
                result.add(obj("id", d.getString("id"), "name", d.getString("name"), "brand_name", brand.getString("nameEn"),
                        "brand_logo", brand.getString("logo"), "date", day(d.getLongValue("beginDate"), "yyyy.MM.dd")
                                + "-" + day(d.getLongValue("endDate"), "yyyy.MM.dd")));
            }
        }
        return result;
    }

    private static String districtName(Data data, String districtId) {
        for (JSONObject city : data.list("cities")) {
            for (JSONObject d : Data.objects(city.getJSONArray("districts"))) {
                if (d.getString("id").equals(districtId)) {
                    return d.getString("name");
                }
            }
        }
        return "";
    }

    // ---- v4.0 leftovers ({status, message, datas})

    private Object v40(Data data, String path, Map<String, String> p) {
        switch (path) {
            case "city/cityDistrictList": {
                JSONObject city = data.city(p.get("cityId"));
                if (city == null) {
                    return fail("1", "城市不存在");
                }
                List<JSONObject> districts = new ArrayList<JSONObject>();
                for (JSONObject d : Data.objects(city.getJSONArray("districts"))) {
                    districts.add(obj("districtId", d.getString("id"), "districtName", d.getString("name"),
                            "cityCode", city.getString("code")));
                }
                return okV40(districts);
            }
            case "coupon/couponList": {
                // The v4.0 filter: districtId (else cityId), categoryId (a service), sortType "" nearest,
                // 1 newest, 2 popular, 3 coupons only, 4 discounts only.
                Map<String, String> q = new java.util.HashMap<String, String>(p);
                String district = p.get("districtId");
                q.put("area", district == null || district.isEmpty() ? p.get("cityId") : district);
                q.put("services", p.get("categoryId"));
                String[] sorts = {"nearest", "new", "popular", "coupon", "discount"};
                q.put("special", sorts[Math.max(0, Math.min(4, intParam(p, "sortType", 0)))]);
                List<JSONObject> rows = page(nearbyBrands(data, q), p);
                for (JSONObject row : rows) {
                    row.put("categorys", obj("categoryName", row.getString("categorys")));
                }
                return okV40(rows);
            }
            case "couponOrder/list":
                return couponOrders(data, p);
            default:
                return null;
        }
    }

    /**
     * The user's orders (userId) of a category, fee type (0 free, 1 paid) and status, newest first, each as
     * CouponOrderVo; unpaidNum counts the unpaid ones of that category and fee type.
     */
    private static Object couponOrders(Data data, Map<String, String> p) {
        JSONObject user = data.get("users", p.get("userId"));
        if (user == null) {
            return fail("1", "用户不存在");
        }
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        int unpaid = 0;
        for (JSONObject order : Data.objects(orders(user))) {
            int feeType = order.containsKey("orderFeeType") ? order.getIntValue("orderFeeType")
                    : order.getDoubleValue("payAmount") > 0 ? 1 : 0;
            // Without a category the list is of coupon orders (flash sales ask for theirs with 2).
            if (!matches(p.containsKey("orderCategory") ? p.get("orderCategory") : "1", order.getString("orderCategory"))
                    || !matches(p.get("orderFeeType"), String.valueOf(feeType))) {
                continue;
            }
            unpaid += order.getIntValue("orderStatus") == 1 ? 1 : 0;
            if (matches(p.get("orderStatus"), order.getString("orderStatus"))) {
                chosen.add(order);
            }
        }
        StandInServer.byNewest(chosen);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject order : page(chosen, p)) {
            int couponStatus = 0;
            for (JSONObject code : Data.objects(codes(data))) {
                if (order.getString("orderId").equals(code.getString("orderId"))) {
                    couponStatus = couponStatus == 1 ? 1 : code.getIntValue("status");
                }
            }
            rows.add(obj("id", order.getString("orderId"), "couponName", order.getString("couponName"),
                    "brandName", order.getString("brandName"), "brandLogoUrl", order.getString("brandLogo"),
                    "time", day(order.getLongValue("createTime"), "yyyy-MM-dd HH:mm"),
                    "payAmount", order.getString("payAmount"), "orderStatus", order.getIntValue("orderStatus"),
                    "couponStatus", couponStatus, "isDirectPay", order.getIntValue("isDirectPay")));
        }
        return okV40(obj("orders", rows, "unpaidNum", unpaid));
    }

    /** An empty or missing filter matches everything. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }
}
