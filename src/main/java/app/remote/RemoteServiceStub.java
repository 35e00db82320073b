/*
 * Binder entry point of the service. Transaction code FIRST_CALL_TRANSACTION returns the SolteRix2
 * object and the next code returns the ProfileManager, both read from fields of the wrapped
 * RemoteService. Each result goes back as a strong Binder reference, so callers get live handles;
 * other codes fall through to Binder's default handling.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.github.kr328.clash.service.RemoteService;

public final class RemoteServiceStub extends Binder implements RemoteServiceProvider {

    public final RemoteService service;

    /**
     * Constructor for IRemoteService
     */
    public RemoteServiceStub(
            RemoteService service) {
        this.service = service;
    }

    /**
     * Impl for RemoteServiceProvider
     */
    public final SolteRix2 getSolteRix() {
        return service.solteRix;
    }

    /**
     * Impl for RemoteServiceProvider
     */
    public final ProfileManager getProfileManager() {
        return service.profileManager;
    }

    /**
     * Impl for IRemoteService
     */
    public final String getInterfaceDescriptor() {
        return "com.github.kr328.clash.service.remote.IRemoteService";
    }

    /**
     * Impl for IRemoteService
     */
    public final boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) throws RemoteException {
        var intf = "com.github.kr328.clash.service.remote.IRemoteService";
        switch (code) {
            case FIRST_CALL_TRANSACTION:
                // The reply has to carry the Binder, so a call without a reply Parcel is declined.
                if (reply == null) return false;
                data.enforceInterface(intf);
                var solteRix = getSolteRix();
                // writeNoException comes before the Binder so that the caller's readException
                // finds the status first.
                reply.writeNoException();
                // An object that already is a Binder is sent directly; otherwise a new
                // SolteRix2Stub wraps it, so each such call creates a fresh Binder object.
                if (solteRix instanceof IBinder) {
                    reply.writeStrongBinder((IBinder) solteRix);
                } else {
                    reply.writeStrongBinder(new SolteRix2Stub(solteRix));
                }
                break;
            case FIRST_CALL_TRANSACTION + 1:
                if (reply == null) return false;
                data.enforceInterface(intf);
                var profileManager = getProfileManager();
                reply.writeNoException();
                // The same rule applies to the ProfileManager: it is passed through when it is
                // already a Binder, and otherwise wrapped in a new ProfileManagerStub.
                if (profileManager instanceof IBinder) {
                    reply.writeStrongBinder((IBinder) profileManager);
                } else {
                    reply.writeStrongBinder(new ProfileManagerStub(profileManager));
                }
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }

    public static final int VERSION = 0
            ;
}
