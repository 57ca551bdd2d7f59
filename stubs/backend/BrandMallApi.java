// Part of the stand-in for the app's back end, which can't be had: the brands, malls, stores,
// search and followed-brand endpoints (v4.3 {status, message, data} and the v4.0 leftovers'
// {status, message, datas}), computed from the request and the stand-in's state.
package backend;

import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.page;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class BrandMallApi implements StandInServer.Area {
    private final StandInServer server;

    BrandMallApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        Data data = server.data;
        JSONObject user = data.userByToken(token);
        String v43 = StandInServer.v43Path(host, path);
        if ("user/attention/brands".equals(v43)) {
            return user == null ? tokenInvalid() : ok(page(followed(data, user), p));
        }
        if ("search/hot".equals(v43)) {
            return ok(hotWords(data, p));
        }
        if ("search".equals(v43)) {
            return ok(page("2".equals(p.get("searchType")) ? searchMalls(data, p) : searchBrands(data, p), p));
        }
        if (v43 != null && v43.matches("mall/[^/]+/(floors|shops|welfares)")) {
            String[] part = v43.split("/");
            JSONObject mall = data.get("malls", part[1]);
            if (mall == null) {
                return StandInServer.fail("1", "商场不存在");
            }
            if (part[2].equals("floors")) {
                List<JSONObject> floors = new ArrayList<JSONObject>();
                for (Object f : mall.getJSONArray("floors")) {
                    floors.add(obj("id", f, "name", f));
                }
                return ok(floors);
            }
            return ok(page(mallShops(data, mall, p, part[2].equals("welfares")), p));
        }
        String v40 = v40Path(host, path);
        if ("brand/storeList".equals(v40)) {
            return datas(page(stores(data, data.get("brands", p.get("brandId")), p), p));
        }
        if ("discount/storeList".equals(v40)) {
            JSONObject offer = data.get("offers", p.get("couponId") != null ? p.get("couponId") : p.get("discountId"));
            return offer == null ? StandInServer.fail("1", "优惠不存在")
                    : datas(page(stores(data, data.get("brands", offer.getString("brand")), p), p));
        }
        if (host.equals(V40_HOST) && path.matches("/app_admin_v400/[a-z0-9_-]+\\.png")) {
            return Data.resource("img/" + path.substring("/app_admin_v400/".length()));
        }
        return null;
    }

    static final String V40_HOST = "api.shopapp.example";

    /** The path after app_admin_v400/api/ when the request is for the v4.0 API, else null. */
    static String v40Path(String host, String path) {
        return host.equals(V40_HOST) && path.startsWith("/app_admin_v400/api/") ? path.substring("/app_admin_v400/api/".length()) : null;
    }

    /** The v4.0 envelope: the answer under "datas". */
    static JSONObject datas(Object datas) {
        return obj("status", "0", "message", "success", "datas", datas);
    }

    /** ShopVo rows: the brand's shops in the city, nearest first; thumbnails are paths under app_admin_v400/. */
    private static List<JSONObject> stores(Data data, JSONObject brand, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONObject city = data.city(p.get("cityId"));
        double[] point = StandInServer.point(p);
        for (JSONObject shop : brand == null ? new ArrayList<JSONObject>() : data.shopsOf(brand)) {
            JSONObject mall = data.get("malls", shop.getString("mall"));
            if (data.inCity(mall, city)) {
                String pic = mall.getString("picUrl");
                rows.add(obj("storeId", shop.getString("id"), "brandId", brand.getString("id"),
                        "storeName", brand.getString("nameEn") + " " + mall.getString("name"),
                        "storeAddress", district(data, mall.getString("district")) + " " + mall.getString("name") + " " + shop.getString("floor"),
                        "storePicUrl", pic, "storeThumbUrl", pic.substring(pic.lastIndexOf('/') + 1),
                        "mallId", mall.getString("id"), "latitude", mall.getString("latitude"), "longitude", mall.getString("longitude"),
                        "distance", point == null ? "" : StandInServer.metres(Data.distance(point, mall))));
            }
        }
        return nearestFirst(rows);
    }

    /** Hot words: the city's brands with the most fans (searchType 1) or the city's malls (2), at most 8. */
    private static List<JSONObject> hotWords(Data data, Map<String, String> p) {
        JSONObject city = data.city(p.get("cityId"));
        List<JSONObject> places = new ArrayList<JSONObject>();
        if ("2".equals(p.get("searchType"))) {
            places.addAll(data.mallsInArea(city == null ? null : city.getString("code")));
        } else {
            for (JSONObject b : data.list("brands")) {
                if (data.brandInCity(b, city)) {
                    places.add(b);
                }
            }
            Collections.sort(places, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("fans") - a.getIntValue("fans");
                }
            });
        }
        List<JSONObject> words = new ArrayList<JSONObject>();
        for (JSONObject o : places.subList(0, Math.min(8, places.size()))) {
            words.add(obj("keywordName", o.containsKey("nameEn") ? o.getString("nameEn") : o.getString("name")));
        }
        return words;
    }

    private static boolean matches(String keywords, String... names) {
        String k = keywords == null ? "" : keywords.trim().toLowerCase();
        for (String name : names) {
            if (name != null && name.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** BrandSerchVo rows: the city's brands whose name holds the keywords, nearest first, with their offers. */
    private List<JSONObject> searchBrands(Data data, Map<String, String> p) {
        final JSONObject city = data.city(p.get("cityId"));
        final double[] point = StandInServer.point(p);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : data.list("brands")) {
            if (!data.brandInCity(b, city) || !matches(p.get("keywords"), b.getString("nameEn"), b.getString("nameZh"))) {
                continue;
            }
            List<JSONObject> offers = new ArrayList<JSONObject>();
            for (JSONObject offer : data.offersOf(b.getString("id"))) {
                offers.add(server.offerVo(offer));
            }
            JSONObject service = data.get("services", b.getString("service"));
            rows.add(obj("brandId", b.getString("id"), "brandLogoUrl", b.getString("logo"),
                    "brandNameEn", b.getString("nameEn"),
                    "categorys", obj("categoryName", service == null ? "" : service.getString("name")),
                    "distance", StandInServer.metres(data.brandDistance(b, city, point)),
                    "brandCouponOrDiscountDto", offers));
        }
        return nearestFirst(rows);
    }

    /** SearchMallOrStoreVo rows: the city's malls whose name holds the keywords, nearest first. */
    private static List<JSONObject> searchMalls(Data data, Map<String, String> p) {
        JSONObject city = data.city(p.get("cityId"));
        double[] point = StandInServer.point(p);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : data.mallsInArea(city == null ? null : city.getString("code"))) {
            if (matches(p.get("keywords"), m.getString("name"))) {
                rows.add(obj("mallOrStoreId", m.getString("id"), "mallOrStoreName", m.getString("name"),
                        "mallOrStoreAddress", district(data, m.getString("district")),
                        "mallOrStorePicUrl", m.getString("picUrl"), "mallOrStoreThumbUrl", m.getString("picUrl"),
                        "latitude", m.getString("latitude"), "longitude", m.getString("longitude"),
                        "distance", point == null ? "" : StandInServer.metres(Data.distance(point, m))));
            }
        }
        return nearestFirst(rows);
    }

    static String district(Data data, String id) {
        for (JSONObject c : data.list("cities")) {
            for (JSONObject d : Data.objects(c.getJSONArray("districts"))) {
                if (d.getString("id").equals(id)) {
                    return c.getString("name") + d.getString("name");
                }
            }
        }
        return "";
    }

    /** Rows with a distance first, nearest first; the rest keep their order. */
    static List<JSONObject> nearestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String da = a.getString("distance"), db = b.getString("distance");
                return da.isEmpty() || db.isEmpty() ? (da.isEmpty() ? 1 : 0) - (db.isEmpty() ? 1 : 0)
                        : Double.compare(Double.parseDouble(da), Double.parseDouble(db));
            }
        });
        return rows;
    }

    /**
     * The mall's shops on the floor (by name) and of the service asked, in floor order; special
     * "coupon" or "discount" keeps the shops with such offers. As MallShopVo rows, or for the offers
     * list (withOffers) as MallCouponVo rows of the shops that have offers, each with its offers.
     */
    private static List<JSONObject> mallShops(Data data, JSONObject mall, Map<String, String> p, boolean withOffers) {
        final List<Object> floors = mall.getJSONArray("floors");
        String special = p.get("special") == null ? "" : p.get("special");
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (JSONObject shop : data.list("shops")) {
            JSONObject b = data.get("brands", shop.getString("brand"));
            boolean coupon = data.hasOffer(b.getString("id"), "1"), discount = data.hasOffer(b.getString("id"), "0");
            if (shop.getString("mall").equals(mall.getString("id"))
                    && (p.get("floor") == null || p.get("floor").equals(shop.getString("floor")))
                    && (p.get("service") == null || p.get("service").equals(b.getString("service")))
                    && !(special.equals("coupon") && !coupon) && !(special.equals("discount") && !discount)
                    && !(withOffers && !coupon && !discount)) {
                shops.add(shop);
            }
        }
        Collections.sort(shops, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return floors.indexOf(a.getString("floor")) - floors.indexOf(b.getString("floor"));
            }
        });
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject shop : shops) {
            JSONObject b = data.get("brands", shop.getString("brand"));
            String id = b.getString("id");
            if (withOffers) {
                List<JSONObject> offers = new ArrayList<JSONObject>();
                for (JSONObject o : data.offersOf(id)) {
                    String type = o.getString("type").equals("1") ? "coupon" : "discount";
                    if (special.isEmpty() || special.equals("intelligent") || special.equals(type)) {
                        offers.add(obj("id", o.getString("id"), "type", type, "name", o.getString("name"),
                                "price", o.getString("costPrice"), "pref_price", o.getString("price").isEmpty() ? "0" : o.getString("price"),
                                "date", new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(o.getLongValue("beginDate")))
                                        + "-" + new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(o.getLongValue("endDate")))));
                    }
                }
                rows.add(obj("id", shop.getString("id"), "name", b.getString("nameEn"), "floor", shop.getString("floor"),
                        "welfares", offers));
            } else {
                JSONObject service = data.get("services", b.getString("service"));
                rows.add(obj("id", shop.getString("id"), "brand_id", id, "name", b.getString("nameEn"),
                        "logo_img", b.getString("logo"), "service", service == null ? "" : service.getString("name"),
                        "floor", shop.getString("floor"), "coupon", data.hasOffer(id, "1") ? "1" : "0",
                        "discount", data.hasOffer(id, "0") ? "1" : "0"));
            }
        }
        return rows;
    }

    /** BrandVo rows of the brands the user follows, in the order followed. */
    private static List<JSONObject> followed(Data data, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object id : user.getJSONArray("follows")) {
            JSONObject b = data.get("brands", (String) id);
            if (b != null) {
                rows.add(brandRow(data, user, b));
            }
        }
        return rows;
    }

    static JSONObject brandRow(Data data, JSONObject user, JSONObject b) {
        String id = b.getString("id");
        JSONObject service = data.get("services", b.getString("service"));
        return obj("id", id, "brandId", id, "name", b.getString("nameEn"), "brandNameEn", b.getString("nameEn"),
                "brandNameZh", b.getString("nameZh"), "logo_img", b.getString("logo"),
                "service", service == null ? "" : service.getString("name"),
                "coupon", data.hasOffer(id, "1") ? 1 : 0, "discount", data.hasOffer(id, "0") ? 1 : 0,
                "attention", Data.has(user, "follows", id) ? 1 : 0);
    }
}
