/*
 * Handles three kinds of activity result in one ResultCallback, picked by kind, with target
 * holding the object that branch casts and acts on. Kind 0 hands the returned URI, or null, to a
 * PayWebViewActivity's pending file callback. Kind 1 runs the user centre's follow-up after an OK
 * result and finishes the activity otherwise. Any other kind forwards a Boolean to a
 * ScannerCallback.
 */
package app.order.ui;

import app.analytics.CacheInitializer;
import app.api.SubscribeUrlResolver;
import app.api.UserRepository;
import app.coroutine.Builders;
import app.functions.Defaults;
import app.result.ActivityResult;
import app.result.ResultCallback;
import app.scanner.ScannerCallback;
import app.update.UpdateChecker;

import androidx.lifecycle.K_2;

import com.github.kr328.clash.feature.order.PayWebViewActivity;
import com.github.kr328.clash.feature.profile.UserCenterActivity;
import com.github.kr328.clash.feature.vip.VipPlansActivity;

import io.github.g00fy2.quickie.QRScannerActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityResultCallback implements ResultCallback {
    /**
     * 0 and 1 select their own branches; every other value takes the scanner branch.
     */
    public final int kind;
    /**
     * Must have the type the matching branch casts to, or onResult throws ClassCastException.
     */
    public final Object target;

    public ActivityResultCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onResult(Object obj) {
        Uri[] uriArr;
        JSONObject userInfo;
        String stringExtra;
        switch (this.kind) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                int payFlags = PayWebViewActivity.DEFAULT_FLAGS;
                PayWebViewActivity activity = (PayWebViewActivity) this.target;
                // -1 is Activity.RESULT_OK; any other code sends null, so the waiting callback
                // still gets an answer.
                if (result.resultCode == -1) {
                    Intent intent = result.data;
                    // Only the single URI from getData is passed; a missing intent or URI sends a
                    // null array.
                    if (intent == null || intent.getData() == null) {
                        uriArr = null;
                    } else {
                        uriArr = new Uri[]{intent.getData()};
                    }
                    ValueCallback valueCallback = activity.filePathCallback;
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(uriArr);
                    }
                } else {
                    ValueCallback valueCallback2 = activity.filePathCallback;
                    if (valueCallback2 != null) {
                        valueCallback2.onReceiveValue(null);
                    }
                }
                // Cleared on both paths, so a callback that has received its value is not called
                // again by a later result.
                activity.filePathCallback = null;
                return;
            case 1:
                ActivityResult result2 = (ActivityResult) obj;
                int userCenterFlags = UserCenterActivity.DEFAULT_FLAGS;
                UserCenterActivity activity2 = (UserCenterActivity) this.target;
                int initialMode = Defaults.initialMode;
                // Any result other than RESULT_OK closes the user centre and skips every step
                // below.
                if (result2.resultCode != -1) {
                    activity2.finish();
                    return;
                }
                JSONObject storedUserInfo = UserRepository.getUserInfo();
                Intent resultIntent = result2.data;
                // The fallback_token extra is used only when no user info is stored and the extra
                // is non-empty; it is saved with a placeholder email and the current time in
                // milliseconds.
                if (storedUserInfo == null) {
                    if (resultIntent != null) {
                        stringExtra = resultIntent.getStringExtra("fallback_token");
                    } else {
                        stringExtra = null;
                    }
                    if (stringExtra != null && stringExtra.length() != 0) {
                        JSONObject recoveredUser = new JSONObject();
                        try {
                            recoveredUser.put("token", stringExtra);
                            recoveredUser.put("email", "Recovered User");
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                        UserRepository.saveUserInfo(recoveredUser, System.currentTimeMillis());
                    }
                }
                CacheInitializer.initialize(activity2);
                {
                    // Check for updates when forced or when the last automatic check is at least 12 hours old
                    SharedPreferences prefs = activity2.getSharedPreferences("app_update", 0);
                    long lastAutoCheckAt;
                    // A missing or non-positive last_auto_check_at also triggers a check; for
                    // example, a check 13 hours ago gives 46,800,000 ms, which is past the
                    // 43,200,000 limit.
                    if (prefs.getBoolean("last_force_update", false)
                            || (lastAutoCheckAt = prefs.getLong("last_auto_check_at", 0L)) <= 0L
                            || System.currentTimeMillis() - lastAutoCheckAt >= 43200000L) {
                        Builders.launch(K_2.b(activity2), null, new UpdateChecker(activity2, false, null), 3);
                    }
                }

                userInfo = UserRepository.getUserInfo();
                if (userInfo != null) {
                    userInfo.optString("email");
                }
                // These steps run whether or not user info was stored or recovered above.
                SubscribeUrlResolver.INSTANCE.markSubscriptionUpdateNeeded();
                activity2.reloadContent();
                UserCenterActivity.openPage(activity2, true, null, 2);
                activity2.refreshView(false, true);
                // VipPlansActivity opens on top of the refreshed user centre only when the result
                // carries needs_plan set to true.
                if (resultIntent != null && resultIntent.getBooleanExtra("needs_plan", false)) {
                    activity2.startActivity(new Intent(activity2, VipPlansActivity.class));
                    return;
                }
                return;
            // obj must be a Boolean here, because it is cast before being passed to the
            // ScannerCallback.
            default:
                int scannerFlags = QRScannerActivity.o0;
                ((ScannerCallback) this.target).invoke((Boolean) obj);
                return;
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
