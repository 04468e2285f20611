// Stand-in for Google Play Services vision's barcode result (not served by any registry):
// holds a found barcode's text (rawValue) and its value type number (valueFormat).
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int ALL_FORMATS = 0;

    /** The barcode's text. */
    public String rawValue;

    /** Value type: 1 contact, 2 email, 3 ISBN, 4 phone, 5 product, 6 SMS, 7 text, 8 URL,
     *  9 Wi-Fi, 10 geo, 11 calendar event. */
    public int valueFormat;
}
