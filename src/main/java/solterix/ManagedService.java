package solterix;

import I2.l5_2;

import android.app.Service;

public abstract class ManagedService extends Service implements I4.x_2 {
   /**
    * The coroutine context comes from a scope built once for each service instance.
    */
   private final I4.x_2 $$delegate_0 = I4.z_2.b(I4.I_2.a);

   @Override
   public q4.i_2 getCoroutineContext() {
      return this.$$delegate_0.getCoroutineContext();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      l5_2.a(this);
   }
}
