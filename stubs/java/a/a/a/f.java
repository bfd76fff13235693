// Small replacement for the table-schema helper library: an index of a table.
package a.a.a;

import java.util.ArrayList;
import java.util.List;

public class f {
    final String name;
    final List<String> columns = new ArrayList<String>();

    public f(String name) {
        this.name = name;
    }

    /** Adds a column in the given order. */
    public f a(String column, h order) {
        columns.add(column + " " + order);
        return this;
    }
}
