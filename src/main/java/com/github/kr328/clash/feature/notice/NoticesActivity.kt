/*
 * Lists notices in a RecyclerView whose adapter comes from NoticeActionBinder, with a toolbar back
 * listener, a loading bar and an empty view. The theme helpers wrap super.onCreate and
 * setContentView in a fixed order. Each onResume shows the loading bar, hides the empty view and
 * launches NoticesLoader.load for this activity.
 */
package com.github.kr328.clash.feature.notice

import app.notice.NoticeActionBinder
import app.functions.UiActionHandler
import app.analytics.CacheInitializer
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityThemeHelper
import app.functions.ClickHandler
import com.github.kr328.clash.R
import kotlinx.coroutines.launch
import notice.NoticesAdapter
import app.notice.NoticesLoader

class NoticesActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    // The adapter is created only when first accessed.
    val adapter = lazy<NoticesAdapter> { NoticeActionBinder(UiActionHandler(2, this)) }

    lateinit var list: RecyclerView
    lateinit var empty: View
    lateinit var loading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notices)
        ActivityThemeHelper.afterSetContent(this)
        CacheInitializer.initialize(this)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener(ClickHandler(5, this@NoticesActivity))
        }

        list = findViewById(R.id.notice_list)
        empty = findViewById(R.id.empty_state)
        loading = findViewById(R.id.loading)

        list.layoutManager = LinearLayoutManager(this)

        list.adapter = adapter.value

        // A null animator turns off item change animations.
        list.itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        // Reset before each load so the empty view is not left showing over a list being reloaded.
        loading.visibility = View.VISIBLE
        empty.visibility = View.GONE

        lifecycleScope.launch { NoticesLoader.load(this@NoticesActivity) }
    }
}
