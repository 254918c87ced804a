/*
 * 后台服务器替身（见 Backend）里账号与“我的”页面的地址：图形与短信验证码、注册、找回与修改密码、
 * 资料、头像、消息、反馈、收货地址、支付密码、券的消费码。每个回复由请求参数与内存数据算出。
 * 验证码不发短信：生成后记在 smsCodes / imgCodes 表里。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import static backend.Apis.field;
import static backend.Apis.publicPlayer;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

/**
 * Registers the account and "my" page handlers on the given Backend. Each handler reads request
 * parameters through r.str, reads or changes rows in the backend's in-memory tables, and either
 * returns a JsonObject or throws Backend.Fail with a negative status and message. Verification
 * codes issued by one handler are only checked later by others through the imgCodes and smsCodes
 * tables.
 */
final class AccountApis {
    private AccountApis() {
    }

    /**
     * One unseeded generator shared by every code this class makes, so image and SMS codes differ
     * from run to run.
     */
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        // ---- 支付密码 ----
        b.on("/payment/financial/setPaymentCode.do", r -> {
            JsonObject u = b.player(r);
            // The empty code is rejected before any property is written, so a failed call leaves
            // the user row unchanged.
            if (r.str("paymentCode").isEmpty()) throw new Backend.Fail(-1, "支付密码不能为空");
            u.addProperty("paymentCode", r.str("paymentCode"));
            u.addProperty("isPaymentCode", 1);
            return new JsonObject();
        });
        // ---- 验证码 ----
        b.on("/imageCode/getImageCode.do", r -> {
            JsonObject c = new JsonObject();
            // The id is the row count plus one: with three codes already stored, the new one gets
            // "4". Ids stay distinct only while rows are added and none removed.
            c.addProperty("id", String.valueOf(b.rows("imgCodes").size() + 1));
            c.addProperty("code", digits(4));
            b.table("imgCodes").add(c);
            JsonObject o = new JsonObject();
            o.addProperty("id", text(c, "id"));
            // Only the path is built from the id, e.g. "imageCode/4.png"; no image is produced
            // here.
            o.addProperty("path", "imageCode/" + text(c, "id") + ".png");
            return o;
        });
        // 注册（type 1）要求号码未注册，找回密码（type 2）要求已注册；都先核对图形验证码
        b.on("/app/sendCode.do", r -> {
            // The image code is checked before the number, so a wrong image code fails with
            // "图片验证码错误" even for a registered number.
            checkImgCode(b, r);
            if (registered(b, r.str("recTel"))) throw new Backend.Fail(-1, "该手机号已注册");
            return sendSms(b, r.str("recTel"), r.str("type"));
        });
        b.on("/app/findPwdsendCode.do", r -> {
            checkImgCode(b, r);
            if (!registered(b, r.str("recTel"))) throw new Backend.Fail(-1, "该手机号未注册");
            return sendSms(b, r.str("recTel"), r.str("type"));
        });
        // Unlike the two handlers above, this one skips the image-code check.
        b.on("/app/getPwdCode.do", r -> {
            if (!registered(b, r.str("recTel"))) throw new Backend.Fail(-1, "该手机号未注册");
            return sendSms(b, r.str("recTel"), r.str("type"));
        });
        // 收藏列表（FavoriteActivity）也发到这个地址，带 buyerID：回该用户收藏的兑换商品，count 与 indentList 在顶层
        b.on("/app/checkCode.do", r -> {
            // A non-empty buyerID turns this into the favorites list; without it the call only
            // checks an SMS code.
            if (!r.str("buyerID").isEmpty()) {
                List<JsonObject> rows = new java.util.ArrayList<>();
                for (JsonObject f : where(b.rows("favorites"), o -> text(o, "playerId").equals(r.str("buyerID")))) {
                    // Deep-copied so that overwriting id below leaves the shared goods row intact.
                    // The copy's id becomes the favorite's id, while goodsId keeps the goods id.
                    JsonObject g = b.find("exchangeGoods", "id", text(f, "goodsId")).deepCopy();
                    g.add("id", f.get("id"));
                    g.add("goodsId", f.get("goodsId"));
                    rows.add(g);
                }
                return new Backend.Top(page(rows, r, "indentList"));
            }
            checkSms(b, r.str("recTel"), r.str("type"), r.str("code"));
            return new JsonObject();
        });

        // ---- 注册与登录密码 ----
        b.on("/app/setPwd.do", r -> {
            String tel = r.str("recTel");
            // The code is checked against type "1" whatever type the request sends. The code is
            // checked before the passwords and before the duplicate check.
            checkSms(b, tel, "1", r.str("code"));
            samePasswords(r);
            if (registered(b, tel)) throw new Backend.Fail(-1, "该手机号已注册");
            int id = 1000;
            // The new playerId is one above the largest existing one, with a floor of 1001:
            // existing 1001 and 1005 give 1006. A non-numeric playerId makes parseInt throw.
            for (JsonObject u : b.rows("users")) id = Math.max(id, Integer.parseInt(text(u, "playerId")));
            JsonObject u = new JsonObject();
            u.addProperty("playerId", String.valueOf(id + 1));
            u.addProperty("username", tel);
            u.addProperty("password", r.str("pwd"));
            u.addProperty("nick", tel);
            u.addProperty("telephone", tel);
            u.addProperty("balance", 0.0);
            u.addProperty("isPaymentCode", 0);
            b.db.getAsJsonArray("users").add(u);
            return new JsonObject();
        });
        b.on("/app/findLoginPwd.do", r -> {
            checkSms(b, r.str("recTel"), "2", r.str("code"));
            samePasswords(r);
            // Looked up by username, which setPwd sets to the phone number.
            b.find("users", "username", r.str("recTel")).addProperty("password", r.str("pwd"));
            return new JsonObject();
        });
        b.on("/app/loginPwdModify.do", r -> {
            JsonObject u = b.player(r);
            // Passwords are stored and compared as plain strings.
            if (!text(u, "password").equals(r.str("oldPwd"))) throw new Backend.Fail(-2, "原密码错误");
            u.addProperty("password", r.str("newPwd"));
            return new JsonObject();
        });

        // ---- 资料 ----
        b.on("/app/modifyNickName.do", r -> {
            JsonObject u = b.player(r);
            // The nickname is trimmed before both checks, so "  张三 " stores "张三". The limit counts
            // UTF-16 chars: 11 characters fail with -7.
            String nick = r.str("nick").trim();
            if (nick.isEmpty()) throw new Backend.Fail(-5, "昵称不能为空");
            if (nick.length() > 10) throw new Backend.Fail(-7, "昵称不能超过10个字");
            u.addProperty("nick", nick);
            return new JsonObject();
        });
        // 资料修改：userInfoId 指用户，其余参数里给了哪项就改哪项（telphone 存为 telephone）
        b.on("/app/userinfo/edit.do", r -> {
            if (r.str("userInfoId").isEmpty()) throw new Backend.Fail(-3, "请先登录");
            JsonObject u;
            try {
                u = b.find("users", "playerId", r.str("userInfoId"));
            } catch (Backend.Fail f) {
                throw new Backend.Fail(-2, "没有该用户信息");
            }
            for (String k : new String[]{"birthday", "sex", "address", "email"}) {
                // containsKey is used rather than emptiness, so a parameter sent empty clears that
                // field, while a missing one leaves it as it is.
                if (r.p.containsKey(k)) u.addProperty(k, r.str(k));
            }
            if (r.p.containsKey("telphone")) u.addProperty("telephone", r.str("telphone"));
            return field("player", publicPlayer(u));
        });
        // 头像：playerId 与文件 portrait；图片记为 img/avatar<playerId>_<次数><上传文件的扩展名>（图片路径都回占位图）
        b.on("/app/portraitModify.do", r -> {
            if (r.str("playerId").isEmpty()) throw new Backend.Fail(-3, "请先登录");
            JsonObject u = b.player(r);
            String file = r.str("portrait");
            // The upload name must contain a dot. The extension is taken from the last dot.
            if (!file.contains(".")) throw new Backend.Fail(-1, "请上传头像图片");
            int n = (int) number(u, "avatarChanges") + 1;
            u.addProperty("avatarChanges", n);
            // With avatarChanges at 1, player 1006 uploading "a.b.jpg" gets avatarChanges 2 and
            // "img/avatar1006_2.jpg".
            u.addProperty("avatarUrl", "img/avatar" + text(u, "playerId") + "_" + n + file.substring(file.lastIndexOf('.')));
            JsonObject o = new JsonObject();
            o.addProperty("url", text(u, "avatarUrl"));
            return o;
        });
        b.on("/app/feedback.do", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("playerId", text(b.player(r), "playerId"));
            f.addProperty("content", r.str("content"));
            b.table("feedbacks").add(f);
            return new JsonObject();
        });

        // ---- 消息：isMass 为类型（1 公告，2 消息），createTime 为 yyyy-MM-dd 时只看那一天，从新到旧 ----
        b.on("/app/AppPlayerNotice/playerNoticeList.do", r -> {
            String id = text(b.player(r), "playerId");
            String day = r.str("createTime");
            // startsWith makes an empty createTime match every day. A "yyyy-MM-dd" value matches
            // only timestamps that begin with that day.
            List<JsonObject> rows = where(b.rows("messages"), m -> text(m, "playerId").equals(id)
                    && text(m, "type").equals(r.str("isMass")) && text(m, "createTime").startsWith(day));
            // The sort compares strings newest first, which orders correctly only while all
            // timestamps share one format.
            rows.sort((x, y) -> text(y, "createTime").compareTo(text(x, "createTime")));
            return page(rows, r, "list");
        });
        b.on("/app/AppPlayerNotice/addPlyaerNoticeRead.do", r -> {
            String id = text(b.player(r), "playerId");
            for (JsonObject m : b.rows("messages")) {
                if (text(m, "pnId").equals(r.str("pnId")) && text(m, "playerId").equals(id)) {
                    // Only the requesting player's copy of the notice is marked read. A repeat
                    // call rewrites the same value.
                    m.addProperty("pnReadId", "r" + text(m, "pnId"));
                }
            }
            return new JsonObject();
        });

        // ---- 收货地址：sort 99 为默认 ----
        b.on("/app/player/receivingAddressList.do", r -> {
            String id = text(b.player(r), "playerId");
            List<JsonObject> rows = where(b.rows("addresses"), a -> text(a, "playerId").equals(id));
            // Descending text order puts the default "99" ahead of "0".
            rows.sort((x, y) -> text(y, "sort").compareTo(text(x, "sort")));
            return page(rows, r, "list");
        });
        b.on("/app/player/receivingAddress.do", r -> {
            JsonObject a = new JsonObject();
            int id = 0;
            // The next id is the largest existing one plus one, so the first address gets 1.
            for (JsonObject o : b.rows("addresses")) id = Math.max(id, (int) number(o, "id"));
            a.addProperty("id", id + 1);
            a.addProperty("playerId", text(b.player(r), "playerId"));
            // A new address is never the default; defaultReceivingAddress sets that.
            a.addProperty("sort", "0");
            fillAddress(a, r);
            b.table("addresses").add(a);
            return new JsonObject();
        });
        b.on("/app/player/updateReceivingAddress.do", r -> {
            fillAddress(address(b, r), r);
            return new JsonObject();
        });
        b.on("/app/player/defaultReceivingAddress.do", r -> {
            JsonObject chosen = address(b, r);
            for (JsonObject a : b.rows("addresses")) {
                // All of the owner's addresses are reset to "0" before the chosen one gets "99",
                // which leaves at most one default per player.
                if (text(a, "playerId").equals(text(chosen, "playerId"))) a.addProperty("sort", "0");
            }
            chosen.addProperty("sort", "99");
            return new JsonObject();
        });
        b.on("/app/player/delReceivingAddress.do", r -> {
            b.db.getAsJsonArray("addresses").remove(address(b, r));
            return new JsonObject();
        });

        // ---- 得到的券（抽中的 freePies，或金币兑换的 exchangeCoupons）的消费码，连同它的商家 ----
        b.on("/app/couponsToConsume.do", r -> {
            List<JsonObject> pies = where(b.rows("freePies"), c -> text(c, "id").equals(r.str("couponsId")));
            // Drawn coupons are searched first. Only when no freePies row has that id is the
            // exchange coupon looked up.
            JsonObject mine = pies.isEmpty() ? b.find("exchangeCoupons", "id", r.str("couponsId")) : pies.get(0);
            JsonObject m = b.find("merchants", "merchantName", text(mine, "merchantName"));
            JsonObject d = new JsonObject();
            d.addProperty("productName", text(mine, "productName"));
            // 兑换券的说明是兑换商品的使用规则
            d.addProperty("introduce", pies.isEmpty() ? text(b.find("exchangeGoods", "id", text(mine, "goodsId")), "rule") : text(mine, "introduce"));
            d.addProperty("endTime", text(mine, "endTime"));
            d.addProperty("productImg", text(mine, "productImg"));
            d.addProperty("consumeCode", text(mine, "consumeCode"));
            d.addProperty("address", text(m, "address"));
            d.addProperty("longitude", number(m, "longitude"));
            d.addProperty("latitude", number(m, "latitude"));
            return field("couponsDetail", d);
        });

        b.on("/app/payPwdModify.do", r -> {
            // The user is found by the account parameter rather than through b.player. The three
            // checks below run in order and give -2, -3 and -4.
            JsonObject u = b.find("users", "username", r.str("account"));
            if (!text(u, "paymentCode").equals(r.str("oldPayPwd"))) throw new Backend.Fail(-2, "旧密码输入错误");
            if (r.str("newPayPwd").isEmpty()) throw new Backend.Fail(-3, "密码输入错误");
            if (!r.str("newPayPwd").equals(r.str("rePayPwd"))) throw new Backend.Fail(-4, "重复密码输入错误");
            u.addProperty("paymentCode", r.str("newPayPwd"));
            return new JsonObject();
        });
    }

    /** 运行中新建的表（data.json 里没有时）。 */

    private static String digits(int n) {
        // Each position is an independent digit 0-9, kept as text, so leading zeros survive, e.g.
        // "0371".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static boolean registered(Backend b, String tel) {
        // A number counts as registered when some user's username equals it.
        return !where(b.rows("users"), u -> text(u, "username").equals(tel)).isEmpty();
    }

    private static void checkImgCode(Backend b, Backend.Req r) throws Backend.Fail {
        for (JsonObject c : b.rows("imgCodes")) {
            // Any stored image code with that id matches, case-insensitively. Codes are not
            // removed after use.
            if (text(c, "id").equals(r.str("imgId")) && text(c, "code").equalsIgnoreCase(r.str("imgCode"))) return;
        }
        throw new Backend.Fail(-1, "图片验证码错误");
    }

    private static JsonObject sendSms(Backend b, String tel, String type) throws Backend.Fail {
        // The number must be 11 digits starting with 1: "13800138000" passes, "23800138000" fails
        // with -1. No message is sent; the code is only stored.
        if (!tel.matches("1\\d{10}")) throw new Backend.Fail(-1, "手机号码格式不正确");
        JsonObject c = new JsonObject();
        c.addProperty("recTel", tel);
        c.addProperty("type", type);
        c.addProperty("code", digits(6));
        b.table("smsCodes").add(c);
        return new JsonObject();
    }

    /** 核对该号码该类型最近一次发出的短信验证码。 */
    private static void checkSms(Backend b, String tel, String type, String code) throws Backend.Fail {
        String last = null;
        for (JsonObject c : b.rows("smsCodes")) {
            // The last matching row wins, so a resend makes earlier codes for that number and type
            // fail. A code is not consumed by a successful check.
            if (text(c, "recTel").equals(tel) && text(c, "type").equals(type)) last = text(c, "code");
        }
        // last stays null when no code was ever sent for that pair, which also fails.
        if (last == null || !last.equals(code)) throw new Backend.Fail(-1, "验证码错误");
    }

    private static void samePasswords(Backend.Req r) throws Backend.Fail {
        // An empty password and a mismatch give the same -1 message.
        if (r.str("pwd").isEmpty() || !r.str("pwd").equals(r.str("rePwd"))) throw new Backend.Fail(-1, "两次密码不一致");
    }

    /** 该用户的一条地址（addressId）。 */
    private static JsonObject address(Backend b, Backend.Req r) throws Backend.Fail {
        String id = text(b.player(r), "playerId");
        for (JsonObject a : b.rows("addresses")) {
            // Both the id and the owner must match, so another player's addressId fails with
            // "地址不存在".
            if (text(a, "id").equals(r.str("addressId")) && text(a, "playerId").equals(id)) return a;
        }
        throw new Backend.Fail(-1, "地址不存在");
    }

    /** 收件人的名字以 username 发来。 */
    private static void fillAddress(JsonObject a, Backend.Req r) {
        // Every call overwrites all four fields, so a parameter left out is stored as an empty
        // string.
        a.addProperty("receivingName", r.str("username"));
        a.addProperty("telephone", r.str("telephone"));
        a.addProperty("codeAddress", r.str("codeAddress"));
        a.addProperty("address", r.str("address"));
    }
}
