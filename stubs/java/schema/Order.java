// Small replacement for the table-schema helper library: an index column's order.
package schema;

public enum Order {
    DESC
}
