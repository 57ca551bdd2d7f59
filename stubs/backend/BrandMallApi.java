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
        return null;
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
