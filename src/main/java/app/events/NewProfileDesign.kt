package app.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import app.databinding.ProfileItemBinding
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.github.kr328.clash.service.model.Profile

/**
 * The new profile screen: one row (ProfileItemBinding) for each kind of profile that can be made;
 * a tap requests that kind, or null for a QR code scanned for a URL profile.
 */
class NewProfileDesign(context: Context) : OverviewViewModel<Profile.Type?>(context) {
    override val root: View = LayoutInflater.from(context).inflate(R.layout.design_new_profile_adv1, null, false)

    init {
        AppUtils.bindActivityBar(root.findViewById<ActivityBarLayout>(R.id.new_profile_bar), context)
        val list = root.findViewById<LinearLayout>(R.id.new_profile_list)
        val kinds = listOf(
            Triple(Profile.Type.Url, R.string.new_profile_url, R.string.new_profile_url_summary),
            Triple(Profile.Type.File, R.string.new_profile_file, R.string.new_profile_file_summary),
            Triple(null, R.string.new_profile_qr, R.string.new_profile_qr_summary),
        )
        for ((type, title, summary) in kinds) {
            val row = DataBindingUtil.inflate<ProfileItemBinding>(LayoutInflater.from(context), R.layout.item_new_profile_adv1, list, true)
            row.title.setText(title)
            row.subtitle.setText(summary)
            row.getRoot().setOnClickListener { request(type) }
        }
    }
}
