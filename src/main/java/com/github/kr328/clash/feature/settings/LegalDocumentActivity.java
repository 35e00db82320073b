/*
 * Displays a legal text passed in through the intent, with the title in the toolbar and the
 * content in a single text view.
 */
package com.github.kr328.clash.feature.settings;

import app.functions.ClickHandler;

import app.common.ActivityThemeHelper;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ActivityRef;

import com.github.kr328.clash.R;

public final class LegalDocumentActivity extends ActivityRef {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal);
        ActivityThemeHelper.applyContentTheme(this);

        String title = this.getIntent().getStringExtra("title");
        // Without a title extra, the toolbar shows the legal_documents string.
        if (title == null) {
            title = this.getString(R.string.legal_documents);
        }
        // The content is set as a plain string, so any markup shows as written, and a missing
        // extra leaves the view empty.
        String content = this.getIntent().getStringExtra("content");
        if (content == null) {
            content = "";
        }

        Toolbar _toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        _toolbar.setTitle(title);
        _toolbar.setNavigationOnClickListener(new ClickHandler(9, this));

        ((TextView) this.findViewById(R.id.tv_content)).setText(content);
    }
}
