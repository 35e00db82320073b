/*
 * Runs as a coroutine body with no suspension point: invoke builds a fresh copy through create,
 * carrying over every captured value, and runs its invokeSuspend once. The outcome is a call to
 * UserCenterActivity.updateSyncHint, or, for a VIP account when finishOnVip is set, a
 * subscription-update mark, a long toast and finish.
 */
package app.ui.account;

import android.widget.Toast;

import app.api.SubscribeUrlResolver;
import app.api.UserRepository;

import com.github.kr328.clash.feature.profile.UserCenterActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

/**
 * Applies a loaded user-info result to UserCenterActivity. A JSONObject result may close the
 * screen on VIP, and a Throwable result shows its message.
 */
public final class UserCenterLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object userInfo;
    public final UserCenterActivity activity;
    /**
     * When false, any paid plan counts as VIP regardless of its expiry.
     */
    public final boolean checkVip;
    public final boolean finishOnVip;
    /**
     * Compared with the "vipExpire" value, which must be strictly greater to count; a missing
     * vipExpire reads as 0.
     */
    public final long expireThreshold;


    public UserCenterLoadCoroutine(Object userInfo, UserCenterActivity userCenterActivity, boolean checkVip, long expireThreshold, boolean finishOnVip, Continuation continuation) {
        super(2, continuation);
        this.userInfo = userInfo;
        this.activity = userCenterActivity;
        this.checkVip = checkVip;
        this.expireThreshold = expireThreshold;
        this.finishOnVip = finishOnVip;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UserCenterLoadCoroutine(this.userInfo, this.activity, this.checkVip, this.expireThreshold, this.finishOnVip, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UserCenterLoadCoroutine) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean vipActive = false;
        // Rethrows if the resume value is a failed Result; on success that value is ignored and
        // only the captured fields matter.
        ResultKt.throwOnFailure(obj);
        Object result = this.userInfo;
        UserCenterActivity userCenterActivity = this.activity;
        // Any userInfo that is not a Throwable is cast to JSONObject.
        if (!(result instanceof Throwable)) {
            JSONObject jsonObject = (JSONObject) result;
            jsonObject.optString("email");
            if (UserRepository.isPaidPlan(jsonObject)) {
                // For example, with expireThreshold 1000 a paid plan whose vipExpire is 1500 is
                // VIP, but one at 1000 is not unless checkVip is false; an unpaid plan is never
                // VIP.
                vipActive = jsonObject.optLong("vipExpire", 0L) > this.expireThreshold || !this.checkVip;
            }
            if (this.finishOnVip && vipActive) {
                SubscribeUrlResolver.markSubscriptionUpdateNeeded();
                Toast.makeText(userCenterActivity, userCenterActivity.getString(2131755943), 1).show();
                userCenterActivity.finish();
            } else {
                userCenterActivity.updateSyncHint(false, null);
            }
        }
        Throwable exceptionOrNull = result instanceof Throwable ? (Throwable) result : null;
        if (exceptionOrNull != null) {
            exceptionOrNull.getMessage();
            userCenterActivity.updateSyncHint(false, exceptionOrNull.getMessage());
        }
        return Unit.INSTANCE;
    }
}
