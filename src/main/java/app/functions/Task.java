package app.functions;

/**
 * One unit of work of the crash SDK: a background task handed to CrashSupport.submitAsync, the
 * supplier of custom report fields, or a button action of the crash screen.
 */
public interface Task {
    Object call();
}
