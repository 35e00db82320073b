/*
 * Maps each AccessControlMode ordinal to a case number: AcceptAll to 1, AcceptSelected to 2 and
 * DenySelected to 3. For example, the slot at AcceptSelected's ordinal holds 2. Any other slot
 * stays 0. Each assignment has its own NoSuchFieldError catch, so a constant missing at run time
 * leaves only its own slot at 0 and the table is still built.
 */
package solterix;

import com.github.kr328.clash.service.model.AccessControlMode;

public abstract class AccessControlModeMap {
   public static final int[] $SwitchMap$com$github$kr328$clash$service$model$AccessControlMode;

   static {
      int[] mapping = new int[AccessControlMode.values().length];

      try {
         mapping[AccessControlMode.AcceptAll.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[AccessControlMode.AcceptSelected.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         mapping[AccessControlMode.DenySelected.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$com$github$kr328$clash$service$model$AccessControlMode = mapping;
   }
}
