/*
 * Encodes text as an 800 by 800 QR code bitmap for the two generateQrCodeBitmap overloads. Each
 * overload URL-decodes the text and then calls createQRImage. createQRImage encodes the text with
 * ZXing, paints black and white pixels, lays a centred logo over them through overlayLogo, and
 * writes a PNG stream to a file in the app's files directory. The overload then reads that file
 * back with BitmapFactory. The handled failures come back as false or null, not as exceptions. The
 * first overload uses a timestamped file and deletes it, while the second names the file after a
 * caller-supplied sign and keeps it.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类
 */
public class QRCodeUtil {
    /**
     * 生成本地二维码图片
     * @param content 编码字符串
     * @param width 图片宽度
     * @param height 图片高度
     * @param srcImage 二维码图片中间镶嵌的头像
     * @param filePath 图片保存路径
     * @return 生成二维码是否成功的状态
     */
    public static boolean createQRImage(String content, int width, int height,
                                        Bitmap srcImage,  String filePath) {
        // A null text skips to the final false, and an empty text returns false inside the try.
        if (content != null) {
            Bitmap bitmap = null;
            FileOutputStream os = null;
            try {
                if ("".equals(content)) {
                    return false;
                }
                // 配置二维码相关的参数选项
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                // 设置使用utf-8字符编码，这样可以生成中文二维码
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // 设置二维码容错级别为H
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                // 设置图像边距，也可以说是白色区域的大小
                hints.put(EncodeHintType.MARGIN, 0);
                BitMatrix matrix = null;
                try {
                    // QRCodeWriter scales the code to fill the requested size, and a
                    // WriterException leaves matrix null, which returns false just below.
                    matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                            width, height, hints);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (matrix == null) {
                    return false;
                }

                // Row-major buffer where pixel (x, y) sits at y * width + x, so with width 800, x
                // = 3 and y = 2 land at index 1603; only the top-left width by height of the
                // matrix is read.
                int[] pixels = new int[width * height];
                // 下面这里按照二维码的算法，逐个生成二维码的图片，
                // 两个for循环是图片横列扫描的结果
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xFF000000;// -16777216  黑色
                        } else {
                            pixels[y * width + x] = 0xFFFFFFFF;// -1     白色
                        }
                    }
                }
                // 生成二维码图片的格式
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.RGB_565);
                // RGB_565 has no alpha channel, and pure black and white fit it exactly.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // 在二维码中间镶嵌logo
                if (srcImage != null) {
                    // Error correction level H lets about 30% of the codewords be restored, which
                    // keeps the code readable while a logo one fifth of its width covers the
                    // centre.
                    bitmap = overlayLogo(bitmap, srcImage);
                }
                // Opening the stream truncates any file already at filePath. True is returned only
                // when PNG compression reports success, and otherwise control falls through to
                // false. The finally block closes the stream on every path that opened it.
                os = new FileOutputStream(filePath);
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // Running out of memory for the pixel array or a bitmap is logged and turned into
                // false.
                Log91.d("生成二维码异常！");
            } finally {
                //下面的都是属于流的关闭与非空判断
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 二维码照片中间镶嵌logo
     * @param qrBitmap  生成的二维码
     * @param headBitmap 镶嵌的头像
     * @return 添加头像后的二维码
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap headBitmap) {
        // A null or zero-sized QR bitmap gives null, while a null or empty logo returns the QR
        // bitmap unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (headBitmap == null) {
            return qrBitmap;
        }
        Bitmap bmp = null;
        int QR_WIDTH = qrBitmap.getWidth();
        int QR_HEIGHT = qrBitmap.getHeight();
        int headWidth = headBitmap.getWidth();
        int headHeight = headBitmap.getHeight();
        if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
            return null;
        }
        if (headWidth == 0 || headHeight == 0) {
            return qrBitmap;
        }
        float scaleHeadSize = 5.0f;
        // The logo's width is scaled to one fifth of the QR width, and the same factor is applied
        // to height to keep its aspect; for an 800-pixel code and a 200-pixel logo, 800 / 5 / 200
        // = 0.8, which gives a 160-pixel logo.
        float scaleWidth = (1.0f * QR_WIDTH) / scaleHeadSize / headWidth;
        try {
            bmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred spot
            // keeps it centred: with the numbers above it spans 300 to 500 before scaling and 320
            // to 480 after.
            canvas.scale(scaleWidth, scaleWidth, QR_WIDTH / 2, QR_HEIGHT / 2);
            canvas.drawBitmap(headBitmap, (QR_WIDTH - headWidth) / 2,
                    (QR_HEIGHT - headHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Throwable e) {
            // Any failure here, out-of-memory included, falls back to the plain QR bitmap.
            bmp = null;
            e.getStackTrace();
        }
        if (bmp == null) {
            return qrBitmap;
        } else {
            return bmp;
        }
    }

    /**
     * 生成二维码
     * @param context 上下文
     * @param qrCodeUrl 编码字符串
     * @param headBitmap logo
     * @return 二维码图片
     */
    public static Bitmap generateQrCodeBitmap(Context context, String qrCodeUrl, Bitmap headBitmap) {
        if (TextUtils.isEmpty(qrCodeUrl)) {
            return null;
        }
        // The code holds the URL-decoded text, so escapes such as %20 become spaces before
        // encoding; a plus sign stays, and a text with a malformed escape is kept as it is.
        qrCodeUrl = decode(qrCodeUrl);
        // Each call writes a new timestamped file under the files directory, deleted once read.
        String filePath = context.getFilesDir() + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // Null comes back when encoding or writing the file fails.
        boolean result = QRCodeUtil.createQRImage(qrCodeUrl, 800, 800,
                headBitmap, filePath);
        if (result) {
            Log91.d("filePath：" + filePath);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // The file is decoded before it is deleted, so the returned bitmap no longer needs it.
            new File(filePath).delete();
            return bitmap;
        }
        return null;
    }


    public static Bitmap generateQrCodeBitmap(Context context, String qrCodeUrl, Bitmap headBitmap,String sign) {
        if (TextUtils.isEmpty(qrCodeUrl)) {
            Log91.d("qrCodeUrl为空！");
            return null;
        }
        qrCodeUrl = decode(qrCodeUrl);
        Log91.e("Launcher",qrCodeUrl);
        // Calls with the same sign overwrite the same file, which is kept after reading; a null
        // sign gives the name qr_null.jpg.
        String filePath = context.getFilesDir() + File.separator
                + "qr_" + sign + ".jpg";  //签名作为二维码文件名称
        boolean result = QRCodeUtil.createQRImage(qrCodeUrl, 800, 800,
                headBitmap, filePath);
        if (result) {
            Log91.d("filePath：" + filePath);
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    /**
     * Plus signs become %2B first, so URLDecoder turns them back into plus and not into spaces.
     * The one-argument decode uses the platform default charset. Malformed escapes throw
     * IllegalArgumentException, and the input is then returned as it is.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"));
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
