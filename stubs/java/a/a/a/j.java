// Small replacement for the table-schema helper library: a column's type.
package a.a.a;

public enum j {
    INTEGER, REAL, TEXT
}
