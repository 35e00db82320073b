/*
 * Deletes the rows of the selections table whose uuid equals one UUID and whose proxy is one of a
 * list of names, as a Callable. The constructor only stores the DAO, the list and the UUID. call()
 * builds an IN clause with one placeholder per list entry, binds the UUID and then each entry, and
 * runs the delete in a transaction before returning Unit.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.github.kr328.clash.service.data.Database_Impl;

import dao.SelectionDao;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteSelectionsCallable implements Callable {
    public final SelectionDao repository;
    public final ArrayList proxies;
    public final UUID uuid;

    public DeleteSelectionsCallable(SelectionDao accessControlRepository, ArrayList arrayList, UUID uuid) {
        this.repository = accessControlRepository;
        this.proxies = arrayList;
        this.uuid = uuid;
    }

    @Override
    public final Object call() {
        StringBuilder builder = new StringBuilder("DELETE FROM selections WHERE uuid = ? AND proxy in (");
        ArrayList arrayList = this.proxies;
        int size = arrayList.size();
        // One placeholder per entry, comma-separated: three proxies give "(?,?,?)" and an empty
        // list gives "()".
        for (int i = 0; i < size; i++) {
            builder.append("?");
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        String sb = builder.toString();
        RoomDatabase sqlWriteDatabase = (Database_Impl) this.repository.database;
        // Room rejects this work on the main thread and inside a suspending transaction, so call()
        // must run on a worker.
        sqlWriteDatabase.assertNotMainThread();
        sqlWriteDatabase.assertNotSuspendingTransaction();
        SupportSQLiteStatement compile = sqlWriteDatabase.getOpenHelper().getWritableDatabase().compileStatement(sb);
        // Index 1 is the uuid placeholder, so proxies bind from index 2. Three proxies take
        // indices 2, 3 and 4, matching the placeholders, because both loops walk the same list.
        compile.bindString(1, this.uuid.toString());
        int i2 = 2;
        for (String str : (ArrayList<String>) arrayList) {
            if (str == null) {
                compile.bindNull(i2);
            } else {
                compile.bindString(i2, str);
            }
            i2++;
        }
        // The statement is compiled and bound before the transaction opens. If executeUpdateDelete
        // throws, endTransaction closes the transaction without it being marked successful.
        sqlWriteDatabase.beginTransaction();
        try {
            compile.executeUpdateDelete();
            // Reached only if the delete didn't throw; endTransaction runs either way.
            sqlWriteDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            sqlWriteDatabase.endTransaction();
        }
    }
}
