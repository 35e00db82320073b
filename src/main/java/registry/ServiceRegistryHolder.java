/*
 * Its static initializer stores an A.a_2 wrapping a new c_2(3) in l0_2.c's registry under the key
 * e0_2.a().
 */
package registry;

import B.c_2;

import C.l0_2;
import C.n0_2;

import I2.e0_2;

public abstract class ServiceRegistryHolder {
   public static volatile n0_2 sharedRegistry;

   static {
      l0_2 registry = l0_2.c;
      E.a_2 key = e0_2.a();
      c_2 factory = new c_2(3);
      registry.a.b(key, new A.a_2(4, factory));
   }
}
