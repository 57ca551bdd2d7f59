// Stand-in for the app's back-end server (the real one can't be had): the v4.0 leftover's messages
// (userLetter/list, edit, del on app_admin_v400, answered {status, message, datas}). The messages are
// the seed's "letters", each for one user, of display type 1 (notices) or 2 (user messages).
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.obj;
import static backend.StandInServer.okV40;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LetterApi implements StandInServer.Area {
    private final StandInServer server;

    LetterApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (!host.equals("api.shopapp.example") || !path.startsWith("/app_admin_v400/api/userLetter/")) {
            return null;
        }
        Data data = server.data;
        String userId = p.get("userId");
        if (data.get("users", userId) == null) {
            return fail("1", "用户不存在");
        }
        String action = path.substring("/app_admin_v400/api/userLetter/".length());
        if (action.equals("list")) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject letter : data.list("letters")) {
                if (mine(letter, userId) && letter.getString("displayType").equals(p.get("displayType"))) {
                    mine.add(letter);
                }
            }
            StandInServer.byNewest(mine);
            return okV40(StandInServer.page(mine, p));
        }
        JSONObject letter = data.get("letters", p.get("messageId"));
        if (letter == null || !mine(letter, userId)) {
            return fail("1", "消息不存在");
        }
        if (action.equals("edit")) {
            letter.put("hasRead", 1);
        } else if (action.equals("del")) {
            letter.put("deleted", true);
        } else {
            return null;
        }
        return okV40(obj("hasNewBroadcastMsg", unread(data, userId, "1"), "hasNewSystemMsg", unread(data, userId, "2")));
    }

    private static boolean unread(Data data, String userId, String displayType) {
        for (JSONObject letter : data.list("letters")) {
            if (mine(letter, userId) && letter.getString("displayType").equals(displayType)
                    && letter.getIntValue("hasRead") == 0) {
                return true;
            }
        }
        return false;
    }

    /** The user's letter, not deleted. */
    private static boolean mine(JSONObject letter, String userId) {
        return letter.getString("user").equals(userId) && !letter.getBooleanValue("deleted");
    }

}
