package solterix;

import I2.W6;

import com.github.kr328.clash.service.TunService;
import com.github.kr328.clash.service.clash.module.ConfigurationModule;

import kotlin.Unit;

public final class LoadExceptionHandler extends s4.i_2 implements z4.p_2 {
   public Object message;
   public final TunService service;

   public LoadExceptionHandler(TunService service, q4.d_2 completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final q4.d_2 create(Object value, q4.d_2 completion) {
      // The exception travels in the message field, so every call gets its own handler.
      LoadExceptionHandler handler = new LoadExceptionHandler(this.service, completion);
      handler.message = value;
      return handler;
   }

   @Override
   public final Object invoke(Object exception, Object completion) {
      ((LoadExceptionHandler) this.create((ConfigurationModule.LoadException) exception, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
      return true;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      W6.a(result);
      // Copies the exception text onto the service. A null message is stored as null.
      this.service.message = ((ConfigurationModule.LoadException) this.message).getMessage();
      return true;
   }
}
