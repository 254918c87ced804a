/*
 * Builds a QR code bitmap with ZXing, with an optional logo in the middle. createImage first
 * scales the logo with getScaleLogo and encodes the text into a bit matrix of the requested size.
 * It then fills an ARGB pixel array row by row, taking logo pixels inside the centred box and
 * black or white from the matrix elsewhere.
 */
package com.quavonex.zadobo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 生成二维码图片
     * <p>
     * 头像为空，则生成没有头像的二维码
     *
     * @param str           二维码内容
     * @param widthAndheight 二维码宽度
     * @param widthAndheight2 二维码高度
     * @param logoBitmap    二维码中间的头像
     * @return 二维码图片，生成失败返回null
     */
    public static Bitmap createImage(String str, int widthAndheight, int widthAndheight2, Bitmap logoBitmap) {

        try {
            // This is null when no logo is given, which leaves both offsets at 0 and disables the
            // logo box below.
            Bitmap logo = getScaleLogo(logoBitmap, widthAndheight, widthAndheight2);


            // The offsets centre the logo: for a 500×500 code and a logo scaled to 100×50, offsetX
            // is 200 and offsetY is 225.
            int offsetX = 0;
            int offsetY = 0;
            // 头像不为空
            if (logo != null) {
                // 头像居中的偏移量
                offsetX = (widthAndheight - logo.getWidth()) / 2;
                offsetY = (widthAndheight2 - logo.getHeight()) / 2;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符串编码
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // A WriterException from encoding ends in the catch below, so the method returns null
            // instead of a bitmap.
            BitMatrix bitMatrix = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE,
                    widthAndheight, widthAndheight2, hst); // 生成二维码矩阵信息

            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[widthAndheight * widthAndheight2];

            for (int y = 0; y < widthAndheight2; y++) {
                for (int x = 0; x < widthAndheight; x++) {
                    // The logo is drawn only when both offsets are nonzero; with either offset at
                    // 0, every pixel comes from the matrix.
                    if (offsetX != 0 && offsetY != 0 && x >= offsetX && x < logo.getWidth() + offsetX && y >= offsetY && y < logo.getHeight() + offsetY) {

                        int pixel = logo.getPixel(x - offsetX, y - offsetY);
                        if (pixel == 0) {// 头像透明处按二维码矩阵取色
                            // 记录黑块信息
                            if (bitMatrix.get(x, y))
                                pixel = 0xff000000;
                            else
                                pixel = 0xffffffff;
                        }
                        // 记录图片像素信息
                        pixels[y * widthAndheight + x] = pixel;
                    }
                    // 非头像区域
                    else {
                        if (bitMatrix.get(x, y)) // 记录黑块信息
                            pixels[y * widthAndheight + x] = 0xff000000;
                        else
                            pixels[y * widthAndheight + x] = 0xffffffff;
                    }
                }
            }

            // setPixels uses the width as the stride because the array is laid out row by row,
            // with index y times width plus x.
            Bitmap bitmap = Bitmap.createBitmap(widthAndheight, widthAndheight2,
                    Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, widthAndheight, 0, 0, widthAndheight,
                    widthAndheight2);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对Logo进行缩放
     * @param bitmapLogo
     * @param qrWidth
     * @param qrHeight
     * @return
     */
    private static Bitmap getScaleLogo(Bitmap bitmapLogo, int qrWidth, int qrHeight) {
        if(bitmapLogo == null){
            return null;
        }
        Matrix m = new Matrix();
        // Fits the logo within one fifth of each side and keeps its aspect: a 200×100 logo on a
        // 500×500 code gets sx 0.5 and sy 1.0, so both axes use 0.5.
        float sx = qrWidth * 1f / 5 / bitmapLogo.getWidth();
        float sy = qrHeight * 1f / 5 / bitmapLogo.getHeight();
        float sca = Math.min(sx, sy);
        m.postScale(sca, sca);
        // The filter flag smooths the scaled image, and a new bitmap is returned rather than
        // changing the source.
        Bitmap bitmap = Bitmap.createBitmap(bitmapLogo, 0, 0,
                bitmapLogo.getWidth(), bitmapLogo.getHeight(), m, true);

        return bitmap;
    }
}
