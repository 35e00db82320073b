package app.proxy;

/**
 * The phases a task can be in, held by StateContinuation.
 */
public enum TaskState {
    IDLE,
    RUNNING,
    COMPLETED;
}
