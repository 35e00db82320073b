package com.github.kr328.clash.feature.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.common.ActivityThemeHelper
import app.update.checkForUpdate
import com.github.kr328.clash.R
import kotlinx.coroutines.launch

/**
 * The manual update check opened from About: the check runs once when the screen opens and shows
 * its "up to date" toast or the update dialog over it.
 */
class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        ActivityThemeHelper.applyInsets(this)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        if (savedInstanceState == null) {
            lifecycleScope.launch { checkForUpdate(this@UpdateActivity, true) }
        }
    }
}
