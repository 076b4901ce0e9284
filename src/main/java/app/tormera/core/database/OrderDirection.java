/*
 * Holds the two sort orders, ascending and descending, as enum values.
 */
package app.tormera.core.database;

public enum OrderDirection {
    ASC,
    DESC
}
