/*
 * Saved state for resuming NodeSelectionActivity.refreshNodes on one activity. invokeSuspend
 * records the value it is resumed with, flags suspendState and calls refreshNodes again with this
 * same object, which carries activity and result between calls.
 */
package app.adapter;

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity;

import app.coroutine2.ContinuationImpl;

public final class NodeSelectionContinuation extends ContinuationImpl {
    public NodeSelectionActivity activity;
    public final NodeSelectionActivity nodeActivity;
    public Object result;
    public int suspendState;

    public NodeSelectionContinuation(NodeSelectionActivity nodeSelectionActivity, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.nodeActivity = nodeSelectionActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the lower bits of the state stay as they were.
        this.suspendState |= Integer.MIN_VALUE;
        return NodeSelectionActivity.refreshNodes(this.nodeActivity, this);
    }
}
