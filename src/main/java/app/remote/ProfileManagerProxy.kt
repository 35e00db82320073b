/*
 * Turns each ProfileManager suspend call into one Binder transaction on the given IBinder. Every
 * method obtains a request and a reply Parcel and writes the interface token, then its arguments
 * in a fixed order. It then transacts through BinderTransactor with a numeric code and calls
 * readException before reading any result. Both parcels are recycled in finally, so they are
 * released whether the call returns or throws. Parcels carry no field names, so the remote side
 * must read arguments and write results in exactly this order.
 */
package app.remote

import android.os.IBinder
import android.os.Parcel
import app.common.BinderTransactor
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

class ProfileManagerProxy(private val binder: IBinder) : ProfileManager {
    override suspend fun createProfile(type: Profile.Type, name: String, source: String): UUID {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            // The type crosses as its ordinal, so reordering the Profile.Type constants changes
            // which type the remote side decodes.
            data.writeInt(type.ordinal)
            data.writeString(name)
            data.writeString(source)
            BinderTransactor.transact(binder, CREATE, data, reply)
            // readException throws when the remote side reported an exception; otherwise it moves
            // past the reply header so the UUID read starts at the right position.
            reply.readException()

            // The UUID travels through Java serialization, so the remote side must write it with
            // writeSerializable as well.
            return reply.readSerializable() as UUID
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun importProfile(profile: Profile) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            // The profile's fields follow the token directly, with flags 0 and no presence marker
            // before them.
            profile.writeToParcel(data, 0)
            BinderTransactor.transact(binder, IMPORT, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryProfileDetail(uuid: UUID): Profile? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            BinderTransactor.transact(binder, QUERY_DETAIL, data, reply)

            reply.readException()

            // A leading int tells whether a profile follows: 0 returns null without reading
            // further, and any other value, for example 1, means a parceled Profile comes next.
            when (reply.readInt()) {
                0 -> return null
                else -> return Profile.CREATOR.createFromParcel(reply)
            }
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryProfiles(): List<Profile> {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            BinderTransactor.transact(binder, QUERY_ALL, data, reply)

            reply.readException()

            // The reply is a count followed by that many profiles, so a count of 0 yields an empty
            // list.
            val size = reply.readInt()
            val list = ArrayList<Profile>(size)
            for ( idx in 0 until  size) {
                list.add(Profile.CREATOR.createFromParcel(reply))
            }
            return list
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun queryActiveProfile(): Profile? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            BinderTransactor.transact(binder, QUERY_ACTIVATED, data, reply)

            reply.readException()

            when (reply.readInt()) {
                0 -> return null
                else -> return Profile.CREATOR.createFromParcel(reply)
            }
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun editProfile(uuid: UUID, name: String, source: String, interval: Long) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            // Arguments go in the order uuid, name, source, interval, and the remote side reads
            // them in that order.
            data.writeSerializable(uuid)
            data.writeString(name)
            data.writeString(source)
            data.writeLong(interval)
            BinderTransactor.transact(binder, EDIT, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }

    }

    override suspend fun commitProfile(uuid: UUID) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            // commitProfile uses the PATCH code; the method name and the code name differ.
            BinderTransactor.transact(binder, PATCH, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun deleteProfile(uuid: UUID) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            BinderTransactor.transact(binder, DELETE, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun activateProfile(uuid: UUID): Profile? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            BinderTransactor.transact(binder, ACTIVATE, data, reply)

            reply.readException()
            // Same presence flag as the query methods: 0 means no profile came back.
            return if (reply.readInt() == 0) null else Profile.CREATOR.createFromParcel(reply)
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun fetchProfile(uuid: UUID, observer: FetchObserver?) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            // A flag of 1 says a binder follows, and a null observer sends only the flag 0, so the
            // remote side knows whether to read a binder at all.
            if(observer != null) {
                data.writeInt(1)
                // An observer that is already an IBinder is sent as it is. Any other observer is
                // wrapped in FetchObserverStub so that it can travel as a strong binder.
                data.writeStrongBinder(if( observer is IBinder ) observer else FetchObserverStub(observer) as IBinder)
            } else {
                data.writeInt(0)
            }
            BinderTransactor.transact(binder, FETCH, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override suspend fun updateProfile(uuid: UUID) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeSerializable(uuid)
            // Only the UUID is sent, and no result is read beyond the exception header.
            BinderTransactor.transact(binder, UPDATE, data, reply)

            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    companion object {
        private const val DESCRIPTOR = "com.github.kr328.clash.service.remote.IProfileManager"

        // Binder transaction codes understood by the remote profile manager (ProfileManagerStub)
        private const val CREATE = 1
        /**
         * Each code picks the remote operation, so a value here must equal the code the remote
         * side expects for that call.
         */
        private const val QUERY_DETAIL = 2
        private const val FETCH = 3
        private const val PATCH = 4
        private const val UPDATE = 5
        private const val EDIT = 6
        private const val DELETE = 7
        private const val ACTIVATE = 8
        private const val QUERY_ALL = 9
        private const val QUERY_ACTIVATED = 10
        private const val IMPORT = 11
    }
}
