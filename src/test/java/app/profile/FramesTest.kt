package app.profile

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.broadcast.ClashActions
import app.functions.ActionDispatcher
import app.remote.RemoteGlobals
import com.github.kr328.clash.service.RemoteService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FramesTest {
    /**
     * The service's ClashStart/ClashStop broadcasts set the one running flag that the screens read
     * as RemoteGlobals.clashRunning, AppGlobals.clashRunning/isRunning and profileManager.running.
     */
    @Test
    fun clashBroadcastsSetTheRunningFlag() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RemoteService::class.java),
            Robolectric.buildService(RemoteService::class.java).create().get().onBind(null),
        )
        // The app binds the service and registers the state receiver this way (CoroutineHelper).
        ActionDispatcher(13).invoke(true)

        fun send(action: String): List<Boolean> {
            app.sendBroadcast(Intent(action).setPackage(app.packageName))
            shadowOf(Looper.getMainLooper()).idle()
            return listOf(RemoteGlobals.clashRunning, AppGlobals.clashRunning, AppGlobals.isRunning, AppGlobals.profileManager.running)
        }

        assertEquals(listOf(true, true, true, true), send(ClashActions.ACTION_6))
        // Other states leave it as it is.
        assertEquals(listOf(true, true, true, true), send(ClashActions.ACTION_7))
        assertEquals(listOf(false, false, false, false), send(ClashActions.ACTION_4))
    }
}
