/*
 * Builds ConsumeCodelActivity straight from an intent with consumeCode, name and falg extras. It
 * checks the code text, the title, view fu's background colour, and that the QR image decodes back
 * to the code. Decoding uses ZXing: the bitmap's ARGB pixels feed RGBLuminanceSource,
 * HybridBinarizer turns them into a binary image, and QRCodeReader reads the text back.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavonex.zadobo.activity.ConsumeCodelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 券的消费码二维码（只有未被打开的 QuanDetailActivity 打开它，由 intent 打开）。 */
public class ConsumeCodeTest extends AppCase {

    /** 显示券名与消费码，按券色着色，二维码扫出来就是消费码。 */
    @Test
    public void consumeCodeShownAsQrCode() throws Exception {
        ConsumeCodelActivity code = Robolectric.buildActivity(ConsumeCodelActivity.class, new Intent()
                .putExtra("consumeCode", "880101").putExtra("name", "数码配件代金券").putExtra("falg", 6)).setup().get();
        assertEquals("880101", ((TextView) code.findViewById(R.id.code)).getText().toString());
        assertEquals("数码配件代金券", ((TextView) code.findViewById(R.id.title)).getText().toString());
        // The colour is compared as an exact ARGB int for falg 6; a background that is not a
        // ColorDrawable throws ClassCastException.
        assertEquals(0xfffa666c, ((ColorDrawable) code.findViewById(R.id.fu).getBackground()).getColor());
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        // The buffer holds one int per pixel, width × height, because getPixels with stride equal
        // to width fills it row by row.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("880101", new QRCodeReader().decode(image).getText());
    }
}
