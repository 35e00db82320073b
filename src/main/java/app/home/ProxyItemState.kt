/*
 * Tracks the drawn state of one proxy row and refreshes it from the proxy, its selector and an
 * optional group. updateState rebuilds the title, subtitle, delay text and selection, but skips
 * work when the compared strings are the same objects and the delay is unchanged. It then steps
 * the background toward the selected or normal colour, timing each step from the previous call,
 * and reports whether the colour moved.
 */
package app.home

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import app.cache.ConfigStore
import app.model.ProxyState
import com.github.kr328.clash.core.model.Proxy

class ProxyItemState(
    val resources: ConfigStore,
    val proxy: Proxy,
    val selector: ProxyState,
    val group: ProxyState?,
) {
    val paint = Paint()
    val bounds = Rect()
    val path = Path()

    var title = ""
    var subtitle = ""
    var delayText = ""
    var testing = false
    var nameMatches = false
    var currentColor = Color.parseColor("#1A2340")
    var textColor = resources.normalTextColor
    var lastUpdateTime = System.currentTimeMillis()
    
    /**
     * These start values force the first updateState to compute the group subtitle, since null
     * never matches the group's non-null now.
     */
    var lastSelectorName: String? = ""
    var lastGroupName: String? = null
    var lastDelay: Int = 0

    fun updateState(immediate: Boolean): Boolean {
        val now = System.currentTimeMillis()
        
        if (proxy.type.group) {
            title = proxy.name
            val g = group
            if (g == null) {
                subtitle = proxy.type.name
            } else if (lastGroupName !== g.now) {
                lastGroupName = g.now
                val g2 = g.now
                subtitle = String.format("%s(%s)", *arrayOf<Any>(proxy.type.name, if (g2.isEmpty()) "*" else g2).copyOf(2))
            }
        } else {
            title = proxy.title
            subtitle = proxy.subtitle
        }

        // Testing forces a rewrite on each call; otherwise the delay text changes only with the
        // delay: 120 shows "120", 40000 shows the timeout text, and 0 or less shows nothing.
        if (lastDelay != proxy.delay || testing) {
            lastDelay = proxy.delay
            delayText = if (testing) resources.testingText 
            else if (proxy.delay > 0 && proxy.delay <= 32767) proxy.delay.toString() 
            else if (proxy.delay > 32767) resources.timeoutText 
            else ""
        }

        // Selection is rechecked only when selector.now is a different object from the one last
        // seen.
        if (lastSelectorName !== selector.now) {
            lastSelectorName = selector.now
            nameMatches = (proxy.name == selector.now)
        }

        // Update text color
        textColor = if (nameMatches) resources.selectedTextColor else resources.normalTextColor

        // Calculate target color
        val targetColor = if (nameMatches) resources.selectedBackgroundColor else Color.parseColor("#1A2340")

        if (immediate) {
            // Immediate update
            currentColor = targetColor
            lastUpdateTime = now
            return false // No continuous animation needed
        } else {
            // Animate color change
            if (currentColor != targetColor) {
                val startA = Color.alpha(currentColor)
                val startR = Color.red(currentColor)
                val startG = Color.green(currentColor)
                val startB = Color.blue(currentColor)

                val endA = Color.alpha(targetColor)
                val endR = Color.red(targetColor)
                val endG = Color.green(targetColor)
                val endB = Color.blue(targetColor)

                val deltaA = endA - startA
                val deltaR = endR - startR
                val deltaG = endG - startG
                val deltaB = endB - startB
                
                // Adjust duration based on channels distance
                val dist = kotlin.math.max(
                    kotlin.math.abs(deltaA),
                    kotlin.math.max(
                        kotlin.math.abs(deltaR),
                        kotlin.math.max(
                            kotlin.math.abs(deltaG),
                            kotlin.math.abs(deltaB)
                        )
                    )
                )
                
                // One millisecond per unit of the largest channel gap; each call restarts from the
                // current colour, so it moves elapsed/gap of whatever gap remains.
                val duration = kotlin.math.max(0.001f, dist.toFloat())
                val elapsed = (now - lastUpdateTime).toFloat()
                
                // For a gap of 200 and 50 ms since the last call, the factor is 0.25, so a red
                // channel at 0 heading to 200 becomes 50; clamping covers a clock that went
                // backwards or a long pause.
                var factor = elapsed / duration
                if (factor < 0) factor = 0f
                if (factor > 1) factor = 1f

                if (factor > 0.999f) {
                    currentColor = targetColor
                } else {
                    val newA = (startA + deltaA * factor).toInt()
                    val newR = (startR + deltaR * factor).toInt()
                    val newG = (startG + deltaG * factor).toInt()
                    val newB = (startB + deltaB * factor).toInt()
                    currentColor = Color.argb(newA, newR, newG, newB)
                }
                lastUpdateTime = now
                // Returns true even on the step that lands on the target; the next call finds the
                // colours equal and returns false.
                return true
            }
        }
        // The timestamp also stays current while idle, so the next colour change measures its
        // elapsed time from here.
        lastUpdateTime = now
        return false
    }
}
