/*
 * A bottom sheet with two actions: login starts LoginActivity and then dismisses the sheet, and
 * cancel only dismisses it.
 */
package com.github.kr328.clash.feature.nodes

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.BaseBottomSheet
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.auth.LoginActivity

/**
 * Shown to a guest who taps a node: the login button opens the login screen.
 */
class LoginPromptSheet : BaseBottomSheet() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.sheet_login_prompt, container, false)

    override fun onViewCreated(view: View) {
        view.findViewById<View>(R.id.login_prompt_login).setOnClickListener {
            // requireContext throws if the sheet is no longer attached, so the intent is built
            // while the sheet still is.
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            dismiss()
        }
        view.findViewById<View>(R.id.login_prompt_cancel).setOnClickListener { dismiss() }
    }
}
