/*
 * Drives the merchant detail screen under Robolectric. Each test reaches HuoDongDetailNewActivity
 * through the intent that a click in the activities tab's two-row merchant list produces, then
 * taps views and checks texts, started intents, dialogs, toasts and files. merchantIntent performs
 * the list click, and openMerchant builds the detail activity from that intent and waits until
 * loading has ended and the recommended layout holds three children. tap clicks, idles the main
 * looper and returns the next started intent, so a null result means the click opened nothing.
 * Tests that need a signed-in user call logIn before openMerchant, so the stored user and
 * credentials exist before the main screen launches.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.ActivityWebDetailActivity;
import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.activity.MerchantCommentListActivity;
import com.quavonex.zadobo.activity.MerchantQuanListActivity;
import com.quavonex.zadobo.activity.QuanActivityNew;
import com.quavonex.zadobo.activity.WebActivity;
import com.quavonex.zadobo.activity.WebShareActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.picture.ShowOriginPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pulltorefresh.library.PullToRefreshListView;

/** 商家详情：从“活动”标签的商家列表点进（第 0 行佛山味道餐厅 m1，第 1 行南海母婴坊 m4）。 */
public class MerchantDetailTest extends AppCase {

    /**
     * Row is passed to performItemClick as both the position and the id. The list must hold
     * exactly two rows first, so only 0 and 1 are meaningful.
     */
    private static Intent merchantIntent(int row) {
        MainActivity main = launch();
        main.findViewById(R.id.four).performClick();
        Activity tab = main.getCurrentActivity();
        AdapterView<?> list = ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getCount() == 2);
        list.performItemClick(list.getChildAt(row), row, row);
        // The start may be recorded on the tab activity or on its host MainActivity, so the tab is
        // checked first and the host second; when neither recorded one, null is returned.
        Intent next = shadowOf(tab).getNextStartedActivity();
        return next != null ? next : shadowOf(main).getNextStartedActivity();
    }

    /** 打开第 row 行的商家详情，等资料与推荐券都到齐。 */
    private static HuoDongDetailNewActivity openMerchant(int row) {
        HuoDongDetailNewActivity detail = Robolectric.buildActivity(HuoDongDetailNewActivity.class, merchantIntent(row)).setup().get();
        ViewGroup recommended = detail.findViewById(R.id.remomed_layout);
        // Both conditions are needed because loading can end before the recommended coupons are
        // added. Every merchant opened this way must end with three children in remomed_layout.
        waitFor(() -> detail.findViewById(R.id.view_loading).getVisibility() == View.GONE && recommended.getChildCount() == 3);
        return detail;
    }

    /** 点一下，返回下一个打开的页面；点后空转，让 ButterKnife 的防连点复位。 */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    /** 像登录过那样：存下用户与账号密码，首页打开时静默重登取得令牌。 */
    private static void logIn() {
        // Only the player id is set on the user and no token is stored here; the token comes from
        // a later re-login.
        User user = new User();
        user.setPlayerId("1002");
        MyApplication.getInstance().setUser(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("username", "13900139000").putString("password", "e14fcd72fc01736928c70c08a0328de5").commit();
    }

    /** 商家名、地址、简介、评价数、三张店铺图（点开看大图）、券卡片（商家的第一张券）、商家信息可收起，两张推荐券，点推荐券进券详情。 */
    @Test
    public void merchantDetail() {
        HuoDongDetailNewActivity detail = openMerchant(0);
        assertEquals("佛山味道餐厅", text(detail, R.id.merchantNameBold_txt));
        assertEquals("佛山市禅城区祖庙路1号", text(detail, R.id.btn_location));
        assertEquals("老字号粤菜馆", text(detail, R.id.introduce_txt));
        assertEquals("(3)", text(detail, R.id.pingjia_sum));
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.img_logo)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Intent big = nextStarted();
        assertOpens(big, ShowOriginPicActivity.class);
        // The extra is an ArrayList, so its toString checks both the three image paths and their
        // order.
        assertEquals("[img/m1-shop.png, img/m1-dish1.png, img/m1-dish2.png]", big.getStringArrayListExtra("list").toString());
        assertEquals("满100减20元", text(detail, R.id.name_txt));
        assertEquals("免费领取", text(detail, R.id.buy_txt));
        // A used count of 88 is the baseline; claimAFreeCoupon expects 89 after one claim.
        assertTrue(texts(detail).contains("\n已用88张\n"));
        // This is visible for m1, which has more coupons than the one on the card;
        // loginFirstAndLinksOnlyWhenGiven expects it gone for its single-coupon merchant.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_more).getVisibility());

        tap(detail, R.id.isMerchantMsg);
        assertEquals(View.GONE, detail.findViewById(R.id.layoutMerchantMsg).getVisibility());
        tap(detail, R.id.isMerchantMsg);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutMerchantMsg).getVisibility());

        ViewGroup recommended = detail.findViewById(R.id.remomed_layout);
        recommended.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertOpens(next, IndexNewDetailActivity.class);
        // The recommended coupon at index 1 is matched by the name it shares with the coupon card.
        assertEquals("满100减20元", ((IndexNew) next.getSerializableExtra("listNew")).getHrName());
    }

    /** 电话键拨商家电话，位置键带商家经纬度开路线页。 */
    @Test
    public void callOrRouteToTheMerchant() {
        HuoDongDetailNewActivity detail = openMerchant(0);
        Intent dial = tap(detail, R.id.iv_phone);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07570000001", dial.getData().toString());

        Intent route = tap(detail, R.id.btn_location);
        assertOpens(route, MapRouteActivity.class);
        // A default of 0 makes a missing extra fail, and 1e-9 is the allowed difference for the
        // doubles.
        assertEquals(23.0215, route.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(113.1214, route.getDoubleExtra("endLog", 0), 1e-9);
    }

    /** 分享商家：分享图写进缓存目录，分享替身答“取消”，页面留在原处。 */
    @Test
    public void shareTheMerchant() {
        HuoDongDetailNewActivity detail = openMerchant(0);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shareImage.jpg");
        // Deleting first means a non-zero length afterwards can only come from this share tap.
        image.delete();
        // Null shows that sharing started no activity and the page stayed where it was.
        assertNull(tap(detail, R.id.share));
        assertTrue(image.length() > 0);
    }

    /** 商城、公众号、活动三个链接与下载页、商家店铺（登录后带令牌）。 */
    @Test
    public void merchantWebPages() {
        logIn();
        HuoDongDetailNewActivity detail = openMerchant(0);
        Intent shop = tap(detail, R.id.shop_txt);
        assertOpens(shop, ActivityWebDetailActivity.class);
        HeadLine page = (HeadLine) shop.getSerializableExtra(ActivityWebDetailActivity.URL);
        assertEquals("佛山味道餐厅", page.getSlogan());
        assertEquals("https://weixin.shop.example/shop/m1.htm", page.getUrl());

        Intent weixin = tap(detail, R.id.public_txt);
        assertOpens(weixin, WebActivity.class);
        assertEquals("https://weixin.shop.example/mp/m1.htm", weixin.getStringExtra(WebActivity.URL));
        assertEquals("佛山味道餐厅", weixin.getStringExtra(WebActivity.TITLE));
        assertEquals("https://weixin.shop.example/event/m1.htm", tap(detail, R.id.activity_txt).getStringExtra(WebActivity.URL));
        assertEquals(ActionURL.URL_IMG_CODE + "down/index.htm", tap(detail, R.id.merchant_txt).getStringExtra(WebActivity.URL));

        // The token arrives asynchronously, so the store is tapped only once it is non-empty; the
        // expected URL reads the same token afterwards.
        waitFor(() -> !TextUtils.isEmpty(MyApplication.getInstance().getToken()));
        Intent store = tap(detail, R.id.imgUrl);
        assertOpens(store, WebShareActivity.class);
        // The expected form is SHOP_INDEX followed by token and merchantId=m1 as query parameters,
        // in that order.
        assertEquals(ActionURL.SHOP_INDEX + "?token=" + MyApplication.getInstance().getToken() + "&merchantId=m1",
                store.getStringExtra(WebShareActivity.URL));
    }

    /** 商城链接打开的网页以商家名为标题、载入店铺地址；返回键先在网页里后退。 */
    @Test
    public void titledWebPageFromTheShopLink() {
        Intent shop = tap(openMerchant(0), R.id.shop_txt);
        ActivityWebDetailActivity web = Robolectric.buildActivity(ActivityWebDetailActivity.class, shop).setup().get();
        assertEquals("佛山味道餐厅", text(web, R.id.title));
        WebView page = web.findViewById(R.id.webView);
        assertEquals("https://weixin.shop.example/shop/m1.htm", shadowOf(page).getLastLoadedUrl());

        // Loading a second page gives the WebView history to step back through.
        page.loadUrl("https://weixin.shop.example/shop/m1-item.htm");
        // onKeyDown returns true, no history is left afterwards and the activity is not finishing;
        // together these show back went one page back in the WebView instead of closing the
        // screen.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.canGoBack());
        assertFalse(web.isFinishing());
    }

    /** “更多”开商家的券列表，评价栏与“查看全部”开评价列表。 */
    @Test
    public void moreCouponsAndComments() {
        HuoDongDetailNewActivity detail = openMerchant(0);
        Intent more = tap(detail, R.id.coupon_more);
        assertOpens(more, MerchantQuanListActivity.class);
        assertEquals("m1", more.getStringExtra("merchantId"));
        for (int id : new int[]{R.id.layout_pingjia, R.id.lock_all}) {
            Intent comments = tap(detail, id);
            assertOpens(comments, MerchantCommentListActivity.class);
            assertEquals("m1", comments.getStringExtra("merchantId"));
        }
    }

    /** 登录后点“免费领取”，服务器记下领取（再进详情已用数加一），对话框“查看券包”进券包，券包里有这张券。 */
    @Test
    public void claimAFreeCoupon() {
        logIn();
        HuoDongDetailNewActivity detail = openMerchant(0);
        tap(detail, R.id.buy_txt);
        // Requires a dialog that is also showing, not one that was merely created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("优惠券领取成功~\n请在”我的券包“查看和使用", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent wallet = nextStarted();
        assertOpens(wallet, QuanActivityNew.class);

        // A fresh detail screen reloads from the server, so the count moves from the 88 seen
        // before to 89.
        assertTrue(texts(openMerchant(0)).contains("\n已用89张\n"));
        QuanActivityNew mine = Robolectric.buildActivity(QuanActivityNew.class, wallet).setup().get();
        // The wallet is built from the same intent the dialog started, and it must list the
        // claimed coupon with its use button.
        waitFor(() -> WalletTest.rows(WalletTest.list(mine)).contains("满100减20元|使用"));
    }

    /** 未登录时领券与商家店铺都先去登录；没有链接的商家不显示三个链接，只有一张券时没有“更多”。 */
    @Test
    public void loginFirstAndLinksOnlyWhenGiven() {
        // Row 1 is opened without logIn, so both actions that need a user lead to LoginActivity.
        HuoDongDetailNewActivity detail = openMerchant(1);
        assertOpens(tap(detail, R.id.buy_txt), LoginActivity.class);
        assertOpens(tap(detail, R.id.imgUrl), LoginActivity.class);
        for (int id : new int[]{R.id.shop_txt, R.id.public_txt, R.id.activity_txt, R.id.coupon_more}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
    }

    /** 商家不存在时提示服务器的话；没有资料时点位置与分享什么也不做。 */
    @Test
    public void unknownMerchantLeavesButtonsIdle() {
        // Built directly with the unknown id m9, bypassing openMerchant, whose wait also needs
        // three recommended children.
        HuoDongDetailNewActivity detail = Robolectric.buildActivity(HuoDongDetailNewActivity.class,
                new Intent().putExtra("merchantId", "m9")).setup().get();
        waitFor(() -> detail.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
        assertNull(tap(detail, R.id.btn_location));
        assertNull(tap(detail, R.id.share));
    }
}
