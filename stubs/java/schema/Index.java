// Small replacement for the table-schema helper library: an index of a table.
package schema;

import java.util.ArrayList;
import java.util.List;

public class Index {
    final String name;
    final List<String> columns = new ArrayList<String>();

    public Index(String name) {
        this.name = name;
    }

    /** Adds a column in the given order. */
    public Index column(String column, Order order) {
        columns.add(column + " " + order);
        return this;
    }
}
