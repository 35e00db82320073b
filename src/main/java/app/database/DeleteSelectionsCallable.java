package app.database;

import com.github.kr328.clash.service.data.Database_Impl;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteSelectionsCallable implements Callable {
    public final AccessControlRepository repository;
    public final ArrayList proxies;
    public final UUID uuid;

    public DeleteSelectionsCallable(AccessControlRepository accessControlRepository, ArrayList arrayList, UUID uuid) {
        this.repository = accessControlRepository;
        this.proxies = arrayList;
        this.uuid = uuid;
    }

    @Override
    public final Object call() {
        // One placeholder per proxy: three proxies give "(?,?,?)"; an empty list leaves "in ()".
        StringBuilder builder = new StringBuilder("DELETE FROM selections WHERE uuid = ? AND proxy in (");
        ArrayList arrayList = this.proxies;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            builder.append("?");
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        String sb = builder.toString();
        L0.q_2 sqlWriteDatabase = (Database_Impl) this.repository.database;
        sqlWriteDatabase.a();
        sqlWriteDatabase.b();
        R0.g_2 compile = sqlWriteDatabase.d.r().u(sb);
        compile.j(1, this.uuid.toString());
        // Index 1 holds the uuid, so proxies bind from 2; three proxies take 2 to 4.
        int i2 = 2;
        for (String str : (ArrayList<String>) arrayList) {
            if (str == null) {
                // A null proxy is bound as SQL NULL so later positions stay aligned.
                compile.n(i2);
            } else {
                compile.j(i2, str);
            }
            i2++;
        }
        sqlWriteDatabase.c();
        try {
            compile.l();
            // Reached only if the delete didn't throw; i() runs either way.
            sqlWriteDatabase.l();
            return Unit.INSTANCE;
        } finally {
            sqlWriteDatabase.i();
        }
    }
}
