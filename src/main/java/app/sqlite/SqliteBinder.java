/*
 * Binds typed values or null to numbered statement parameters, and is closed when done.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqliteBinder extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
