/*
 * Encodes text as a QR code with ZXing and draws it into an ARGB bitmap of black and white pixels.
 * It can centre a scaled logo on the code, then writes the result as a JPEG file. generateQrCode
 * drives the whole path and reports success only when the file was written. overlayLogo only
 * builds the combined bitmap and returns null when it cannot.
 */
package com.landavo.vpn.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static boolean generateQrCode(String inputContent, int width, int height, Bitmap logo, String fileWritePath) {

        Boolean isSuccess = false;
        try {
            if (TextUtils.isEmpty(inputContent)) {
                // Empty or null content returns false before any encoding or file work.
                return false;
            }
            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            //设置编码字符集
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置QR二维码的纠错级别(H为最高级别): H recovers the modules a logo covers
            hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.L);
            //设置二维码边框距（白边大小，可以为0）
            hints.put(EncodeHintType.MARGIN, 0);

            //调用zxing的二维码生成类
            QRCodeWriter qrCodeWriter = new QRCodeWriter();

            // Only WriterException and IOException are caught below; any other exception thrown
            // here or later reaches the caller.
            BitMatrix bitMatrix = qrCodeWriter.encode(inputContent, BarcodeFormat.QR_CODE, width, height, hints);
            //二维数组转换成一维数组，按传入的宽高取像素
            int x = width;
            int y = height;

            //定义数组长度为宽度*高度，用于记录矩阵中像素信息
            int[] pixels = new int[x * y];
            // The copy is row-major: pixel (x1, y1) lands at y1 * width + x1, so (3, 2) in a
            // 200-wide image is index 403.
            for (int y1 = 0; y1 < y; y1++) {
                for (int x1 = 0; x1 < x; x1++) {
                    if (bitMatrix.get(x1, y1)) {
                        //记录黑块信息
                        pixels[y1 * x + x1] = 0xff000000;
                    }
                    else {
                        //记录白块信息
                        pixels[y1 * x + x1] = 0xffffffff;

                    }
                }
            }
            //生成二维码图片的格式，使用ARGB
            Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
            //使用Bitmap的setPixels方法给相应像素点进行赋色
            bitmap.setPixels(pixels, 0, x, 0, 0, x, y);

            Bitmap bitmapCombine = bitmap;
            //是否添加logo
            if (logo != null) {
                bitmapCombine = overlayLogo(bitmapCombine, logo);
            }
            // 保存
            if (bitmapCombine != null) {
                try (FileOutputStream writer = new FileOutputStream(fileWritePath)) {
                    // Quality 100 is the highest JPEG setting. isSuccess becomes true only when
                    // compress returns true, and the stream is closed either way.
                    if (bitmapCombine.compress(Bitmap.CompressFormat.JPEG, 100, writer)) {
                        isSuccess = true;
                    }
                }
            }
        }
        catch (WriterException | IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 对二维码叠加logo
     *
     * @param qrBitmap 第一层二维码。
     * @param logo     第二层logo
     * @return 合成后的图片。
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null) {

            return null;
        }
        if (logo == null) {

            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // An empty QR bitmap yields null, which makes generateQrCode skip saving and return false.
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {

            return qrBitmap;
        }
        //logo缩放到二维码宽度的20%
        float amplifierRate = (1f * qrBitmapWidth / 5) / logoWidth;

        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            //画背景二维码
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The rate scales the logo to a fifth of the code's width: a 500-pixel code and a
            // 50-pixel logo give 100 / 50 = 2, so the logo is drawn 100 pixels wide. Height uses
            // the same factor, which keeps the logo's aspect ratio. Scaling about the centre and
            // then drawing the logo centred in unscaled coordinates keeps the logo's centre on the
            // bitmap's centre.
            canvas.scale(amplifierRate, amplifierRate, qrBitmapWidth / 2f, qrBitmapHeight / 2f);
            canvas.drawBitmap(logo, (qrBitmapWidth - logoWidth) / 2f, (qrBitmapHeight - logoHeight) / 2f, null);
            canvas.save();
            canvas.restore();
        }
        catch (Exception e) {
            // A drawing failure returns null, which generateQrCode treats as nothing to save.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
