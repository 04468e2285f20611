// Stand-in for Google Play Services vision's barcode detector (not served by any registry):
// finds every barcode in a frame's bitmap with ZXing's multiple-barcode reader.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeDetector {

    private BarcodeDetector() {
    }

    /**
     * Always reports ready in this stub, unlike the Mobile Vision library, whose detector returns
     * false until its native dependencies are available on the device.
     */
    public boolean isOperational() {
        return true;
    }

    // Holds nothing that needs freeing.
    public void release() {
    }

    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap image = frame.getBitmap();
        if (image == null) {
            return found;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return found;
        }

        for (int i = 0; i < results.length; i++) {
            Barcode code = new Barcode();
            code.rawValue = results[i].getText();
            code.valueFormat = valueType(results[i]);
            found.put(i, code);
        }
        return found;
    }

    private static int valueType(Result result) {
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK:
                return 1;
            case EMAIL_ADDRESS:
                return 2;
            case ISBN:
                return 3;
            case TEL:
                return 4;
            case PRODUCT:
                return 5;
            case SMS:
                return 6;
            case URI:
                return 8;
            case WIFI:
                return 9;
            case GEO:
                return 10;
            case CALENDAR:
                return 11;
            default:
                return 7;
        }
    }

    public static class Builder {

        /**
         * The context is ignored in this stub, while the library's builder uses it to reach Play
         * Services.
         */
        public Builder(Context context) {
        }

        // Every format is always searched, so the choice is ignored.
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
