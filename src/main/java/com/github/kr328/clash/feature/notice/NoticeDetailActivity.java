/*
 * Shows one notice passed in through intent extras: a title, HTML content and a creation time in
 * seconds. Opening a notice records its id as last read in the v5_notices preferences, but only
 * when the id is higher than the stored one, so the stored value only grows.
 */
package com.github.kr328.clash.feature.notice;

import app.functions.ClickHandler;

import app.common.ActivityThemeHelper;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ActivityRef;

import com.github.kr328.clash.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class NoticeDetailActivity extends ActivityRef {
    /**
     * The pattern and default locale are fixed when the class loads and shared by every instance.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and the content theme is applied after
        // setContentView once the views exist.
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notice_detail);
        ActivityThemeHelper.applyContentTheme(this);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickHandler(4, this));

        // Missing extras fall back to id 0, empty strings and time 0.
        final int noticeId = this.getIntent().getIntExtra("notice_id", 0);
        String title = this.getIntent().getStringExtra("notice_title");
        if (title == null) {
            title = "";
        }

        String content = this.getIntent().getStringExtra("notice_content");
        if (content == null) {
            content = "";
        }

        // The value is in seconds and is multiplied by 1000 for Date below, and any value of 0 or
        // less leaves the date blank.
        final long createdAt = this.getIntent().getLongExtra("notice_created_at", 0L);

        // 标记已读
        if (noticeId > this.getApplicationContext()
                .getSharedPreferences("v5_notices", 0)
                .getInt("last_read_id", 0)) {
            // Example: with 7 stored, opening id 5 writes nothing and opening id 9 stores 9. Id 0
            // never writes, because the stored value starts at 0. Mode 0 is MODE_PRIVATE.
            this.getApplicationContext()
                    .getSharedPreferences("v5_notices", 0)
                    .edit()
                    .putInt("last_read_id", noticeId)
                    .apply();
        }

        // 显示内容
        ((TextView) this.findViewById(R.id.tv_title)).setText(title);

        ((TextView) this.findViewById(R.id.tv_date)).setText(
            createdAt > 0 ? dateFormat.format(new Date(createdAt * 1000L)) : ""
        );

        TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
        // The content is parsed as HTML, and this movement method makes its links tappable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(Html.fromHtml(content));
    }
}
