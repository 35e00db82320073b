/*
 * Holds the suspension state of ProfileManager.queryByUuid, including the UUID. On resume it
 * stores the result, sets the top bit of resultSignBits (3 becomes 0x80000003) and calls
 * queryByUuid again with null and this object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.UUID;

public final class UuidContinuationState extends ContinuationImpl {
   public ProfileManager parentState;
   public UUID uuidValue;
   public Object lastResult;
   public int resultSignBits;
   public final ProfileManager binder;

   public UuidContinuationState(ProfileManager manager, Continuation completion) {
      super(completion);
      this.binder = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.lastResult = result;
      this.resultSignBits |= Integer.MIN_VALUE;
      return this.binder.queryByUuid(null, this);
   }
}
