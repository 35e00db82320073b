/*
 * Suspend lambda run against a PropertyScope receiver. It disables the scope and then marks the
 * entry at index as selected in the host's selection. create puts the receiver into value, and
 * invoke runs the body immediately; it never suspends and returns Unit.
 */
package app.ui;

import app.widget.PropertyScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SuspendSetProperty extends SuspendLambda implements Function2<PropertyScope, Continuation<? super Unit>, Object> {
    /**
     * The PropertyScope receiver stored by create; it is read back in invokeSuspend.
     */
    public Object value;
    /**
     * Position to select, copied into every instance that create makes.
     */
    public final int index;

    public SuspendSetProperty(int index, Continuation continuation) {
        super(2, continuation);
        this.index = index;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        SuspendSetProperty rkProxy = new SuspendSetProperty(this.index, continuation);
        rkProxy.value = obj;
        return rkProxy;
    }

    @Override
    public final Object invoke(PropertyScope scope, Continuation<? super Unit> continuation) {
        return ((SuspendSetProperty) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        PropertyScope propertyScope = (PropertyScope) this.value;
        // Both updates happen in one uninterrupted step: disabling the scope first, then setting
        // the selection.
        propertyScope.setEnabled(false);
        propertyScope.host.selection.set(this.index, true);
        return Unit.INSTANCE;
    }
}
