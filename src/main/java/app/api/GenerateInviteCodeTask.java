/*
 * Coroutine body that calls "/api/v1/user/invite/save" with a bearer token and reports only
 * success or failure, as a KotlinResult holding Unit or the failure. create and invoke copy the
 * token into a fresh instance and run it once. Nothing from the response body reaches the caller.
 */
package app.api;

import app.cache.HttpRequests;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.result.KotlinResult;

public final class GenerateInviteCodeTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final String tokenString;

    public GenerateInviteCodeTask(String str, Continuation continuation) {
        super(2, continuation);
        this.tokenString = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new GenerateInviteCodeTask(this.tokenString, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((GenerateInviteCodeTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Uses requestWithOptions$default, which takes three more argument slots than
        // requestDefaults$default; all of those slots are left null here.
        Object objHttpPostForm$default = HttpRequests.requestWithOptions$default(HttpRequests.buildDomainUrls("/api/v1/user/invite/save"), HttpRequests.bearerList(this.tokenString), null, null, null, null, null, null, null, "Failed to generate code", 4092);
        Object objUnit = objHttpPostForm$default;
        // A successful response body is discarded and replaced by Unit; a Result.Failure is passed
        // on unchanged.
        if (!(objHttpPostForm$default instanceof Result.Failure)) {
            objUnit = Unit.INSTANCE;
        }
        return new KotlinResult(objUnit);
    }
}
