/*
 * Wraps one object in value and uses the same class for many unrelated jobs. Each constructor or
 * factory stores a different kind of object there: an accessibility collection info, a
 * content-provider client, a ContentInfo builder, a camera-device wrapper picked by API level, or
 * a camera quirk. Each interface method casts value back to the one type it needs, so an instance
 * only works through the methods that match how it was built; the other methods fail on the cast.
 * Several callbacks are empty or return fixed values. h and o work as a pair on one Handler,
 * posting and cancelling work keyed by the adapter.
 */
package app.compat;

import A.z_2;

import C.n0_2;

import F.c_2;

import I2.W7;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.background.r_2;

import g3.h;
import g3.i_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import k0.f_2;

import m.D_2;
import m.e_2;
import m.j_2;
import m.l_2;
import m.w_2;

import n.E0_2;
import n.U0_2;
import n.W_2;
import n.k_2;
import n.n_2;

import n2.b_2;

import r0.d_2;
import r0.g_2;

import t.T_2;
import t.b0_2;
import t.h0_2;

import u.m_2;

public class CompatHolder implements j_2, b_2, E0_2, i2.b_2, w_2, W_2, n_2, o0.a_2, d_2, h0_2, c_2 {
    /**
     * Assigned once by a constructor; its runtime type decides which methods may be called. The
     * quirk constructors can leave it null.
     */
    public final Object value;

    public CompatHolder(Object obj) {
        this.value = obj;
    }

    /**
     * The collection is always created non-hierarchical, because false is passed for the
     * hierarchical flag of CollectionInfo.obtain.
     */
    public static CompatHolder obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return new CompatHolder(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    @Override
    public void b(l_2 mainAdapter, boolean closing) {
        // The D_2-specific step runs before the listener is told, and only when the adapter is a
        // D_2.
        if (mainAdapter instanceof D_2) {
            D_2 collector = (D_2) mainAdapter;
            collector.z.k().c(false);
        }
        // Forwards the same two arguments to listener M of the k_2 held in value; nothing is
        // forwarded when M is null.
        w_2 listener = ((k_2) this.value).M;
        if (listener != null) {
            listener.b(mainAdapter, closing);
        }
    }

    /**
     * This and the two stubs below ignore their arguments and return null or false.
     */
    public s0.e_2 getInputConfig(int virtualViewId) {
        return null;
    }

    public s0.e_2 getOutputConfig(int virtualViewId) {
        return null;
    }

    public Size[] getOutputSizes(int format) {
        StreamConfigurationMap map = (StreamConfigurationMap) this.value;
        // For format 34 the sizes come from the SurfaceTexture class overload; every other format
        // number is passed to the map unchanged.
        if (format == 34) {
            return map.getOutputSizes(SurfaceTexture.class);
        }
        return map.getOutputSizes(format);
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    @Override
    public void a(TotalCaptureResult totalCaptureResult) {
    }

    @Override
    public g_2 c() {
        // value must be a ContentInfo.Builder. Each call builds a new ContentInfo from the
        // builder's current state.
        return new g_2(new f_2(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public void close() {
        // value is null when the Context and Uri constructor found no provider, so releasing is
        // skipped in that case.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.value;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public boolean d(l_2 mainAdapter) {
        k_2 session = (k_2) this.value;
        l_2 currentStore = session.K;
        // Returns false early for session.K itself, and then leaves g0 unchanged.
        if (mainAdapter == currentStore) {
            return false;
        }
        // Any other adapter must be a D_2, or this cast throws. Its A.a is stored before the
        // listener is consulted. The result is false when no listener is set.
        session.g0 = ((D_2) mainAdapter).A.a;
        w_2 listener = session.M;
        return listener != null && listener.d(mainAdapter);
    }

    @Override
    public void j0(Throwable th) {
        b0_2 current = (b0_2) this.value;
        // The current adapter is processed first. The loop then repeats the same two calls on each
        // entry in pool.d() that comes before current. If current is not in that list, every entry
        // is processed.
        current.q();
        current.u.t();
        T_2 pool = current.b;
        Iterator it = ((ArrayList) pool.d()).iterator();
        while (it.hasNext()) {
            b0_2 adapter = (b0_2) it.next();
            if (adapter == current) {
                break;
            }
            adapter.q();
            adapter.u.t();
        }
        // current is removed from pool.M while holding pool.J, so the removal is serialized with
        // other code that locks the same object.
        synchronized (pool.J) {
            ((LinkedHashSet) pool.M).remove(current);
        }
    }

    @Override
    public Object get() {
        Context context = (Context) ((J3.a_2) this.value).I;
        // The value returned by m2.d_2.a.get() is discarded. The call still runs before the new
        // m2.k_2 is built from the context taken from field I.
        m2.d_2.a.get();
        return new m2.k_2(4, context, "com.google.android.datatransport.events");
    }

    @Override
    public void t(l_2 mainAdapter) {
    }

    @Override
    public void s() {
    }

    @Override
    public void i(int code) {
    }

    @Override
    public boolean f(l_2 baseFragment, MenuItem menuItem) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) this.value;
        h hVar = bottomNavigationView.O;
        // Reselecting the item that is already selected returns true without consulting N, but
        // only when O is set. O.getClass() here acts only as a null check.
        if (hVar != null && menuItem.getItemId() == bottomNavigationView.getSelectedItemId()) {
            bottomNavigationView.O.getClass();
            return true;
        }
        i_2 navigationItemSelectedListener = bottomNavigationView.N;
        // Returns false when N is null or when N.b returns true, and true only when N exists and
        // N.b returns false.
        return (navigationItemSelectedListener == null || navigationItemSelectedListener.b(menuItem)) ? false : true;
    }

    @Override
    public void e(Object obj) {
        Void result = (Void) obj;
    }

    @Override
    public Cursor g(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.value;
        // A missing provider gives null rather than an exception.
        if (contentProviderClient == null) {
            return null;
        }
        try {
            // The selection is fixed to "query = ?", so selectionArgs should hold exactly one
            // value. A RemoteException is logged and turned into null.
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void m(Uri uri) {
        r0.c_2.i((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public void u(int flags) {
        r0.c_2.h((ContentInfo.Builder) this.value, flags);
    }

    @Override
    public float n() {
        // Fixed value; it does not depend on any state.
        return 1.0f;
    }

    @Override
    public void o(l_2 mainAdapter, m.n_2 callback) {
        ((m.f_2) this.value).N.removeCallbacksAndMessages(mainAdapter);
    }

    @Override
    public Object p() {
        l2.h uploader = (l2.h) this.value;
        SQLiteDatabase database = ((m2.h) uploader.b).h();
        // The read runs inside a transaction. endTransaction in the finally block commits only if
        // setTransactionSuccessful was reached, and otherwise rolls back.
        database.beginTransaction();
        Iterable iterable;
        try {
            // The join keeps only transport contexts that have at least one row in events.
            // distinct collapses contexts that have many events into one row each.
            iterable = (List) m2.h.x(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), m2.e_2.K);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Scheduling happens after the transaction has ended, so the database is not held while
        // calling uploader.c.a. Each context is passed with 1 and false.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            g2.b_2 transportContext = (g2.b_2) it.next();
            uploader.c.a(transportContext, 1, false);
        }
        return null;
    }

    @Override
    public void q(int position, float offset) {
    }

    @Override
    public void l(int position) {
    }

    @Override
    public float r() {
        Float maxZoom = (Float) ((u.i_2) this.value).a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // A missing key or a value below 1 both give 1.0. For example, 0.5 becomes 1.0, while 4.0
        // is returned unchanged.
        if (maxZoom == null) {
            return 1.0f;
        }
        if (maxZoom.floatValue() < 1.0f) {
            return 1.0f;
        }
        return maxZoom.floatValue();
    }

    @Override
    public void j(z_2 result) {
    }

    @Override
    public void k(Bundle bundle) {
        r0.c_2.j((ContentInfo.Builder) this.value, bundle);
    }

    public CompatHolder(n0_2 quirks, int kind) {
        // kind 28 stores the CaptureSessionOnClosedNotCalledQuirk lookup itself, which may be
        // null. Every other kind stores field a of AeFpsRangeLegacyQuirk, or null when that quirk
        // is absent.
        switch (kind) {
            case 28:
                this.value = (CaptureSessionOnClosedNotCalledQuirk) quirks.c(CaptureSessionOnClosedNotCalledQuirk.class);
                return;
            default: {
                AeFpsRangeLegacyQuirk quirk = (AeFpsRangeLegacyQuirk) quirks.c(AeFpsRangeLegacyQuirk.class);
                if (quirk == null) {
                    this.value = null;
                } else {
                    this.value = quirk.a;
                }
                return;
            }
        }
    }

    @Override
    public void h(l_2 mainAdapter, m.n_2 callback) {
        m.f_2 owner = (m.f_2) this.value;
        Handler handler = owner.N;
        // A null token clears every pending callback on this handler, not only those for
        // mainAdapter.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = owner.P;
        int size = arrayList.size();
        int index = 0;
        // Linear search for the entry in P whose b is mainAdapter. index ends at -1 when no entry
        // matches, and the method then returns without posting anything.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (mainAdapter == ((e_2) arrayList.get(index)).b) {
                break;
            } else {
                index++;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        // The entry after the match, or null when the match is last. For example, with three
        // entries and a match at index 2, nextItem is null.
        e_2 nextItem = nextIndex < arrayList.size() ? (e_2) arrayList.get(nextIndex) : null;
        W7 action = new W7(this, nextItem, callback, mainAdapter);
        long uptimeMillis = SystemClock.uptimeMillis();
        // Runs 200 ms from now, with mainAdapter as the token, so o can cancel it for the same
        // adapter.
        handler.postAtTime(action, mainAdapter, 200 + uptimeMillis);
    }

    public CompatHolder(CameraDevice cameraDevice, Handler handler) {
        // API 28 and up uses m_2, which rejects a null device, with no handler wrapper. Levels
        // 24–27 use u.l_2, level 23 uses u.k_2, and older levels use r_2. Each of those three gets
        // the handler wrapped in f_2(18, handler).
        if (Build.VERSION.SDK_INT >= 28) {
            this.value = new m_2(Objects.requireNonNull(cameraDevice), null);
        } else if (Build.VERSION.SDK_INT >= 24) {
            this.value = new u.l_2(cameraDevice, new f_2(18, handler));
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.value = new u.k_2(cameraDevice, new f_2(18, handler));
        } else {
            this.value = new r_2(cameraDevice, new f_2(18, handler));
        }
    }

    public CompatHolder(int kind) {
        // kind 29 stores the ExtraCroppingQuirk found in w.a_2.a, which may be null. Any other
        // kind builds s0.g_2 on API 26 and up, or s0.f_2 below that, each given this holder.
        switch (kind) {
            case 29: {
                ExtraCroppingQuirk extraCroppingQuirk = (ExtraCroppingQuirk) w.a_2.a.c(ExtraCroppingQuirk.class);
                this.value = extraCroppingQuirk;
                return;
            }
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.value = new s0.g_2(this);
                } else {
                    this.value = new s0.f_2(this);
                }
                return;
        }
    }

    public CompatHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        // The same three arguments go to t0.f_2 on API 25 and up, and to U0_2 below.
        if (Build.VERSION.SDK_INT >= 25) {
            this.value = new t0.f_2(uri, clipDescription, uri2);
        } else {
            this.value = new U0_2(uri, clipDescription, uri2);
        }
    }

    public CompatHolder(Context context, Uri uri) {
        // acquireUnstableContentProviderClient returns null when no provider matches the uri.
        // close and g both allow for that.
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public CompatHolder(ClipData clipData, int source) {
        this.value = r0.c_2.d(clipData, source);
    }
}
