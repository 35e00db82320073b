package app.ui;

import app.remote.FetchObserver;

import com.github.kr328.clash.core.model.FetchStatus;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Turns each FetchObserver callback into a new coroutine launched in scope, which runs block with
 * the reported status through FetchStatusTask. onFetchStatus returns without waiting for block.
 * Every status gets its own coroutine.
 */
public final class FetchStatusCallback implements FetchObserver {
    public final Function2 block;
    public final CoroutineScope scope;

    public FetchStatusCallback(CoroutineScope coroutineScope, Function2 function2Impl) {
        this.scope = coroutineScope;
        this.block = function2Impl;
    }

    @Override
    public final void onFetchStatus(FetchStatus fetchStatus) {
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchStatusTask(this.block, fetchStatus, null));
    }
}
