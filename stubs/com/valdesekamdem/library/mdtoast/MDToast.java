// Stand-in for the MDToast library's styled toast (not served by any registry):
// shows a plain android.widget.Toast with the given text and length; the style type is ignored.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 3;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String text, int length, int type) {
        return new MDToast(Toast.makeText(context, text, length));
    }

    public void show() {
        toast.show();
    }
}
