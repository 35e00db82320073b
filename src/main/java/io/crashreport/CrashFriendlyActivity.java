/*
 * Builds the page shown after a crash entirely in code: a centered vertical column with an icon, a
 * title, a message, a restart and an exit button, and a version line only when the launching
 * intent carried a non-blank "app_version" extra. CrashSupport.handleCrash starts it with that
 * extra, and each button runs a CrashExitAction through makeButton.
 */
package io.crashreport;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.functions.Task;
import app.text.StringUtils;

/**
 * CrashFriendlyActivity - Friendly crash dialog displayed after uncaught exception
 *
 * Display: "应用遇到了一个问题" + "重新启动" + "退出应用"
 */
public final class CrashFriendlyActivity extends Activity {

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating, e.g. dp(32) at
     * density 2.75 gives 88.
     */
    public final int dp(int value) {
        return (int) ((float) value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String version = getIntent().getStringExtra("app_version");
        // A missing extra is replaced so that the isBlank test below hides the version line
        // instead of failing on null.
        if (version == null) version = "";

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(dp(32), dp(48), dp(32), dp(48));
        root.setBackgroundColor(Color.parseColor("#0A0E1A"));

        TextView iconView = new TextView(this);
        iconView.setText("🔧");
        iconView.setTextSize(52f);
        iconView.setGravity(Gravity.CENTER);
        iconView.setPadding(0, 0, 0, dp(24));
        root.addView(iconView);

        TextView titleView = new TextView(this);
        titleView.setText("应用遇到了一个问题");
        titleView.setTextSize(20f);
        titleView.setTextColor(Color.parseColor("#E2E8F0"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, dp(10));
        root.addView(titleView);

        TextView msgView = new TextView(this);
        msgView.setText("我们已记录此问题并将尽快修复");
        msgView.setTextSize(14f);
        msgView.setTextColor(Color.parseColor("#7A8BA8"));
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, 0, 0, dp(40));
        root.addView(msgView);

        // Button 1: Restart
        root.addView(makeButton("重新启动", false, new CrashExitAction(this, 0)));

        // Button 2: Exit
        root.addView(makeButton("退出应用", true, new CrashExitAction(this, 1)));

        if (!StringUtils.isBlank(version)) {
            TextView verView = new TextView(this);
            verView.setText("版本 " + version + " · 错误已自动上报");
            verView.setTextSize(11f);
            verView.setTextColor(Color.parseColor("#4A5568"));
            verView.setGravity(Gravity.CENTER);
            verView.setPadding(0, dp(32), 0, 0);
            root.addView(verView);
        }

        setContentView(root);
    }

    /**
     * Creates one fixed-width button wired to action through an ActionClickListener; dark picks
     * one of two fixed color pairs, false for restart and true for exit.
     */
    public final Button makeButton(String text, boolean dark, Task action) {
        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextSize(15f);
        btn.setPadding(dp(24), dp(14), dp(24), dp(14));
        // Keeps the label as given instead of letting the button's style turn it into upper case.
        btn.setAllCaps(false);

        // Width is a fixed 240dp so the two stacked buttons line up, height wraps the text, and
        // the 12dp bottom margin separates them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            dp(240), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp(12));
        btn.setLayoutParams(lp);

        if (!dark) {
            btn.setBackgroundColor(Color.parseColor("#3B82F6"));
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setBackgroundColor(Color.parseColor("#1A2235"));
            btn.setTextColor(Color.parseColor("#7A8BA8"));
        }
        btn.setOnClickListener(new ActionClickListener(action, 0));
        return btn;
    }
}
