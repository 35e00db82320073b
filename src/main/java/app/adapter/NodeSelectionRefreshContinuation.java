/*
 * Saved state for resuming NodeSelectionActivity.runSpeedTest on one activity. On resume,
 * invokeSuspend stores the incoming value in result, sets the sign bit of suspendState and
 * re-enters runSpeedTest with this object, whose group and activity fields hold values across the
 * pause.
 */
package app.adapter;

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity;

import app.proxy.NodeSnapshot;

import app.coroutine2.ContinuationImpl;

public final class NodeSelectionRefreshContinuation extends ContinuationImpl {
    public NodeSelectionActivity activity;
    public NodeSnapshot group;
    public final NodeSelectionActivity nodeActivity;
    public NodeSelectionActivity nodeActivity2;
    public Object result;
    public int suspendState;

    public NodeSelectionRefreshContinuation(NodeSelectionActivity nodeSelectionActivity, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.nodeActivity = nodeSelectionActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendState |= Integer.MIN_VALUE;
        // Re-entry always passes false as the boolean argument.
        return NodeSelectionActivity.runSpeedTest(this.nodeActivity, false, this);
    }
}
