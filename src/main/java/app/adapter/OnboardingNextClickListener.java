/*
 * Handles clicks on the onboarding sheet's step control. Before the last step, each click advances
 * the sheet's stepIndex, logs the move and rebinds the shared views through
 * OnboardingSheet.bindStep. On the last step, the click marks the call to action as taken, opens
 * VipPlansActivity and dismisses the sheet.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.functions.PerfTracker;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import com.github.kr328.clash.feature.vip.VipPlansActivity;

import io.analytics.Analytics;

import java.util.LinkedHashMap;
import java.util.List;

public final class OnboardingNextClickListener implements View.OnClickListener {
    public final OnboardingSheet sheet;
    public final TextView titleView;
    public final TextView bodyView;
    public final TextView hintView;
    public final TextView nextButton;
    public final List stepIndicators;

    public OnboardingNextClickListener(OnboardingSheet onboardingSheet, TextView textView, TextView textView2, TextView textView3, TextView textView4, List list) {
        this.sheet = onboardingSheet;
        this.titleView = textView;
        this.bodyView = textView2;
        this.hintView = textView3;
        this.nextButton = textView4;
        this.stepIndicators = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OnboardingSheet onboardingSheet = this.sheet;
        int i = onboardingSheet.stepIndex;
        // Steps run 0 to 2. A click at step 1 sets stepIndex to 2 and logs from_index 1 and
        // to_index 2, while a click at step 2 skips this branch.
        if (i < 2) {
            onboardingSheet.stepIndex = i + 1;
            LinkedHashMap linkedHashMap = PerfTracker.startTimes;
            Pair queryParam = new Pair("from_index", String.valueOf(i));
            Analytics.track("onboarding_sheet_step", MapsKt.mapOf(queryParam, new Pair("to_index", String.valueOf(onboardingSheet.stepIndex))));
            List list = this.stepIndicators;
            // stepIndex must already be raised here, because bindStep reads it to choose the texts
            // and the marked indicator.
            OnboardingSheet.bindStep(onboardingSheet, this.titleView, this.bodyView, this.hintView, this.nextButton, list);
            return;
        }
        // This is set before dismiss so that the finish event sent from onDismiss reports
        // clicked_cta as true.
        onboardingSheet.ctaClicked = true;
        onboardingSheet.startActivity(new Intent(onboardingSheet.requireContext(), (Class<?>) VipPlansActivity.class));
        onboardingSheet.dismiss();
    }
}
