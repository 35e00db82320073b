/*
 * Bottom sheet for a locked node. On view creation it reads node_name and node_country from its
 * arguments and logs an upsell_sheet_show event tagged with the country. It sets one text view to
 * a string resource formatted with the node name. It then attaches NodeLockClickListener actions 0
 * and 1 to the two buttons.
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

public final class NodeLockSheet extends BaseBottomSheet {
    @Override // BaseBottomSheet
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131493051, viewGroup, false);
    }

    @Override // BaseBottomSheet
    public final void onViewCreated(View view) {
        String countryValue;
        BaseBundle baseBundle = getArguments();
        String nodeName = baseBundle != null ? baseBundle.getString("node_name") : null;
        // A missing arguments bundle and a missing key both fall back to an empty string, so
        // neither the formatted text nor the analytics map receives null.
        if (nodeName == null) {
            nodeName = "";
        }
        BaseBundle baseBundle2 = getArguments();
        if (baseBundle2 != null) {
            countryValue = baseBundle2.getString("node_country");
        } else {
            countryValue = null;
        }
        String nodeCountry = countryValue != null ? countryValue : "";
        LinkedHashMap entries = PerfTracker.startTimes;
        Analytics.track("upsell_sheet_show", MapsKt.mapOf(new Pair("source", "lock_node"), new Pair("node_country", nodeCountry)));
        ((TextView) view.findViewById(2131297059)).setText(requireContext().getResources().getString(2131756499, nodeName));
        ((TextView) view.findViewById(2131296396)).setOnClickListener(new NodeLockClickListener(this, 0));
        ((TextView) view.findViewById(2131296397)).setOnClickListener(new NodeLockClickListener(this, 1));
    }
}
