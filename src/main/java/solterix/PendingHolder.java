package solterix;

import I2.W6;

import android.content.Context;

import com.github.kr328.clash.service.ProfileWorker;

import kotlin.Unit;

public final class PendingHolder extends s4.i_2 implements z4.p_2 {
   public final ProfileWorker worker;
   public final int notificationId;

   public PendingHolder(ProfileWorker worker, int notificationId, q4.d_2 completion) {
      super(2, completion);
      this.worker = worker;
      this.notificationId = notificationId;
   }

   @Override
   public final q4.d_2 create(Object value, q4.d_2 completion) {
      return new PendingHolder(this.worker, this.notificationId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Each call builds a fresh copy bound to the given completion and runs it with Unit.
      return ((PendingHolder) this.create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      W6.a(result);
      Context context = this.worker.getApplicationContext();
      // Cancels the notification with this id and a null tag, through the worker's application
      // context.
      new h0.t_2(context).b.cancel(null, this.notificationId);
      return Unit.INSTANCE;
   }
}
