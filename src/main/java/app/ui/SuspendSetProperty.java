package app.ui;

import I2.W6;

import app.widget.PropertyScope;

import kotlin.Unit;

/**
 * Disables the scope and sets the selection entry at index to true.
 */
public final class SuspendSetProperty extends s4.i_2 implements z4.p_2 {
    public Object value;
    public final int index;

    public SuspendSetProperty(int index, q4.d_2 continuation) {
        this.index = index;
        super(2, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        // Each invocation gets a fresh instance carrying its own receiver in value.
        SuspendSetProperty rkProxy = new SuspendSetProperty(this.index, continuation);
        rkProxy.value = obj;
        return rkProxy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SuspendSetProperty) create((PropertyScope) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        PropertyScope propertyScope = (PropertyScope) this.value;
        propertyScope.setEnabled(false);
        propertyScope.host.selection.set(this.index, true);
        return Unit.INSTANCE;
    }
}
