// Small replacement for the table-schema helper library: an index column's order.
package a.a.a;

public enum h {
    DESC
}
