/*
 * One function class serving several observers of QRScannerActivity, dispatched on kind. Kind 0
 * takes a Boolean: true requests the camera provider and registers a ViewCallback on the main
 * executor, false sets result code 2 and finishes. Kind 1 hands an exception to activity.w, kind 2
 * toggles the overlay's loading state, and any other kind sets the torch state.
 */
package app.scanner

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.runner.ViewCallback
import com.google.common.util.concurrent.ListenableFuture
import io.github.g00fy2.quickie.QROverlayView
import io.github.g00fy2.quickie.QRScannerActivity

// kind selects which of the activity's observers this callback serves
internal class ScannerCallback(
    private val activity: QRScannerActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {

            0 -> {
                val async: Boolean = p1 as Boolean
                if (async) {
                    val provider: ListenableFuture<ProcessCameraProvider>
                    try {
                        // If getInstance throws, the error goes to w and no listener is added.
                        provider = ProcessCameraProvider.getInstance(this.activity)
                    } catch (e: Exception) {
                        this.activity.w(e)
                        return Unit
                    }
                    // The listener runs on the main thread once the provider future completes.
                    provider.addListener(ViewCallback(provider, 19, this.activity), ContextCompat.getMainExecutor(this.activity))
                } else {
                    this.activity.setResult(2, null)
                    this.activity.finish()
                }
                return Unit
            }

            1 -> {
                val it: Exception = p1 as Exception
                this.activity.w(it)
                return Unit
            }

            2 -> {
                val it: Boolean = p1 as Boolean
                // Once the activity is finishing, the overlay is left unchanged.
                if (!this.activity.isFinishing) {
                    (activity.binding.first as QROverlayView).setLoading(it)
                }
                return Unit
            }

            else -> {
                val it = p1 as Int?
                val overlay: QROverlayView = activity.binding.first as QROverlayView
                // Only the value 1 turns the torch on; null or any other value turns it off.
                overlay.setTorchState(it == 1)
                return Unit
            }
        }

    }

}
