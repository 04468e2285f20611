// Stand-in for the MDToast library's styled toast (not served by any registry):
// shows a plain android.widget.Toast with the given text and length; the style type is only stored.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {

    public static final int a = Toast.LENGTH_SHORT;
    public static final int b = Toast.LENGTH_LONG;

    private final Toast toast;
    private final int type;

    private MDToast(Toast toast, int type) {
        this.toast = toast;
        this.type = type;
    }

    public static MDToast makeText(Context context, String text, int length, int type) {
        return new MDToast(Toast.makeText(context, text, length), type);
    }

    public void show() {
        toast.show();
    }
}
