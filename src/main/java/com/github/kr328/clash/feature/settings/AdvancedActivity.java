/*
 * Shows the advanced settings menu and connects each of its eight entries to the activity it
 * opens. After theming and setting the layout, onCreate wires the toolbar's navigation button. It
 * then calls bindActivityLink once per entry, pairing a view id from activity_advanced with an
 * activity class.
 */
package com.github.kr328.clash.feature.settings;

import app.functions.ClickHandler;

import app.common.ActivityThemeHelper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.kr328.clash.R;
import com.github.kr328.clash.advanced.AccessControlActivity;
import com.github.kr328.clash.advanced.LogcatActivity;
import com.github.kr328.clash.advanced.LogsActivity;
import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;
import com.github.kr328.clash.advanced.NetworkSettingsActivity;
import com.github.kr328.clash.advanced.OverrideSettingsActivity;
import com.github.kr328.clash.advanced.ProfilesActivity;
import com.github.kr328.clash.advanced.ProvidersActivity;

import app.ActivityRef;

public final class AdvancedActivity extends ActivityRef {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advanced);
        ActivityThemeHelper.applyContentTheme(this);

        Toolbar _toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        _toolbar.setNavigationOnClickListener(new ClickHandler(8, this));

        // Each id must exist in activity_advanced, or findViewById returns null and the call below
        // fails.
        this.bindActivityLink(R.id.profiles, ProfilesActivity.class);
        this.bindActivityLink(R.id.providers, ProvidersActivity.class);
        this.bindActivityLink(R.id.network_settings, NetworkSettingsActivity.class);
        this.bindActivityLink(R.id.overrider_settings, OverrideSettingsActivity.class);
        this.bindActivityLink(R.id.clash_features, MetaFeatureSettingsActivity.class);
        this.bindActivityLink(R.id.app_access_control, AccessControlActivity.class);
        this.bindActivityLink(R.id.logcat, LogcatActivity.class);
        this.bindActivityLink(R.id.logs, LogsActivity.class);
    }

    /**
     * Replaces any listener the view had with a handler built from this activity, the code 5 and
     * the target class.
     */
    public final void bindActivityLink(int id, Class target) {
        View v = this.findViewById(id);
        v.setOnClickListener(new app.adapter.ClickHandler(this, 5, target));
    }
}
