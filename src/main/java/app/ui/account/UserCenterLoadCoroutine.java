package app.ui.account;

import android.widget.Toast;

import app.api.SubscribeUrlResolver;
import app.api.UserRepository;

import com.github.kr328.clash.feature.profile.UserCenterActivity;

import I2.W6;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Applies a loaded user-info result to UserCenterActivity. A JSONObject result may close the
 * screen on VIP, and a result with a Throwable shows its message.
 */
public final class UserCenterLoadCoroutine extends s4.i_2 implements z4.p_2 {
    public final Object userInfo;
    public final UserCenterActivity activity;
    public final boolean checkVip;
    public final boolean finishOnVip;
    public final long expireThreshold;


    public UserCenterLoadCoroutine(Object userInfo, UserCenterActivity userCenterActivity, boolean checkVip, long expireThreshold, boolean finishOnVip, q4.d_2 continuation) {
        super(2, continuation);
        this.userInfo = userInfo;
        this.activity = userCenterActivity;
        this.checkVip = checkVip;
        this.expireThreshold = expireThreshold;
        this.finishOnVip = finishOnVip;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new UserCenterLoadCoroutine(this.userInfo, this.activity, this.checkVip, this.expireThreshold, this.finishOnVip, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UserCenterLoadCoroutine) create((I4.x_2) obj, (q4.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean vipActive = false;
        W6.a(obj);
        Object result = this.userInfo;
        UserCenterActivity userCenterActivity = this.activity;
        // Any userInfo that is not an m4.e_2 is cast to JSONObject.
        if (!(result instanceof m4.e_2)) {
            JSONObject jsonObject = (JSONObject) result;
            jsonObject.optString("email");
            if (UserRepository.isPaidPlan(jsonObject)) {
                // Only a paid plan can count as VIP. With checkVip false any paid plan counts.
                // Otherwise vipExpire must exceed expireThreshold, and a missing vipExpire reads
                // as 0.
                vipActive = jsonObject.optLong("vipExpire", 0L) > this.expireThreshold || !this.checkVip;
            }
            // Only when finishOnVip is set does a VIP result toast and close the screen. Otherwise
            // the screen stays with progress hidden.
            if (this.finishOnVip && vipActive) {
                SubscribeUrlResolver.markSubscriptionUpdateNeeded();
                Toast.makeText(userCenterActivity, userCenterActivity.getString(2131755943), 1).show();
                userCenterActivity.finish();
            } else {
                userCenterActivity.hideProgress();
                UserCenterActivity.showStatus(userCenterActivity, false, null, 3);
            }
        }
        Throwable exceptionOrNull = m4.f_2.a(result);
        // Progress is hidden before the message is shown, as on the success path.
        if (exceptionOrNull != null) {
            exceptionOrNull.getMessage();
            userCenterActivity.hideProgress();
            UserCenterActivity.showStatus(userCenterActivity, false, exceptionOrNull.getMessage(), 1);
        }
        return Unit.INSTANCE;
    }
}
