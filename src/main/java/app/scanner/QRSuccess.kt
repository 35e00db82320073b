/*
 * QRResult case that carries the ScanContent of a successful scan.
 */
package app.scanner

import app.common.ScanContent

internal data class QRSuccess(val content: ScanContent) : QRResult()
