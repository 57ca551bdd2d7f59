// Stand-in for the app's back-end server (the real one can't be had): the user's applications for
// give-aways (user/apply), the seed's "applies": status 1 won, 2 not drawn yet, 0 not won. The
// status asked for is "1" (received), "0" (not received: every other status) or empty (all).
package backend;

import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ApplyApi implements StandInServer.Area {
    private final StandInServer server;

    ApplyApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        if (!"user/apply".equals(StandInServer.v43Path(host, path))) {
            return null;
        }
        JSONObject user = server.data.userByToken(token);
        if (user == null) {
            return tokenInvalid();
        }
        String status = p.get("status") == null ? "" : p.get("status");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject apply : server.data.list("applies")) {
            boolean won = "1".equals(apply.getString("status"));
            if (apply.getString("user").equals(user.getString("id"))
                    && (status.isEmpty() || status.equals("1") == won)) {
                mine.add(apply);
            }
        }
        return ok(StandInServer.page(mine, p));
    }
}
