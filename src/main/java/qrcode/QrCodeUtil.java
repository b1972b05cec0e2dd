/*
 * Two independent static helpers built on ZXing: decode copies the bitmap's pixels into a
 * luminance source for MultiFormatReader, and createQrCode paints a QRCodeWriter matrix pixel by
 * pixel into a square bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * QR codes in pictures: reads the one an image shows, draws one for a text.
 */
public abstract class QrCodeUtil {
    /**
     * Width and height in pixels of every bitmap createQrCode returns, whatever the length of the
     * text.
     */
    public static final int SIZE = 400;

    /**
     * The text of the code in the bitmap, or null when it shows none.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills ARGB ints row by row with stride width, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // With no hints, MultiFormatReader tries every format it knows, so a barcode other
            // than a QR code is returned too; any decoding failure becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A black on white QR code of the text, or null when it does not fit one.
     */
    public static Bitmap createQrCode(String text) {
        try {
            // UTF-8 is set so that non-ASCII text such as Chinese is encoded intact.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
