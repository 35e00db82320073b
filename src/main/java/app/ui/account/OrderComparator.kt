/*
 * Holds many sort orders in one Comparator, picked by an integer mode, for Device, Rational,
 * NodeEntry, RegionEntry, RegionOption, MaterialButton and AppInfo values. Most modes first ask
 * the comparator held in argument and apply their own key only when it returns 0. A full ordering
 * is therefore a chain of wrapped instances whose innermost link may be any Comparator. Modes 0,
 * 2, 17 and the default use argument as a reference value instead. Every mode casts its inputs, so
 * a wrong mode, argument or element type fails with ClassCastException.
 */
package app.ui.account

import android.util.Rational
import app.model.AppInfo
import app.model.Device
import app.proxy.NodeEntry
import app.proxy.NodeRepository
import app.proxy.RegionEntry
import app.proxy.RegionOption
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import app.text.StringUtils
import kotlin.comparisons.compareValues

// mode picks the ordering rule; argument is the base comparator or the reference value it needs
internal class OrderComparator(
    private val mode: Int,
    private val argument: Any,
) : Comparator<Any> {
    override fun compare(left: Any, right: Any): Int {
        return when (mode) {
            0 -> {
                // Puts the device whose non-empty deviceId equals the current id first. The
                // operands are swapped so that true sorts before false, and all other devices tie.
                val currentId = argument as String
                compareValues(
                    !StringUtils.isEmpty((right as Device).deviceId) && right.deviceId == currentId,
                    !StringUtils.isEmpty((left as Device).deviceId) && left.deviceId == currentId,
                )
            }
            1 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // Ties fall back to createdAt with the operands swapped, so newer devices come
                // first.
                if (result != 0) result else compareValues((right as Device).createdAt, (left as Device).createdAt)
            }
            2 -> {
                val first = left as Rational
                val second = right as Rational
                val target = argument as Rational
                // Each score is the smaller value divided by the larger of the value and the
                // target, a closeness measure of at most 1. With target 16/9 (1.78), 4/3 scores
                // 0.75 and 2/1 scores 0.89. So r2.compareTo(r1) is positive and 2/1 sorts first.
                val r1 =
                    if (first.toFloat() > target.toFloat()) {
                        target.toFloat() / first.toFloat()
                    } else {
                        first.toFloat() / target.toFloat()
                    }
                val r2 =
                    if (second.toFloat() > target.toFloat()) {
                        target.toFloat() / second.toFloat()
                    } else {
                        second.toFloat() / target.toFloat()
                    }
                r2.compareTo(r1)
            }
            3 -> {
                // Modes 3, 8, 11 and 15 sit at the bottom of a chain and start from the
                // comparator passed in.
                @Suppress("UNCHECKED_CAST")
                val r = argument as Comparator<Any>
                val result = r.compare(left, right)
                // Ties are ordered by ascending planRank of the node tier.
                if (result != 0) result else compareValues(
                    NodeRepository.planRank((left as NodeEntry).tier),
                    NodeRepository.planRank((right as NodeEntry).tier),
                )
            }
            4 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // Nodes with a measured delay come before those whose delayMs is null.
                if (result != 0) result else compareValues(
                    if ((left as NodeEntry).delayMs != null) 0 else 1,
                    if ((right as NodeEntry).delayMs != null) 0 else 1,
                )
            }
            5 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // Ascending delay. A null delay is treated as Int.MAX_VALUE, so unmeasured nodes
                // go last.
                if (result != 0) result else compareValues(
                    (left as NodeEntry).delayMs ?: Int.MAX_VALUE,
                    (right as NodeEntry).delayMs ?: Int.MAX_VALUE,
                )
            }
            6 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // Modes 6 and 9 compare identically, as do modes 7 and 10.
                if (result != 0) result else compareValues(
                    (left as NodeEntry).region,
                    (right as NodeEntry).region,
                )
            }
            7 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                if (result != 0) result else compareValues(
                    (left as NodeEntry).displayName,
                    (right as NodeEntry).displayName,
                )
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val r = argument as Comparator<Any>
                val result = r.compare(left, right)
                // Uses the same delay key as mode 5, but starts from any Comparator instead of
                // another OrderComparator.
                if (result != 0) result else compareValues(
                    (left as NodeEntry).delayMs ?: Int.MAX_VALUE,
                    (right as NodeEntry).delayMs ?: Int.MAX_VALUE,
                )
            }
            9 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                if (result != 0) result else compareValues(
                    (left as NodeEntry).region,
                    (right as NodeEntry).region,
                )
            }
            10 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                if (result != 0) result else compareValues(
                    (left as NodeEntry).displayName,
                    (right as NodeEntry).displayName,
                )
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val r = argument as Comparator<Any>
                val result = r.compare(left, right)
                // Regions that have a bestLatencyMs come before those without one.
                if (result != 0) result else compareValues(
                    if ((left as RegionEntry).bestLatencyMs == null) 1 else 0,
                    if ((right as RegionEntry).bestLatencyMs == null) 1 else 0,
                )
            }
            12 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // Ascending best latency, with a missing latency placed last through
                // Int.MAX_VALUE.
                if (result != 0) result else compareValues(
                    (left as RegionEntry).bestLatencyMs ?: Int.MAX_VALUE,
                    (right as RegionEntry).bestLatencyMs ?: Int.MAX_VALUE,
                )
            }
            13 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                if (result != 0) result else compareValues(
                    (left as RegionEntry).name,
                    (right as RegionEntry).name,
                )
            }
            14 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                // The operands are swapped, so regions with more options come first, for example 5
                // options before 2.
                if (result != 0) result else compareValues(
                    (right as RegionEntry).options.size,
                    (left as RegionEntry).options.size,
                )
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val r = argument as Comparator<Any>
                val result = r.compare(left, right)
                // Latencies of 0 or below count as unmeasured and become Int.MAX_VALUE, so they
                // sort after any positive latency.
                if (result != 0) result else compareValues(
                    (left as RegionOption).latency.takeIf { latency -> latency > 0 } ?: Int.MAX_VALUE,
                    (right as RegionOption).latency.takeIf { latency -> latency > 0 } ?: Int.MAX_VALUE,
                )
            }
            16 -> {
                val r = argument as OrderComparator
                val result = r.compare(left, right)
                if (result != 0) result else compareValues(
                    (left as RegionOption).displayName,
                    (right as RegionOption).displayName,
                )
            }
            17 -> {
                // Boolean compareTo orders false before true, so unchecked buttons sort before
                // checked ones and unpressed before pressed.
                val toggle = right as MaterialButton
                val enabled = left as MaterialButton
                // Compare by isChecked, then isPressed, then position in the toggle group, so equal
                // buttons keep their layout order.
                val r = enabled.isChecked.compareTo(toggle.isChecked)
                if (r != 0) r else {
                    val r2 = enabled.isPressed.compareTo(toggle.isPressed)
                    if (r2 != 0) r2 else {
                        val group = argument as MaterialButtonToggleGroup
                        // indexOfChild returns -1 for a button outside the group, which sorts it
                        // before the group's members.
                        group.indexOfChild(enabled).compareTo(group.indexOfChild(toggle))
                    }
                }
            }
            else -> compareValues(
                (argument as Set<*>).contains((right as AppInfo).packageName),
                argument.contains((left as AppInfo).packageName),
            )
        }
    }
}
