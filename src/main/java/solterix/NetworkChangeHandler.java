/*
 * Network-change handler that, only on SDK levels 22 through 28, sets the TunService's underlying
 * networks to the new network. create keeps the network on a fresh instance. Both invoke and
 * invokeSuspend return false.
 */
package solterix;

import android.net.Network;
import android.os.Build;

import com.github.kr328.clash.service.TunService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NetworkChangeHandler extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object network;
   public final TunService service;

   public NetworkChangeHandler(TunService service, Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      NetworkChangeHandler handler = new NetworkChangeHandler(this.service, completion);
      handler.network = value;
      return handler;
   }

   @Override
   public final Object invoke(Object network, Object completion) {
      ((NetworkChangeHandler) this.create((Network) network, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      return false;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Network current = (Network) this.network;
      int sdk = Build.VERSION.SDK_INT;
      // The check runs for SDK levels 22 through 28 only: 28 passes, while 21 and 29 skip the call
      // and the method just returns false.
      if (22 <= sdk && sdk < 29) {
         Network[] networks;
         // A non-null network becomes a one-element array; a null network is passed on as null,
         // not as an empty array.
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
