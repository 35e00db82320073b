/*
 * Shows an about screen with the version line, a button to the update screen, and links that
 * either open outside pages or hand off to AboutClickListener. All wiring happens once in
 * onCreate. The theme is applied before super.onCreate so the window is created with it, and
 * insets are applied after setContentView, once the views exist.
 */
package com.github.kr328.clash.feature.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.CacheInitializer
import app.settings.AboutClickListener
import androidx.appcompat.app.AppCompatActivity
import app.common.ActivityThemeHelper
import com.github.kr328.clash.R

class AboutActivity : AppCompatActivity() {

    lateinit var versionView: TextView
    lateinit var checkUpdateButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ActivityThemeHelper.applyInsets(this)
        CacheInitializer.initialize(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        versionView = findViewById(R.id.text_version)
        checkUpdateButton = findViewById(R.id.button_check_update)

        // The version is a fixed string filled into the about_version_format resource, not read
        // from the package.
        versionView.text = getString(R.string.about_version_format, "1.0.1")

        checkUpdateButton.setOnClickListener {
            startActivity(Intent(this, UpdateActivity::class.java))
        }

        findViewById<View>(R.id.link_official_website).setOnClickListener {
            // If no app can handle the view intent, startActivity throws, and the catch drops the
            // exception so the tap does nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")))
            } catch (_: Exception) {
            }
        }

        findViewById<View>(R.id.link_community).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example/app")))
            } catch (_: Exception) {
            }
        }

        findViewById<View>(R.id.link_privacy).setOnClickListener(AboutClickListener(this, 3))
        findViewById<View>(R.id.link_terms).setOnClickListener(AboutClickListener(this, 2))
    }
}
