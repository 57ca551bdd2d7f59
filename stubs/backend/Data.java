// Stand-in for the app's back-end server (the real one can't be had): the in-memory state, loaded
// from seed.json beside this file, with the look-ups, distances and sign-in sessions the endpoints use.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Data {

    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;

    final JSONObject seed;
    /** token -> {userId, secret, expires} */
    final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** "mobile/type" -> {code, expires}: the SMS code last texted for that use. */
    final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
    /** Pictures the app uploaded, served on the image host by name. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Map<String, JSONObject>> byId = new HashMap<String, Map<String, JSONObject>>();
    private final Map<String, JSONObject> cityOfDistrict = new HashMap<String, JSONObject>();

    Data(JSONObject seed) {
        this.seed = seed;
        for (String key : seed.keySet()) {
            if (!(seed.get(key) instanceof JSONArray)) {
                continue;
            }
            Map<String, JSONObject> map = new HashMap<String, JSONObject>();
            for (JSONObject o : list(key)) {
                map.put(o.containsKey("no") ? o.getString("no") : o.getString("id"), o);
            }
            byId.put(key, map);
        }
        for (JSONObject city : list("cities")) {
            for (JSONObject d : objects(city.getJSONArray("districts"))) {
                cityOfDistrict.put(d.getString("id"), city);
            }
        }
    }

    /** Keeps a picture among the uploads under this name; gives its address on the image host. */
    String keep(String name, byte[] picture) {
        uploads.put(name, picture);
        return "http://" + StandInServer.IMG_HOST + "/" + name;
    }

    /** Reads seed.json from the class path, or from stubs/backend/ under the working directory. */
    static Data load() {
        return new Data(JSON.parseObject(new String(resource("seed.json"), java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** A file beside this class (class path first, then stubs/backend/), or null. */
    static byte[] resource(String name) {
        try {
            InputStream in = Data.class.getResourceAsStream(name);
            if (in == null) {
                File f = new File("stubs/backend/" + name);
                if (!f.exists()) {
                    return null;
                }
                in = new FileInputStream(f);
            }
            try {
                return StandInServer.readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    List<JSONObject> list(String key) {
        return objects(seed.getJSONArray(key));
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                result.add(array.getJSONObject(i));
            }
        }
        return result;
    }

    /** Adds a new entry to a list of the seed (and to its look-up by id). */
    void add(String key, JSONObject o) {
        seed.getJSONArray(key).add(o);
        byId.get(key).put(o.containsKey("no") ? o.getString("no") : o.getString("id"), o);
    }

    JSONObject get(String key, String id) {
        Map<String, JSONObject> map = byId.get(key);
        return map == null || id == null ? null : map.get(id);
    }

    // ---- places

    /** The city for a city code, its province code (310000 for 310100) or one of its district ids. */
    JSONObject city(String code) {
        if (code == null) {
            return null;
        }
        for (JSONObject city : list("cities")) {
            if (code.equals(city.getString("code")) || code.equals(city.getString("province"))) {
                return city;
            }
        }
        return cityOfDistrict.get(code);
    }

    String cityCodeOfMall(JSONObject mall) {
        JSONObject city = cityOfDistrict.get(mall.getString("district"));
        return city == null ? null : city.getString("code");
    }

    boolean inCity(JSONObject mall, JSONObject city) {
        return city != null && city.getString("code").equals(cityCodeOfMall(mall));
    }

    /** Malls of a district id, or of a whole city for a city/province code; every mall for an empty area. */
    List<JSONObject> mallsInArea(String area) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONObject city = city(area);
        for (JSONObject mall : list("malls")) {
            boolean districtMatch = mall.getString("district").equals(area);
            boolean cityMatch = city != null && cityOfDistrict.get(area) == null && inCity(mall, city);
            if (area == null || area.length() == 0 || districtMatch || cityMatch) {
                result.add(mall);
            }
        }
        return result;
    }

    List<JSONObject> shopsOf(JSONObject brand) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject shop : list("shops")) {
            if (shop.getString("brand").equals(brand.getString("id"))) {
                result.add(shop);
            }
        }
        return result;
    }

    boolean brandInCity(JSONObject brand, JSONObject city) {
        for (JSONObject shop : shopsOf(brand)) {
            if (inCity(get("malls", shop.getString("mall")), city)) {
                return true;
            }
        }
        return false;
    }

    /** Metres from the point to the brand's nearest shop in the city, or null when unknown. */
    Double brandDistance(JSONObject brand, JSONObject city, double[] point) {
        Double best = null;
        for (JSONObject shop : shopsOf(brand)) {
            JSONObject mall = get("malls", shop.getString("mall"));
            if (point != null && (city == null || inCity(mall, city))) {
                double d = distance(point, mall);
                best = best == null || d < best ? d : best;
            }
        }
        return best;
    }

    /** Great-circle distance in metres from {lat, long} to an object with latitude/longitude. */
    static double distance(double[] point, JSONObject place) {
        double lat1 = Math.toRadians(point[0]), lat2 = Math.toRadians(place.getDoubleValue("latitude"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(place.getDoubleValue("longitude") - point[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static <T> T nearest(List<T> places, double[] point) {
        T best = null;
        double bestDistance = Double.MAX_VALUE;
        for (T place : places) {
            double d = distance(point, (JSONObject) place);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    // ---- offers

    List<JSONObject> offersOf(String brandId) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject offer : list("offers")) {
            if (offer.getString("brand").equals(brandId)) {
                result.add(offer);
            }
        }
        return result;
    }

    boolean hasOffer(String brandId, String type) {
        for (JSONObject offer : offersOf(brandId)) {
            if (offer.getString("type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    // ---- users and sessions

    JSONObject userByMobile(String mobile) {
        for (JSONObject user : list("users")) {
            if (user.getString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    JSONObject newSession(JSONObject user) {
        JSONObject session = new JSONObject(true);
        session.put("token", UUID.randomUUID().toString().replace("-", ""));
        session.put("secret", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        session.put("userId", user.getString("id"));
        session.put("expires", System.currentTimeMillis() + TOKEN_TTL);
        sessions.put(session.getString("token"), session);
        return session;
    }

    /** The user holding this token, or null when the token is missing, unknown or expired. */
    JSONObject userByToken(String token) {
        JSONObject session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.getLongValue("expires") < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return get("users", session.getString("userId"));
    }

    /** The user of the live session with this IM secret, or null. */
    JSONObject userBySecret(String secret) {
        for (JSONObject session : sessions.values()) {
            if (session.getString("secret").equals(secret)
                    && session.getLongValue("expires") >= System.currentTimeMillis()) {
                return get("users", session.getString("userId"));
            }
        }
        return null;
    }

    static boolean has(JSONObject user, String listKey, String id) {
        return user != null && user.getJSONArray(listKey) != null && user.getJSONArray(listKey).contains(id);
    }
}
