/*
 * Calls the activity's selectNode when run, suspending until it returns.
 */
package app.background

import com.github.kr328.clash.MainActivity

class ActivityResumeTask (
    private val activity: MainActivity
) {
    suspend fun run(){
        activity.selectNode()
    }
}
