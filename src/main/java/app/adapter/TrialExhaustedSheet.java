package app.adapter;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

public final class TrialExhaustedSheet extends V2.k_2 {
    @Override // V2.k_2
    public final View u(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131493050, viewGroup, false);
    }

    @Override // V2.k_2
    public final void B(View view) {
        // The arguments bundle may be null; each value then falls back to 0 or "", so the event
        // always carries all three keys.
        BaseBundle baseBundle = this.N;
        LinkedHashMap entries = PerfTracker.entries;
        String nodeUsed = baseBundle != null ? baseBundle.getString("node_used") : null;
        Analytics.track("trial_exhausted", n4.w_2.b(new m4.d_2("duration_minutes", String.valueOf(baseBundle != null ? baseBundle.getInt("duration_min", 0) : 0)), new m4.d_2("traffic_used_mb", String.valueOf(baseBundle != null ? baseBundle.getInt("traffic_mb", 0) : 0)), new m4.d_2("node_used", nodeUsed == null ? "" : nodeUsed)));
        // 8 is View.GONE, so this view takes no space on this sheet.
        view.findViewById(2131296766).setVisibility(8);
        ((TextView) view.findViewById(2131297042)).setText(k(2131756493));
        ((TextView) view.findViewById(2131297041)).setText(k(2131756492));
        TextView textView = (TextView) view.findViewById(2131296375);
        textView.setText(k(2131756497));
        // Tag 0 opens the plans screen; tag 1 only calls N().
        textView.setOnClickListener(new TrialUpsellClickListener(this, 0));
        TextView textView2 = (TextView) view.findViewById(2131296376);
        textView2.setText(k(2131756482));
        textView2.setOnClickListener(new TrialUpsellClickListener(this, 1));
    }
}
