package override

/**
 * Override slots as the app numbers them. The persisted slot survives restarts, the session slot
 * lasts until the core process ends.
 */
object OverrideSlot {
    const val PERSIST = 1
    const val SESSION = 2

    /**
     * The core's number for an app slot.
     */
    @JvmStatic
    fun toNative(slot: Int): Int = when (slot) {
        PERSIST -> 0
        SESSION -> 1
        else -> throw IllegalArgumentException("Unknown override slot $slot")
    }
}
