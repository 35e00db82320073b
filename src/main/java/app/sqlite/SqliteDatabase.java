/*
 * A closeable database handle that gives a SupportSQLiteDatabase and switches write-ahead logging.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    SupportSQLiteDatabase prepareStatement();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
