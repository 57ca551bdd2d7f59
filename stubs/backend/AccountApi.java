// Part of the stand-in for the app's back-end server (the real one can't be had): the v4.3 account
// endpoints (SMS codes, register, quick login, password reset, change of mobile, the profile and
// feedback). The text messages are not sent: the stand-in keeps the code it would text, which
// StandInServer.textedCode gives.
package backend;

import static backend.StandInServer.fail;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.tokenInvalid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

class AccountApi implements StandInServer.Area {

    static final long CODE_TTL = 10 * 60 * 1000;
    static final String[] CODE_TYPES = {"register", "login", "resetpassword", "changeaccount"};

    private final StandInServer server;
    private final Random random = new Random();

    AccountApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(String method, String host, String path, Map<String, String> p, String token) {
        Data data = server.data;
        if (host.equals("api.shopapp.example") && path.equals("/app_admin_v400/api/user/inviteCode")) {
            JSONObject user = data.get("users", p.get("userId"));
            return user == null ? fail("1", "用户不存在")
                    : StandInServer.okV40(obj("ownInviteCode", inviteCode(user)));
        }
        path = StandInServer.v43Path(host, path);
        if (path == null) {
            return null;
        }
        JSONObject user = data.userByToken(token);
        boolean post = method.equals("POST");
        switch (path) {
            case "auth/captcha":
                return captcha(data, p.get("mobile"), p.get("type"));
            case "auth/register":
                return post ? register(data, p) : null;
            case "auth/quick-login":
                return post ? quickLogin(data, p) : null;
            case "auth/reset":
                return post ? reset(data, p) : null;
            case "user":
                return user == null ? tokenInvalid() : post ? editProfile(data, user, p) : ok(profile(user));
            case "user/reset-account":
                return user == null ? tokenInvalid() : changeMobile(data, user, p);
            case "user/interaction":
                return user == null ? tokenInvalid() : feedback(user, p.get("content"));
            default:
                return null;
        }
    }

    private Object captcha(Data data, String mobile, String type) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("1", "手机号格式不正确");
        }
        if (!java.util.Arrays.asList(CODE_TYPES).contains(type)) {
            return fail("1", "验证码类型不正确");
        }
        boolean registered = data.userByMobile(mobile) != null;
        if ((type.equals("register") || type.equals("changeaccount")) && registered) {
            return fail("1", "该手机号已注册");
        }
        if (type.equals("resetpassword") && !registered) {
            return fail("1", "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        data.codes.put(mobile + "/" + type, obj("code", code, "expires", System.currentTimeMillis() + CODE_TTL));
        return ok(null);
    }

    /** True once for the code last texted to this mobile for this use, within its time. */
    static boolean useCode(Data data, String mobile, String type, String code) {
        JSONObject sent = data.codes.get(mobile + "/" + type);
        if (sent == null || sent.getLongValue("expires") < System.currentTimeMillis() || !sent.getString("code").equals(code)) {
            return false;
        }
        data.codes.remove(mobile + "/" + type);
        return true;
    }

    private Object register(Data data, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (data.userByMobile(mobile) != null) {
            return fail("1", "该手机号已注册");
        }
        JSONObject inviter = inviter(data, p.get("invite_code"));
        if (p.get("invite_code") != null && inviter == null) {
            return fail("1", "邀请码不存在");
        }
        if (!useCode(data, mobile, "register", p.get("code"))) {
            return fail("1", "验证码错误");
        }
        newUser(data, mobile, p.get("password"), inviter);
        return ok(null);
    }

    /** Signs in with a texted code; a mobile that has no account yet gets one. */
    private Object quickLogin(Data data, Map<String, String> p) {
        String mobile = p.get("mobile");
        JSONObject user = data.userByMobile(mobile);
        JSONObject inviter = inviter(data, p.get("invite_code"));
        if (user == null && p.get("invite_code") != null && inviter == null) {
            return fail("1", "邀请码不存在");
        }
        if (!useCode(data, mobile, "login", p.get("code"))) {
            return fail("1", "验证码错误");
        }
        if (user == null) {
            user = newUser(data, mobile, null, inviter);
        }
        JSONObject session = data.newSession(user);
        return ok(obj("token", session.getString("token"), "secret", session.getString("secret"), "id", user.getString("id")));
    }

    private Object reset(Data data, Map<String, String> p) {
        JSONObject user = data.userByMobile(p.get("mobile"));
        if (user == null) {
            return fail("1", "该手机号尚未注册");
        }
        if (!useCode(data, p.get("mobile"), "resetpassword", p.get("code"))) {
            return fail("1", "验证码错误");
        }
        user.put("password", p.get("password"));
        return ok(null);
    }

    private Object changeMobile(Data data, JSONObject user, Map<String, String> p) {
        String mobile = p.get("new_mobile");
        if (data.userByMobile(mobile) != null) {
            return fail("1", "该手机号已注册");
        }
        if (!useCode(data, mobile, "changeaccount", p.get("code"))) {
            return fail("1", "验证码错误");
        }
        user.put("mobile", mobile);
        return ok(null);
    }

    private static Object feedback(JSONObject user, String content) {
        if (content == null || content.trim().isEmpty()) {
            return fail("1", "请输入反馈内容");
        }
        if (user.getJSONArray("feedback") == null) {
            user.put("feedback", new JSONArray());
        }
        user.getJSONArray("feedback").add(obj("content", content, "time", System.currentTimeMillis()));
        return ok(null);
    }

    private Object editProfile(Data data, JSONObject user, Map<String, String> p) {
        if (p.containsKey("nickname")) {
            if (p.get("nickname").trim().isEmpty()) {
                return fail("1", "昵称不能为空");
            }
            user.put("nickname", p.get("nickname").trim());
        }
        if (p.containsKey("gender")) {
            if (!p.get("gender").equals("male") && !p.get("gender").equals("female")) {
                return fail("1", "性别不正确");
            }
            user.put("sex", p.get("gender"));
        }
        if (p.containsKey("wechat")) {
            user.put("wechat", p.get("wechat"));
        }
        byte[] avatar = server.files.get("avatar");
        if (avatar != null) {
            String name = "avatar-" + user.getString("id") + "-" + System.currentTimeMillis() + ".png";
            user.put("picUrl", data.keep(name, avatar));
        }
        return ok(null);
    }

    static JSONObject profile(JSONObject user) {
        return obj("id", user.getString("id"), "mobile", user.getString("mobile"), "nickname", user.getString("nickname"),
                "gender", user.getString("sex"), "avatar", user.getString("picUrl"),
                "wechat", user.getString("wechat") == null ? "0" : "1", "invite_code", inviteCode(user));
    }

    static String inviteCode(JSONObject user) {
        return "Q" + String.format("%07d", Integer.parseInt(user.getString("id")));
    }

    static JSONObject inviter(Data data, String code) {
        for (JSONObject u : data.list("users")) {
            if (inviteCode(u).equalsIgnoreCase(String.valueOf(code))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject newUser(Data data, String mobile, String password, JSONObject inviter) {
        int id = 0;
        for (JSONObject u : data.list("users")) {
            id = Math.max(id, Integer.parseInt(u.getString("id")));
        }
        JSONObject user = obj("id", String.valueOf(id + 1), "mobile", mobile, "password", password,
                "nickname", "用户" + mobile.substring(7), "sex", "", "picUrl", "http://" + StandInServer.IMG_HOST + "/gray.png",
                "follows", new JSONArray(), "likes", new JSONArray(),
                "seckillOrders", new JSONArray(), "cart", new JSONArray(), "reddotSeen", new JSONObject(),
                "invitedBy", inviter == null ? null : inviter.getString("id"), "createTime", System.currentTimeMillis());
        data.add("users", user);
        return user;
    }
}
