/*
 * Serves several unrelated roles over five untyped slots, and each member casts those slots to its
 * own types. savePending, findPendingByUuid and deletePendingByUuid hand the database in first to
 * L0.e_2 with a pending-table callable. get() builds a k2.a_2 from the five slots. linkConsumer
 * marks a consumer as linked and chains its setup. build() assembles a C.g_2 once its required
 * slots are filled. A member called on an instance whose slots hold other types fails with
 * ClassCastException.
 */
package app.database;

import A.B_2;
import A.w0_2;
import A.y0_2;

import C.w_2;

import I2.c0_2;
import I2.e0_2;
import I2.m7;

import android.os.CancellationSignal;
import android.util.Range;
import android.util.Size;

import com.github.kr328.clash.service.data.Database_Impl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class PendingDao implements i2.b_2 {
    // Shared slots: what each one holds depends on the member that uses it.
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;

    public Object savePending(Pending pending, s4.c_2 continuation) {
        return L0.e_2.b((Database_Impl) this.first, new SavePendingCallable(this, pending, 0), continuation);
    }

    /**
     * The UUID is bound as its string at index 1, the query's only placeholder. Each call passes a
     * new CancellationSignal.
     */
    public Object findPendingByUuid(UUID uuid, s4.c_2 continuation) {
        String value = "SELECT * FROM pending WHERE uuid = ?";
        final L0.s_2 statement = L0.s_2.u(1, value);
        statement.j(1, uuid.toString());
        return L0.e_2.a((Database_Impl) this.first, new CancellationSignal(), new FindPendingCallable(this, statement), continuation);
    }

    public Object deletePendingByUuid(UUID uuid, s4.c_2 continuation) {
        return L0.e_2.b((Database_Impl) this.first, new PendingUuidCallable(this, 1, uuid), continuation);
    }

    /**
     * Each call constructs a new k2.a_2 from one get() on every slot. The third slot is cast to
     * y0_2, the other four to l4.a_2.
     */
    @Override
    public Object get() {
        return new k2.a_2((Executor) ((l4.a_2) this.first).get(), (h2.e_2) ((l4.a_2) this.second).get(), (l2.d_2) ((y0_2) this.third).get(), (m2.c_2) ((l4.a_2) this.fourth).get(), (n2.c_2) ((l4.a_2) this.fifth).get());
    }

    /**
     * The entry's value is the consumer and its key carries two stream descriptions, a and b. The
     * first config pairs node with a, the second pairs node2 with b. Each surface is passed only
     * when its node's c flag is set, otherwise null.
     */
    public void linkConsumer(w_2 surfaceRef, w_2 surfaceRef2, L.l_2 node, L.l_2 node2, Map.Entry entry) {
        final L.l_2 value = (L.l_2) entry.getValue();
        final A.j_2 outputConfig = new A.j_2(node.g.a, ((M.a_2) entry.getKey()).a.d, node.c ? surfaceRef : null, ((M.a_2) entry.getKey()).a.f, ((M.a_2) entry.getKey()).a.g);
        final A.j_2 outputConfig2 = new A.j_2(node2.g.a, ((M.a_2) entry.getKey()).b.d, node2.c ? surfaceRef2 : null, ((M.a_2) entry.getKey()).b.f, ((M.a_2) entry.getKey()).b.g);
        final N.b_2 streamInfo = ((M.a_2) entry.getKey()).a;
        c0_2.a();
        value.a();
        // The flag is checked before it is set, so a second link of the same consumer fails this
        // check with the message shown.
        m7.f("Consumer can only be linked once.", !value.j);
        value.j = true;
        final L.k_2 nodeConfig = value.l;
        // The chained result gets the listener attached on the same executor that the chaining
        // uses.
        F.d_2 f = F.i_2.f(nodeConfig.c(), new L.j_2(value, nodeConfig, streamInfo.c, outputConfig, outputConfig2), e0_2.d());
        w0_2 listener = new w0_2(this, value, 17, false);
        E.e_2 executor = e0_2.d();
        f.a(new F.h(f, 0, listener), executor);
    }

    /**
     * Collects the names of the null required slots; fourth is optional. For example, with first
     * and second null, concat is " resolution dynamicRange" and the exception reads "Missing
     * required properties: resolution dynamicRange".
     */
    public C.g_2 build() {
        String concat = (Size) this.first == null ? " resolution" : "";
        if ((B_2) this.second == null) {
            concat = concat.concat(" dynamicRange");
        }
        if ((Range) this.third == null) {
            concat = A.u_2.z(concat, " expectedFrameRateRange");
        }
        if ((Boolean) this.fifth == null) {
            concat = A.u_2.z(concat, " zslDisabled");
        }
        if (concat.isEmpty()) {
            return new C.g_2((Size) this.first, (B_2) this.second, (Range) this.third, (s.a_2) this.fourth, (Boolean) this.fifth);
        }
        throw new IllegalStateException("Missing required properties:".concat(concat));
    }
}
