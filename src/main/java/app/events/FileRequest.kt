package app.events

/**
 * A request the files screen makes about one file.
 */
abstract class FileRequest
