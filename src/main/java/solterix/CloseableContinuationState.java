/*
 * Holds the suspension state of ProfileManager.readEntries. Each resume stores the result, sets
 * the top bit of resultSignBits and calls readEntries again with a null first argument and this
 * object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import dao.CacheEntry;

import java.io.Closeable;

public final class CloseableContinuationState extends ContinuationImpl {
   public ProfileManager parentState;
   public Closeable closeable;
   public CacheEntry cacheEntry;
   public Object lastResult;
   public int resultSignBits;
   public final ProfileManager binder;

   public CloseableContinuationState(ProfileManager manager, Continuation completion) {
      super(completion);
      this.binder = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.lastResult = result;
      // ORs in Integer.MIN_VALUE: for example, 2 becomes 0x80000002, a negative number, and the
      // low bits stay the same.
      this.resultSignBits |= Integer.MIN_VALUE;
      return this.binder.readEntries(null, this);
   }
}
