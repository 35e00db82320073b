package app.runner

import app.api.TicketDetail
import com.github.kr328.clash.feature.ticket.TicketDetailActivity

/**
 * A step run once a list has been drawn, picked by kind. Kind 14: the ticket thread [data] is on
 * screen in [target], which scrolls to the newest message. (The kinds 16 and 19 that
 * app.preview.TextureViewPreview and app.scanner.ScannerCallback pass are CameraX's and quickie's
 * own callbacks; those libraries run them.)
 */
class ViewCallback(val data: Any?, val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            14 -> (target as TicketDetailActivity).list.scrollToPosition((data as TicketDetail).messages.size - 1)
        }
    }
}
