// Stand-in for the app's back-end server (the real one can't be had): invitations. The people a user
// has invited are the users whose "invitedBy" is that user (set when they register with its invite
// code); a mobile is registered when a user has it.
package backend;

import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
                for (JSONObject invitee : data.list("users")) {
                    if (user.getString("id").equals(invitee.getString("invitedBy"))) {
                        mine.add(obj("nickname", invitee.getString("nickname"), "time",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(invitee.getLongValue("createTime")))));
                    }
                }
                return ok(StandInServer.page(mine, p));
            case "user/invitation":
                List<String> registered = new ArrayList<String>();
                for (String mobile : p.get("mobiles") == null ? new String[0] : p.get("mobiles").split(",")) {
                    if (data.userByMobile(mobile) != null) {
                        registered.add(mobile);
                    }
                }
                return ok(registered);
            default:
                // A QR picture of the code.
                String code = p.get("inviteCode");
                return ok(obj("qrcode", data.keep("qr-" + code + ".png", StandInServer.qrCode(code))));
        }
    }
}
