/*
 * Appends one text row to a scope's container by inflating a padded data-binding layout, setting
 * its text from a string resource, and adding it to the container.
 */
package app.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.PaddedViewBinding;
import app.plan.ClashScope;

public abstract class LayoutRowUtils {
    public static final void addLayoutRow(ClashScope clashScopeEx, int textRes) {
        Context context = clashScopeEx.context;
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        int layoutId = PaddedViewBinding.layoutId;
        ViewGroup container = clashScopeEx.container;
        // Inflation does not attach to the container, so the row is added explicitly below with
        // its own LinearLayout params.
        PaddedViewBinding content = (PaddedViewBinding) DataBindingUtil.inflate(layoutInflaterFrom, 2131493041, container, false);
        String text = context.getString(textRes);
        content.mboundView0.setText(text);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the container's width and
        // is only as tall as its text.
        container.addView(content.getRoot(), new LinearLayout.LayoutParams(-1, -2));
    }
}
