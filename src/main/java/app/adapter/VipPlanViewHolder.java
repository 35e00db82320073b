/*
 * Holds the views of a plan card and fills them from the stored user info. bindPlan hides the card
 * unless the user has a paid plan. Otherwise it writes the plan name, the traffic used against the
 * quota with a percentage bar, the expiry text and a coloured badge based on days left, and the
 * device count against the device limit. The remaining traffic goes into the bar's content
 * description. The two constructors fill the same eight fields in different orders.
 */
package app.adapter;

import app.common.ContextColors;

import app.analytics.ApiCache;

import app.api.UserRepository;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kr328.clash.feature.vip.VipPlansActivity;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;

public final class VipPlanViewHolder {
    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so either
     * constructor can store its first argument here.
     */
    public final KeyEvent.Callback context;
    public final View cardView;
    public final View progressBar;
    public final View deviceCountView;
    public final TextView planNameView;
    public final TextView badgeView;
    public final TextView usageView;
    public final TextView expiryView;

    public VipPlanViewHolder(View view, View view2, View view3, View view4, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.context = view;
        this.cardView = view2;
        this.progressBar = view3;
        this.deviceCountView = view4;
        this.planNameView = textView;
        this.badgeView = textView2;
        this.usageView = textView3;
        this.expiryView = textView4;
    }

    /**
     * Gives the layout bindPlan relies on: cardView is the card, progressBar is the traffic bar
     * and deviceCountView is the device count text.
     */
    public VipPlanViewHolder(VipPlansActivity vipPlansActivity, MaterialCardView materialCardView, TextView textView, TextView textView2, TextView textView3, ProgressBar progressBar, TextView textView4, TextView textView5) {
        this.context = vipPlansActivity;
        this.cardView = materialCardView;
        this.planNameView = textView;
        this.badgeView = textView2;
        this.usageView = textView3;
        this.progressBar = progressBar;
        this.expiryView = textView4;
        this.deviceCountView = textView5;
    }

    // The node screen's names for the views of the first constructor, in its order.
    public View getContentView() { return (View) this.context; }
    public View getUpsellUpgradeBtn() { return this.cardView; }
    public View getUpsellBannerView() { return this.progressBar; }
    public View getPlanSection() { return this.deviceCountView; }
    public TextView getPlanNameText() { return this.planNameView; }
    public TextView getPlanTypeBadge() { return this.badgeView; }
    public TextView getTrafficText() { return this.usageView; }
    public TextView getExpiryText() { return this.expiryView; }

    /**
     * Converts bytes to gigabytes by dividing by 1024 three times. For example, 1610612736 bytes
     * gives "1.5 GB". Values of 100 or more are truncated, so 150.7 gives "150 GB", and zero or
     * negative input gives "0 GB".
     */
    public static String formatGigabytes(long j) {
        if (j <= 0) {
            return "0 GB";
        }
        double d = (((j / 1024.0d) / 1024.0d) / 1024.0d);
        return d >= 100.0d ? ((int) d) + " GB" : String.format(Locale.getDefault(), "%.1f GB", new Object[]{Double.valueOf(d)});
    }

    /**
     * Needs a holder from the second constructor, since it casts context to VipPlansActivity,
     * cardView to MaterialCardView and progressBar to ProgressBar.
     */
    public void bindPlan() {
        JSONObject stale = UserRepository.getUserInfo();
        MaterialCardView materialCardView = (MaterialCardView) this.cardView;
        // With no user info or a non-paid plan, the card is hidden and the other views keep their
        // previous contents.
        if (stale == null || !UserRepository.isPaidPlan(stale)) {
            materialCardView.setVisibility(View.GONE);
            return;
        }
        materialCardView.setVisibility(View.VISIBLE);
        String optString = stale.optString("planName");
        // An empty planName falls back to the default string resource.
        String str = optString.length() > 0 ? optString : null;
        Context vipPlansActivity = (VipPlansActivity) this.context;
        if (str == null) {
            str = vipPlansActivity.getString(2131756406);
        }
        this.planNameView.setText(str);
        // Quota, used traffic (u plus d) and remaining traffic are each floored at 0, so usage
        // beyond the quota leaves 0 remaining.
        long atLeast = RangesKt.coerceAtLeast(stale.optLong("transfer_enable", 0L), 0L);
        long atLeast2 = RangesKt.coerceAtLeast(stale.optLong("u", 0L) + stale.optLong("d", 0L), 0L);
        long atLeast3 = RangesKt.coerceAtLeast(atLeast - atLeast2, 0L);
        // A quota of 0 is shown as ∞ rather than as 0 GB.
        this.usageView.setText(vipPlansActivity.getString(2131756407, new Object[]{formatGigabytes(atLeast2), atLeast > 0 ? formatGigabytes(atLeast) : "∞"}));
        // Percent used: 3 GB of 10 GB gives 30. Usage over the quota is capped at 100, and with no
        // quota the value is 0.
        int clamp = atLeast > 0 ? RangesKt.coerceIn((int) (((double) atLeast2 / atLeast) * 100), 0, 100) : 0;
        Object obj = this.progressBar;
        ((ProgressBar) obj).setProgress(clamp);
        long optLong = stale.optLong("expired_at", 0L);
        // expired_at is in seconds, hence the multiplication by 1000. toDays truncates toward
        // zero, so 30 hours left gives 1 and anything within one day either side of now gives 0.
        // With no expiry, days is -1.
        int days = optLong > 0 ? (int) TimeUnit.MILLISECONDS.toDays((optLong * 1000) - System.currentTimeMillis()) : -1;
        // The text is empty with no expiry and uses the expired string for negative days. At 0
        // days it shows the date alone; otherwise it shows the date and the day count.
        String string = optLong <= 0 ? "" : days < 0 ? vipPlansActivity.getString(2131756444) : days == 0 ? vipPlansActivity.getString(2131756404, new Object[]{new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(optLong * 1000))}) : vipPlansActivity.getString(2131756405, new Object[]{new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(optLong * 1000)), Integer.valueOf(days)});
        this.expiryView.setText(string);
        // Negative days, which includes the no-expiry case, take the expired label and background.
        // Days 0 to 7 take one label and background, and 8 or more take another. The text colour
        // changes only for negative days.
        this.badgeView.setText(days < 0 ? vipPlansActivity.getString(2131756444) : (days < 0 || days >= 8) ? vipPlansActivity.getString(2131756443) : vipPlansActivity.getString(2131756445));
        this.badgeView.setBackgroundResource(days < 0 ? 2131230891 : (days < 0 || days >= 8) ? 2131230862 : 2131230878);
        this.badgeView.setTextColor(ContextColors.getColor(vipPlansActivity, days < 0 ? 2131100323 : 2131100331));
        // A missing deviceLimit counts as 5, and anything below 1 is raised to 1.
        int optInt = stale.optInt("deviceLimit", 5);
        int i = optInt >= 1 ? optInt : 1;
        // The device count comes from the cached device_list array. With no cached array, the
        // count is 0.
        JSONArray stale2 = (JSONArray) ApiCache.loadArray("device_list", 300000L).data;
        // The shown count is capped at the limit, so 7 devices with a limit of 5 show 5 of 5.
        int selectedOption = stale2 != null ? stale2.length() : 0;
        int i2 = selectedOption >= 0 ? selectedOption : 0;
        ((TextView) this.deviceCountView).setText(vipPlansActivity.getString(2131756403, new Object[]{Integer.valueOf(i2 > i ? i : i2), Integer.valueOf(i)}));
        ((ProgressBar) obj).setContentDescription(formatGigabytes(atLeast3));
    }
}
