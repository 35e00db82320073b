/*
 * Serves ClashService calls from the native Bridge and ClashCore. Most queries either forward to
 * ClashCore or decode a JSON string from Bridge with Json.Default. patchSelector also stores or
 * deletes the chosen proxy for the active profile in the Room database. updateProvider and
 * healthCheck hand the native side a CompletableDeferred and suspend until it completes.
 * setLogObserver keeps one log channel at a time and runs the observer in this binder's own scope
 * on Dispatchers.Default.
 */
package solterix;

import android.content.Intent;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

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
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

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

public final class ClashRemoteBinder implements ClashService, CoroutineScope {
   /**
    * Holds the current log channel. setLogObserver reads and replaces it only while holding this
    * object's monitor.
    */
   public Channel logSubscription;
   /**
    * Scope on Dispatchers.Default, returned by getCoroutineContext, so coroutines launched with
    * this binder as their scope run on that dispatcher.
    */
   public final CoroutineScope coroutineScope;
   public final RemoteService service;
   /**
    * Supplies the active profile UUID that patchSelector stores selections under.
    */
   public final ServiceStore profileBridge;

   public ClashRemoteBinder(RemoteService service) {
      CoroutineDispatcher dispatcher = Dispatchers.getDefault();
      this.coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
      this.service = service;
      this.profileBridge = new ServiceStore(service);
   }

   @Override
   public final List<String> queryProxyGroupNames(boolean excludeNotSelectable) {
      return ClashCore.queryGroupNames(excludeNotSelectable);
   }

   @Override
   public final boolean patchSelector(String group, String name) {
      // Reading ClashCore.json initializes the ClashCore class, if that has not happened yet,
      // before any Bridge call; the same read comes before the other Bridge calls in this class.
      Json json = ClashCore.json;
      // The native result decides what happens to the stored selection: true inserts the group and
      // name, false deletes the stored row for the group.
      boolean patched = Bridge.INSTANCE.nativePatchSelector(group, name);
      UUID uuid = this.profileBridge.getActiveProfile();
      // With no active profile nothing is written, but the native result is still returned.
      if (uuid != null) {
         if (patched) {
            SelectionDao dao = Database.Companion.getDatabase().selectionDao();
            RoomDatabase database = (Database_Impl) dao.database;
            // Room's check that this thread is not inside a suspending transaction, done before a
            // blocking transaction starts.
            database.assertNotSuspendingTransaction();
            database.beginTransaction();

            try {
               SelectionInsertAdapter adapter = (SelectionInsertAdapter) dao.insertAdapter;
               // The statement is acquired inside the transaction and released in finally, so the
               // shared statement is returned even if the insert throws.
               SupportSQLiteStatement statement = adapter.acquire();

               try {
                  Object converter = adapter.dao.uuidConverter;
                  // Bind index 1 is the profile UUID as text, 2 the group and 3 the name; a null
                  // group or name is bound as SQL NULL.
                  statement.bindString(1, uuid.toString());
                  if (group == null) {
                     statement.bindNull(2);
                  } else {
                     statement.bindString(2, group);
                  }

                  if (name == null) {
                     statement.bindNull(3);
                  } else {
                     statement.bindString(3, name);
                  }

                  statement.executeInsert();
               } finally {
                  adapter.release(statement);
               }

               // The transaction is marked successful only after the insert succeeds; otherwise
               // endTransaction ends it without committing.
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
         } else {
            SelectionDao dao = Database.Companion.getDatabase().selectionDao();
            RoomDatabase database = (Database_Impl) dao.database;
            database.assertNotSuspendingTransaction();
            SharedSQLiteStatement delete = (SelectionDeleteStatement) dao.deleteStatement;
            SupportSQLiteStatement statement = delete.acquire();
            // The delete binds only the profile UUID at index 1 and the group at index 2; name is
            // not used.
            statement.bindString(1, uuid.toString());
            statement.bindString(2, group);
            database.beginTransaction();

            try {
               statement.executeUpdateDelete();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
               // The statement is released after the transaction ends, even when the delete
               // throws.
               delete.release(statement);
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
      Json json = ClashCore.json;
      String state = Bridge.INSTANCE.nativeQueryTunnelState();
      // The native side returns JSON text, which is decoded with the TunnelState serializer; text
      // that doesn't match makes decodeFromString throw.
      return (TunnelState) Json.Default.decodeFromString(TunnelState.CREATOR.serializer(), state);
   }

   @Override
   public final Object updateProvider(ProviderType type, String name, Continuation<? super Unit> completion) {
      Json json = ClashCore.json;
      // The deferred has no parent job; the native update completes it.
      CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
      Bridge.INSTANCE.nativeUpdateProvider(deferred, type.toString(), name);
      Object result = deferred.await(completion);
      // When await has to wait it returns the COROUTINE_SUSPENDED marker, which is passed up so
      // the caller suspends. Otherwise the awaited value is dropped and Unit is returned.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }

   @Override
   public final ProviderList queryProviders() {
      Json json = ClashCore.json;
      JsonArray array = (JsonArray) Json.Default.decodeFromString(JsonArray.Companion.serializer(),
            Bridge.INSTANCE.nativeQueryProviders());
      // Each element is decoded to a Provider (Json chooses the decoder from its JSON kind:
      // object, array or primitive).
      int size = array.size();
      // The list is sized to the element count, and elements are added in array order.
      ArrayList list = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
         Json format = Json.Default;
         KSerializer serializer = Provider.CREATOR.serializer();
         JsonElement element = array.get(i);
         list.add((Provider) format.decodeFromJsonElement(serializer, element));
      }
      return new ProviderList(list);
   }

   @Override
   public final long queryTrafficTotal() {
      Json json = ClashCore.json;
      return Bridge.INSTANCE.nativeQueryTrafficTotal();
   }

   @Override
   public final CoroutineContext getCoroutineContext() {
      return this.coroutineScope.getCoroutineContext();
   }

   @Override
   public final UiConfiguration queryConfiguration() {
      Json json = ClashCore.json;
      return (UiConfiguration) Json.Default.decodeFromString(UiConfiguration.CREATOR.serializer(),
            Bridge.INSTANCE.nativeQueryConfiguration());
   }

   @Override
   public final void patchOverride(int slot, ConfigurationOverride override) {
      ClashCore.patchOverride(slot, override);
      // The broadcast is limited to this app's package by setPackage, so only this app's receivers
      // get ACTION_OVERRIDE_CHANGED.
      Intent intent = new Intent(Intents.ACTION_OVERRIDE_CHANGED);
      this.service.sendBroadcast(intent.setPackage(this.service.getPackageName()));
   }

   @Override
   public final void clearOverride(int slot) {
      Json json = ClashCore.json;
      // The slot number is converted by OverrideSlot.toNative before the native call. This method
      // sends no broadcast.
      Bridge.INSTANCE.nativeClearOverride(OverrideSlot.toNative(slot));
   }

   @Override
   public final ProxyGroup queryProxyGroup(String name, ProxySort sort) {
      return ClashCore.queryGroup(name, sort);
   }

   @Override
   public final long queryTrafficNow() {
      Json json = ClashCore.json;
      return Bridge.INSTANCE.nativeQueryTrafficNow();
   }

   @Override
   public final Object healthCheck(String group, Continuation<? super Unit> completion) {
      Json json = ClashCore.json;
      // Works like updateProvider: the native health check completes the deferred, and the method
      // either suspends or returns Unit.
      CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
      Bridge.INSTANCE.nativeHealthCheck(deferred, group);
      Object result = deferred.await(completion);
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }

   @Override
   public final void setLogObserver(LogObserver observer) {
      synchronized (this) {
         // The old channel is closed, and native GC forced, before a new subscription starts, so
         // this method leaves at most one live log channel.
         Channel subscription = this.logSubscription;
         if (subscription != null) {
            subscription.close(null);
            Json json = ClashCore.json;
            Bridge.INSTANCE.nativeForceGc();
         }

         if (observer != null) {
            Json json = ClashCore.json;
            // Holds up to 32 log entries; with BufferOverflow.SUSPEND, a suspending send to a full
            // buffer waits instead of dropping the entry.
            Channel channel = ChannelKt.Channel(32, BufferOverflow.SUSPEND, null);
            Bridge.INSTANCE.nativeSubscribeLogcat(new LogcatCallback(channel));
            // The observer coroutine runs in this binder's scope on Dispatchers.Default and gets
            // both the observer and the channel.
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogObserverContinuation(observer, channel, null));
            // The channel is stored so the next call, including one with a null observer, closes
            // it. A null observer leaves the already closed channel in the field.
            this.logSubscription = channel;
         }

         Unit unit = Unit.INSTANCE;
      }
   }
}
