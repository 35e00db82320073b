/*
 * Handles the two buttons of TrialExhaustedSheet. Action 0 logs an upsell_sheet_cta_click event
 * with source trial_exhausted and cta_index primary, opens the VIP plans screen and dismisses the
 * sheet. Any other action only dismisses the sheet and logs nothing.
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

public final class TrialUpsellClickListener implements View.OnClickListener {

    /**
     * 0 selects the upgrade path; every other value takes the plain dismiss branch.
     */
    public final int action;

    public final TrialExhaustedSheet sheet;

    public TrialUpsellClickListener(TrialExhaustedSheet trialExhaustedSheet, int action) {
        this.action = action;
        this.sheet = trialExhaustedSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TrialExhaustedSheet trialExhaustedSheet = this.sheet;
        switch (this.action) {
            case 0:
                LinkedHashMap entries = PerfTracker.startTimes;
                Analytics.track("upsell_sheet_cta_click", MapsKt.mapOf(new Pair("source", "trial_exhausted"), new Pair("cta_index", "primary")));
                // The launch comes before dismiss, while the sheet still supplies its context.
                trialExhaustedSheet.startActivity(new Intent(trialExhaustedSheet.requireContext(), VipPlansActivity.class));
                trialExhaustedSheet.dismiss();
                break;
            default:
                trialExhaustedSheet.dismiss();
                break;
        }
    }
}
