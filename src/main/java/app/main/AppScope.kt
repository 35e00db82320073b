/*
 * Gives app code one shared object for launching background work and for reaching the Application.
 * application_ must be assigned before application is read, or lateinit throws.
 */
package app.main

import android.app.Application
import com.github.kr328.clash.MainApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Application-level coroutine scope on the IO dispatcher.
public object AppScope : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    public lateinit var application_: MainApplication

    public val application: Application
        get() = application_
}
