/*
 * Serves a ProfileManager over Android Binder: onTransact maps each transaction code to a handler
 * that unmarshals arguments from the incoming Parcel and hands them, with the reply, to the shared
 * transact helper. Some codes pass a prepared call object and others an inline block that calls
 * the wrapped implementation and writes results. Every handler checks the interface token before
 * reading its arguments, and all UUID arguments go through readUuid. The suspend overrides forward
 * straight to the same implementation, so callers that hold the stub in-process skip parceling.
 */
package app.remote

import android.os.BadParcelableException
import android.os.Binder
import android.os.Parcel
import app.common.transact
import com.github.kr328.clash.service.model.Profile
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.util.UUID

/**
 * Acts both as the Binder endpoint and as a ProfileManager by delegating to impl.
 */
class ProfileManagerStub(private val impl: ProfileManager) : Binder(), ProfileManager {
  override fun getInterfaceDescriptor(): String {
    // Clients must write this same token with writeInterfaceToken, or enforceInterface rejects the
    // call.
    return "com.github.kr328.clash.service.remote.IProfileManager"
  }

  override fun onTransact(
    code: Int,
    data: Parcel,
    reply: Parcel?,
    flags: Int
  ): Boolean {
    when (code) {
      1 -> {
        // The reply parcel is null for one-way transactions; these codes need a reply, so such
        // calls return false and are not dispatched.
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        // The type travels as an enum ordinal, so 0 selects the first Profile.Type constant and an
        // out-of-range value throws before anything is dispatched.
        val type = Profile.Type.values()[data.readInt()]
        val name = data.readString()
        val source = data.readString()
        transact(data, reply, CreateProfileCall(this, type, name, source))
        return true
      }
      2 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        transact(data, reply, QueryProfileStateCall(this, uuid))
        return true
      }
      3 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        // A non-zero int flag says a binder follows; zero means no observer was sent.
        val observer: FetchObserver? = if (data.readInt() != 0) {
          // A binder from this process is used directly, a remote one is wrapped in a proxy
          when (val o = data.readStrongBinder()) {
            is FetchObserver -> o
            else -> FetchObserverProxy(o)
          }
        } else {
          null
        }
        transact(data, reply, SubscribeProfileCall(this, uuid, observer))
        return true
      }
      4 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        transact(data, reply, CommitProfileCall(this, uuid))
        return true
      }
      5 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        transact(data, reply, GetProfileSourceCall(this, uuid))
        return true
      }
      6 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        val name = data.readString()
        val source = data.readString()
        val interval = data.readLong()
        transact(data, reply) { writer ->
          impl.editProfile(uuid, name, source, interval)
          writer.writeNoException()
        }
        return true
      }
      7 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        transact(data, reply) { writer ->
          impl.deleteProfile(uuid)
          writer.writeNoException()
        }
        return true
      }
      8 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        val uuid = readUuid(data)
        transact(data, reply) { writer ->
          val result = impl.activateProfile(uuid)
          writer.writeNoException()
          // Nullable result convention: 1 followed by the profile's parcel, or only 0 when there
          // is none.
          if (result != null) {
            writer.writeInt(1)
            result.writeToParcel(writer, 0)
          } else {
            writer.writeInt(0)
          }
        }
        return true
      }
      9 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        transact(data, reply) { writer ->
          val result = impl.queryProfiles()
          writer.writeNoException()
          // The count is written first so the reader knows how many profiles follow; an empty list
          // writes just 0.
          writer.writeInt(result.size)
          result.forEach {
            it.writeToParcel(writer, 0)
          }
        }
        return true
      }
      10 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        transact(data, reply, RefreshProfilesCall(this))
        return true
      }
      11 -> {
        if (reply == null) {
          return false
        }
        data.enforceInterface(interfaceDescriptor)
        // Unlike the nullable results above, the profile is read with no presence flag before it.
        val profile = Profile.CREATOR.createFromParcel(data)
        transact(data, reply, SaveProfileCall(this, profile))
        return true
      }
    }

    // Unmatched codes go to Binder's default handling, which covers the framework's standard
    // transactions.
    return super.onTransact(code, data, reply, flags)
  }

  /**
   * In-process calls arrive here directly and never touch a Parcel.
   */
  override suspend fun createProfile(type: Profile.Type, name: String, source: String): UUID {
    return impl.createProfile(type, name, source)
  }

  override suspend fun queryProfileDetail(uuid: UUID): Profile? {
    return impl.queryProfileDetail(uuid)
  }

  override suspend fun fetchProfile(uuid: UUID, observer: FetchObserver?) {
    return impl.fetchProfile(uuid, observer)
  }

  override suspend fun commitProfile(uuid: UUID) {
    return impl.commitProfile(uuid)
  }

  override suspend fun updateProfile(uuid: UUID) {
    return impl.updateProfile(uuid)
  }

  override suspend fun editProfile(uuid: UUID, name: String, source: String, interval: Long) {
    return impl.editProfile(uuid, name, source, interval)
  }

  override suspend fun deleteProfile(uuid: UUID) {
    return impl.deleteProfile(uuid)
  }

  override suspend fun activateProfile(uuid: UUID): Profile? {
    return impl.activateProfile(uuid)
  }

  override suspend fun queryProfiles(): List<Profile> {
    return impl.queryProfiles()
  }

  override suspend fun queryActiveProfile(): Profile? {
    return impl.queryActiveProfile()
  }

  override suspend fun importProfile(profile: Profile) {
    return impl.importProfile(profile)
  }

  /**
   * Expects a non-null string and then a byte array holding a Java-serialized UUID; a missing
   * piece, a malformed stream or a non-UUID object all surface as BadParcelableException.
   */
  private fun readUuid(data: Parcel): UUID {
    data.readString() ?: throw BadParcelableException("Expected UUID")
    val bytes = data.createByteArray() ?: throw BadParcelableException("Expected UUID")
    try {
      val input = object : ObjectInputStream(ByteArrayInputStream(bytes)) {
        // Only the UUID class may be resolved, so a stream naming any other class stops with
        // InvalidClassException before that class is loaded.
        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
          if (desc.name != UUID::class.java.name) {
            throw InvalidClassException(desc.name)
          }
          return super.resolveClass(desc)
        }

        override fun resolveProxyClass(interfaces: Array<out String>): Class<*> {
          // Dynamic proxy descriptors are always refused, whatever interfaces they list.
          throw InvalidClassException("proxy")
        }
      }
      // The stream is closed after one object; a result that is not a UUID counts as a bad parcel.
      return input.use { it.readObject() } as? UUID
        ?: throw BadParcelableException("Expected UUID")
    } catch (e: IOException) {
      // InvalidClassException from the resolve hooks is an IOException, so it is rewrapped here
      // too.
      throw BadParcelableException(e)
    } catch (e: ClassNotFoundException) {
      throw BadParcelableException(e)
    }
  }

  companion object {
    /**
     * A version constant kept on the companion for callers to read.
     */
    const val VERSION = 0
  }
}
