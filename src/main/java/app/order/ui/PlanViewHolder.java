/*
 * Holds one order row's five text views, found once when the holder is built, and the listener for
 * row taps; PlanAdapter fills the views and formats dates with DATE_FORMAT.
 */
package app.order.ui;

import com.github.kr328.clash.R;
import app.functions.UiActionHandler;
import app.ui.scroll.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class PlanViewHolder extends BaseViewHolder {
    /**
     * Uses the default locale as it is when the class loads; later locale changes do not affect
     * it.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final UiActionHandler listener;
    public final TextView titleView;
    public final TextView statusView;
    public final TextView priceView;
    public final TextView dateView;
    public final TextView codeView;

    /**
     * itemView must contain all five ids, because findViewById returns null for any missing one.
     */
    public PlanViewHolder(View itemView, UiActionHandler listener) {
        super(itemView);
        this.listener = listener;
        this.titleView = (TextView) itemView.findViewById(R.id.tv_plan_name);
        this.statusView = (TextView) itemView.findViewById(R.id.tv_status);
        this.priceView = (TextView) itemView.findViewById(R.id.tv_price);
        this.dateView = (TextView) itemView.findViewById(R.id.tv_date);
        this.codeView = (TextView) itemView.findViewById(R.id.tv_trade_no);
    }

    /** The listener that app.adapter.ClickHandler (action 3) hands the tapped order to. */
    public UiActionHandler getOnItemClick() {
        return listener;
    }
}
