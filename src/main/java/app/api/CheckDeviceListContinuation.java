package app.api;

import java.io.Serializable;

/**
 * Resuming re-enters checkDeviceList with this object. The sign bit of label is set first.
 */
public final class CheckDeviceListContinuation extends s4.c_2 {
    public Object result;
    public final UserRepository service;
    public int label;

    public CheckDeviceListContinuation(UserRepository apiService, s4.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The suspension marker and the final result share the Serializable static type, so one
        // check separates them.
        Serializable deviceList = this.service.checkDeviceList(null, this);
        if (deviceList == r4.a_2.COROUTINE_SUSPENDED) {
            return deviceList;
        }
        return new m4.f_2(deviceList);
    }
}
