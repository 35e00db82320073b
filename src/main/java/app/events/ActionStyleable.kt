package app.events

import com.github.kr328.clash.R

/**
 * The attributes the action rows of com.github.kr328.clash.design.view read, in the order of the
 * indices they read them at (res/values/attrs_adv1.xml; a styleable lists its attributes by id, so
 * public_adv1.xml gives ActionTextField's placeholder, text and title ids in that order).
 */
object ActionStyleable {
    @JvmField
    val LABEL_ATTRS: IntArray = R.styleable.ActionLabel

    @JvmField
    val TEXT_FIELD_ATTRS: IntArray = R.styleable.ActionTextField

    @JvmField
    val LARGE_LABEL_ATTRS: IntArray = R.styleable.LargeActionLabel

    @JvmField
    val LARGE_LABEL_SUB_ATTRS: IntArray = R.styleable.LargeActionLabelText
}
