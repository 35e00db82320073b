package solterix;

import I2.B0_2;
import I2.C0_2;
import I2.j5_2;

import android.content.Intent;

import com.github.kr328.clash.core.bridge.Bridge;
import com.github.kr328.clash.core.model.ConfigurationOverride;
import com.github.kr328.clash.core.model.Provider;
import com.github.kr328.clash.core.model.ProviderList;
import com.github.kr328.clash.core.model.ProxyGroup;
import com.github.kr328.clash.core.model.TunnelState;
import com.github.kr328.clash.core.model.UiConfiguration;
import com.github.kr328.clash.service.RemoteService;
import com.github.kr328.clash.service.data.Database;
import com.github.kr328.clash.service.data.Database_Impl;

import core.ClashCore;
import core.LogcatCallback;

import dao.SelectionDao;
import dao.SelectionDeleteStatement;
import dao.SelectionInsertAdapter;

import intents.Intents;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import model.ProviderType;
import model.ProxySort;

import override.OverrideSlot;

import remote.ClashService;
import app.remote.LogObserver;

import store.ServiceStore;

/**
 * Service methods that mostly forward to the native bridge. Selector choices are also stored for
 * the active profile.
 */
public final class ClashRemoteBinder implements ClashService, I4.x_2 {
   public K4.d_2 logSubscription;
   public final L4.c_2 coroutineScope;
   public final RemoteService service;
   public final ServiceStore profileBridge;

   public ClashRemoteBinder(RemoteService service) {
      N4.d_2 dispatcher = I4.I_2.a;
      this.coroutineScope = I4.z_2.b(N4.c_2.J);
      this.service = service;
      this.profileBridge = new ServiceStore(service);
   }

   @Override
   public final List queryProxyGroupNames(boolean excludeNotSelectable) {
      return ClashCore.queryGroupNames(excludeNotSelectable);
   }

   @Override
   public final boolean patchSelector(String group, String name) {
      // Reading ClashCore.json forces ClashCore's static initialization before the first native
      // call. The value itself is not used.
      T4.l_2 json = ClashCore.json;
      boolean patched = Bridge.INSTANCE.nativePatchSelector(group, name);
      // Without an active profile, the native change still applies but nothing is stored.
      UUID uuid = this.profileBridge.getActiveProfile();
      if (uuid != null) {
         // A successful patch stores a (uuid, group, name) row. A refused patch deletes the row
         // for this profile and group.
         if (patched) {
            SelectionDao dao = Database.Companion.getDatabase().selectionDao();
            L0.q_2 database = (Database_Impl) dao.database;
            // l() runs only if the write did not throw. i() always runs, in the finally block.
            database.b();
            database.c();

            try {
               SelectionInsertAdapter adapter = (SelectionInsertAdapter) dao.insertAdapter;
               R0.g_2 statement = adapter.a();

               try {
                  Object converter = adapter.dao.uuidConverter;
                  statement.j(1, uuid.toString());
                  // A null group or name is bound with n() instead of j().
                  if (group == null) {
                     statement.n(2);
                  } else {
                     statement.j(2, group);
                  }

                  if (name == null) {
                     statement.n(3);
                  } else {
                     statement.j(3, name);
                  }

                  statement.h();
               } finally {
                  // The statement goes back to the adapter even when execution throws.
                  adapter.c(statement);
               }

               database.l();
            } finally {
               database.i();
            }
         } else {
            SelectionDao dao = Database.Companion.getDatabase().selectionDao();
            L0.q_2 database = (Database_Impl) dao.database;
            database.b();
            L0.u_2 delete = (SelectionDeleteStatement) dao.deleteStatement;
            R0.g_2 statement = delete.a();
            statement.j(1, uuid.toString());
            statement.j(2, group);
            database.c();

            try {
               statement.l();
               database.l();
            } finally {
               database.i();
               // The statement is returned only after the transaction has ended.
               delete.c(statement);
            }
         }
      }

      return patched;
   }

   @Override
   public final ConfigurationOverride queryOverride(int slot) {
      return ClashCore.queryOverride(slot);
   }

   @Override
   public final TunnelState queryTunnelState() {
      T4.l_2 json = ClashCore.json;
      String state = Bridge.INSTANCE.nativeQueryTunnelState();
      // The native call returns JSON text, which is decoded into a TunnelState.
      return (TunnelState) T4.b_2.d.a(TunnelState.CREATOR.serializer(), state);
   }

   @Override
   public final Object updateProvider(ProviderType type, String name, q4.d_2 completion) {
      T4.l_2 json = ClashCore.json;
      // Native code completes this deferred. COROUTINE_SUSPENDED is passed up unchanged so the
      // caller resumes later, and any other outcome yields Unit.
      I4.r_2 deferred = I4.z_2.a();
      Bridge.INSTANCE.nativeUpdateProvider(deferred, type.toString(), name);
      Object result = deferred.f(completion);
      if (result == r4.a_2.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   @Override
   public final ProviderList queryProviders() {
      T4.l_2 json = ClashCore.json;
      JsonArray array = (JsonArray) T4.b_2.d.a(JsonArray.Companion.serializer(),
            Bridge.INSTANCE.nativeQueryProviders());
      // Each element is decoded to a Provider by a decoder chosen from its JSON kind: object,
      // array or primitive.
      int size = array.size();
      ArrayList list = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
         T4.a_2 format = T4.b_2.d;
         kotlinx.serialization.a_2 serializer = Provider.CREATOR.serializer();
         JsonElement element = array.get(i);
         U4.a_2 decoder;
         if (element instanceof JsonObject) {
            JsonObject object = (JsonObject) element;
            decoder = new U4.n_2(format, object, null, null);
         } else if (element instanceof JsonArray) {
            JsonArray nested = (JsonArray) element;
            decoder = new U4.o_2(format, nested);
         } else {
            // Any element that is neither a T4.m_2 nor JsonNull fails with u_2 before the
            // primitive cast.
            if (element instanceof T4.m_2 ? false : !element.equals(JsonNull.INSTANCE)) {
               throw new B3.u_2();
            }
            JsonPrimitive primitive = (JsonPrimitive) element;
            decoder = new U4.l_2(format, primitive);
         }
         list.add((Provider) U4.j_2.j(decoder, serializer));
      }
      return new ProviderList(list);
   }

   @Override
   public final long queryTrafficTotal() {
      T4.l_2 json = ClashCore.json;
      return Bridge.INSTANCE.nativeQueryTrafficTotal();
   }

   @Override
   public final q4.i_2 getCoroutineContext() {
      return this.coroutineScope.I;
   }

   @Override
   public final UiConfiguration queryConfiguration() {
      T4.l_2 json = ClashCore.json;
      return (UiConfiguration) T4.b_2.d.a(UiConfiguration.CREATOR.serializer(),
            Bridge.INSTANCE.nativeQueryConfiguration());
   }

   @Override
   public final void patchOverride(int slot, ConfigurationOverride override) {
      ClashCore.patchOverride(slot, override);
      // Listeners learn of the change through this intent, which is sent only after the patch is
      // applied.
      Intent intent = new Intent(Intents.ACTION_OVERRIDE_CHANGED);
      j5_2.a(this.service, intent);
   }

   @Override
   public final void clearOverride(int slot) {
      T4.l_2 json = ClashCore.json;
      // Unlike patchOverride, clearing sends no change intent.
      Bridge.INSTANCE.nativeClearOverride(OverrideSlot.toNative(slot));
   }

   @Override
   public final ProxyGroup queryProxyGroup(String name, ProxySort sort) {
      return ClashCore.queryGroup(name, sort);
   }

   @Override
   public final long queryTrafficNow() {
      T4.l_2 json = ClashCore.json;
      return Bridge.INSTANCE.nativeQueryTrafficNow();
   }

   @Override
   public final Object healthCheck(String group, q4.d_2 completion) {
      T4.l_2 json = ClashCore.json;
      I4.r_2 deferred = I4.z_2.a();
      Bridge.INSTANCE.nativeHealthCheck(deferred, group);
      Object result = deferred.f(completion);
      if (result == r4.a_2.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }

   @Override
   public final void setLogObserver(LogObserver observer) {
      // The lock keeps concurrent calls from both replacing logSubscription. The old channel is
      // released and native GC forced before any new subscription.
      synchronized (this) {
         K4.d_2 subscription = this.logSubscription;
         if (subscription != null) {
            C0_2.a(subscription);
            T4.l_2 json = ClashCore.json;
            Bridge.INSTANCE.nativeForceGc();
         }

         // A null observer only stops the previous subscription.
         if (observer != null) {
            T4.l_2 json = ClashCore.json;
            // The same channel goes to the native callback and to the coroutine launched in this
            // scope. It is kept so the next call can release it.
            K4.d_2 channel = B0_2.a(32);
            Bridge.INSTANCE.nativeSubscribeLogcat(new LogcatCallback(channel));
            I4.z_2.p(this, null, new LogObserverContinuation(observer, channel, null), 3);
            this.logSubscription = channel;
         }

         Unit unit = Unit.INSTANCE;
      }
   }
}
