/*
 * Fills the account screen once from UserRepository.getUserInfo and sends each action to
 * AccountDetailClickListener by its index. The values are read only in onCreate, so a change made
 * elsewhere shows only when the activity is created again.
 */
package com.github.kr328.clash.feature.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.ActivityThemeHelper
import app.ui.account.AccountDetailClickListener
import com.github.kr328.clash.R

/**
 * The signed-in account (email and user id) with its actions, all through AccountDetailClickListener:
 * back (0), account deletion notice (1), change password (2) and log out (3).
 */
class AccountDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated layout picks it up.
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail_account)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        // A null info or a missing key leaves the field empty. optString returns an empty string
        // for an absent key, and orEmpty covers a null info.
        val info = UserRepository.getUserInfo()
        findViewById<TextView>(R.id.account_detail_email).text = info?.optString("email").orEmpty()
        findViewById<TextView>(R.id.account_detail_user_id).text = info?.optString("userId").orEmpty()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(AccountDetailClickListener(this, 0))
        findViewById<TextView>(R.id.account_detail_delete).setOnClickListener(AccountDetailClickListener(this, 1))
        findViewById<TextView>(R.id.account_detail_change_password).setOnClickListener(AccountDetailClickListener(this, 2))
        findViewById<TextView>(R.id.account_detail_logout).setOnClickListener(AccountDetailClickListener(this, 3))
    }
}
