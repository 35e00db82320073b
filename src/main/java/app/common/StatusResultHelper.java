/*
 * Routes a status to a callback: either the value goes to the callback's task, or the status is
 * wrapped in one of two result types.
 */
package app.common;

import app.api.ErrorResult;
import app.api.SuccessResult;
import app.tasks.ResultCallback;

import com.google.android.gms.common.api.Status;

public abstract class StatusResultHelper {
    public static void completeWithStatus(Status status, Object obj, ResultCallback resultCallback) {
        if (status.I <= 0) {
            resultCallback.task.setResult(obj);
            return;
        }
        // ErrorResult when K is set, SuccessResult when it is null.
        resultCallback.onResult(status.K != null ? new ErrorResult(status) : new SuccessResult(status));
    }
}
