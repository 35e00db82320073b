package solterix;

import I2.W6;

import com.github.kr328.clash.service.clash.module.CloseModule;

import kotlin.Unit;

public final class CloseModuleHandler extends s4.i_2 implements z4.p_2 {
   public CloseModuleHandler(int arity, q4.d_2 completion) {
      super(arity, completion);
   }

   @Override
   public final q4.d_2 create(Object value, q4.d_2 completion) {
      return new CloseModuleHandler(2, completion);
   }

   /**
    * Always returns true. The request is passed to create but never stored or read.
    */
   @Override
   public final Object invoke(Object request, Object completion) {
      ((CloseModuleHandler) this.create((CloseModule.RequestClose) request, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
      return true;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      W6.a(result);
      return true;
   }
}
