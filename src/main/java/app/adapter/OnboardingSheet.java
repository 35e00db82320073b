/*
 * Shows a three-step onboarding bottom sheet. onCreateView inflates the layout, and onViewCreated
 * logs a show event with the user tier. It then finds four text views and three step indicators,
 * binds step 0 and attaches the click listeners. stepIndex and ctaClicked are the shared state:
 * OnboardingNextClickListener raises the index, sets the flag and calls bindStep again, and
 * onDismiss logs both values when the sheet closes.
 */
package app.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseBottomSheet;

import app.functions.ClickHandler;
import app.functions.PerfTracker;

import app.api.UserRepository;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import app.collections.ArrayUtils;

import io.analytics.Analytics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class OnboardingSheet extends BaseBottomSheet {
    public int stepIndex;
    public boolean ctaClicked;

    /**
     * Fills the four text views and the indicators for the current stepIndex. It runs once from
     * onViewCreated and again after each advance, so every branch overwrites all four texts left
     * by the previous step.
     */
    public static final void bindStep(OnboardingSheet onboardingSheet, TextView textView, TextView textView2, TextView textView3, TextView textView4, List list) {
        int i = onboardingSheet.stepIndex;
        // Index 0 and index 1 each have their own title and body. Any other value, such as 2,
        // takes the last set, whose title is formatted with the argument 50.
        if (i != 0) {
            if (i != 1) {
                textView.setText(onboardingSheet.requireContext().getResources().getString(2131756481, new Object[]{50}));
                textView2.setText(onboardingSheet.getString(2131756480));
                textView3.setText(onboardingSheet.getString(2131756484));
                textView4.setText(onboardingSheet.getString(2131756482));
                textView4.setVisibility(View.VISIBLE);
            } else {
                textView.setText(onboardingSheet.getString(2131756479));
                textView2.setText(onboardingSheet.getString(2131756478));
                textView3.setText(onboardingSheet.getString(2131756483));
                textView4.setText(onboardingSheet.getString(2131756482));
                textView4.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText(onboardingSheet.getString(2131756477));
            textView2.setText(onboardingSheet.getString(2131756476));
            textView3.setText(onboardingSheet.getString(2131756483));
            textView4.setText(onboardingSheet.getString(2131756482));
            textView4.setVisibility(View.VISIBLE);
        }
        // Highlight the indicator of the current step
        Iterator it = list.iterator();
        // i3 is the position in the list; the negative check throws if the count ever wraps past
        // Integer.MAX_VALUE.
        int i3 = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i4 = i3 + 1;
            if (i3 < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            ((View) next).setBackgroundResource(i3 == onboardingSheet.stepIndex ? 2131231110 : 2131231108);
            i3 = i4;
        }
    }

    @Override
    public final void onViewCreated(View view) {
        LinkedHashMap linkedHashMap = PerfTracker.startTimes;
        // Locale.ROOT keeps the logged tier value the same whatever the device language is.
        Pair queryParam = new Pair("tier", UserRepository.getUserTier().name().toLowerCase(Locale.ROOT));
        Analytics.track("onboarding_sheet_show", MapsKt.mapOf(queryParam));
        TextView textView = (TextView) view.findViewById(2131297042);
        TextView textView2 = (TextView) view.findViewById(2131297041);
        TextView textView3 = (TextView) view.findViewById(2131296375);
        TextView textView4 = (TextView) view.findViewById(2131296376);
        // Indicator order matters, because bindStep compares each position with stepIndex:
        // position 0 marks step 0, and so on.
        List list = ArrayUtils.listOf(new View[]{view.findViewById(2131296500), view.findViewById(2131296501), view.findViewById(2131296502)});
        bindStep(this, textView, textView2, textView3, textView4, list);
        // The listener receives these same views and list, so its rebinding updates this layout.
        // The fourth view's clicks go to ClickHandler instead.
        textView3.setOnClickListener(new OnboardingNextClickListener(this, textView, textView2, textView3, textView4, list));
        textView4.setOnClickListener(new ClickHandler(3, this));
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LinkedHashMap linkedHashMap = PerfTracker.startTimes;
        // Reports the step the user stopped at and whether the call to action was used, before the
        // base class handles the dismissal.
        Pair queryParam = new Pair("last_index", String.valueOf(this.stepIndex));
        Analytics.track("onboarding_sheet_finish", MapsKt.mapOf(queryParam, new Pair("clicked_cta", String.valueOf(this.ctaClicked))));
        super.onDismiss(dialogInterface);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return layoutInflater.inflate(2131493050, viewGroup, false);
    }
}
