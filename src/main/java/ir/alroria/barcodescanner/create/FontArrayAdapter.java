/*
 * Adapter for a list of strings that draws each one in a font from the app's assets at 14 sp, in
 * both the closed view and the dropdown rows.
 */
package ir.alroria.barcodescanner.create;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.activitise.MainActivity;

import java.util.List;

class FontArrayAdapter extends ArrayAdapter<String> {

    private Typeface font;

    FontArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        // Loaded once here through MainActivity's static context and reused for every row; the
        // item layout must be a TextView, since both getters cast the row to one.
        font = Typeface.createFromAsset(MainActivity.context.getAssets(), "fonts/IRANSansMobile.ttf");
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        ((TextView) v).setTextSize(14);
        ((TextView) v).setTypeface(font);
        // Context.getColor(int) exists only from API 23, so older devices keep the layout's own
        // text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((TextView) v).setTextColor(MainActivity.context.getColor(R.color.primary_dark));
        }
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setTypeface(font);
        ((TextView) v).setTextSize(14);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((TextView) v).setTextColor(MainActivity.context.getColor(R.color.primary_dark));
        }

        return v;
    }

}
