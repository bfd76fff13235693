// Small replacement for the table-schema helper library: declares tables and creates them.
package schema;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Joiner;

public class Schema {

    /** A new table declaration. */
    public static Table table(String name) {
        return new Table(name);
    }

    /** Creates each table and its indexes. */
    public static void createTables(SQLiteDatabase db, Table[] tables) {
        for (Table table : tables) {
            db.execSQL("CREATE TABLE " + table.name + " (" + Joiner.on(", ").join(table.columns) + ")");
            for (Index index : table.indexes) {
                db.execSQL("CREATE INDEX " + index.name + " ON " + table.name + " ("
                        + Joiner.on(", ").join(index.columns) + ")");
            }
        }
    }
}
