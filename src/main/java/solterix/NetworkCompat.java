/*
 * Static helpers that each forward a single call, one to AccessibilityNodeInfo and one to
 * TunService.
 */
package solterix;

import android.net.Network;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.github.kr328.clash.service.TunService;

public abstract class NetworkCompat {
   /**
    * Makes info traverse after view by calling info.setTraversalAfter(view).
    */
   public static void setTraversalAfter(View view, AccessibilityNodeInfo info) {
      info.setTraversalAfter(view);
   }

   public static void setUnderlyingNetworks(TunService service, Network[] networks) {
      service.setUnderlyingNetworks(networks);
   }
}
