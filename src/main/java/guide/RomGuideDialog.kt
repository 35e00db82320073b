package guide

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.adapter.ClickHandler as OpenSettingsHandler
import app.common.OemAutoStartHelper
import app.functions.ClickHandler
import com.github.kr328.clash.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks the user to allow auto-start and background use in the ROM's own settings, so the tunnel
 * is not killed. Once either button was used it is not shown again.
 */
class RomGuideDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = OemAutoStartHelper.getOemAutoStartInfo()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_rom_guide, null)
        view.findViewById<TextView>(R.id.rom_guide_message).text =
            getString(R.string.rom_guide_message, info.label)
        view.findViewById<Button>(R.id.rom_guide_open).setOnClickListener(OpenSettingsHandler(this, 7, info))
        view.findViewById<Button>(R.id.rom_guide_done).setOnClickListener(ClickHandler(10, this))
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.rom_guide_title)
            .setView(view)
            .create()
    }

    companion object {
        /** The ROM has settings to guide to and the guide was not used yet. */
        fun isNeeded(context: Context): Boolean =
            OemAutoStartHelper.getOemAutoStartInfo().needsGuide &&
                context.getSharedPreferences("v6_rom_guide", Context.MODE_PRIVATE)
                    .getLong("KEY_ROM_GUIDE_SHOWN_AT", 0L) <= 0L
    }
}
