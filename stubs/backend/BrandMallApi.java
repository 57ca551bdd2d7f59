// Part of the stand-in for the app's back end, which can't be had: the brands, malls, stores,
// search and followed-brand endpoints (v4.3 {status, message, data} and the v4.0 leftovers'
// {status, message, datas}), computed from the request and the stand-in's state.
package backend;

import static backend.StandInServer.obj;
import static backend.StandInServer.okV40;
import static backend.StandInServer.ok;
import static backend.StandInServer.page;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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
        if ("user/comment".equals(v43)) {
            if (user == null) {
                return tokenInvalid();
            }
            return method.equals("POST") ? addComment(data, user, p) : ok(page(comments(data, user), p));
        }
        if (v43 != null && v43.matches("comment/\\d+/\\d+")) {
            String[] part = v43.split("/");
            for (JSONObject u : data.list("users")) {
                for (JSONObject c : u.getJSONArray("comments") == null ? new ArrayList<JSONObject>() : Data.objects(u.getJSONArray("comments"))) {
                    List<?> pictures = (List<?>) c.get("pictures");
                    if (c.getString("id").equals(part[1]) && Integer.parseInt(part[2]) < pictures.size()) {
                        return pictures.get(Integer.parseInt(part[2]));
                    }
                }
            }
            return null;
        }
        if (v43 != null && v43.matches("mall/[^/]+(/(floors|shops|welfares))?")) {
            String[] part = v43.split("/");
            JSONObject mall = data.get("malls", part[1]);
            if (mall == null) {
                return StandInServer.fail("1", "商场不存在");
            }
            if (part.length == 2) {
                // The mall itself: its name, picture, district and floors.
                return ok(obj("id", mall.getString("id"), "name", mall.getString("name"), "logo_img", mall.getString("picUrl"),
                        "advertising", mall.getString("picUrl"), "area", district(data, mall.getString("district")),
                        "floors", mall.getJSONArray("floors")));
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
        if ("style/list".equals(v40) || "category/list".equals(v40)) {
            boolean styles = v40.startsWith("style");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : data.list(styles ? "styles" : "services")) {
                rows.add(obj("id", o.getString("id"), "name", o.getString("name"), "other", ""));
            }
            return okV40(obj(styles ? "styles" : "categorys", rows));
        }
        if ("brand/screening".equals(v40)) {
            return okV40(page(screening(data, p), p));
        }
        if ("brand/list".equals(v40)) {
            // The seed's brands carry no change time: a client that synced once has them all.
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject b : p.get("updateTime") == null ? data.list("brands") : new ArrayList<JSONObject>()) {
                rows.add(oldBrandRow(data, null, b, null, null));
            }
            return okV40(obj("brands", rows, "lastUpdateTime", String.valueOf(System.currentTimeMillis())));
        }
        if ("brand/detail".equals(v40)) {
            JSONObject brand = data.get("brands", p.get("brandId"));
            return brand == null ? StandInServer.fail("1", "品牌不存在") : okV40(brandDetail(data, brand, p));
        }
        if ("userBrand/concern".equals(v40)) {
            return toggle(data, p.get("userId"), "follows", data.get("brands", p.get("brandId")), "品牌不存在");
        }
        if ("discount/detail".equals(v40)) {
            JSONObject offer = data.get("offers", p.get("discountId"));
            return offer == null ? StandInServer.fail("1", "优惠不存在") : okV40(discountDetail(data, offer, p));
        }
        if ("userCollect/add".equals(v40) && "2".equals(p.get("type"))) {
            return toggle(data, p.get("userId"), "collects", data.get("offers", p.get("objectId")), "优惠不存在");
        }
        if ("sharecontent/list".equals(v40) && "2".equals(p.get("contentType"))) {
            // What is shared for a discount is what system/share gives for it.
            Map<String, String> q = new HashMap<String, String>();
            q.put("type", "discount");
            q.put("content_id", p.get("contentId"));
            JSONObject reply = (JSONObject) new ShareApi(server).route("GET", StandInServer.API_HOST, "/v4.3/system/share", q, null);
            return reply.containsKey("data") ? okV40(reply.get("data")) : reply;
        }
        if ("brand/storeList".equals(v40)) {
            return okV40(page(stores(data, data.get("brands", p.get("brandId")), p), p));
        }
        if ("discount/storeList".equals(v40)) {
            JSONObject offer = data.get("offers", p.get("couponId") != null ? p.get("couponId") : p.get("discountId"));
            return offer == null ? StandInServer.fail("1", "优惠不存在")
                    : okV40(page(stores(data, data.get("brands", offer.getString("brand")), p), p));
        }
        if (V40_HOSTS.contains(host) && path.matches("/app_admin_v400/[a-z0-9_-]+\\.png")) {
            return Data.resource("img/" + path.substring("/app_admin_v400/".length()));
        }
        return null;
    }

    /** The hosts that the v4.0 leftovers name for the same server. */
    static final List<String> V40_HOSTS = Arrays.asList("api.shopapp.example", "api.shop.example", "api.mall.example");

    /** The path after app_admin_v400/api/ when the request is for the v4.0 API, else null. */
    static String v40Path(String host, String path) {
        return V40_HOSTS.contains(host) && path.startsWith("/app_admin_v400/api/") ? path.substring("/app_admin_v400/api/".length()) : null;
    }

    /** The user's (by id) membership of the thing in one of their lists, switched: datas.status "1" in, "0" out. */
    private static Object toggle(Data data, String userId, String listKey, JSONObject thing, String missing) {
        JSONObject user = data.get("users", userId);
        if (user == null) {
            return StandInServer.fail("1", "请先登录");
        }
        if (thing == null) {
            return StandInServer.fail("1", missing);
        }
        if (user.getJSONArray(listKey) == null) {
            user.put(listKey, new JSONArray());
        }
        JSONArray list = user.getJSONArray(listKey);
        boolean now = !list.remove(thing.getString("id"));
        if (now) {
            list.add(thing.getString("id"));
        }
        return okV40(obj("status", now ? "1" : "0"));
    }

    /** The file name of a picture URL: the v4.0 pages put it after app_admin_v400/. */
    private static String file(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * BrandDetailsVo: the brand, its pictures, its nearest store in the city (the first one without a position; the
     * store asked for by storeId) and its offers.
     */
    private JSONObject brandDetail(Data data, JSONObject brand, Map<String, String> p) {
        List<JSONObject> stores = stores(data, brand, p);
        JSONObject store = stores.isEmpty() ? new JSONObject() : stores.get(0);
        JSONObject service = data.get("services", brand.getString("service"));
        StringBuilder styles = new StringBuilder();
        for (Object id : brand.getJSONArray("styles")) {
            styles.append(styles.length() == 0 ? "" : ", ").append(data.get("styles", (String) id).getString("name"));
        }
        StringBuilder pics = new StringBuilder(file(brand.getString("logo")));
        for (JSONObject offer : data.offersOf(brand.getString("id"))) {
            pics.append(",").append(file(offer.getString("picUrl"))).append("|").append(offer.getString("name"));
        }
        List<JSONObject> offers = new ArrayList<JSONObject>();
        for (JSONObject offer : data.offersOf(brand.getString("id"))) {
            offers.add(server.offerVo(offer));
        }
        return obj("brandId", brand.getString("id"), "brandNameEn", brand.getString("nameEn"),
                "brandNameZh", brand.getString("nameZh"), "brandLogoUrl", file(brand.getString("logo")),
                "brandPicUrl", pics.toString(),
                "brandDesc", brand.getString("nameEn") + " " + brand.getString("nameZh") + ": "
                        + (service == null ? "" : service.getString("name")) + "; " + styles + ".",
                "storeId", store.getString("storeId"), "storeName", store.getString("storeName"),
                "storeAddress", store.getString("storeAddress"), "latitude", store.getString("latitude"),
                "longitude", store.getString("longitude"), "distance", store.getString("distance"),
                "totalStoreNum", stores.size(),
                "isFondBrand", Data.has(data.get("users", p.get("userId")), "follows", brand.getString("id")) ? 1 : 0,
                "couponOrDiscount", offers);
    }

    /** DiscountDetailVo: the discount, its brand, the brand's nearest store in the city and the brand's other offers. */
    private JSONObject discountDetail(Data data, JSONObject offer, Map<String, String> p) {
        JSONObject brand = data.get("brands", offer.getString("brand"));
        List<JSONObject> stores = stores(data, brand, p);
        JSONObject store = stores.isEmpty() ? new JSONObject() : stores.get(0);
        List<JSONObject> others = new ArrayList<JSONObject>();
        for (JSONObject o : data.offersOf(brand.getString("id"))) {
            if (!o.getString("id").equals(offer.getString("id"))) {
                others.add(server.offerVo(o));
            }
        }
        JSONObject mall = data.get("malls", store.getString("mallId"));
        return obj("brandId", brand.getString("id"), "brandNameEn", brand.getString("nameEn"),
                "brandLogoUrl", file(brand.getString("logo")), "discountDesc", offer.getString("name"),
                "beginDate", offer.getString("beginDate"), "endDate", offer.getString("endDate"),
                "otherPicUrls", Arrays.asList(file(offer.getString("picUrl")), file(brand.getString("logo"))),
                "isCollected", Data.has(data.get("users", p.get("userId")), "collects", offer.getString("id")) ? "1" : "0",
                "storeNum", String.valueOf(stores.size()), "mallId", store.getString("mallId"),
                "mallName", mall == null ? "" : mall.getString("name"), "address", store.getString("storeAddress"),
                "distance", store.getString("distance"), "latitude", store.getString("latitude"),
                "longitude", store.getString("longitude"), "couponOrDiscounts", others);
    }

    /**
     * ShopVo rows: the brand's shops in the city (or its one shop asked for by storeId), nearest first; thumbnails
     * are paths under app_admin_v400/.
     */
    private static List<JSONObject> stores(Data data, JSONObject brand, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONObject city = data.city(p.get("cityId"));
        double[] point = StandInServer.point(p);
        for (JSONObject shop : brand == null ? new ArrayList<JSONObject>() : data.shopsOf(brand)) {
            JSONObject mall = data.get("malls", shop.getString("mall"));
            if (p.get("storeId") == null ? data.inCity(mall, city) : shop.getString("id").equals(p.get("storeId"))) {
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

    /** A review of a shop: its grade, text and the pictures of the uploaded zip (files[]), kept with the user. */
    private Object addComment(Data data, JSONObject user, Map<String, String> p) {
        if (data.get("shops", p.get("shop_id")) == null) {
            return StandInServer.fail("1", "店铺不存在");
        }
        if (p.get("content") == null || p.get("content").trim().isEmpty()) {
            return StandInServer.fail("1", "请输入评论内容");
        }
        List<byte[]> pictures = new ArrayList<byte[]>();
        byte[] zip = server.files.get("files[]");
        if (zip != null) {
            try {
                java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip));
                while (in.getNextEntry() != null) {
                    pictures.add(StandInServer.readAll(in));
                }
            } catch (java.io.IOException e) {
                return StandInServer.fail("1", "图片压缩包无效");
            }
        }
        if (user.getJSONArray("comments") == null) {
            user.put("comments", new JSONArray());
        }
        JSONObject comment = obj("id", String.valueOf(System.nanoTime()), "shop", p.get("shop_id"),
                "grade", p.get("grade"), "content", p.get("content"), "createTime", System.currentTimeMillis(),
                "pictures", pictures);
        user.getJSONArray("comments").add(comment);
        return ok(null);
    }

    /** CommentVo rows of the user's reviews, newest first; pictures at v4.3/comment/{id}/{n}. */
    private static List<JSONObject> comments(Data data, JSONObject user) {
        List<JSONObject> list = user.getJSONArray("comments") == null ? new ArrayList<JSONObject>() : Data.objects(user.getJSONArray("comments"));
        StandInServer.byNewest(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : list) {
            JSONObject shop = data.get("shops", c.getString("shop"));
            StringBuilder imgs = new StringBuilder();
            for (int i = 0; i < ((List<?>) c.get("pictures")).size(); i++) {
                imgs.append(i == 0 ? "" : ",").append("http://").append(StandInServer.API_HOST).append("/v4.3/comment/")
                        .append(c.getString("id")).append("/").append(i);
            }
            rows.add(obj("shop_name", data.get("brands", shop.getString("brand")).getString("nameEn") + " "
                            + data.get("malls", shop.getString("mall")).getString("name"),
                    "content", c.getString("content"), "stars", c.getString("grade"), "imgs", imgs.toString(),
                    "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(c.getLongValue("createTime")))));
        }
        return rows;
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

    /**
     * The older brand list's rows (BrandVo): the city's brands of any of the styles and categories
     * (services) asked, the most followed first for sortType 2, else nearest first.
     */
    private static List<JSONObject> screening(Data data, Map<String, String> p) {
        JSONObject city = data.city(p.get("cityId"));
        double[] point = StandInServer.point(p);
        JSONObject user = data.get("users", p.get("userId"));
        List<String> styles = StandInServer.csv(p.get("styleIds")), categories = StandInServer.csv(p.get("categoryIds"));
        List<JSONObject> brands = new ArrayList<JSONObject>();
        for (JSONObject b : data.list("brands")) {
            if (data.brandInCity(b, city) && (styles.isEmpty() || !Collections.disjoint(styles, b.getJSONArray("styles")))
                    && (categories.isEmpty() || categories.contains(b.getString("service")))) {
                brands.add(b);
            }
        }
        if ("2".equals(p.get("sortType"))) {
            Collections.sort(brands, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("fans") - a.getIntValue("fans");
                }
            });
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : brands) {
            rows.add(oldBrandRow(data, user, b, city, point));
        }
        return "2".equals(p.get("sortType")) ? rows : nearestFirst(rows);
    }

    /** A brand as the v4.0 brand lists and BrandDb know it; its logo is a path under app_admin_v400/. */
    private static JSONObject oldBrandRow(Data data, JSONObject user, JSONObject b, JSONObject city, double[] point) {
        String id = b.getString("id");
        JSONObject service = data.get("services", b.getString("service"));
        List<String> cities = new ArrayList<String>();
        for (JSONObject c : data.list("cities")) {
            if (data.brandInCity(b, c)) {
                cities.add(c.getString("code"));
            }
        }
        return obj("brandId", id, "brandName", b.getString("nameEn"), "brandNameEn", b.getString("nameEn"),
                "brandNameZh", b.getString("nameZh"), "brandLogoUrl", file(b.getString("logo")),
                "firstAlphabet", b.getString("nameEn").substring(0, 1).toUpperCase(),
                "categoryIds", b.getString("service"), "styleIds", String.join(",", b.getJSONArray("styles").toJavaList(String.class)),
                "cityIds", String.join(",", cities),
                "categorys", Arrays.asList(obj("categoryName", service == null ? "" : service.getString("name"))),
                "isCoupon", data.hasOffer(id, "1") ? 1 : 0, "isDiscount", data.hasOffer(id, "0") ? 1 : 0,
                "isFondBrand", Data.has(user, "follows", id) ? 1 : 0,
                "distance", StandInServer.metres(data.brandDistance(b, city, point)));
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
