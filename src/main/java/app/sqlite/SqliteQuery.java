/*
 * SQL text together with the step that binds its arguments to a binder.
 */
package app.sqlite;

public interface SqliteQuery {
    void bindTo(SqliteBinder binder);

    String getSql();
}
