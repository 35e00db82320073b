package app.common

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import kotlinx.coroutines.runBlocking

/**
 * Client side of a binder call: a blocking transaction that waits for the reply.
 */
object BinderTransactor {
    fun transact(binder: IBinder, code: Int, data: Parcel, reply: Parcel) {
        if (!binder.transact(code, data, reply, 0)) throw RemoteException("Transaction $code not handled")
    }
}

/**
 * Server side of a binder call: runs [block] to its end and writes its reply, or the exception it
 * threw, into [reply].
 */
fun transact(data: Parcel, reply: Parcel, block: suspend (Parcel) -> Unit) {
    try {
        runBlocking { block(reply) }
    } catch (e: Exception) {
        reply.setDataPosition(0)
        reply.setDataSize(0)
        reply.writeException(if (e is IllegalArgumentException || e is IllegalStateException || e is SecurityException) e else IllegalStateException(e.message ?: e.toString(), e))
    }
}
