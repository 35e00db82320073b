package app.notice

import app.model.Notice
import notice.NoticesAdapter

/** The notices adapter under the name SwitchAction creates it by. */
class NoticeActionBinder(onItemClick: (Notice) -> Any?) : NoticesAdapter(onItemClick)
