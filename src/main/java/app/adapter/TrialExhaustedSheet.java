/*
 * Bottom sheet reporting an exhausted trial. On view creation it logs a trial_exhausted event
 * built from the duration_min, traffic_mb and node_used arguments, then hides one view. It fills
 * two text views and two button labels from string resources and wires the buttons to
 * TrialUpsellClickListener actions 0 and 1.
 */
package app.adapter;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseBottomSheet;
import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class TrialExhaustedSheet extends BaseBottomSheet {
    @Override // BaseBottomSheet
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131493050, viewGroup, false);
    }

    @Override // BaseBottomSheet
    public final void onViewCreated(View view) {
        BaseBundle baseBundle = getArguments();
        LinkedHashMap entries = PerfTracker.startTimes;
        String nodeUsed = baseBundle != null ? baseBundle.getString("node_used") : null;
        // A missing bundle or key reports 0 for both numbers and an empty node_used; the ints are
        // sent as strings under the keys duration_minutes and traffic_used_mb.
        Analytics.track("trial_exhausted", MapsKt.mapOf(new Pair("duration_minutes", String.valueOf(baseBundle != null ? baseBundle.getInt("duration_min", 0) : 0)), new Pair("traffic_used_mb", String.valueOf(baseBundle != null ? baseBundle.getInt("traffic_mb", 0) : 0)), new Pair("node_used", nodeUsed == null ? "" : nodeUsed)));
        // 8 is View.GONE, so the hidden view also gives up its space in the layout.
        view.findViewById(2131296766).setVisibility(8);
        ((TextView) view.findViewById(2131297042)).setText(getString(2131756493));
        ((TextView) view.findViewById(2131297041)).setText(getString(2131756492));
        TextView textView = (TextView) view.findViewById(2131296375);
        textView.setText(getString(2131756497));
        textView.setOnClickListener(new TrialUpsellClickListener(this, 0));
        TextView textView2 = (TextView) view.findViewById(2131296376);
        textView2.setText(getString(2131756482));
        textView2.setOnClickListener(new TrialUpsellClickListener(this, 1));
    }
}
