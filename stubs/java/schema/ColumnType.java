// Small replacement for the table-schema helper library: a column's type.
package schema;

public enum ColumnType {
    INTEGER, REAL, TEXT
}
