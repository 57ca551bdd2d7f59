// Stand-in for the app's back-end server (the real one can't be had): invitations. The people a user
// has invited are the seed's "invitees" (inviter, mobile, nickname, time); a mobile is registered when
// a user or an invitee has it.
package backend;

import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InviteApi implements StandInServer.Area {
    private final StandInServer server;

    InviteApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        String v43 = StandInServer.v43Path(host, path);
        if (v43 == null || !v43.matches("user/(invitations|invitation|qrcode)")) {
            return null;
        }
        Data data = server.data;
        JSONObject user = data.userByToken(token);
        if (user == null) {
            return tokenInvalid();
        }
        switch (v43) {
            case "user/invitations":
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject invitee : data.list("invitees")) {
                    if (invitee.getString("inviter").equals(user.getString("id"))) {
                        mine.add(obj("nickname", invitee.getString("nickname"), "time", invitee.getString("time")));
                    }
                }
                return ok(StandInServer.page(mine, p));
            case "user/invitation":
                List<String> registered = new ArrayList<String>();
                for (String mobile : p.get("mobiles") == null ? new String[0] : p.get("mobiles").split(",")) {
                    if (registered(data, mobile)) {
                        registered.add(mobile);
                    }
                }
                return ok(registered);
            default:
                // The QR picture that stands for the code (the stand-in draws no QR codes).
                return ok(obj("qrcode", "http://" + StandInServer.IMG_HOST + "/gray.png?inviteCode=" + p.get("inviteCode")));
        }
    }

    private static boolean registered(Data data, String mobile) {
        if (data.userByMobile(mobile) != null) {
            return true;
        }
        for (JSONObject invitee : data.list("invitees")) {
            if (invitee.getString("mobile").equals(mobile)) {
                return true;
            }
        }
        return false;
    }
}
