// Part of the stand-in for the app's back-end server (the real one can't be had): system/share, the
// title, text, picture and web link that the app shares for a thing (type = ShareType's key,
// content_id = the thing's id), built from the stand-in's state.
package backend;

import static backend.StandInServer.H5_BASE;
import static backend.StandInServer.fail;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Answers system/share and gives null for every other path. An id with no record answers 分享的内容不存在,
 * and a type outside the cases answers 分享类型不正确. Any type that ends in _invite is answered for the
 * token's user, with their invite code in both the text and the register link.
 */
class ShareApi implements StandInServer.Area {

    static final String APP_LINK = "http://" + StandInServer.API_HOST + "/download";

    private final StandInServer server;

    ShareApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (!"system/share".equals(StandInServer.v43Path(host, path))) {
            return null;
        }
        Data data = server.data;
        String type = String.valueOf(p.get("type"));
        String id = p.get("content_id");
        if (type.endsWith("_invite")) {
            JSONObject user = data.userByToken(token);
            if (user == null) {
                return tokenInvalid();
            }
            String code = AccountApi.inviteCode(user);
            return ok(share(user.getString("nickname") + "邀请你一起逛街", "注册时填写邀请码 " + code + "，一起领福利",
                    user.getString("picUrl"), H5_BASE + "register.html?invite_code=" + code));
        }
        JSONObject thing;
        switch (type) {
            case "coupon":
            case "discount":
                thing = data.get("offers", id);
                return thing == null ? missing() : ok(share(thing.getString("name"), brandName(data, thing),
                        thing.getString("picUrl"), StandInServer.offerLink(thing)));
            case "brand":
                thing = data.get("brands", id);
                return thing == null ? missing() : ok(share(thing.getString("nameEn"), thing.getString("nameZh"),
                        thing.getString("logo"), H5_BASE + "brandinfo.html?bid=" + id));
            case "mall":
                thing = data.get("malls", id);
                return thing == null ? missing() : ok(share(thing.getString("name"), thing.getString("name"),
                        thing.getString("picUrl"), H5_BASE + "mallinfo.html?mid=" + id));
            case "shop":
                thing = data.get("shops", id);
                JSONObject brand = thing == null ? null : data.get("brands", thing.getString("brand"));
                return thing == null ? missing() : ok(share(brand.getString("nameEn"), data.get("malls", thing.getString("mall")).getString("name"),
                        brand.getString("logo"), H5_BASE + "brandinfo.html?shopid=" + id + "&bid=" + brand.getString("id")));
            case "purchase":
                thing = data.get("welfares", id);
                return thing == null ? missing() : ok(share(thing.getString("name"), thing.getString("name"),
                        thing.getString("picUrl"), H5_BASE + "welfareone.html?wid=" + id));
            case "online_goods":
            case "product":
                thing = data.get("goods", id);
                return thing == null ? missing() : ok(share(thing.getString("name"), "¥" + thing.getString("discountPrice"),
                        thing.getString("picUrl"), H5_BASE + "sproduct.html?goods_no=" + id));
            case "article":
                thing = data.get("collocations", id);
                return thing == null ? missing() : ok(share(thing.getString("title"), thing.getString("title"),
                        thing.getString("picUrl"), H5_BASE + "subject.html?detailId=" + id));
            case "activity":
            case "online_shopping":
                return ok(share("全城购", "好物限时特惠", "http://" + StandInServer.IMG_HOST + "/green.png", APP_LINK));
            default:
                return fail("1", "分享类型不正确");
        }
    }

    private static Object missing() {
        return fail("1", "分享的内容不存在");
    }

    private static String brandName(Data data, JSONObject offer) {
        JSONObject brand = data.get("brands", offer.getString("brand"));
        return brand == null ? "" : brand.getString("nameEn");
    }

    private static JSONObject share(String title, String content, String pic, String link) {
        return obj("title", title, "content", content, "pic", pic, "link", link);
    }
}
