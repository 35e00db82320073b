package app.adapter;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.functions.PerfTracker;
import io.analytics.Analytics;

import java.util.LinkedHashMap;

public final class NodeLockSheet extends V2.k_2 {
    @Override // V2.k_2
    public final View u(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131493051, viewGroup, false);
    }

    @Override // V2.k_2
    public final void B(View view) {
        String countryValue;
        // A missing bundle or key becomes "", so neither the formatted title nor the event ever
        // receives null.
        BaseBundle baseBundle = this.N;
        String nodeName = baseBundle != null ? baseBundle.getString("node_name") : null;
        if (nodeName == null) {
            nodeName = "";
        }
        BaseBundle baseBundle2 = this.N;
        if (baseBundle2 != null) {
            countryValue = baseBundle2.getString("node_country");
        } else {
            countryValue = null;
        }
        String nodeCountry = countryValue != null ? countryValue : "";
        LinkedHashMap entries = PerfTracker.entries;
        // The show event is logged on every call, each time the sheet's view is set up.
        Analytics.track("upsell_sheet_show", n4.w_2.b(new m4.d_2("source", "lock_node"), new m4.d_2("node_country", nodeCountry)));
        ((TextView) view.findViewById(2131297059)).setText(E().getResources().getString(2131756499, nodeName));
        ((TextView) view.findViewById(2131296396)).setOnClickListener(new NodeLockClickListener(this, 0));
        ((TextView) view.findViewById(2131296397)).setOnClickListener(new NodeLockClickListener(this, 1));
    }
}
