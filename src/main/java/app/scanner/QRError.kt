/*
 * QRResult case that carries a failure as an Exception.
 */
package app.scanner

internal data class QRError(val exception: Exception) : QRResult()
