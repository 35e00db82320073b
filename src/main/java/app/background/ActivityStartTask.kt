/*
 * Calls the activity's selectProxy when run, suspending until it returns.
 */
package app.background

import com.github.kr328.clash.MainActivity

class ActivityStartTask (
    private val activity : MainActivity
) {
    suspend fun run (){
        this.activity.selectProxy()
    }
}
