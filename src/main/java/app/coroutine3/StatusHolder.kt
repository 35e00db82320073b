package app.coroutine3

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The bottom sheet that profile and file menus are shown in. */
class StatusHolder(context: Context) : BottomSheetDialog(context)
