package app.util

/**
 * A value handed on by reference (a store's lazy lead to its preferences).
 */
class Holder(val value: Any?)
