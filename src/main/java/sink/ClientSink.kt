package sink

/**
 * Kept by ProfileReceiver next to its ProfileStore; nothing reads from it yet.
 */
class ClientSink
