/*
 * Runs a suspending loop as a hand-written state machine that passes each LogMessage from a
 * channel to a LogObserver. label records where to resume: 0 means first entry, and 1 means
 * waiting on iterator.hasNext. When hasNext suspends, invokeSuspend is called again later with the
 * Boolean result. It returns when the channel is closed and empty.
 */
package solterix;

import app.remote.LogObserver;

import com.github.kr328.clash.core.model.LogMessage;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Hands every log message of the channel to the observer, until the channel is closed.
 */
public final class LogObserverContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Receives each message on the coroutine's thread, in channel order.
    */
   public final LogObserver observer;
   public final ReceiveChannel channel;
   /**
    * Created on first entry and kept across suspensions, so no message is skipped.
    */
   public ChannelIterator iterator;
   public int label;

   public LogObserverContinuation(LogObserver observer, ReceiveChannel channel, Continuation completion) {
      // The 2 is the lambda's arity, meaning scope plus continuation.
      super(2, completion);
      this.observer = observer;
      this.channel = channel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each launch gets a fresh instance with label 0, so state is never shared between runs.
      return new LogObserverContinuation(this.observer, this.channel, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LogObserverContinuation) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // If the coroutine was resumed with an exception, that exception is thrown here and ends the
      // loop.
      ResultKt.throwOnFailure(result);
      if (this.label == 0) {
         this.iterator = this.channel.iterator();
      } else if (!(Boolean) result) {
         return Unit.INSTANCE;
      } else {
         // Delivers the message whose arrival resumed the coroutine, before waiting again.
         this.observer.onLogMessage((LogMessage) this.iterator.next());
      }
      // hasNext suspends until a message arrives; false once the channel is closed and drained.
      while (true) {
         // Set before each call that may suspend, so a resume takes the else branches above.
         this.label = 1;
         Object hasNext = this.iterator.hasNext(this);
         if (hasNext == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // Passing the marker up tells the caller the coroutine is suspended.
            return hasNext;
         }
         if (!(Boolean) hasNext) {
            return Unit.INSTANCE;
         }
         this.observer.onLogMessage((LogMessage) this.iterator.next());
      }
   }
}
