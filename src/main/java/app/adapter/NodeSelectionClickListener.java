/*
 * Dispatches clicks on the node selection screen by an action index fixed at construction. Index 0
 * finishes the activity, and 1 and 2 launch coroutines on it that run NodeSyncSuspend or
 * NodeSyncWithCache. Index 3 and any index outside 0 to 5 open the VIP plans screen, 4 logs an
 * upsell_sheet_show event with source trial_chip before opening plans, and 5 opens the user center
 * when no user info is stored, otherwise plans.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity;
import com.github.kr328.clash.feature.profile.UserCenterActivity;
import com.github.kr328.clash.feature.vip.VipPlansActivity;

import app.api.UserRepository;
import app.coroutine.Builders;
import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class NodeSelectionClickListener implements View.OnClickListener {

    /**
     * Set by whoever creates the listener; values outside 0 to 5 fall to the default branch.
     */
    public final int action;

    public final NodeSelectionActivity activity;

    public NodeSelectionClickListener(NodeSelectionActivity nodeSelectionActivity, int action) {
        this.action = action;
        this.activity = nodeSelectionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final NodeSelectionActivity nodeSelectionActivity = this.activity;
        switch (this.action) {
            case 0: {
                int code = NodeSelectionActivity.placeholderCode;
                nodeSelectionActivity.finish();
                break;
            }
            case 1: {
                int code = NodeSelectionActivity.placeholderCode;
                Builders.launch(nodeSelectionActivity, null, new NodeSyncSuspend(nodeSelectionActivity), 3);
                break;
            }
            case 2: {
                int code = NodeSelectionActivity.placeholderCode;
                Builders.launch(nodeSelectionActivity, null, new NodeSyncWithCache(nodeSelectionActivity), 3);
                break;
            }
            case 3: {
                int code = NodeSelectionActivity.placeholderCode;
                nodeSelectionActivity.startActivity(new Intent(nodeSelectionActivity, VipPlansActivity.class));
                break;
            }
            case 4: {
                int code = NodeSelectionActivity.placeholderCode;
                LinkedHashMap entries = PerfTracker.startTimes;
                // node_country is sent as an empty string, keeping the same keys as
                // NodeLockSheet's upsell_sheet_show event but with source trial_chip.
                Analytics.track("upsell_sheet_show", MapsKt.mapOf(new Pair("source", "trial_chip"), new Pair("node_country", "")));
                nodeSelectionActivity.startActivity(new Intent(nodeSelectionActivity, VipPlansActivity.class));
                break;
            }
            case 5: {
                int code = NodeSelectionActivity.placeholderCode;
                // hasUserInfo false sends the user to UserCenterActivity; true goes to
                // VipPlansActivity.
                nodeSelectionActivity.startActivity(new Intent(nodeSelectionActivity, !UserRepository.hasUserInfo() ? UserCenterActivity.class : VipPlansActivity.class));
                break;
            }
            default: {
                int code = NodeSelectionActivity.placeholderCode;
                nodeSelectionActivity.startActivity(new Intent(nodeSelectionActivity, VipPlansActivity.class));
                break;
            }
        }
    }
}
