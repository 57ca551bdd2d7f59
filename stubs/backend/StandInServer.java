// Stand-in for the app's back-end server (the real one can't be had): a small HTTP server on
// 127.0.0.1 that the app reaches as its HTTP proxy. It routes on the host and path of the absolute
// request URI and answers the v4.3 API ({status, message, data}), the IM registration, the v4.0
// person-centre leftover ({status, message, datas}) and the placeholder pictures, all computed
// from the in-memory state loaded from seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInServer {

    static final String API_HOST = "consumer.api.shop.example";
    static final String IM_HOST = "im.api.shop.example";
    static final String IMG_HOST = "img.shop.example";
    static final String H5_BASE = "http://" + API_HOST + "/webapp4.3/";
    static final int PAGE_SIZE = 10;
    static final String[] RED_DOTS = {"attention", "purchase", "hot", "collocation",
            "my_attention", "my_collect", "my_comment", "my_invite"};

    /** A group of endpoints kept in a file of its own: answers the requests it knows, null for the rest. */
    interface Area {
        Object route(String method, String host, String path, Map<String, String> p, String token);
    }

    private HttpServer server;
    /** The chat's WebSocket server, on a port of its own (a plain HTTP server can't take the socket). */
    public ChatSocket chat;
    Data data = Data.load();
    /** The files of the multipart request being routed (form field name -> bytes). */
    Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<String> requests = new ArrayList<String>();
    private final ShopApi shop = new ShopApi(this);
    private final List<Area> areas = Arrays.<Area>asList(
            new AccountApi(this),
            new ShareApi(this),
            new BrandMallApi(this),
            new CouponApi(this),
            shop,
            new ChatApi(this),
            new InviteApi(this),
            new LetterApi(this),
            new ApplyApi(this),
            new SubjectApi(this),
            new OldApi(this));

    public static void main(String[] args) {
        StandInServer s = new StandInServer().start();
        System.out.println(s.port());
    }

    /** Starts a server and makes it the JVM's HTTP proxy, so every app request reaches it. */
    public static StandInServer startAndUseAsProxy() {
        return new StandInServer().start().useAsProxy();
    }

    /** Makes this server the JVM's HTTP proxy (again, when another server has taken the place). */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("socket.proxyPort", String.valueOf(chat.getPort()));
        return this;
    }

    public StandInServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        chat = new ChatSocket(this).begin();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            chat.stop(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Drops every change and sign-in and loads the seed again; the JVM's HTTP proxy points here again
     * (a test sandbox of other settings may have started a server of its own meanwhile).
     */
    public synchronized void reset() {
        data = Data.load();
        requests.clear();
        useAsProxy();
    }

    /** Publishes a new app version, as the back end's operators do (status 0 optional, 1 forced). */
    public synchronized void release(int versionId, int status, String changeLog) {
        JSONObject version = data.seed.getJSONObject("version");
        version.put("versionId", versionId);
        version.put("status", status);
        version.put("changeLog", changeLog);
    }

    /** The SMS code the back end last texted to this mobile for this use (register, login, ...), or null. */
    public synchronized String textedCode(String mobile, String type) {
        JSONObject sent = data.codes.get(mobile + "/" + type);
        return sent == null ? null : sent.getString("code");
    }

    /** The requests served so far, as "METHOD host/path" or "METHOD host/path?query" (as sent), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    // ---- plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> p = new HashMap<String, String>();
            parseForm(uri.getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, parts);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;

            Object reply;
            synchronized (this) {
                String query = uri.getRawQuery();
                requests.add(ex.getRequestMethod() + " " + host + path + (query == null || query.isEmpty() ? "" : "?" + query));
                files = parts;
                reply = route(ex.getRequestMethod(), host, path, p, token);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        fail("404", "no such endpoint: " + host + path).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** All the bytes left in the stream (it stays open). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Text parts go to into, file parts (those with a filename) to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- JSON helper

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject ok(Object data) {
        return obj("status", "0", "message", "success", "data", data);
    }

    /** The v4.0 envelope: the answer under "datas". */
    static JSONObject okV40(Object datas) {
        return obj("status", "0", "message", "success", "datas", datas);
    }

    static JSONObject fail(String status, String message) {
        return obj("status", status, "message", message);
    }

    static JSONObject tokenInvalid() {
        return fail("999", "登录已失效，请重新登录");
    }

    // ---- router

    private Object route(String method, String host, String path, Map<String, String> p, String token) {
        shop.expireOrders();
        if (host.equals(IMG_HOST) || host.equals("api.shop.example") && path.startsWith("/app_admin_v400/img/")
                || path.startsWith("/app_admin_v330/img/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (data.uploads.containsKey(name)) {
                return data.uploads.get(name);
            }
            return name.matches("[a-z0-9_-]+\\.png") ? Data.resource("img/" + name) : null;
        }
        if (host.equals(API_HOST) && path.startsWith("/v4.3/")) {
            Object reply = v43(method, path.substring("/v4.3/".length()), p, token);
            if (reply != null) {
                return reply;
            }
        }
        if (host.equals(IM_HOST) && path.startsWith("/v1.0/")) {
            Object reply = im(path.substring("/v1.0/".length()), p);
            if (reply != null) {
                return reply;
            }
        }
        if ((host.equals("api.shop.example") || host.equals("api.shopapp.example"))
                && path.equals("/app_admin_v400/api/user/personal")) {
            return personal(p);
        }
        for (Area area : areas) {
            Object reply = area.route(method, host, path, p, token);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** The v4.3 path after "/v4.3/" when the request is for the v4.3 API, else null. */
    static String v43Path(String host, String path) {
        return host.equals(API_HOST) && path.startsWith("/v4.3/") ? path.substring("/v4.3/".length()) : null;
    }

    private Object v43(String method, String path, Map<String, String> p, String token) {
        JSONObject user = data.userByToken(token);
        boolean post = method.equals("POST");
        switch (path) {
            case "system/startup":
                return ok(data.seed.get("startup"));
            case "system/versionupdate":
                return ok(data.seed.get("version"));
            case "auth/login":
                return post ? login(p) : null;
            case "user/logout":
                // Signing out a session that is already gone is not an error.
                data.sessions.remove(token);
                return ok(null);
            case "reddot/lists":
                return user == null ? tokenInvalid() : ok(redDots(user));
            case "reddot/change":
                return user == null ? tokenInvalid() : redDotChange(user, p.get("position"));
            case "shoppingCart/count":
                return user == null ? tokenInvalid() : ok(obj("wareNum", cartCount(user)));
            case "home/city":
                return homeCity(p);
            case "home/banner":
                return ok(banners(data.city(p.get("city"))));
            case "home/mall":
                return ok(homeMall(data.city(p.get("city")), point(p)));
            case "home/collocations":
                return ok(dailyCollocations(data.city(p.get("city"))));
            case "home/attention-welfares":
                return ok(likedOffers(user, data.city(p.get("city"))));
            case "home/recommend":
                return ok(recommends(data.city(p.get("city"))));
            case "home/brand":
                return user == null ? tokenInvalid() : ok(page(followedBrands(user, data.city(p.get("city")), point(p)), p));
            case "mall":
                return ok(page(malls(p.get("area"), point(p)), p));
            case "brand":
                return ok(page(brands(user, p), p));
            case "wholes":
                return ok(page(welfares(data.city(p.get("city"))), p));
            case "collocation":
                return ok(page(collocations(user, data.city(p.get("city")), "popular".equals(p.get("special"))), p));
            default:
                break;
        }
        if (path.startsWith("wholes/")) {
            JSONObject welfare = data.get("welfares", path.substring("wholes/".length()));
            return welfare == null ? fail("1", "活动不存在") : ok(welfareVo(welfare));
        }
        if (path.startsWith("collocation/")) {
            JSONObject collocation = data.get("collocations", path.substring("collocation/".length()));
            return collocation == null ? fail("1", "搭配不存在") : ok(collocationVo(user, collocation));
        }
        if (path.startsWith("user/attention/brand/") && post) {
            return user == null ? tokenInvalid() : toggleFollow(user, path.substring("user/attention/brand/".length()));
        }
        return null;
    }

    // ---- request values

    /** {latitude, longitude} from the request, or null when missing or not a real position. */
    static double[] point(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(p.get("latitude"));
            double lon = Double.parseDouble(p.get("longitude"));
            return Math.abs(lat) < 1e-6 && Math.abs(lon) < 1e-6 ? null : new double[] {lat, lon};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page of a list: page (or pageNum) from 1, pageSize (default 10). */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", intParam(p, "pageNum", 1)));
        int size = Math.max(1, intParam(p, "pageSize", PAGE_SIZE));
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String metres(Double d) {
        return d == null ? "" : String.valueOf(Math.round(d));
    }

    static void byNewest(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
            }
        });
    }

    // ---- sign-in and user state

    private Object login(Map<String, String> p) {
        JSONObject user = data.userByMobile(p.get("mobile"));
        if (user == null) {
            return fail("1", "该手机号尚未注册");
        }
        if (user.getString("password") == null || !user.getString("password").equalsIgnoreCase(p.get("password"))) {
            return fail("1", "手机号或密码错误");
        }
        JSONObject session = data.newSession(user);
        return ok(obj("token", session.getString("token"), "secret", session.getString("secret"), "id", user.getString("id")));
    }

    /** A dot is "1" while its section holds something newer than the user last looked at it. */
    private JSONObject redDots(JSONObject user) {
        JSONObject seen = user.getJSONObject("reddotSeen");
        long followed = 0, welfare = 0, popular = 0, collocation = 0;
        for (JSONObject offer : data.list("offers")) {
            if (Data.has(user, "follows", offer.getString("brand"))) {
                followed = Math.max(followed, offer.getLongValue("createTime"));
            }
        }
        for (JSONObject w : data.list("welfares")) {
            welfare = Math.max(welfare, w.getLongValue("createTime"));
        }
        for (JSONObject c : data.list("collocations")) {
            collocation = Math.max(collocation, c.getLongValue("createTime"));
            if (c.getBooleanValue("popular")) {
                popular = Math.max(popular, c.getLongValue("createTime"));
            }
        }
        long[] newest = {followed, welfare, popular, collocation, followed, 0, 0, 0};
        JSONObject dots = new JSONObject(true);
        for (int i = 0; i < RED_DOTS.length; i++) {
            dots.put(RED_DOTS[i], newest[i] > seen.getLongValue(RED_DOTS[i]) ? "1" : "0");
        }
        return dots;
    }

    private Object redDotChange(JSONObject user, String position) {
        if (!Arrays.asList(RED_DOTS).contains(position)) {
            return fail("1", "position 无效");
        }
        user.getJSONObject("reddotSeen").put(position, System.currentTimeMillis());
        return ok(null);
    }

    private static int cartCount(JSONObject user) {
        int n = 0;
        for (JSONObject item : Data.objects(user.getJSONArray("cart"))) {
            n += item.getIntValue("num");
        }
        return n;
    }

    private Object toggleFollow(JSONObject user, String brandId) {
        if (data.get("brands", brandId) == null) {
            return fail("1", "品牌不存在");
        }
        JSONArray follows = user.getJSONArray("follows");
        boolean now = !follows.remove(brandId);
        if (now) {
            follows.add(brandId);
        }
        return ok(obj("status", now ? 1 : 0));
    }

    // ---- home

    private Object homeCity(Map<String, String> p) {
        double[] point = point(p);
        if (point == null) {
            return fail("1", "无法获取位置");
        }
        JSONObject city = Data.nearest(data.list("cities"), point);
        JSONObject district = Data.nearest(Data.objects(city.getJSONArray("districts")), point);
        return ok(obj("cityCode", city.getString("code"), "cityName", city.getString("name"),
                "districtId", district.getString("id"), "districtName", district.getString("name")));
    }

    private List<JSONObject> banners(JSONObject city) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject b : data.list("banners")) {
            if (city != null && b.getString("city").equals(city.getString("code"))) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject b : list) {
            result.add(obj("id", b.getString("id"), "type", b.getIntValue("type"),
                    "linkUrl", b.getString("linkUrl"), "mainPicUrl", b.getString("picUrl")));
        }
        return result;
    }

    /** The city's mall nearest to the user (the first one when the position is unknown), plus the city's own activity. */
    private JSONObject homeMall(JSONObject city, double[] point) {
        if (city == null) {
            return null;
        }
        List<JSONObject> malls = data.mallsInArea(city.getString("code"));
        if (malls.isEmpty()) {
            return null;
        }
        JSONObject mall = point == null ? malls.get(0) : Data.nearest(malls, point);
        JSONObject activity = city.getJSONObject("activity");
        return obj("mallId", mall.getString("id"), "mallName", mall.getString("name"),
                "mainPicUrl", mall.getString("picUrl"),
                "distance", point == null ? 0 : Math.round(Data.distance(point, mall)),
                "activityId", activity == null ? "" : activity.getString("id"),
                "SHAPicUrl", activity == null ? "" : activity.getString("picUrl"),
                "SHALinkUrl", activity == null ? "" : activity.getString("linkUrl"));
    }

    private List<JSONObject> dailyCollocations(JSONObject city) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject c : cityCollocations(city, false)) {
            result.add(obj("subjectId", c.getString("id"), "mainPicUrl", c.getString("picUrl")));
        }
        return result.size() > 6 ? result.subList(0, 6) : result;
    }

    /** Offers of the brands the user follows in the city; the city's newest offers otherwise. */
    private List<JSONObject> likedOffers(JSONObject user, JSONObject city) {
        List<JSONObject> mine = new ArrayList<JSONObject>(), all = new ArrayList<JSONObject>();
        for (JSONObject offer : data.list("offers")) {
            if (data.brandInCity(data.get("brands", offer.getString("brand")), city)) {
                all.add(offer);
                if (Data.has(user, "follows", offer.getString("brand"))) {
                    mine.add(offer);
                }
            }
        }
        List<JSONObject> chosen = mine.isEmpty() ? all : mine;
        byNewest(chosen);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject offer : chosen.subList(0, Math.min(10, chosen.size()))) {
            result.add(offerVo(offer));
        }
        return result;
    }

    private List<JSONObject> recommends(JSONObject city) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject offer : data.list("offers")) {
            if (offer.getBooleanValue("recommend") && data.brandInCity(data.get("brands", offer.getString("brand")), city)) {
                list.add(offer);
            }
        }
        byNewest(list);
        List<JSONObject> result = new ArrayList<JSONObject>();
        // The home page has five recommendation slots.
        for (JSONObject offer : list.subList(0, Math.min(5, list.size()))) {
            result.add(obj("id", offer.getString("id"), "recommendPic", offer.getString("picUrl"),
                    "recommendLink", offerLink(offer)));
        }
        return result;
    }

    static String offerLink(JSONObject offer) {
        return offer.getString("type").equals("1") ? H5_BASE + "couponinfo.html?cid=" + offer.getString("id")
                : H5_BASE + "discountinfo.html?cid=" + offer.getString("id") + "&ctype=3";
    }

    /** CouponOrDiscountVo: type "1" coupon, "0" discount; couponType "1" paid, "0" free. */
    JSONObject offerVo(JSONObject offer) {
        JSONObject brand = data.get("brands", offer.getString("brand"));
        return obj("id", offer.getString("id"), "type", offer.getString("type"), "name", offer.getString("name"),
                "couponType", offer.getString("couponType"), "costPrice", offer.getString("costPrice"),
                "price", offer.getString("price"), "picUrl", offer.getString("picUrl"),
                "beginDate", offer.getString("beginDate"), "endDate", offer.getString("endDate"),
                "brandId", brand.getString("id"), "brandNameEn", brand.getString("nameEn"),
                "brandLogoUrl", brand.getString("logo"));
    }

    /** AttentionBrandVo: each followed brand in the city with its offers. */
    private List<JSONObject> followedBrands(JSONObject user, JSONObject city, double[] point) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (Object id : user.getJSONArray("follows")) {
            JSONObject brand = data.get("brands", (String) id);
            if (brand == null || !data.brandInCity(brand, city)) {
                continue;
            }
            List<JSONObject> offers = new ArrayList<JSONObject>();
            for (JSONObject offer : data.offersOf(brand.getString("id"))) {
                offers.add(offerVo(offer));
            }
            result.add(obj("brandId", brand.getString("id"), "brandNameEn", brand.getString("nameEn"),
                    "brandLogoUrl", brand.getString("logo"),
                    "service", serviceName(brand), "distance", metres(data.brandDistance(brand, city, point)),
                    "brandCouponOrDiscountDto", offers));
        }
        return result;
    }

    // ---- nearby: malls and brands

    private List<JSONObject> malls(String area, final double[] point) {
        List<JSONObject> malls = data.mallsInArea(area);
        if (point != null) {
            Collections.sort(malls, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(Data.distance(point, a), Data.distance(point, b));
                }
            });
        }
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject m : malls) {
            result.add(obj("id", m.getString("id"), "name", m.getString("name"), "logo_img", m.getString("picUrl"),
                    "advertising", m.getString("picUrl"), "area", m.getString("district"),
                    "distance", point == null ? "" : metres(Data.distance(point, m))));
        }
        return result;
    }

    private String serviceName(JSONObject brand) {
        JSONObject service = data.get("services", brand.getString("service"));
        return service == null ? "" : service.getString("name");
    }

    /**
     * Brands with a shop in the city, filtered by styles / services (comma lists, any match) and
     * special: coupon or discount keep brands with such offers, popular sorts by fans, anything
     * else sorts by distance when the position is known.
     */
    private List<JSONObject> brands(JSONObject user, Map<String, String> p) {
        JSONObject city = data.city(p.get("city"));
        double[] point = point(p);
        List<String> styles = csv(p.get("styles")), services = csv(p.get("services"));
        String special = p.get("special") == null ? "" : p.get("special");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : data.list("brands")) {
            String id = b.getString("id");
            boolean styleOk = styles.isEmpty() || !Collections.disjoint(styles, b.getJSONArray("styles"));
            boolean serviceOk = services.isEmpty() || services.contains(b.getString("service"));
            boolean coupon = data.hasOffer(id, "1"), discount = data.hasOffer(id, "0");
            boolean specialOk = !(special.equals("coupon") && !coupon) && !(special.equals("discount") && !discount);
            if (!data.brandInCity(b, city) || !styleOk || !serviceOk || !specialOk) {
                continue;
            }
            Double d = data.brandDistance(b, city, point);
            rows.add(obj("id", id, "brandId", id, "name", b.getString("nameEn"), "brandNameEn", b.getString("nameEn"),
                    "brandNameZh", b.getString("nameZh"), "logo_img", b.getString("logo"), "service", serviceName(b),
                    "coupon", coupon ? 1 : 0, "discount", discount ? 1 : 0,
                    "attention", Data.has(user, "follows", id) ? 1 : 0, "fans", b.getIntValue("fans"),
                    "distance", metres(d)));
        }
        final boolean popular = special.equals("popular");
        if (popular || point != null) {
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return popular ? b.getIntValue("fans") - a.getIntValue("fans")
                            : Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
                }
            });
        }
        return rows;
    }

    /** A QR code of the text (zxing), as a PNG picture. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> csv(String s) {
        List<String> list = new ArrayList<String>();
        for (String part : (s == null ? "" : s).split(",")) {
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        return list;
    }

    // ---- welfare (全城购)

    private List<JSONObject> welfares(JSONObject city) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : data.list("welfares")) {
            if (city != null && w.getString("city").equals(city.getString("code"))) {
                list.add(w);
            }
        }
        byNewest(list);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject w : list) {
            result.add(welfareVo(w));
        }
        return result;
    }

    /** WelfareListvo: the welfare and its goods (WelfareVo). */
    private JSONObject welfareVo(JSONObject w) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object no : w.getJSONArray("goods")) {
            JSONObject g = data.get("goods", (String) no);
            items.add(obj("no", g.getString("no"), "name", g.getString("name"), "price", g.getDoubleValue("price"),
                    "discount_price", g.getDoubleValue("discountPrice"), "logo_img", g.getString("picUrl"),
                    "welfareId", w.getString("id"), "welfareMainPicUrl", w.getString("picUrl")));
        }
        return obj("id", w.getString("id"), "name", w.getString("name"), "logo_img", w.getString("picUrl"), "items", items);
    }

    // ---- discover: collocations

    private List<JSONObject> cityCollocations(JSONObject city, boolean popularOnly) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("collocations")) {
            if (city != null && c.getString("city").equals(city.getString("code"))
                    && (!popularOnly || c.getBooleanValue("popular"))) {
                list.add(c);
            }
        }
        byNewest(list);
        return list;
    }

    private List<JSONObject> collocations(JSONObject user, JSONObject city, boolean popularOnly) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject c : cityCollocations(city, popularOnly)) {
            result.add(collocationVo(user, c));
        }
        return result;
    }

    /** One row serves both readers: SubjectVo (hot list) and DiscoverMatchVo (outfit list); and the outfit page. */
    private JSONObject collocationVo(JSONObject user, JSONObject c) {
        JSONArray tags = new JSONArray();
        for (JSONObject t : Data.objects(c.getJSONArray("tags"))) {
            JSONObject brand = data.get("brands", t.getString("brand"));
            tags.add(obj("brandId", brand.getString("id"), "brandName", brand.getString("nameEn"),
                    "brandUrl", H5_BASE + "brandinfo.html?bid=" + brand.getString("id"),
                    "x", t.getDoubleValue("x"), "y", t.getDoubleValue("y")));
        }
        String id = c.getString("id");
        return obj("collocationId", id, "subjectId", id, "title", c.getString("title"),
                "mainPicUrl", c.getString("picUrl"), "subjectMainPicUrl", c.getString("picUrl"),
                "thumbMainPicUrl", c.getString("thumbPicUrl"), "isSupport", Data.has(user, "likes", id) ? 1 : 0,
                "tagText", tags.toJSONString());
    }

    // ---- IM server

    private Object im(String path, Map<String, String> p) {
        JSONObject user = data.userBySecret(p.get("secret"));
        if (path.equals("registration")) {
            if (user == null) {
                return fail("1", "secret 无效");
            }
            user.put("registration", p.get("registration"));
            return ok(null);
        }
        if (path.equals("conversation/room")) {
            return user == null ? tokenInvalid()
                    : ok(obj("rooms", user.getJSONArray("rooms") == null ? new JSONArray() : user.getJSONArray("rooms")));
        }
        return null;
    }

    // ---- v4.0 leftover: person centre

    private Object personal(Map<String, String> p) {
        JSONObject user = data.get("users", p.get("userId"));
        if (user == null) {
            return fail("1", "用户不存在");
        }
        return okV40(obj("id", user.getString("id"),
                "account", user.getString("mobile"), "mobile", user.getString("mobile"),
                "nickname", user.getString("nickname"), "sex", OldApi.sex(user), "gender", user.getString("sex"),
                // the v4.0 app fetches the avatar at the API's base + picUrl
                "picUrl", OldApi.picture(user.getString("picUrl")),
                "avatar", user.getString("picUrl"),
                "invite_code", AccountApi.inviteCode(user), "couponNum", CouponApi.unusedCodes(data, user), "seckillNum", user.getJSONArray("seckillOrders").size()));
    }
}
