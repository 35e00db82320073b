/*
 * Holds the suspension state of ProfileWorker.run. Unlike the other state classes, resume writes
 * resultValue and resultLabel, leaving lastResult and resultSignBits alone. It then ORs
 * Integer.MIN_VALUE into resultLabel and calls run again with a null first argument and this
 * object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.github.kr328.clash.service.ProfileWorker;

import dao.CacheEntry;

public final class ProfileWorkerContinuation extends ContinuationImpl {
   public ProfileWorker worker;
   public CacheEntry cacheEntry;
   public Object lastResult;
   public int resultSignBits;
   public Object resultValue;
   public int resultLabel;
   public final ProfileWorker owner;

   public ProfileWorkerContinuation(ProfileWorker worker, Continuation completion) {
      super(completion);
      this.owner = worker;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.resultValue = result;
      this.resultLabel |= Integer.MIN_VALUE;
      return this.owner.run(null, this);
   }
}
