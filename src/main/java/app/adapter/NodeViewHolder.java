/*
 * Holds the views of one node row and applies a visual state to them. The constructor looks up
 * every child view once and converts 8, 1 and 4 dp to pixels from the display density, keeping
 * them with an accentColor value for binding code to reuse. bind then sets the icon and its tint,
 * the card and accent backgrounds, the label text and color, and the badge text, background and
 * color in a single call.
 */
package app.adapter;

import app.common.ContextColors;

import com.github.kr328.clash.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NodeViewHolder extends RecyclerView.ViewHolder {

    public final View cardView;

    public final ImageView iconView;

    public final View accentView;

    public final TextView primaryText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    public final HorizontalScrollView scrollView;

    public final LinearLayout scrollContent;

    public final TextView labelView;

    public final View extraView;

    public final TextView badgeView;

    public final ImageView trailingIconView;

    public final View pendingView;

    public final int dp8;

    public final int dp1;

    public final int dp4;

    public final int accentColor;

    public NodeViewHolder(View view) {
        super(view);
        this.cardView = view.findViewById(2131296748);
        this.iconView = (ImageView) view.findViewById(2131296641);
        this.accentView = view.findViewById(2131297082);
        this.primaryText = (TextView) view.findViewById(2131297037);
        this.secondaryText = (TextView) view.findViewById(2131297040);
        this.tertiaryText = (TextView) view.findViewById(2131297039);
        this.scrollView = (HorizontalScrollView) view.findViewById(2131296599);
        this.scrollContent = (LinearLayout) view.findViewById(2131296663);
        this.labelView = (TextView) view.findViewById(2131297036);
        this.extraView = view.findViewById(2131297081);
        this.badgeView = (TextView) view.findViewById(2131296373);
        this.trailingIconView = (ImageView) view.findViewById(2131296642);
        this.pendingView = view.findViewById(R.id.node_pending);
        // Pixel sizes are truncated, not rounded: at density 2.75, 8 dp gives 22, 1 dp gives 2 and
        // 4 dp gives 11; any density below 1.0 makes dp1 zero.
        float density = view.getResources().getDisplayMetrics().density;
        this.dp8 = (int) (8 * density);
        this.dp1 = (int) (1 * density);
        this.dp4 = (int) (4 * density);
        this.accentColor = ContextColors.b(view.getContext(), 2131100332);
    }

    /**
     * iconTint, labelColor and badgeColor go through ContextColors.b before use, whereas iconRes,
     * cardBackground, accentBackground and badgeBackground are resource ids passed straight to
     * setImageResource or setBackgroundResource.
     */
    public final void bind(int iconRes, int iconTint, int cardBackground, int accentBackground, String label, int labelColor, String badge, int badgeBackground, int badgeColor) {
        Context context = this.itemView.getContext();
        ImageView imageView = this.iconView;
        imageView.setImageResource(iconRes);
        // valueOf builds a single-color list, so the same tint applies in every view state.
        imageView.setImageTintList(ColorStateList.valueOf(ContextColors.b(context, iconTint)));
        this.cardView.setBackgroundResource(cardBackground);
        this.accentView.setBackgroundResource(accentBackground);
        TextView textView = this.labelView;
        textView.setText(label);
        textView.setTextColor(ContextColors.b(context, labelColor));
        TextView textView2 = this.badgeView;
        textView2.setText(badge);
        textView2.setBackgroundResource(badgeBackground);
        textView2.setTextColor(ContextColors.b(context, badgeColor));
    }
}
