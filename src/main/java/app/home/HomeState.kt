package app.home

import androidx.appcompat.widget.PopupMenu

/**
 * What a screen's floating action button shows: the menu it pops up.
 */
class HomeState(@JvmField val popupMenu: PopupMenu)
