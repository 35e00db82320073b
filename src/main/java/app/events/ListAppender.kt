package app.events

import app.functions.JsonMapper
import app.plan.PlanItem
import kotlin.jvm.internal.a_2

/**
 * The list argument goes to the a_2 constructor, and index is read only by invoke.
 */
class ListAppender(val index: Int, list: Any?) : a_2(list), JsonMapper {
    override fun invoke(o: Any?): Any? {
        when (index) {
            0 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            1 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            2 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            3 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            4 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            5 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            6 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            7 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            8 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            9 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            10 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            11 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            12 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            13 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            14 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            15 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            16 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            17 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            18 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            19 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            20 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            21 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            22 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            23 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            24 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            25 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            26 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            27 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            28 -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
            else -> (I as MutableList<PlanItem?>).add(o as PlanItem?)
        }
        // Returns Unit rather than the Boolean from add, so callers cannot tell whether the list
        // changed.
        return Unit
    }
}
