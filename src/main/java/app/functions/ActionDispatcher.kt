/*
 * Packs many small one-argument operations into one function object, and the constructor's kind
 * picks the branch that runs on each call. Most branches only compute a value: they check or trim
 * strings, convert UUIDs, print bytes as hex, or read fields of files, matches, packages and stack
 * frames. Kind 13 is different: it binds or unbinds the remote service and registers or
 * unregisters a broadcast receiver, reading and updating the shared state in RemoteGlobals. Each
 * branch casts its argument, so an argument of the wrong type throws ClassCastException, and kinds
 * without a branch return Unit.
 */
package app.functions

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.util.Log
import app.broadcast.ClashActions
import app.common.IntentFactory
import app.common.ReceiverRegistry
import app.factory.ValueFactory
import app.model.FileEntry
import app.query.QueryParam
import app.remote.RemoteGlobals
import app.remote.ServiceStatusReader
import app.validation.InputValidator
import com.github.kr328.clash.service.RemoteService
import java.io.File
import java.util.UUID
import java.util.zip.ZipFile

class ActionDispatcher(
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                return it
            }
            1 -> {
                return true
            }
            2 -> {
                val value: String = it as String
                // Both checks must pass, so a blank string is rejected even when the validator
                // accepts it.
                return InputValidator.instance.isValid(value) && !value.isBlank()
            }
            3 -> {
                return !(it as String).isBlank()
            }
            4 -> {
                val url: String = it as String
                return url.startsWith("https://", true) || url.startsWith("http://", true)
            }
            5 -> {
                // A non-numeric value such as "abc" parses to null, falls back to 0 and fails;
                // "15" passes and "14" fails.
                val interval: String = it as String
                // an empty value is accepted, otherwise it has to be at least 15
                return if (interval.isNotEmpty()) (interval.toLongOrNull() ?: 0L) >= 15L else true
            }
            6 -> {
                return ValueFactory.instance.create()
            }
            7 -> {
                return it == null
            }
            8 -> {
                return (it as String).trim()
            }
            9 -> {
                // Only the first character is tested, so "  #x" with leading spaces passes unless
                // it was trimmed first, as kind 8 does.
                return !(it as String).startsWith("#")
            }
            10 -> {
                // Gives at most three parts: "a:b:c:d" becomes ["a", "b", "c:d"], and a string
                // with no ":" becomes a one-element list.
                return (it as String).split(":", limit = 3)
            }
            11 -> {
                val entry: FileEntry = it as FileEntry
                return !entry.isDirectory
            }
            12 -> {
                return (it as FileEntry).name
            }
            13 -> {
                val enabled: Boolean = it as Boolean
                val receiverState = RemoteGlobals.receiverState
                val connection = RemoteGlobals.connection
                if (enabled) {
                    // bind the remote service, then register the global receiver once
                    val serviceConnection = connection.serviceConnection
                    val context = connection.context
                    // If binding throws, the connection is unbound with any error ignored, the
                    // remote reference is cleared and the failure is reported; the receiver
                    // registration below runs in either case.
                    try {
                        context.bindService(IntentFactory.forClass(RemoteService::class), serviceConnection, Context.BIND_AUTO_CREATE)
                    } catch (e: Exception) {
                        try {
                            context.unbindService(serviceConnection)
                        } catch (ignored: Exception) {
                        }
                        connection.remote.set(null)
                        connection.bindFailure.report()
                    }
                    if (!receiverState.registered) {
                        val application = receiverState.application
                        try {
                            val receiver = receiverState.receiver
                            val filter = IntentFilter().apply {
                                addAction(ClashActions.ACTION_1)
                                addAction(ClashActions.ACTION_2)
                                addAction(ClashActions.ACTION_3)
                                addAction(ClashActions.ACTION_4)
                                addAction(ClashActions.ACTION_5)
                                addAction(ClashActions.ACTION_6)
                                addAction(ClashActions.ACTION_7)
                            }
                            // The flag is set only after register returns, so a failed
                            // registration is tried again on the next enable; if the status read
                            // throws, the flag stays true and statusAvailable keeps its old value.
                            ReceiverRegistry.register(application, receiver, filter, null)
                            receiverState.registered = true
                            receiverState.statusAvailable = ServiceStatusReader(application).read() != null
                        } catch (e: Exception) {
                            Log.w("ClashMetaForAndroid", "Register global receiver: $e", e)
                        }
                    }
                } else {
                    val context = connection.context
                    val serviceConnection = connection.serviceConnection
                    // Unbinding a connection that was never bound throws, and that error is
                    // ignored, so the remote reference is still cleared below.
                    try {
                        context.unbindService(serviceConnection)
                    } catch (e: Exception) {
                    }
                    connection.remote.set(null)
                    if (receiverState.registered) {
                        // Both flags are reset only if unregistering succeeds; on failure a
                        // warning is logged and the state still reads as registered.
                        try {
                            receiverState.application.unregisterReceiver(receiverState.receiver)
                            receiverState.registered = false
                            receiverState.statusAvailable = false
                        } catch (e: Exception) {
                            Log.w("ClashMetaForAndroid", "Unregister global receiver: $e", e)
                        }
                    }
                }
                return Unit
            }
            14 -> {
                return (it as MatchResult).value
            }
            15 -> {
                val id: String = it as String
                // A blank id gives null; a non-blank string that is not in UUID form makes
                // UUID.fromString throw IllegalArgumentException.
                return if (!id.isBlank()) UUID.fromString(id) else null
            }
            16 -> {
                // A null UUID becomes the empty string, the reverse of the blank-to-null mapping
                // in kind 15.
                val id: UUID? = it as UUID?
                return (id?.toString() ?: "")
            }
            17 -> {
                val value: Byte = it as Byte
                // With %x a Byte is printed as unsigned, so -1 gives "ff" and 10 gives "0a"; kinds
                // 18 and 27 do the same.
                return "%02x".format(value)
            }
            18 -> {
                val value: Byte = it as Byte
                return "%02x".format(value)
            }
            19 -> {
                val path: String = it as String
                return File(path).exists()
            }
            20 -> {
                val path: String = it as String
                // The entries are copied into a list before use closes the file, so the returned
                // sequence can still be read afterwards; a missing file or one that is not a zip
                // makes the ZipFile constructor throw.
                return ZipFile(path).use { zip -> zip.entries().toList() }.asSequence()
            }
            21 -> {
                // The result is null when the first capturing group took no part in the match.
                return (it as MatchResult).groups[1]?.value
            }
            22 -> {
                return Unit
            }
            23 -> {
                // Kind 24 dereferences applicationInfo with !!, and this is the same null test.
                return (it as PackageInfo).applicationInfo != null
            }
            24 -> {
                val info: PackageInfo = it as PackageInfo
                // && binds tighter than ||, so the result is (declares INTERNET) or (uid below
                // 10000); a null applicationInfo throws at the !!.
                val requestedPermissions = info.requestedPermissions
                // apps asking for network access, and everything running under a system uid
                return requestedPermissions != null && requestedPermissions.contains("android.permission.INTERNET") ||
                    info.applicationInfo!!.uid < 10000
            }
            25 -> {
                return Unit
            }
            26 -> {
                val traceElement: StackTraceElement = it as StackTraceElement
                // Gives the class and method without the file or line, for example
                // "com.example.Foo.bar".
                return "${traceElement.className}.${traceElement.methodName}"
            }
            27 -> {
                val value: Byte = it as Byte
                return "%02x".format(value)
            }
            28 -> {
                val param: QueryParam = it as QueryParam
                // Joins with ":", so key "page" with value "2" gives "page:2".
                return "${param.key}:${param.value}"
            }
            else -> {
                return Unit
            }
        }
    }
}
