/*
 * Holds the suspension state of ProfileManager.queryProxies. On resume it stores the result, sets
 * the top bit of resultSignBits (1 becomes 0x80000001) and calls queryProxies again with null,
 * false and this object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
   public ProfileManager parentState;
   public boolean resumedFlag;
   public Object lastResult;
   public int resultSignBits;
   public final ProfileManager binder;

   public ContinuationState(ProfileManager manager, Continuation completion) {
      super(completion);
      this.binder = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.lastResult = result;
      this.resultSignBits |= Integer.MIN_VALUE;
      return this.binder.queryProxies(null, false, this);
   }
}
