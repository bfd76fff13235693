// Small replacement for the table-schema helper library: a table's name, columns and indexes.
package schema;

import java.util.ArrayList;
import java.util.List;

public class Table {
    public final String name;
    final List<String> columns = new ArrayList<String>();
    final List<Index> indexes = new ArrayList<Index>();

    Table(String name) {
        this.name = name;
    }

    public Table column(String column, ColumnType type) {
        columns.add(column + " " + type);
        return this;
    }

    public Table column(String column, ColumnType type, String constraint) {
        columns.add(column + " " + type + " " + constraint);
        return this;
    }

    public Table index(Index index) {
        indexes.add(index);
        return this;
    }
}
