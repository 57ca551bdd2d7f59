// Stand-in for the app's back-end server (the real one can't be had): the v4.0 leftover's
// questionnaire (user/subject on app_admin_v400, answered {status, message, datas}). Asked without
// brandIds it gives the choices: the seed's "subjectAges" and "subjectPrices", the styles, and the
// brands of the styleIds given (all brands when none); asked with the answers and a userId it keeps
// them on that user ("subject"). The brands' logos are served under app_admin_v400/upload/.
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.obj;
import static backend.StandInServer.okV40;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SubjectApi implements StandInServer.Area {
    private final StandInServer server;

    SubjectApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (!host.equals("api.mall.example") && !host.equals("api.shopapp.example")) {
            return null;
        }
        if (path.matches("/app_admin_v400/upload/[a-z0-9_-]+\\.png")) {
            return Data.resource("img/" + path.substring("/app_admin_v400/upload/".length()));
        }
        if (!path.equals("/app_admin_v400/api/user/subject")) {
            return null;
        }
        Data data = server.data;
        if (p.get("brandIds") != null) {
            JSONObject user = data.get("users", p.get("userId"));
            if (user == null) {
                return fail("1", "用户不存在");
            }
            user.put("subject", obj("ageId", p.get("ageId"), "priceId", p.get("priceId"),
                    "styleIds", p.get("styleIds"), "brandIds", p.get("brandIds")));
            return okV40(null);
        }
        List<String> styleIds = p.get("styleIds") == null ? null : Arrays.asList(p.get("styleIds").split(","));
        JSONArray brands = new JSONArray();
        for (JSONObject brand : data.list("brands")) {
            if (styleIds == null || !Collections.disjoint(styleIds, brand.getJSONArray("styles"))) {
                brands.add(obj("brandId", brand.getString("id"), "brandName", brand.getString("nameEn"),
                        "brandLogoUrl", "upload/" + brand.getString("logo").replaceFirst(".*/", "")));
            }
        }
        JSONArray styles = new JSONArray();
        for (JSONObject style : data.list("styles")) {
            styles.add(obj("id", style.getString("id"), "typeName", style.getString("name")));
        }
        return okV40(obj("ages", data.seed.get("subjectAges"), "prices", data.seed.get("subjectPrices"),
                "styles", styles, "brands", brands));
    }

}
