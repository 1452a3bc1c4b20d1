/*
 * Renders a string as a QR bitmap of the requested size, with an optional logo stamped in the
 * centre. The logo is scaled first because its size fixes the cut-out rectangle. ZXing then
 * encodes the data, and a single pass over every pixel picks either a logo pixel or a black or
 * white module.
 */
package org.telegram.myUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQRCode(String data,
                                      int width,
                                      int height,
                                      Bitmap logo) {

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // With no logo these starts pair with a zero-size rectangle, so the logo test inside the
        // pixel loop never matches.
        int x_start = width / 2;
        int y_start = height / 2;

        Bitmap avatarBitmap = null;
        if (logo != null) {
            Matrix matrix = new Matrix();
            float scaleSize = 1.0f;
            // The logo is scaled to fit within a fifth of each side, keeping its aspect ratio.
            // Example: a 500x500 output with a 200x100 logo gives 100/200=0.5 and 100/100=1.0, and
            // the smaller factor, 0.5, yields a 100x50 logo.
            float minWidth = ((width * 1.0f) / 5) / logo.getWidth();
            float minHeight = ((height * 1.0f) / 5) / logo.getHeight();
            scaleSize = Math.min(minWidth, minHeight);
            matrix.postScale(scaleSize, scaleSize);
            avatarBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                    logo.getHeight(), matrix, true);
        }
        int avatarWidth = 0;
        int avatarHeight = 0;
        if (avatarBitmap != null) {
            avatarWidth = avatarBitmap.getWidth();
            avatarHeight = avatarBitmap.getHeight();
            // This centres the logo; continuing the example, x_start=(500-100)/2=200 and
            // y_start=(500-50)/2=225.
            x_start = (width - avatarWidth) / 2;
            y_start = (height - avatarHeight) / 2;
        }

        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is the strongest QR error correction, so the code still scans with its centre
        // covered by the logo. A margin of 0 drops the quiet zone, so modules reach the bitmap
        // edges.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(data,
                    BarcodeFormat.QR_CODE, width, height, hst);

            // Pixels are ARGB ints in row-major order at index y*width+x, which matches the stride
            // passed to setPixels below.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (x >= x_start && x < x_start + avatarWidth && y >= y_start && y < y_start + avatarHeight) {
                        int pixel = avatarBitmap.getPixel(x - x_start, y - y_start);
                        // A pixel value of 0 (fully transparent black) lets the QR module show
                        // through instead of leaving a hole.
                        if (pixel == 0) {
                            if (bitMatrix.get(x, y)) {
                                pixel = 0xff000000;
                            } else {
                                pixel = 0xffffffff;
                            }
                        }
                        pixels[y * width + x] = pixel;
                    } else {
                        //该坐标上是否需要填充二维码点
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only printed, and the method returns null, just as it does
            // for empty data.
            System.out.print(e);
        }
        return null;
    }
}
