// Stand-in for the app's back-end server (the real one can't be had): the IM host's conversation
// endpoints (rooms, clerks near a goods item, pictures and goods cards for the chat). The rooms are
// kept on the user ("rooms"), the clerks are the seed's "salesclerks" (each at a shop), the
// messages are the seed's "chatRecords"; ChatSocket relays and records the messages themselves.
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ChatApi implements StandInServer.Area {
    private final StandInServer server;

    ChatApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (!host.equals(StandInServer.IM_HOST) || !path.startsWith("/v1.0/conversation/")) {
            return null;
        }
        Data data = server.data;
        JSONObject user = data.userBySecret(p.get("secret"));
        switch (path.substring("/v1.0/conversation/".length())) {
            case "useravatar":
                JSONObject clerk = data.get("salesclerks", p.get("get_user_id"));
                return clerk == null ? null : Data.resource("img/" + clerk.getString("avatar").replaceFirst(".*/", ""));
            case "goods":
                return user == null ? tokenInvalid() : goods(data.get("goods", p.get("good_no")));
            case "salesclerk":
                return user == null ? tokenInvalid() : ok(clerksFor(data, data.get("goods", p.get("goods_no")), p));
            case "roomid":
                return user == null ? tokenInvalid() : roomWith(user, data.get("salesclerks", p.get("salesclerk_id")));
            case "delete":
                return user == null ? tokenInvalid() : delete(user, p.get("room_id"));
            case "img":
                return user == null ? tokenInvalid() : picture(data, server.files.get("img"));
            default:
                return null;
        }
    }

    private static Object goods(JSONObject goods) {
        if (goods == null) {
            return fail("1", "商品不存在");
        }
        return ok(obj("goods", obj("no", goods.getString("no"), "name", goods.getString("name"),
                "logo_img", goods.getString("picUrl"), "price", goods.getString("discountPrice"))));
    }

    /** The shops of the goods' brand in the city that have clerks, nearest first, each with its clerks. */
    private static Object clerksFor(Data data, JSONObject goods, Map<String, String> p) {
        List<JSONObject> stores = new ArrayList<JSONObject>();
        if (goods == null) {
            return stores;
        }
        JSONObject brand = data.get("brands", goods.getString("brand"));
        JSONObject city = data.city(p.get("city"));
        final double[] point = StandInServer.point(p);
        for (JSONObject shop : data.shopsOf(brand)) {
            JSONObject mall = data.get("malls", shop.getString("mall"));
            JSONArray clerks = new JSONArray();
            for (JSONObject clerk : data.list("salesclerks")) {
                if (clerk.getString("shop").equals(shop.getString("id"))) {
                    clerks.add(obj("id", clerk.getString("id"), "name", clerk.getString("name"),
                            "avatar", clerk.getString("avatar"), "online", clerk.getIntValue("online")));
                }
            }
            if (!clerks.isEmpty() && (city == null || data.inCity(mall, city))) {
                stores.add(obj("name", brand.getString("nameEn") + " " + mall.getString("name"),
                        "logo_img", brand.getString("logo"), "address", mall.getString("name") + " " + shop.getString("floor"),
                        "distance", point == null ? 0 : Data.distance(point, mall), "salesclerk", clerks));
            }
        }
        Collections.sort(stores, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
            }
        });
        return stores;
    }

    /** The user's room with the clerk, made on the first asking. */
    private static Object roomWith(JSONObject user, JSONObject clerk) {
        if (clerk == null) {
            return fail("1", "导购不存在");
        }
        JSONObject room = ChatSocket.roomOf(user, clerk.getString("id"));
        if (room == null) {
            if (user.getJSONArray("rooms") == null) {
                user.put("rooms", new JSONArray());
            }
            room = obj("id", user.getString("id") + "-" + clerk.getString("id"), "name", clerk.getString("name"),
                    "avatar", clerk.getString("avatar"), "salesclerk", clerk.getString("id"));
            user.getJSONArray("rooms").add(room);
        }
        return ok(obj("room_id", room.getString("id"), "room_name", room.getString("name")));
    }

    private static Object delete(JSONObject user, String roomId) {
        JSONArray rooms = user.getJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (rooms.getJSONObject(i).getString("id").equals(roomId)) {
                rooms.remove(i);
                return ok(null);
            }
        }
        return fail("1", "会话不存在");
    }

    /** An uploaded chat picture, kept and served on the image host. */
    private static Object picture(Data data, byte[] file) {
        if (file == null) {
            return fail("1", "请选择图片");
        }
        String url = data.keep("chat-" + data.uploads.size() + ".png", file);
        return ok(obj("path", url, "ext_path", url));
    }
}
