/*
 * Runs a prepared Room query for the profile DAO and turns the cursor into a result chosen by
 * kind. Kind 0 reads the first column of the first row as a Boolean. Any other kind reads the
 * first column of every row as a UUID. Both branches close the cursor and release the statement in
 * finally.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import dao.ProfileDao;

import com.github.kr328.clash.service.data.Database_Impl;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final int kind;
    public final ProfileDao dao;
    public final RoomSQLiteQuery statement;

    public QueryCallable(ProfileDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        Object valueOf;
        // The branch is fixed at construction, and every kind other than 0 takes the list branch.
        switch (this.kind) {
            case 0:
                RoomDatabase sqlDatabase = (Database_Impl) this.dao.database;
                Cursor query = sqlDatabase.query(this.statement);
                try {
                    // No row gives false. Otherwise any nonzero int is true, so 1 gives true and 0
                    // gives false.
                    if (query.moveToFirst()) {
                        valueOf = Boolean.valueOf(query.getInt(0) != 0);
                    } else {
                        valueOf = Boolean.FALSE;
                    }
                    return valueOf;
                } finally {
                    // The cursor is closed and the statement's release() called on success and when
                    // reading throws.
                    query.close();
                    this.statement.release();
                }
            default:
                RoomDatabase sqlDatabase2 = (Database_Impl) this.dao.database;
                Cursor query2 = sqlDatabase2.query(this.statement);
                try {
                    // The row count only presizes the list, and rows are added in cursor order.
                    ArrayList arrayList = new ArrayList(query2.getCount());
                    while (query2.moveToNext()) {
                        String text;
                        if (query2.isNull(0)) {
                            text = null;
                        } else {
                            text = query2.getString(0);
                        }
                        // UUID.fromString throws on text that is not a UUID. The finally block
                        // still closes the cursor and releases the statement.
                        arrayList.add(UUID.fromString(text));
                    }
                    return arrayList;
                } finally {
                    query2.close();
                    this.statement.release();
                }
        }
    }
}
