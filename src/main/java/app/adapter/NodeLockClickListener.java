/*
 * Handles the two call-to-action buttons on the locked-node bottom sheet. Both paths log an
 * upsell_sheet_cta_click event with source lock_node, open the VIP plans screen from the sheet's
 * context and then dismiss the sheet. They differ only in the cta_index sent: action 0 reports
 * primary and any other value reports secondary.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.github.kr328.clash.feature.vip.VipPlansActivity;

import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class NodeLockClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 is primary, every other value is secondary.
     */
    public final int action;

    public final NodeLockSheet sheet;

    public NodeLockClickListener(NodeLockSheet nodeLockSheet, int action) {
        this.action = action;
        this.sheet = nodeLockSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NodeLockSheet nodeLockSheet = this.sheet;
        switch (this.action) {
            case 0: {
                LinkedHashMap entries = PerfTracker.startTimes;
                Analytics.track("upsell_sheet_cta_click", MapsKt.mapOf(new Pair("source", "lock_node"), new Pair("cta_index", "primary")));
                // The plans screen is started before dismiss, while the sheet can still supply its
                // context.
                nodeLockSheet.startActivity(new Intent(nodeLockSheet.requireContext(), VipPlansActivity.class));
                nodeLockSheet.dismiss();
                break;
            }
            default: {
                LinkedHashMap entries = PerfTracker.startTimes;
                Analytics.track("upsell_sheet_cta_click", MapsKt.mapOf(new Pair("source", "lock_node"), new Pair("cta_index", "secondary")));
                nodeLockSheet.startActivity(new Intent(nodeLockSheet.requireContext(), VipPlansActivity.class));
                nodeLockSheet.dismiss();
                break;
            }
        }
    }
}
