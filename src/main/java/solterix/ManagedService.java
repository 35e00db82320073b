/*
 * Base Android service that is also its own CoroutineScope, backed by a scope on
 * Dispatchers.Default. onDestroy calls super first and then cancels that scope, which cancels
 * every coroutine started with the service as scope. CoroutineScope() adds a Job when the context
 * has none, and this is what makes the cancel reach child coroutines.
 */
package solterix;

import android.app.Service;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public abstract class ManagedService extends Service implements CoroutineScope {
   private final CoroutineScope $$delegate_0 = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

   @Override
   public CoroutineContext getCoroutineContext() {
      return this.$$delegate_0.getCoroutineContext();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      CoroutineScopeKt.cancel(this, (CancellationException) null);
   }
}
