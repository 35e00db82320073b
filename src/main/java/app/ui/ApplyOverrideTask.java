package app.ui;

import I2.W6;

import app.remote.SolteRix2;

import com.github.kr328.clash.core.model.ConfigurationOverride;

import kotlin.Unit;

public final class ApplyOverrideTask extends s4.i_2 implements z4.p_2 {
    public Object session;
    public final ConfigurationOverride this$0;

    public ApplyOverrideTask(ConfigurationOverride configurationOverride, q4.d_2 continuation) {
        this.this$0 = configurationOverride;
        super(2, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        ApplyOverrideTask rkProxy = new ApplyOverrideTask(this.this$0, continuation);
        // The SolteRix2 receiver is kept in session for invokeSuspend.
        rkProxy.session = obj;
        return rkProxy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyOverrideTask) create((SolteRix2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        ((SolteRix2) this.session).setOverride(1, this.this$0);
        return Unit.INSTANCE;
    }
}
