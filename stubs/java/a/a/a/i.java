// Small replacement for the table-schema helper library: a table's name, columns and indexes.
package a.a.a;

import java.util.ArrayList;
import java.util.List;

public class i {
    /** The table's name. */
    public final String a;
    final List<String> columns = new ArrayList<String>();
    final List<f> indexes = new ArrayList<f>();

    i(String name) {
        this.a = name;
    }

    public i a(String column, j type) {
        columns.add(column + " " + type);
        return this;
    }

    public i a(String column, j type, String constraint) {
        columns.add(column + " " + type + " " + constraint);
        return this;
    }

    public i a(f index) {
        indexes.add(index);
        return this;
    }
}
