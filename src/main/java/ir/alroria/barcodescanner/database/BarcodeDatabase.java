/*
 * SQLite helper that keeps two tables with the same seven text columns, one for scanned and one
 * for created barcodes, and offers read-all, delete and save calls for each. Readers get a raw
 * cursor over every row, which the caller must close. Saves return false on a failed insert and
 * show a success toast otherwise; deletes match on the Format and Data columns together.
 */
package ir.alroria.barcodescanner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdesekamdem.library.mdtoast.MDToast;

import ir.alroria.barcodescanner.activitise.MainActivity;

public class BarcodeDatabase extends SQLiteOpenHelper {
    public BarcodeDatabase(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "Qrqraphy4.2.1.db", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is VARCHAR, so values are stored with text affinity, and only Id is unique.
        db.execSQL(" CREATE TABLE ScannedBarcodes_table(Id VARCHAR PRIMARY KEY , Description VARCHAR , Date VARCHAR , Data VARCHAR , Format VARCHAR, Lat VARCHAR , Long VARCHAR )");
        db.execSQL(" CREATE TABLE CreatedBarcodes_table(Id VARCHAR PRIMARY KEY , Description VARCHAR , Date VARCHAR , Data VARCHAR , Format VARCHAR, Lat VARCHAR , Long VARCHAR )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables before recreating them, so all saved barcodes are lost on
        // any version change.
        db.execSQL("DROP TABLE IF EXISTS ScannedBarcodes_table");
        db.execSQL("DROP TABLE IF EXISTS CreatedBarcodes_table");
        onCreate(db);
    }

    /**
     * Returns null when the database cannot be opened; otherwise a cursor the caller must close.
     */
    public Cursor getScannedBarcodes() {
        Cursor data = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from ScannedBarcodes_table";
            data = db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Removes every row whose Format and Data both match, so duplicates go together; true if at
     * least one row was deleted.
     */
    public boolean deleteScannedBarcode(String Type, String Content) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.delete("ScannedBarcodes_table", "Format = ? AND Data = ?", new String[]{Type, Content}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lat and Lng go into VARCHAR columns, so SQLite stores the numbers as text; a null Double
     * stores NULL.
     */
    public boolean saveScannedBarcode(String ID, String Name, String Date, String Content, String Type, Double Lat ,Double Lng) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("Id", ID);
            v.put("Description", Name);
            v.put("Date", Date);
            v.put("Data", Content);
            v.put("Format", Type);
            v.put("Lat", Lat);
            v.put("Long", Lng);

            // insert returns -1 instead of throwing on failure, e.g. for an Id already in the
            // table, which the primary key rejects.
            long result =db.insert("ScannedBarcodes_table", null, v);
            if (result == -1) {
                return false;
            }else {
                MDToast.makeText(MainActivity.context, "Barcode Saved", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same contract as getScannedBarcodes, on the created table.
     */
    public Cursor getCreatedBarcodes() {
        Cursor data = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from CreatedBarcodes_table";
            data = db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public boolean deleteCreatedBarcode(String Type, String Content) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.delete("CreatedBarcodes_table", "Format = ? AND Data = ?", new String[]{Type, Content}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors saveScannedBarcode for the created table, including the success toast shown through
     * MainActivity's static context.
     */
    public boolean saveCreatedBarcode(String ID, String Name, String Date, String Content, String Type, Double Lat ,Double Lng) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("Id", ID);
            v.put("Description", Name);
            v.put("Date", Date);
            v.put("Data", Content);
            v.put("Format", Type);
            v.put("Lat", Lat);
            v.put("Long", Lng);

            long result =db.insert("CreatedBarcodes_table", null, v);
            if (result == -1) {
                return false;
            }else {
                MDToast.makeText(MainActivity.context, "Barcode Saved", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
