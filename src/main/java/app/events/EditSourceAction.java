/*
 * Runs ProfileEditViewModel.requestSource once as a suspendable block and then completes with
 * Unit. invoke makes a fresh instance through create and starts it, and invokeSuspend runs a
 * two-state machine kept in label.
 */
package app.events;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Asks for the profile's URL on the properties screen (launched by ProfileEditBinding in the design's scope).
 */
public final class EditSourceAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ProfileEditViewModel viewModel;
    /**
     * Set to 1 just before requestSource is called, so a resume lands in case 1; other values
     * throw.
     */
    public int label;

    public EditSourceAction(ProfileEditViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new EditSourceAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((EditSourceAction) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                this.label = 1;
                // this serves as the continuation, so if requestSource suspends, the marker is
                // returned now and the block resumes later with label 1.
                if (this.viewModel.requestSource(this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                // When resumed, a failed result from requestSource is rethrown; otherwise the
                // block completes with Unit.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
