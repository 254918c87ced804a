/*
 * Robolectric UI tests for screens reached from the account area: the money-making tips web page,
 * the full-screen picture viewer, the coupon consumption screen with its QR code, and the
 * favorites list. Where a screen needs an account, a test first signs in through the inherited
 * logIn. It then opens the screen by clicking through MainActivity or builds it directly from an
 * Intent. It waits with waitFor until the asynchronously loaded data is drawn, and then checks
 * texts, visibility and the extras of the next started Intent.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.activity.WebShareActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.index.ExchangeDetailActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.FavoriteActivity;
import com.quavonex.zadobo.my.QRcodeActivity;
import com.quavonex.zadobo.picture.ShowOriginPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** 赚钱锦囊、看大图、收藏列表、券的消费二维码。 */
public class MyPagesTest extends AccountCase {

    /** “我的”里点赚钱锦囊，打开带令牌的锦囊网页，标题“赚钱锦囊”。 */
    @Test
    public void moneyMakingTips() {
        logIn();
        MainActivity main = launch();
        // The fifth bottom tab is the account tab. getCurrentActivity then returns the activity
        // hosted for that tab, which holds the tips button.
        main.findViewById(R.id.five).performClick();
        Intent intent = tap(main.getCurrentActivity(), R.id.myTrick);
        // The URL extra is the tips address with the session token appended as a query parameter,
        // so the expected value follows the token of the signed-in account.
        assertEquals(ActionURL.MYTRICK + "?token=tok1001", intent.getStringExtra(WebShareActivity.URL));
        WebShareActivity page = open(intent);
        assertEquals("赚钱锦囊", text(page, R.id.title));
    }

    /** 商家详情的图片全屏翻看，从第一张开始，点一下关闭。 */
    @Test
    public void photosFullScreen() {
        MainActivity main = launch();
        // navigateTo only starts the viewer. nextStarted picks up that Intent and open builds the
        // activity from it, so the two image paths reach the pager through the Intent's extras.
        ShowOriginPicActivity.navigateTo(main, new ArrayList<>(Arrays.asList("img/m1.png", "img/m2.png")));
        ShowOriginPicActivity pictures = open(nextStarted());
        ViewPager pager = pictures.findViewById(R.id.show_origin_pic_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertEquals(true, pictures.isFinishing());
    }

    /** 券的消费页显示券名、说明、有效期、分段的消费码与二维码；点地址去导航，点详情带上券号。 */
    @Test
    public void consumeQrCode() {
        logIn();
        // Only id and goodsId are set here. Name, description, validity, code and address all come
        // from loaded data, so the test waits for the name before checking the rest.
        Freepie mine = new Gson().fromJson("{\"id\":101,\"goodsId\":31}", Freepie.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRcodeActivity.class).putExtra(QRcodeActivity.FREE_PIE, mine);
        QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, intent).setup().get();
        waitFor(() -> text(qr, R.id.name).equals("100元代金券"));
        assertEquals("堂食可用", text(qr, R.id.introduceTxt));
        assertEquals("2027-01-31 23:59:59", text(qr, R.id.validDate));
        // The consumption code is shown in groups of four digits separated by spaces.
        assertEquals("8800 1234 5678", text(qr, R.id.password));
        assertNotNull(qr.findViewById(R.id.qrCodeImage).getBackground());
        assertEquals("佛山市禅城区祖庙路1号", text(qr, R.id.btn_location));

        Intent route = tap(qr, R.id.btn_location);
        assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
        // The route Intent carries the shop's longitude under the key endLog, compared within
        // 1e-6.
        assertEquals(113.1214, route.getDoubleExtra("endLog", 0), 1e-6);
        byText(qr.getWindow().getDecorView(), "兑换详情").performClick();
        Intent detail = nextStarted();
        assertEquals(ExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goodsId extra carries the coupon id 101, not the goodsId 31 set on the Freepie.
        assertEquals(101, detail.getLongExtra("goodsId", -1));
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    /** 收藏列表（只有孤立的 MyInfoView 打开它，故按 intent 打开）列出该用户收藏的兑换商品：名称、剩余份数、价格；没有收藏的用户看到空状态。 */
    @Test
    public void favorites() {
        logIn();
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = page.findViewById(R.id.xListView1);
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("佛山味道餐厅50元代金券\n剩余8份\n10\n50.0\n", row(list, 0));
        assertEquals("越秀数码城充电宝\n剩余0份\n100\n129.0\n", row(list, 1));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.view_load_null).getVisibility());

        // Swapping the application user for a second player and building a fresh FavoriteActivity
        // exercises the empty case: the empty-state view shows and the loading view hides.
        User other = new User();
        other.setPlayerId("1002");
        MyApplication.getInstance().setUser(other);
        FavoriteActivity none = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.view_load_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.view_loading).getVisibility());
    }
}
