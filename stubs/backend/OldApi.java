// Part of the stand-in for the app's back-end server (the real one can't be had): the old API
// (app_admin_v330 and app_admin_v3 on whatever host the old screens name), with replies
// {errcode, errmsg, datas} and pictures as paths under app_admin_v330/ (the router serves them
// there), computed from the same state as the rest.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldApi implements StandInServer.Area {
    private final StandInServer server;

    OldApi(StandInServer server) {
        this.server = server;
    }

    /** The path after ".../app_admin_v330/api/" or ".../app_admin_v3/api/", or null. */
    static String oldPath(String path) {
        String clean = path.replaceAll("/+", "/");
        for (String prefix : new String[]{"/app_admin_v330/api/", "/app_admin_v3/api/"}) {
            if (clean.startsWith(prefix)) {
                return clean.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * A picture as the older APIs answer it: its path under their address (app_admin_v330/, and app_admin_v400/ for
     * v4.0's user/personal), which their screens put before it.
     */
    static String picture(String url) {
        return url == null || url.isEmpty() ? url : "img/" + url.substring(url.lastIndexOf('/') + 1);
    }

    static JSONObject okOld(Object datas) {
        return StandInServer.obj("errcode", "0", "errmsg", "success", "datas", datas);
    }

    static JSONObject failOld(String errcode, String errmsg) {
        return StandInServer.obj("errcode", errcode, "errmsg", errmsg, "datas", null);
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        String op = oldPath(path);
        if (op == null) {
            return null;
        }
        Data data = server.data;
        Object reply = start(data, op, p);
        if (reply == null) {
            reply = account(data, op, p);
        }
        if (reply == null) {
            reply = OldShopApi.route(data, op, p);
        }
        if (reply == null) {
            reply = OldUserApi.route(data, op, p);
        }
        return reply;
    }

    // ---- start: start picture, version, nearby trade area

    private Object start(Data data, String op, Map<String, String> p) {
        switch (op) {
            case "startup/list": {
                JSONObject s = data.seed.getJSONObject("startup");
                return okOld(StandInServer.obj("status", s.getIntValue("status"), "picUrl", picture(s.getString("picUrl"))));
            }
            case "version/get": {
                JSONObject v = data.seed.getJSONObject("version");
                return okOld(StandInServer.obj("versionId", v.getIntValue("versionId"), "versionNumber", v.getString("versionNumber"),
                        "changeLog", v.getString("changeLog"), "downloadUrl", v.getString("downloadUrl"), "status", v.getIntValue("status")));
            }
            case "tradeArea/nearby": {
                // The trade areas are the cities' districts; the nearest one of the named city (else of all).
                double[] at = {Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))};
                List<JSONObject> areas = new ArrayList<JSONObject>();
                List<JSONObject> cityOf = new ArrayList<JSONObject>();
                for (JSONObject city : data.list("cities")) {
                    boolean named = p.get("cityName") != null && city.getString("name").startsWith(p.get("cityName"));
                    for (JSONObject d : Data.objects(city.getJSONArray("districts"))) {
                        if (named || p.get("cityName") == null || p.get("cityName").isEmpty()) {
                            areas.add(d);
                            cityOf.add(city);
                        }
                    }
                }
                if (areas.isEmpty()) {
                    return failOld("1", "该城市暂未开通");
                }
                JSONObject d = Data.nearest(areas, at);
                JSONObject city = cityOf.get(areas.indexOf(d));
                return okOld(StandInServer.obj("cityId", city.getString("code"), "cityName", city.getString("name"),
                        "tradeAreaId", d.getString("id"), "tradeAreaName", d.getString("name"),
                        "latitude", d.getDoubleValue("latitude"), "longitude", d.getDoubleValue("longitude")));
            }
            default:
                return null;
        }
    }

    // ---- account

    private Object account(Data data, String op, Map<String, String> p) {
        switch (op) {
            case "user/log": {
                JSONObject user = data.userByMobile(p.get("mobile"));
                if (user == null || !user.getString("password").equalsIgnoreCase(p.get("password"))) {
                    return failOld("101", "手机号或密码错误");
                }
                return okOld(oldUser(user));
            }
            case "user/inviteCode": {
                JSONObject user = data.get("users", p.get("userId"));
                return user == null ? failOld("1", "用户不存在") : okOld(StandInServer.obj("ownInviteCode", AccountApi.inviteCode(user)));
            }
            default:
                return null;
        }
    }

    static JSONObject oldUser(JSONObject user) {
        return StandInServer.obj("id", user.getString("id"), "mobile", user.getString("mobile"),
                "nickname", user.getString("nickname"), "picUrl", picture(user.getString("picUrl")), "sex", sex(user));
    }

    /** The old API's sex: 1 male, 2 female, 0 not given. */
    static int sex(JSONObject user) {
        String s = user.getString("sex");
        return "male".equals(s) || "1".equals(s) ? 1 : "female".equals(s) || "2".equals(s) ? 2 : 0;
    }
}
