// Part of the stand-in for the app's back-end server (the real one can't be had): the old API's
// account and person-centre endpoints (SMS codes, register, password reset, change of mobile,
// ...). As in AccountApi, the text messages are not sent: the stand-in keeps the code it would
// text (StandInServer.textedCode, under the same uses: register, resetpassword, changeaccount).
package backend;

import static backend.OldApi.failOld;
import static backend.OldApi.okOld;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

class OldUserApi {
    /** sms/send's getSource: 1 register, 2 reset the password, 3 bind a mobile. */
    private static final String[] CODE_USES = {null, "register", "resetpassword", "changeaccount"};
    private static final Random random = new Random();

    static Object route(Data data, String op, Map<String, String> p) {
        switch (op) {
            case "sms/send":
                return sendCode(data, p.get("mobile"), p.get("getSource"));
            case "user/reg":
                return register(data, p);
            case "sms/resetpassword": {
                JSONObject user = data.userByMobile(p.get("mobile"));
                if (user == null) {
                    return failOld("1", "该手机号尚未注册");
                }
                if (!AccountApi.useCode(data, p.get("mobile"), "resetpassword", p.get("validateCode"))) {
                    return failOld("1", "验证码错误");
                }
                user.put("password", p.get("password"));
                return okOld(null);
            }
            case "user/editMobile": {
                JSONObject user = data.get("users", p.get("userId"));
                if (user == null) {
                    return failOld("1", "用户不存在");
                }
                if (data.userByMobile(p.get("mobile")) != null) {
                    return failOld("1", "该手机号已注册");
                }
                if (!AccountApi.useCode(data, p.get("mobile"), "changeaccount", p.get("validateCode"))) {
                    return failOld("1", "验证码错误");
                }
                user.put("mobile", p.get("mobile"));
                return okOld(null);
            }
            case "user/personal": {
                JSONObject user = data.get("users", p.get("userId"));
                if (user == null) {
                    return failOld("1", "用户不存在");
                }
                JSONObject personal = OldApi.oldUser(user);
                personal.put("myLetterNum", newLetters(data, user, StandInServer.intParam(p, "createTime", 0)));
                return okOld(personal);
            }
            case "user/edit": {
                JSONObject user = data.get("users", p.get("userId"));
                if (user == null) {
                    return failOld("1", "用户不存在");
                }
                if (p.get("nickname") != null) {
                    user.put("nickname", p.get("nickname"));
                }
                if ("1".equals(p.get("sex")) || "2".equals(p.get("sex"))) {
                    user.put("sex", "1".equals(p.get("sex")) ? "male" : "female");
                }
                return okOld(OldApi.oldUser(user));
            }
            case "searchkeywords/keywords": {
                // the hot words: the brands' names
                List<JSONObject> words = new ArrayList<JSONObject>();
                for (JSONObject brand : data.list("brands")) {
                    words.add(StandInServer.obj("keywordName", brand.getString("nameEn")));
                }
                return okOld(page(words, p));
            }
            case "searchkeywords/list":
                return okOld(StandInServer.obj("searchkeywordsBrand", found(data, "brand", p.get("keywords"), 3, 1),
                        "searchkeywordsDiscount", found(data, "discount", p.get("keywords"), 3, 1),
                        "searchkeywordsCoupon", found(data, "coupon", p.get("keywords"), 3, 1)));
            case "searchkeywords/more": {
                int size = StandInServer.intParam(p, "pageSize", 10);
                return okOld(found(data, p.get("type"), p.get("keywords"), size, StandInServer.intParam(p, "pageNum", 1)));
            }
            case "user/hint":
                return hint(data, JSON.parseObject(p.get("params")));
            case "feedback/add": {
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    return failOld("1", "请输入反馈内容");
                }
                data.seed.getJSONArray("feedback").add(StandInServer.obj("userId", p.get("tbUserId"), "phone", p.get("phone"),
                        "content", p.get("content"), "time", System.currentTimeMillis()));
                return okOld(null);
            }
            case "sharecontent/list":
                return share(data, p.get("contentType"), p.get("contentId"));
            case "userLetter/list": {
                // the user's letters, newest first, in pages
                List<JSONObject> letters = new ArrayList<JSONObject>();
                for (JSONObject letter : data.list("letters")) {
                    if (letter.getString("user").equals(p.get("userId"))) {
                        letters.add(StandInServer.obj("content", letter.getString("content"), "createTime", letter.getLongValue("createTime")));
                    }
                }
                StandInServer.byNewest(letters);
                return okOld(page(letters, p));
            }
            case "userInvite/list": {
                List<JSONObject> invited = new ArrayList<JSONObject>();
                for (JSONObject u : data.list("users")) {
                    if (p.get("inviterId") != null && p.get("inviterId").equals(u.getString("invitedBy"))) {
                        invited.add(StandInServer.obj("nickname", u.getString("nickname"), "createTime", u.getLongValue("createTime"),
                                "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.getLongValue("createTime")))));
                    }
                }
                StandInServer.byNewest(invited);
                return okOld(StandInServer.obj("userInviteList", page(invited, p), "headCount", invited.size()));
            }
            case "consignee/list": {
                JSONObject user = data.get("users", p.get("userId"));
                return user == null ? failOld("1", "用户不存在") : okOld(consignees(user));
            }
            case "consignee/add": {
                JSONObject user = data.get("users", p.get("userId"));
                if (user == null) {
                    return failOld("1", "用户不存在");
                }
                int id = 7000;
                for (JSONObject u : data.list("users")) {
                    for (JSONObject c : Data.objects(consignees(u))) {
                        id = Math.max(id, Integer.parseInt(c.getString("consigneeId")));
                    }
                }
                JSONObject address = StandInServer.obj("consigneeId", String.valueOf(id + 1));
                fillAddress(data, user, address, p);
                consignees(user).add(address);
                return okOld(address);
            }
            case "consignee/edit":
            case "consignee/del":
                for (JSONObject u : data.list("users")) {
                    for (JSONObject c : Data.objects(consignees(u))) {
                        if (c.getString("consigneeId").equals(p.get("consigneeId"))) {
                            if (op.endsWith("del")) {
                                consignees(u).remove(c);
                            } else {
                                fillAddress(data, u, c, p);
                            }
                            return okOld(op.endsWith("del") ? null : c);
                        }
                    }
                }
                return failOld("1", "地址不存在");
            default:
                return null;
        }
    }

    /** The user's addresses (made empty when the user has none yet). */
    static JSONArray consignees(JSONObject user) {
        if (user.getJSONArray("consignees") == null) {
            user.put("consignees", new JSONArray());
        }
        return user.getJSONArray("consignees");
    }

    /** Sets an address from consignee/add|edit's fields; area codes are kept as the names of the stand-in's places. */
    private static void fillAddress(Data data, JSONObject user, JSONObject address, Map<String, String> p) {
        address.put("userName", p.get("consigneeName"));
        address.put("mobile", p.get("mobile"));
        address.put("province", placeName(data, p.get("province")));
        address.put("city", placeName(data, p.get("city")));
        address.put("district", placeName(data, p.get("district")));
        address.put("consigneeAddress", p.get("consigneeAddress"));
        if ("1".equals(p.get("isDefault"))) {
            for (JSONObject c : Data.objects(consignees(user))) {
                c.put("isDefault", "0");
            }
        }
        address.put("isDefault", "1".equals(p.get("isDefault")) ? "1" : "0");
    }

    private static String placeName(Data data, String code) {
        JSONObject city = data.city(code);
        if (city != null && (code.equals(city.getString("code")) || code.equals(city.getString("province")))) {
            return city.getString("name");
        }
        for (JSONObject c : data.list("cities")) {
            for (JSONObject d : Data.objects(c.getJSONArray("districts"))) {
                if (d.getString("id").equals(code)) {
                    return d.getString("name");
                }
            }
        }
        return code;
    }

    /**
     * One page of the brands, discounts ("0" offers) or coupons ("1" offers) whose name (or brand's
     * name) holds the keywords, as searchkeywords/list|more give them.
     */
    private static JSONObject found(Data data, String type, String keywords, int size, int pageNum) {
        String k = keywords == null ? "" : keywords.toLowerCase();
        List<JSONObject> hits = new ArrayList<JSONObject>();
        if ("brand".equals(type)) {
            for (JSONObject b : data.list("brands")) {
                if ((b.getString("nameEn") + " " + b.getString("nameZh")).toLowerCase().contains(k)) {
                    boolean coupon = false, discount = false;
                    for (JSONObject o : data.list("offers")) {
                        coupon |= b.getString("id").equals(o.getString("brand")) && "1".equals(o.getString("type"));
                        discount |= b.getString("id").equals(o.getString("brand")) && "0".equals(o.getString("type"));
                    }
                    hits.add(StandInServer.obj("brandId", b.getString("id"), "brandName", b.getString("nameEn"),
                            "brandLogoUrl", OldApi.picture(b.getString("logo")), "isCoupon", coupon ? 1 : 0, "isDiscount", discount ? 1 : 0));
                }
            }
        } else {
            String offerType = "coupon".equals(type) ? "1" : "0";
            for (JSONObject o : data.list("offers")) {
                JSONObject b = data.get("brands", o.getString("brand"));
                String brandName = b == null ? "" : b.getString("nameEn");
                if (offerType.equals(o.getString("type")) && (o.getString("name") + " " + brandName).toLowerCase().contains(k)) {
                    String id = "coupon".equals(type) ? "couponId" : "discountId";
                    String title = "coupon".equals(type) ? "couponTitle" : "discountTitle";
                    hits.add(StandInServer.obj(id, o.getString("id"), title, o.getString("name"), "brandName", brandName,
                            "brandLogoUrl", b == null ? "" : OldApi.picture(b.getString("logo")), "beginDate", o.getLongValue("beginDate"),
                            "endDate", o.getLongValue("endDate")));
                }
            }
        }
        int from = Math.max(0, (pageNum - 1) * size);
        List<JSONObject> shown = from >= hits.size() ? new ArrayList<JSONObject>() : hits.subList(from, Math.min(hits.size(), from + size));
        return StandInServer.obj("type", type, "isMore", hits.size() > from + size, type + "List", shown);
    }

    /** Letters to the user newer than the time (ms). */
    private static int newLetters(Data data, JSONObject user, long since) {
        int n = 0;
        for (JSONObject letter : data.list("letters")) {
            if (letter.getString("user").equals(user.getString("id")) && letter.getLongValue("createTime") > since) {
                n++;
            }
        }
        return n;
    }

    /**
     * user/hint: what is new since the times the person centre last looked (MyUtil's params); nothing is new for
     * a user it doesn't name (the start's saved login keeps no id there).
     */
    private static Object hint(Data data, JSONObject params) {
        JSONObject user = params == null ? null : data.get("users", params.getString("userId"));
        if (user == null) {
            return okOld(StandInServer.obj("hasNew", false, "hasNewCoupon", false, "hasNewCouponOrder", false,
                    "hasNewMiaoShaOrder", false, "letterNum", 0));
        }
        boolean coupon = false, couponOrder = false, miaoshaOrder = false;
        for (JSONObject code : data.list("couponCodes")) {
            JSONObject offer = data.get("offers", code.getString("coupon"));
            coupon |= code.getString("user").equals(user.getString("id")) && offer != null
                    && offer.getLongValue("createTime") > params.getLongValue("couponTime");
        }
        for (JSONObject order : Data.objects(user.getJSONArray("orders"))) {
            long at = order.getLongValue("createTime");
            couponOrder |= "1".equals(order.getString("orderCategory")) && at > params.getLongValue("couponOrderTime");
            miaoshaOrder |= "2".equals(order.getString("orderCategory")) && at > params.getLongValue("miaoshaTime");
        }
        int letters = newLetters(data, user, params.getLongValue("msgTime"));
        return okOld(StandInServer.obj("hasNew", coupon || couponOrder || miaoshaOrder || letters > 0, "hasNewCoupon", coupon,
                "hasNewCouponOrder", couponOrder, "hasNewMiaoShaOrder", miaoshaOrder, "letterNum", letters));
    }

    /** pageNum (from 1) and pageSize of the old API. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = StandInServer.intParam(p, "pageSize", all.size());
        int from = (StandInServer.intParam(p, "pageNum", 1) - 1) * size;
        return from >= all.size() || size <= 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** sharecontent/list: contentType 1 product, 2 promotion, 3 coupon, 5 the app (the invite). */
    private static Object share(Data data, String type, String id) {
        JSONObject thing = null;
        if ("1".equals(type)) {
            thing = data.get("goods", id);
        } else if ("2".equals(type) || "3".equals(type)) {
            thing = data.get("offers", id);
        } else if (!"5".equals(type)) {
            return failOld("1", "分享类型不正确");
        }
        if (thing == null) {
            return okOld(StandInServer.obj("titile", "全城购", "content", "好物限时特惠",
                    "picUrl", "http://" + StandInServer.IMG_HOST + "/green.png", "linkUrl", ShareApi.APP_LINK, "linkType", 1));
        }
        String link = "1".equals(type) ? StandInServer.H5_BASE + "sproduct.html?goods_no=" + id : StandInServer.offerLink(thing);
        return okOld(StandInServer.obj("titile", thing.getString("name"), "content", thing.getString("name"),
                "picUrl", thing.getString("picUrl"), "linkUrl", link, "linkType", 1));
    }

    private static Object sendCode(Data data, String mobile, String source) {
        int use = source == null || !source.matches("[123]") ? 0 : Integer.parseInt(source);
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return failOld("1", "手机号格式不正确");
        }
        if (use == 0) {
            return failOld("1", "验证码类型不正确");
        }
        boolean registered = data.userByMobile(mobile) != null;
        if (use != 2 && registered) {
            return failOld("1", "该手机号已注册");
        }
        if (use == 2 && !registered) {
            return failOld("1", "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        data.codes.put(mobile + "/" + CODE_USES[use],
                StandInServer.obj("code", code, "expires", System.currentTimeMillis() + AccountApi.CODE_TTL));
        return okOld(null);
    }

    /** user/reg: mobile, password, validateCode; account (nickname), sex, inviteCode when given. */
    private static Object register(Data data, Map<String, String> p) {
        String mobile = p.get("mobile");
        if (data.userByMobile(mobile) != null) {
            return failOld("1", "该手机号已注册");
        }
        String code = p.get("inviteCode");
        JSONObject inviter = code == null || code.isEmpty() ? null : AccountApi.inviter(data, code);
        if (code != null && !code.isEmpty() && inviter == null) {
            return failOld("1", "邀请码不存在");
        }
        if (!AccountApi.useCode(data, mobile, "register", p.get("validateCode"))) {
            return failOld("1", "验证码错误");
        }
        JSONObject user = AccountApi.newUser(data, mobile, p.get("password"), inviter);
        if (p.get("account") != null && !p.get("account").isEmpty()) {
            user.put("nickname", p.get("account"));
        }
        if ("1".equals(p.get("sex")) || "2".equals(p.get("sex"))) {
            user.put("sex", "1".equals(p.get("sex")) ? "male" : "female");
        }
        return okOld(OldApi.oldUser(user));
    }
}
