/*
 * Creates and versions the local SQLite store of banner and interstitial rows that AdUtils reads
 * when it picks a promotion dialog. An upgrade discards every stored row.
 */
package ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final public class AdDatabaseHelper extends SQLiteOpenHelper {
    public AdDatabaseHelper(Context context) {
        // The database file is "myAds" at schema version 1. Raising the version sends existing
        // installs through onUpgrade, and any failure there is ignored.
        super(context, "myAds", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS myBanner (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT,pn_check TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS myInterstitial (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT,pn_check TEXT, title TEXT,content TEXT, btnOK TEXT, btnCancel TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS myBanner");
            db.execSQL("DROP TABLE IF EXISTS myInterstitial");
            onCreate(db);
        } catch (Exception exception) {
        }
    }
}
