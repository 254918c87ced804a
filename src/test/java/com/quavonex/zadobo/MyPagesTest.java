package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.activity.WebShareActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.index.ExchangeDetailActivity;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.my.QRcodeActivity;
import com.quavonex.zadobo.picture.ShowOriginPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** 赚钱锦囊（E03）、看大图（E24）、券的消费二维码（E32）。 */
public class MyPagesTest extends AccountCase {

    /** E03：“我的”里点赚钱锦囊，打开带令牌的锦囊网页，标题“赚钱锦囊”。 */
    @Test
    public void moneyMakingTips() {
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        Intent intent = tap(main.getCurrentActivity(), R.id.myTrick);
        assertEquals(ActionURL.MYTRICK + "?token=tok1001", intent.getStringExtra(WebShareActivity.URL));
        WebShareActivity page = open(intent);
        assertEquals("赚钱锦囊", text(page, R.id.title));
    }

    /** E24：商家详情的图片全屏翻看，从第一张开始，点一下关闭。 */
    @Test
    public void photosFullScreen() {
        MainActivity main = launch();
        ShowOriginPicActivity.navigateTo(main, new ArrayList<>(Arrays.asList("img/m1.png", "img/m2.png")));
        ShowOriginPicActivity pictures = open(nextStarted());
        ViewPager pager = pictures.findViewById(R.id.show_origin_pic_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertEquals(true, pictures.isFinishing());
    }

    /** E32：券的消费页显示券名、说明、有效期、分段的消费码与二维码；点地址去导航，点详情带上券号。 */
    @Test
    public void consumeQrCode() {
        logIn();
        Freepie mine = new Gson().fromJson("{\"id\":501,\"goodsId\":31}", Freepie.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRcodeActivity.class).putExtra(QRcodeActivity.FREE_PIE, mine);
        QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, intent).setup().get();
        waitFor(() -> text(qr, R.id.name).equals("满100减20元"));
        assertEquals("堂食可用", text(qr, R.id.introduceTxt));
        assertEquals("2027-03-01 00:00:00", text(qr, R.id.validDate));
        assertEquals("8800 1234 5678", text(qr, R.id.password));
        assertNotNull(qr.findViewById(R.id.qrCodeImage).getBackground());
        assertEquals("佛山市禅城区祖庙路1号", text(qr, R.id.btn_location));

        Intent route = tap(qr, R.id.btn_location);
        assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(113.1214, route.getDoubleExtra("endLog", 0), 1e-6);
        byText(qr.getWindow().getDecorView(), "兑换详情").performClick();
        Intent detail = nextStarted();
        assertEquals(ExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501, detail.getLongExtra("goodsId", -1));
        assertEquals(1, detail.getIntExtra("type", 0));
    }
}
