/*
 * Reply writers for profile calls. Each object holds a manager and the arguments already read from
 * a request. When invoked with the reply parcel, it calls one manager method, then writes a
 * no-exception status and any result. The byte order written here must match what the client
 * reads, or later fields shift.
 */
package app.remote

import android.os.Parcel
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

// The replies of ProfileManagerStub's calls, written as ProfileManagerProxy reads them.

internal class CreateProfileCall(private val stub: ProfileManager, private val type: Profile.Type, private val name: String?, private val source: String?) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        // Name and source are asserted non-null. A null in either throws before any status is
        // written.
        val uuid = stub.createProfile(type, name!!, source!!)
        reply.writeNoException()
        // The UUID travels as a Java-serialized object, so the reader must use readSerializable.
        reply.writeSerializable(uuid)
    }
}

internal class QueryProfileStateCall(private val stub: ProfileManager, private val uuid: UUID) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) = reply.writeProfile(stub.queryProfileDetail(uuid))
}

internal class SubscribeProfileCall(private val stub: ProfileManager, private val uuid: UUID, private val observer: FetchObserver?) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        stub.fetchProfile(uuid, observer)
        reply.writeNoException()
    }
}

internal class CommitProfileCall(private val stub: ProfileManager, private val uuid: UUID) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        stub.commitProfile(uuid)
        reply.writeNoException()
    }
}

internal class GetProfileSourceCall(private val stub: ProfileManager, private val uuid: UUID) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        // Runs updateProfile on the uuid and replies with the status only, with no result after
        // it.
        stub.updateProfile(uuid)
        reply.writeNoException()
    }
}

internal class RefreshProfilesCall(private val stub: ProfileManager) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) = reply.writeProfile(stub.queryActiveProfile())
}

internal class SaveProfileCall(private val stub: ProfileManager, private val profile: Profile) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        stub.importProfile(profile)
        reply.writeNoException()
    }
}

// Status, then 1 and the profile, or 0 for none.
private fun Parcel.writeProfile(profile: Profile?) {
    // The status comes first so the reader can check it before the presence flag. For example, a
    // null profile gives the status, then 0, and nothing more.
    writeNoException()
    if (profile == null) {
        writeInt(0)
    } else {
        writeInt(1)
        profile.writeToParcel(this, 0)
    }
}
