/*
 * Fetches the service's two interfaces from a binder in another process: each getter sends one
 * argument-free transaction and reads back a strong binder. It uses that binder directly when it
 * already implements the wanted interface, and otherwise wraps it in a client proxy.
 */
package app.remote

import android.os.IBinder
import android.os.Parcel
import app.common.BinderTransactor

/**
 * RemoteServiceProvider over the IRemoteService binder of a service in another process.
 */
class BinderServiceProvider(private val binder: IBinder) : RemoteServiceProvider {
    private fun query(code: Int): IBinder {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IRemoteService")
            BinderTransactor.transact(binder, code, data, reply)
            // This must come before reading the binder. If the service wrote an error,
            // readException rethrows it here.
            reply.readException()
            return reply.readStrongBinder()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun getSolteRix(): SolteRix2 = query(IBinder.FIRST_CALL_TRANSACTION).let { it as? SolteRix2 ?: ProfileManagerImpl(it) }

    override fun getProfileManager(): ProfileManager = query(IBinder.FIRST_CALL_TRANSACTION + 1).let { it as? ProfileManager ?: ProfileManagerProxy(it) }
}
