package app.adapter;

import android.content.Intent;
import android.view.View;

import com.github.kr328.clash.feature.vip.VipPlansActivity;

import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

/**
 * Both actions open the plans screen and call N(); they differ only in the cta_index sent, primary
 * for 0 and secondary for anything else.
 */
public final class NodeLockClickListener implements View.OnClickListener {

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
                LinkedHashMap entries = PerfTracker.entries;
                Analytics.track("upsell_sheet_cta_click", n4.w_2.b(new m4.d_2("source", "lock_node"), new m4.d_2("cta_index", "primary")));
                // The intent is built from E(), the sheet's context, not from the clicked view.
                nodeLockSheet.I(new Intent(nodeLockSheet.E(), VipPlansActivity.class));
                nodeLockSheet.N();
                break;
            }
            default: {
                LinkedHashMap entries = PerfTracker.entries;
                Analytics.track("upsell_sheet_cta_click", n4.w_2.b(new m4.d_2("source", "lock_node"), new m4.d_2("cta_index", "secondary")));
                nodeLockSheet.I(new Intent(nodeLockSheet.E(), VipPlansActivity.class));
                nodeLockSheet.N();
                break;
            }
        }
    }
}
