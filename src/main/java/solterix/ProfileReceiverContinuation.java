/*
 * Holds the suspension state of ProfileReceiverHolder.runLocked, including the mutex it uses. On
 * resume it stores the result, ORs Integer.MIN_VALUE into resultSignBits and calls the static
 * runLocked with this object.
 */
package solterix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import com.github.kr328.clash.service.ProfileReceiver;

public final class ProfileReceiverContinuation extends ContinuationImpl {
   public Mutex profileSource;
   public Object lastResult;
   public int resultSignBits;

   public ProfileReceiverContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.lastResult = result;
      this.resultSignBits |= Integer.MIN_VALUE;
      // The read loads ProfileReceiver's static state, if not yet loaded, before runLocked; the
      // local is not used.
      ProfileReceiverHolder holder = ProfileReceiver.workerScheduler;
      return ProfileReceiverHolder.runLocked(this);
   }
}
