/*
 * 后台服务器替身的券地址（见 Backend）：首页搜索的券列表、券浏览数、领券、免费领（领取与下单）与商厦分类。
 * 每个回复由请求参数与内存数据算出；领到的免费品记进券包（myCoupons 表）。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static backend.Apis.inCategory;
import static backend.Apis.named;
import static backend.Backend.by;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.text;
import static backend.Backend.where;

final class CouponApis {
    private CouponApis() {
    }

    static void register(Backend b) {
        // 首页推荐券：按商家、分类（商家的分类）、地区（商家的地区码前缀）与名字筛选；
        // sort 1 离我最近 2 面值升序 3 面值降序 4 最新 5 浏览最多
        b.on("/app/homeRrecommend/list.do", r -> {
            List<JsonObject> rows = b.withDistance(b.rows("coupons"), r);
            String merchantId = r.str("merchantId");
            String area = r.str("areaCode");
            List<JsonObject> merchants = inCategory(b.rows("merchants"), r.str("categoryId"));
            rows = where(rows, c -> (merchantId.isEmpty() || text(c, "merchantId").equals(merchantId))
                    && merchants.stream().anyMatch(m -> text(m, "id").equals(text(c, "merchantId"))
                    && text(m, "areaCode").startsWith(area)));
            rows = named(rows, r.str("name"), "hrName", "mName");
            int sort = r.num("sort", 1);
            if (sort == 2) rows.sort(by("originalPrice"));
            else if (sort == 3) rows.sort(by("originalPrice").reversed());
            else if (sort == 4) rows.sort((x, y) -> text(y, "startTime").compareTo(text(x, "startTime")));
            else if (sort == 5) rows.sort(by("browseNum").reversed());
            else rows.sort(by("juli"));
            return page(rows, r, "list");
        });
        // 浏览一次券：同一内容 id 的浏览数加一
        b.on("/app/homeRrecommend/updateBrowseNum.do", r -> {
            JsonObject c = b.find("coupons", "mcId", r.str("mcid"));
            c.addProperty("browseNum", String.valueOf((int) number(c, "browseNum") + 1));
            return new JsonObject();
        });
        // 免费领：详情与领取（type 1 可直接领取，剩余份数减一）
        b.on("/app/freeCharge/details.do", r -> {
            b.player(r);
            return b.find("freeCharges", "id", r.str("freeChargeId"));
        });
        b.on("/app/freeCharge/receive.do", r -> {
            String playerId = text(b.player(r), "playerId");
            JsonObject f = b.find("freeCharges", "id", r.str("freeChargeId"));
            if (number(f, "type") != 1) throw new Backend.Fail(-1, "该商品需下单");
            if (!where(b.rows("myCoupons"), w -> text(w, "playerId").equals(playerId)
                    && text(w, "freeChargeId").equals(text(f, "id"))).isEmpty()) {
                throw new Backend.Fail(-1, "您已领取过");
            }
            if (number(f, "nowCount") <= 0) throw new Backend.Fail(-1, "已领完");
            f.addProperty("nowCount", (int) number(f, "nowCount") - 1);
            // 凭券到店提取：券包里一张提货券（类型 3，useType 1）
            JsonObject w = MarketApis.newWalletRow(b, playerId);
            w.addProperty("freeChargeId", text(f, "id"));
            w.addProperty("name", text(f, "name"));
            w.addProperty("type", 3);
            w.addProperty("useType", 1);
            w.addProperty("zkVlaue", 0);
            w.addProperty("costPrice", text(f, "price"));
            w.addProperty("faceValue", text(f, "price"));
            w.addProperty("img", text(f, "img"));
            w.addProperty("merchantId", text(f, "merchantId"));
            w.addProperty("merchantName", text(f, "merchantName"));
            w.addProperty("introduce", text(f, "introduce"));
            w.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            w.addProperty("endTime", text(f, "endTime"));
            return new JsonObject();
        });
        // 免费领下单（type 2）：确认页与提交，地址须是本人的；订单记进 freeOrders，剩余份数减一
        b.on("/app/freeCharge/confirmOrder.do", r ->
                MallApis.confirm(b, r, "freeChargeInfo", b.find("freeCharges", "id", r.str("freeChargeId"))));
        b.on("/app/freeCharge/submitOrder.do", r -> {
            JsonObject f = b.find("freeCharges", "id", r.str("freeChargeId"));
            if (number(f, "type") != 2) throw new Backend.Fail(-1, "该商品无需下单");
            if (where(b.mine("addresses", r), a -> text(a, "id").equals(r.str("receivingId"))).isEmpty()) {
                throw new Backend.Fail(-1, "请选择收货地址");
            }
            if (number(f, "nowCount") <= 0) throw new Backend.Fail(-1, "已领完");
            f.addProperty("nowCount", (int) number(f, "nowCount") - 1);
            JsonObject o = new JsonObject();
            o.addProperty("playerId", text(b.player(r), "playerId"));
            o.addProperty("freeChargeId", text(f, "id"));
            o.addProperty("receivingId", r.str("receivingId"));
            o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.table("freeOrders").add(o);
            return new JsonObject();
        });
        // 商厦分类
        b.on("/app/categoryCommodity/list.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : b.rows("houseCategories")) list.add(c);
            return Apis.field("categoryList", list);
        });
    }
}
