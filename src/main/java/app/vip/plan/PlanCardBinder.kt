/*
 * Turns a JSON array of plans into a column of tappable price cards, one card per priced term of
 * each plan, and tracks which plan and term is chosen. bindPlans parses each entry into a
 * PlanGroup of PlanPeriods against a fixed table of terms, working out monthly equivalents and
 * savings from the monthly price. It then keeps or resets the selection and draws the cards. Taps
 * go through select, which updates the shared selection fields and redraws. A selection that is
 * found is reported through onSelected, and an array with nothing usable triggers emptyListener
 * instead.
 */
package app.vip.plan

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ContextColors
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.google.android.material.card.MaterialCardView
import org.json.JSONArray
import org.json.JSONObject
import common.formatPrice

class PlanCardBinder(
    private val activity: VipPlansActivity,
    private val container: LinearLayout,
    private val bannerContainer: LinearLayout
) {
    /**
     * Last parsed groups, read by renderPeriodCards and select; only groups with at least one
     * priced term are kept.
     */
    private var plansList: List<PlanGroup> = emptyList()
    /**
     * -1 and a null key mean nothing is chosen. Both survive later bindPlans calls while the plan
     * id and key still exist in the new data.
     */
    private var selectedPlanId: Int = -1
    private var selectedKey: String? = null

    /**
     * Called after a bind that ends with a valid selection and after each card tap.
     */
    var onSelected: ((PlanGroup, PlanPeriod) -> Unit)? = null

    var emptyListener: OnEmptyListener? = null

    /**
     * Clears both containers and hides the banner container first, so an array with nothing usable
     * leaves the screen empty.
     */
    fun bindPlans(array: JSONArray) {
        container.removeAllViews()
        bannerContainer.removeAllViews()
        bannerContainer.visibility = View.GONE

        val parsed = mutableListOf<PlanGroup?>()
        for (i in 0 until array.length()) {
            // Entries that are not objects, or that lack a positive id, are skipped without error.
            val item = array.optJSONObject(i) ?: continue
            val id = item.optInt("id", -1)
            if (id <= 0) continue
            // Reference price for savings; 0 when missing or unparseable, which turns savings off
            // for the whole plan.
            val monthPrice = optPriceInt(item, "month_price")
            val periods = plans.mapNotNull { def ->
                val p = optPriceInt(item, def.priceKey)
                if (p <= 0) return@mapNotNull null
                val priceMonths = def.months
                // Per-month price for multi-month terms, using integer division; for example 30000
                // over 12 months gives 2500. It is null for monthly and one-time terms, whose
                // months are 1 and 0.
                val monthlyEquiv = if (priceMonths > 1) p / priceMonths else null
                // Savings are measured against paying the monthly price for the same span. Month
                // 3000 and year 30000 give originalCost 36000, save 6000, and 600000 / 36000 = 16
                // after truncation. A year price of 40000 gives -11, which is clamped to 0.
                val saveAmount = if (monthPrice > 0 && priceMonths > 1) {
                    val originalCost = monthPrice * priceMonths
                    val save = originalCost - p
                    val percentage = (save * 100) / originalCost
                    if (percentage < 0) 0 else percentage
                } else 0
                PlanPeriod(
                    def = def,
                    label = activity.getString(def.labelRes),
                    priceCents = p,
                    monthlyEquivalentCents = monthlyEquiv,
                    savePercent = saveAmount
                )
            }
            val name = item.optString("name")
                .ifEmpty { "VIP 套餐" }
            val desc = item.optString("content")
                ?: ""
            parsed.add(PlanGroup(id, name, desc, periods))
        }

        // Drops plans where every term is missing, zero or negative, since those would produce no
        // cards.
        plansList = parsed.filterNotNull().filter { it.periods.isNotEmpty() }

        // Resets the selection so a later non-empty bind starts from the default again.
        if (plansList.isEmpty()) {
            selectedPlanId = -1
            selectedKey = null
            emptyListener?.onEmpty()
            return
        }

        val byId = plansList.associateBy { it.id }
        // Reuses the previous plan when its id is still present. Otherwise it picks the first plan
        // and the term with the highest savePercent. maxByOrNull keeps the first of equal values,
        // so with no savings this is the first term in table order.
        val defaultPlan = byId[selectedPlanId] ?: plansList.first()
        if (byId[selectedPlanId] == null) {
            selectedPlanId = defaultPlan.id
            selectedKey = defaultPlan.periods.maxByOrNull { it.savePercent }?.def?.priceKey
                ?: defaultPlan.periods.first().def.priceKey
        }
        // Covers a kept plan whose previously chosen term is no longer priced: the selection falls
        // back to its first term.
        if (defaultPlan.periods.none { it.def.priceKey == selectedKey }) {
            selectedKey = defaultPlan.periods.first().def.priceKey
        }

        renderPeriodCards()

        // Reports the resolved selection even though nothing was tapped, so callers get a period
        // after each successful bind.
        val group = plansList.firstOrNull { it.id == selectedPlanId } ?: return
        val period = group.periods.firstOrNull { it.def.priceKey == selectedKey } ?: return
        onSelected?.invoke(group, period)
    }

    /**
     * Builds one card per period of every group and appends it to container, styling it from the
     * current selection fields.
     */
    private fun renderPeriodCards() {
        val multiGroup = plansList.size > 1
        // The badge goes to the single term across all groups with the largest positive saving,
        // excluding monthly terms. One-time terms always save 0, so they can never be badged. If
        // nothing qualifies, recommendedId is null and no badge is drawn.
        val recommended = plansList
            .flatMap { group -> group.periods.map { group to it } }
            .filter { (_, period) -> period.def.priceKey != "month_price" && period.savePercent > 0 }
            .maxByOrNull { (_, period) -> period.savePercent }
        val recommendedId = recommended?.let { (group, period) -> group.id to period.def.priceKey }

        plansList.forEach { group ->
            group.periods.forEach { period ->
                val isSelected = group.id == selectedPlanId && period.def.priceKey == selectedKey
                val isRecommended = recommendedId?.first == group.id &&
                    recommendedId.second == period.def.priceKey

                // Selected cards get the main card colour and a 2dp primary stroke; the others get
                // the muted colour and a 1dp neutral stroke.
                val card = MaterialCardView(activity, null).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = dp(10) }
                    radius = dp(16).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor(
                        ContextColors.getColor(
                            context,
                            if (isSelected) R.color.sf_card else R.color.sf_card_muted
                        )
                    )
                    strokeWidth = if (isSelected) dp(2) else dp(1)
                    setStrokeColor(
                        ContextColors.getColor(
                            context,
                            if (isSelected) R.color.sf_primary else R.color.sf_card_stroke
                        )
                    )
                    setClipChildren(false)
                }

                val root = FrameLayout(activity)
                val labelText = buildString {
                    // The plan name is added only when there are several groups, giving "name ·
                    // label"; with one group just the term label is shown.
                    if (multiGroup && group.name.isNotBlank()) {
                        append(group.name)
                        append(" · ")
                    }
                    append(period.label)
                }
                val content = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // The 48dp end padding leaves room for the 24dp check circle placed at the end
                    // with a 16dp margin.
                    setPadding(dp(16), dp(14), dp(48), dp(14))
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                content.addView(TextView(activity).apply {
                    text = labelText
                    textSize = 16f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(
                        ContextColors.getColor(
                            context,
                            if (isSelected) R.color.sf_primary else R.color.sf_text_primary
                        )
                    )
                })
                content.addView(TextView(activity).apply {
                    // Formatted price followed by a short unit word picked by priceKey; keys
                    // outside this table fall back to the period label.
                    text = "${formatPrice(period.priceCents)} / ${period.def.priceKey.let {
                        when (it) {
                            "month_price" -> "月"
                            "quarter_price" -> "季"
                            "half_year_price" -> "半年"
                            "onetime_price" -> "一次性"
                            "year_price" -> "年"
                            "two_year_price" -> "两年"
                            "three_year_price" -> "三年"
                            else -> period.label
                        }
                    }}"
                    textSize = 13f
                    setTextColor(
                        ContextColors.getColor(
                            context,
                            if (isSelected) R.color.sf_text_secondary else R.color.sf_text_tertiary
                        )
                    )
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = dp(4) }
                })
                root.addView(content)

                val checkContainer = FrameLayout(activity).apply {
                    background = context.getDrawable(
                        if (isSelected) R.drawable.vip_check_on else R.drawable.vip_check_off
                    )
                    layoutParams = FrameLayout.LayoutParams(dp(24), dp(24)).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = dp(16)
                    }
                }
                // Only the selected card gets the inner tick over the "on" circle.
                if (isSelected) {
                    checkContainer.addView(ImageView(activity).apply {
                        setImageResource(R.drawable.x5_web_icon_selected)
                        imageTintList = ColorStateList.valueOf(
                            ContextColors.getColor(context, R.color.sf_double_check)
                        )
                        layoutParams = FrameLayout.LayoutParams(dp(16), dp(16)).apply {
                            gravity = Gravity.CENTER
                        }
                    })
                }
                root.addView(checkContainer)

                if (isRecommended) {
                    root.addView(TextView(activity).apply {
                        text = activity.getString(R.string.purchase_label)
                        textSize = 10f
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(ContextColors.getColor(context, R.color.sf_highlight))
                        setBackgroundResource(R.drawable.recommend_badge_bg)
                        setPadding(dp(10), dp(3), dp(10), dp(3))
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.END or Gravity.TOP
                        }
                    })
                }

                card.addView(root)
                // Each card captures its own group id and key, so a tap selects exactly that plan
                // and term.
                card.setOnClickListener { select(group.id, period.def.priceKey) }
                container.addView(card)
            }
        }
    }

    /**
     * Stores the choice, redraws the cards, then reports it. The callback is skipped if the id or
     * key is not in plansList.
     */
    private fun select(planId: Int, priceKey: String) {
        selectedPlanId = planId
        selectedKey = priceKey
        renderPeriodCards()
        val group = plansList.firstOrNull { it.id == planId } ?: return
        val period = group.periods.firstOrNull { it.def.priceKey == priceKey } ?: return
        onSelected?.invoke(group, period)
    }

    /**
     * Reads a price as a whole number, accepting numbers or numeric strings. Examples: 19.9 gives
     * 19, " 2500 " gives 2500, "12.9" gives 12. A missing key, a blank or "null" string,
     * unparseable text or any other type gives 0.
     */
    private fun optPriceInt(item: JSONObject, key: String): Int {
        if (!item.has(key)) return 0
        val raw = item.opt(key)
        return when (raw) {
            is Number -> raw.toInt()
            is String -> {
                val t = raw.trim().takeUnless { it.isEmpty() || it.equals("null", ignoreCase = true) }
                t?.toDoubleOrNull()?.toInt() ?: 0
            }
            else -> 0
        }
    }

    /**
     * Converts dp to pixels with truncation; at density 2.75, dp(10) is 27.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    companion object {
        // Fixed term table. Its order sets the card order within each group and breaks ties for
        // the default term. months feeds the monthly-equivalent and savings maths, and 0 for the
        // one-time term skips both.
        private val plans = listOf(
            PlanTerm(R.string.vip_limit, 1, "month_price", "monthly"),
            PlanTerm(R.string.vip_alias, 3, "quarter_price", "quarterly"),
            PlanTerm(R.string.vip_regexp, 6, "half_year_price", "half_yearly"),
            PlanTerm(R.string.vip_hide_hint, 12, "year_price", "yearly"),
            PlanTerm(R.string.vip_dns, 24, "two_year_price", "two_yearly"),
            PlanTerm(R.string.vip_domain, 36, "three_year_price", "three_yearly"),
            PlanTerm(R.string.vip_custom, 0, "onetime_price", "onetime")
        )
    }
}
