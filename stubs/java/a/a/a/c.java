// Small replacement for the table-schema helper library: declares tables and creates them.
package a.a.a;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Joiner;

public class c {

    /** A new table declaration. */
    public static i a(String name) {
        return new i(name);
    }

    /** Creates each table and its indexes. */
    public static void a(SQLiteDatabase db, i[] tables) {
        for (i table : tables) {
            db.execSQL("CREATE TABLE " + table.a + " (" + Joiner.on(", ").join(table.columns) + ")");
            for (f index : table.indexes) {
                db.execSQL("CREATE INDEX " + index.name + " ON " + table.a + " ("
                        + Joiner.on(", ").join(index.columns) + ")");
            }
        }
    }
}
