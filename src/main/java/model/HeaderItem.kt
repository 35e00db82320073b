package model

import android.graphics.drawable.Drawable

/** A section header of the providers list: title, subtitle and background. */
class HeaderItem(val title: String?, val subtitle: String?, val background: Drawable?)
