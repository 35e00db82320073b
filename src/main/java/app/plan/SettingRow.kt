package app.plan

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.ImageTextBinding
import com.github.kr328.clash.R

/** One settings row, added to the scope's container: its title and the summary under it. */
class SettingRow(scope: ClashScope, title: Int) {
    @JvmField
    val binding: ImageTextBinding =
        DataBindingUtil.inflate(LayoutInflater.from(scope.context), R.layout.item_new_profile_adv1, scope.container, true)

    init {
        binding.title.setText(title)
    }

    fun setSummary(text: CharSequence?) {
        binding.subtitle.text = text
    }
}

/** A settings row that a tap acts on. */
open class ClickableSetting(scope: ClashScope, title: Int) {
    @JvmField
    val titleView = SettingRow(scope, title)

    fun setOnItemClick(listener: View.OnClickListener) = titleView.binding.root.setOnClickListener(listener)
}
