/*
 * 后台服务器替身（见 Backend）的券包、转让、提货、商家评论与代金券下单地址：每个回复由请求参数与内存数据算出。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class WalletApis {
    private WalletApis() {
    }

    /** 订单所买的：市场上转让的券（market），或可购买的代金券（vouchers，id 以 v 起头，不与市场的重号）。 */
    static JsonObject assignment(Backend b, String id) throws Backend.Fail {
        return b.find(id.startsWith("v") ? "vouchers" : "market", "id", id);
    }

    static void register(Backend b) {
        // ---- 代金券市场下单：按市场上的现价生成待付订单 ----
        b.on("/app/coupons/buyCoupons.do", r -> {
            JsonObject u = b.player(r);
            JsonObject a = assignment(b, r.str("assignmentId"));
            if (text(a, "playerId").equals(text(u, "playerId"))) throw new Backend.Fail(-1, "不能购买自己转让的券");
            JsonArray orders = b.table("marketOrders");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "MO" + (10001 + orders.size()));
            o.addProperty("money", text(a, "money"));
            o.addProperty("assignmentId", text(a, "id"));
            o.addProperty("playerId", text(u, "playerId"));
            o.addProperty("status", 0);
            orders.add(o);
            return o;
        });
        // ---- 我的券包：type 1 全部、2 未使用、3 已失效（用过、转让、过期、赠出） ----
        b.on("/app/coupons/myCouponsList.do", r -> {
            String id = text(b.player(r), "playerId");
            int type = r.num("type", 1);
            // type 9：商城券
            if (type == 9) return page(b.mine("mallCoupons", r), r, "couponsList");
            List<JsonObject> rows = where(b.rows("myCoupons"), q -> text(q, "playerId").equals(id)
                    && (type == 1 || (type == 2) == (number(q, "status") == 1)));
            return page(rows, r, "couponsList");
        });
        // 券详情（券包里的券或礼包里好友转赠的券）：连同商家的地址、电话；打开即算读过（赠券的红点消失）
        b.on("/app/coupons/myCouponsDetails.do", r -> {
            List<JsonObject> gift = where(b.rows("gifts"), g -> text(g, "id").equals(r.str("couponsId")));
            JsonObject q = gift.isEmpty() ? b.find("myCoupons", "id", r.str("couponsId")) : gift.get(0);
            q.addProperty("isRead", 1);
            JsonObject m = b.find("merchants", "id", text(q, "merchantId"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"consumeCode", "img", "name", "merchantName", "introduce", "useType", "merchantId", "endTime"}) {
                d.add(k, q.get(k));
            }
            d.addProperty("address", text(m, "address"));
            d.addProperty("logo", text(m, "logo"));
            d.addProperty("telephone", text(m, "telephone"));
            return Apis.field("couponsDetails", d);
        });
        // 取消转让（券包里的券或礼包里的券）：转让中的券回到未使用，市场上的那条撤下
        b.on("/app/coupons/updateAssignment.do", r -> {
            JsonObject q = where(b.rows("myCoupons"), c -> text(c, "id").equals(r.str("couponsId"))).isEmpty()
                    ? where(b.mine("gifts", r), g -> text(g, "id").equals(r.str("couponsId"))).stream()
                    .findFirst().orElseThrow(() -> new Backend.Fail(-1, "该券不在转让中")) : mine(b, r);
            if (number(q, "status") != 3) throw new Backend.Fail(-1, "该券不在转让中");
            q.addProperty("status", 1);
            JsonArray market = b.db.getAsJsonArray("market");
            for (int i = market.size() - 1; i >= 0; i--) {
                if (text(market.get(i).getAsJsonObject(), "couponsId").equals(text(q, "id"))) market.remove(i);
            }
            return new JsonObject();
        });
        // 转让：type 1 挂到代金券市场，type 2 按手机号送给好友（-7 好友还不是用户）
        b.on("/app/coupons/assignment.do", r -> {
            JsonObject q = b.find("myCoupons", "id", r.str("couponsId"));
            if (number(q, "status") != 1) throw new Backend.Fail(-1, "该券当前不能转让");
            if (number(q, "isAssignment") == 1) throw new Backend.Fail(-1, "该券不可转让");
            JsonObject owner = b.find("users", "playerId", text(q, "playerId"));
            if (r.num("type", 0) == 1) {
                double money = r.dbl("money");
                if (money <= 0) throw new Backend.Fail(-1, "请输入转让金额");
                if (number(q, "type") != 1 && money > number(q, "costPrice")) throw new Backend.Fail(-1, "转让价格不能大于原价");
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId(b.rows("market"), "id"));
                a.addProperty("couponsId", text(q, "id"));
                for (String k : new String[]{"type", "img", "name", "merchantName", "merchantId", "zkVlaue", "costPrice",
                        "faceValue", "introduce", "startTime", "endTime"}) {
                    a.add(k, q.get(k));
                }
                a.addProperty("money", r.str("money"));
                a.addProperty("browseNum", "0");
                a.addProperty("playerId", text(owner, "playerId"));
                b.db.getAsJsonArray("market").add(a);
                q.addProperty("status", 3);
            } else if (r.num("type", 0) == 2) {
                JsonObject friend;
                try {
                    friend = b.find("users", "telephone", r.str("telephone"));
                } catch (Backend.Fail f) {
                    throw new Backend.Fail(-7, "好友还不是用户");
                }
                if (friend == owner) throw new Backend.Fail(-1, "不能赠送给自己");
                JsonObject gift = q.deepCopy();
                gift.addProperty("id", nextId(b.rows("myCoupons"), "id"));
                gift.addProperty("playerId", text(friend, "playerId"));
                gift.addProperty("zsName", text(owner, "nick"));
                gift.addProperty("isRead", 0);
                b.db.getAsJsonArray("myCoupons").add(gift);
                q.addProperty("status", 6);
            } else {
                throw new Backend.Fail(-1, "转让类型不正确");
            }
            return new JsonObject();
        });
        // 短信通知还不是用户的好友
        b.on("/app/share/dispatchFriendsMessage.do", r -> {
            JsonObject u = b.player(r);
            String phone = r.str("sendPhone");
            if (!phone.matches("1\\d{10}")) throw new Backend.Fail(-1, "手机号码不正确");
            if (!where(b.rows("users"), o -> text(o, "telephone").equals(phone)).isEmpty()) {
                throw new Backend.Fail(-1, "对方已是用户");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("playerId", text(u, "playerId"));
            sms.addProperty("sendPhone", phone);
            b.table("friendInvites").add(sms);
            return new JsonObject();
        });
        // 提货：提货券（3、有提货的 7）凭支付密码下提货单，券变为已使用
        b.on("/app/TakeOrder/addTakeOrder.do", r -> {
            JsonObject u = b.player(r);
            JsonObject q = mine(b, r);
            if (text(u, "paymentCode").isEmpty()) throw new Backend.Fail(-1, "请先设置支付密码");
            if (!text(u, "paymentCode").equalsIgnoreCase(r.str("payPassword"))) throw new Backend.Fail(-1, "支付密码错误");
            if (number(q, "status") != 1 || (number(q, "type") != 3 && number(q, "type") != 7)) {
                throw new Backend.Fail(-1, "该券不能提货");
            }
            if (r.num("receivingId", -1) < 0) throw new Backend.Fail(-1, "请选择收货地址");
            JsonObject t = new JsonObject();
            t.addProperty("couponsId", text(q, "id"));
            t.addProperty("playerId", text(u, "playerId"));
            t.addProperty("receivingId", r.str("receivingId"));
            t.addProperty("message", r.str("message"));
            b.table("takeOrders").add(t);
            q.addProperty("status", 2);
            return new JsonObject();
        });

        // ---- 商家评论 ----
        b.on("/app/uploadPic.do", r -> {
            JsonArray up = b.table("uploads");
            String url = "upload/comment" + (up.size() + 1) + ".png";
            up.add(url);
            return Apis.field("url", new JsonPrimitive(url));
        });
        // 评论商家：用过的券（couponsId）只能评一次，评过记在券上
        b.on("/app/comment/addMerchantComment.do", r -> {
            JsonObject u = b.player(r);
            b.find("merchants", "id", r.str("merchantId"));
            if (r.str("comment").trim().isEmpty()) throw new Backend.Fail(-1, "评论内容不能为空");
            int star = r.num("star", 0);
            if (star < 1 || star > 5) throw new Backend.Fail(-1, "请给商家评分");
            JsonObject q = null;
            if (!r.str("couponsId").isEmpty()) {
                q = mine(b, r);
                if (number(q, "status") != 2 || !text(q, "mCommentId").isEmpty()) throw new Backend.Fail(-1, "该券不能评论");
            }
            JsonObject c = new JsonObject();
            c.addProperty("mcId", "mc-" + nextId(b.rows("merchantComments"), "mcId"));
            c.addProperty("merchantId", r.str("merchantId"));
            c.addProperty("playerId", text(u, "playerId"));
            c.addProperty("playerName", text(u, "telephone"));
            c.addProperty("playerComment", r.str("comment").trim());
            c.addProperty("createTime", now());
            c.addProperty("star", star);
            for (String k : new String[]{"img1", "img2", "img3"}) c.addProperty(k, r.str(k));
            c.addProperty("couponsId", r.str("couponsId"));
            c.add("merchantCommentList", new JsonArray());
            b.db.getAsJsonArray("merchantComments").add(c);
            if (q != null) q.addProperty("mCommentId", text(c, "mcId"));
            return new JsonObject();
        });
        // 商家评论列表：img=1 只要晒图；sort 空为最新，1 评分从高到低，2 从低到高
        b.on("/app/merchantCommentList.do", r -> {
            List<JsonObject> all = where(b.rows("merchantComments"), c -> text(c, "merchantId").equals(r.str("merchantId")));
            List<JsonObject> withImg = where(all, c -> !text(c, "img1").isEmpty());
            List<JsonObject> rows = r.str("img").equals("1") ? withImg : all;
            Comparator<JsonObject> newest = Comparator.comparing(c -> text(c, "createTime"));
            int sort = r.num("sort", 0);
            rows.sort(sort == 1 ? Backend.by("star").reversed().thenComparing(newest.reversed())
                    : sort == 2 ? Backend.by("star").thenComparing(newest.reversed()) : newest.reversed());
            JsonObject o = page(rows, r, "commentList");
            o.remove("count");
            o.addProperty("commentCount", all.size());
            o.addProperty("commentCountImg", withImg.size());
            return o;
        });
        b.on("/app/comment/queryCommentInfo.do", r -> {
            String mc = text(b.find("merchantComments", "mcId", r.str("mhcommentId")), "mcId");
            List<JsonObject> replies = where(b.rows("commentReplies"), c -> text(c, "mhcommentId").equals(mc));
            List<JsonObject> praises = where(b.rows("commentPraises"), c -> text(c, "mhcommentId").equals(mc));
            JsonObject o = new JsonObject();
            o.addProperty("playerReplyCount", replies.size());
            o.addProperty("playerPraiseCount", praises.size());
            o.addProperty("isPraise", where(praises, p -> text(p, "playerId").equals(r.str("playerId"))).isEmpty() ? 2 : 1);
            JsonArray list = new JsonArray();
            for (JsonObject c : replies) list.add(c);
            o.add("playerReplyList", list);
            return o;
        });
        b.on("/app/comment/addPlayerReply.do", r -> {
            JsonObject u = b.player(r);
            String mc = text(b.find("merchantComments", "mcId", r.str("mhcommentId")), "mcId");
            if (r.str("comment").trim().isEmpty()) throw new Backend.Fail(-1, "评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("playerCommentId", "pc-" + nextId(b.rows("commentReplies"), "playerCommentId"));
            c.addProperty("mhcommentId", mc);
            c.addProperty("playerId", text(u, "playerId"));
            c.addProperty("playerName", text(u, "telephone"));
            c.addProperty("comment", r.str("comment").trim());
            c.addProperty("createTime", now());
            b.db.getAsJsonArray("commentReplies").add(c);
            return new JsonObject();
        });
        // 点赞：再点一次取消
        b.on("/app/comment/addPlayerPraise.do", r -> {
            String id = text(b.player(r), "playerId");
            String mc = text(b.find("merchantComments", "mcId", r.str("mhcommentId")), "mcId");
            if (!removeWhere(b.db.getAsJsonArray("commentPraises"), p -> text(p, "mhcommentId").equals(mc)
                    && text(p, "playerId").equals(id))) {
                JsonObject p = new JsonObject();
                p.addProperty("mhcommentId", mc);
                p.addProperty("playerId", id);
                b.db.getAsJsonArray("commentPraises").add(p);
            }
            return new JsonObject();
        });
        // 删除回复：只能删自己的
        b.on("/app/comment/updatePlayerComment.do", r -> {
            String id = text(b.player(r), "playerId");
            JsonObject c = b.find("commentReplies", "playerCommentId", r.str("playerCommentId"));
            if (!text(c, "playerId").equals(id)) throw new Backend.Fail(-1, "只能删除自己的回复");
            removeWhere(b.db.getAsJsonArray("commentReplies"), o -> o.equals(c));
            return new JsonObject();
        });

    }

    /** 请求里 couponsId 指的、属于 playerId 的券。 */
    private static JsonObject mine(Backend b, Backend.Req r) throws Backend.Fail {
        JsonObject q = b.find("myCoupons", "id", r.str("couponsId"));
        if (!text(q, "playerId").equals(text(b.player(r), "playerId"))) throw new Backend.Fail(-1, "这不是您的券");
        return q;
    }


    /** 编号（如 101、"pc-2"）里的数字取最大加一。 */
    private static int nextId(List<JsonObject> rows, String key) {
        int max = 0;
        for (JsonObject o : rows) max = Math.max(max, Integer.parseInt("0" + text(o, key).replaceAll("\\D", "")));
        return max + 1;
    }

    private static boolean removeWhere(JsonArray a, java.util.function.Predicate<JsonObject> p) {
        boolean removed = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
