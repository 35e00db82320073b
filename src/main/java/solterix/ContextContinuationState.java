/*
 * Holds the suspension state of ProfileReceiverHolder.processProfiles, including the context, a
 * mutex and the profile collection with its iterator. On resume it stores the result, ORs
 * Integer.MIN_VALUE into resultSignBits so the value turns negative, and calls processProfiles
 * again with a null first argument and this object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import android.content.Context;

import java.util.Collection;
import java.util.Iterator;

public final class ContextContinuationState extends ContinuationImpl {
   public Context appContext;
   public Mutex profileSource;
   public Collection profileCollection;
   public Iterator profileIterator;
   public Object lastResult;
   public int resultSignBits;
   public final ProfileReceiverHolder holder;

   public ContextContinuationState(ProfileReceiverHolder holder, Continuation completion) {
      super(completion);
      this.holder = holder;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.lastResult = result;
      this.resultSignBits |= Integer.MIN_VALUE;
      return this.holder.processProfiles(null, this);
   }
}
