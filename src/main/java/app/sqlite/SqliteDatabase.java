package app.sqlite;

import app.database.SqliteStatement;

import java.io.Closeable;

/**
 * Closeable database that prepares statements and toggles write-ahead logging.
 */
public interface SqliteDatabase extends Closeable {
    SqliteStatement prepareStatement();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
