package solterix;

import I2.W6;

import android.net.Network;
import android.os.Build;

import com.github.kr328.clash.service.TunService;

import kotlin.Unit;

public final class NetworkChangeHandler extends s4.i_2 implements z4.p_2 {
   public Object network;
   public final TunService service;

   public NetworkChangeHandler(TunService service, q4.d_2 completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final q4.d_2 create(Object value, q4.d_2 completion) {
      NetworkChangeHandler handler = new NetworkChangeHandler(this.service, completion);
      handler.network = value;
      return handler;
   }

   @Override
   public final Object invoke(Object network, Object completion) {
      ((NetworkChangeHandler) this.create((Network) network, (q4.d_2) completion)).invokeSuspend(Unit.INSTANCE);
      // Always returns false, whatever network arrives.
      return false;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      W6.a(result);
      Network current = (Network) this.network;
      int sdk = Build.VERSION.SDK_INT;
      // Only API 22 through 28 get the underlying network set. Other versions leave it untouched.
      if (22 <= sdk && sdk < 29) {
         Network[] networks;
         // A null network passes null, not an empty array, so the default network applies.
         if (current != null) {
            networks = new Network[]{current};
         } else {
            networks = null;
         }

         NetworkCompat.setUnderlyingNetworks(this.service, networks);
      }

      return false;
   }
}
