/*
 * Pairs a per-instance k_2 store with one static AppDatabaseProvider shared by all instances; b
 * resets the store.
 */
package viewmodel;

import W.k_2;

import androidx.fragment.app.L_2;
import androidx.lifecycle.O_2;

import app.support.AppDatabaseProvider;

public class StoreViewModel extends O_2 {
    public static final AppDatabaseProvider PROVIDER = new AppDatabaseProvider(4);
    public final k_2 store = new k_2();

    @Override // androidx.lifecycle.O_2
    public final void b() {
        k_2 storeArray = this.store;
        int size = storeArray.K;
        // A non-empty store throws what L_2.h returns for its first entry; otherwise slots below K
        // are nulled and K is set to 0.
        if (size > 0) {
            throw L_2.h(storeArray.J[0]);
        }
        Object[] values = storeArray.J;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        storeArray.K = 0;
    }
}
