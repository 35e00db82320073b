package solterix;

import I2.C0_2;
import I2.W6;

import com.github.kr328.clash.core.bridge.Bridge;

import core.ClashCore;

import kotlin.Unit;

public final class ForceGcHandler extends s4.i_2 implements z4.p_2 {
   public final K4.d_2 subscription;

   public ForceGcHandler(K4.d_2 subscription, q4.d_2 completion) {
      super(2, completion);
      this.subscription = subscription;
   }

   @Override
   public final q4.d_2 create(Object value, q4.d_2 completion) {
      return new ForceGcHandler(this.subscription, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ForceGcHandler) this.create((I4.x_2) scope, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      W6.a(result);
      // The subscription is handed to C0_2.a before native garbage collection is forced.
      // setLogObserver uses the same order when it replaces a log subscription.
      C0_2.a(this.subscription);
      T4.l_2 json = ClashCore.json;
      Bridge.INSTANCE.nativeForceGc();
      return Unit.INSTANCE;
   }
}
