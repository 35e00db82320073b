/*
 * Binds each Order of the list into a PlanViewHolder row. onBindViewHolder builds the title from
 * the plan name and a localized period label, the price from cents and the date from seconds. It
 * also fills the trade number line and a status label with its color, then wires the row tap
 * through ClickHandler action 3 with the order. onCreateViewHolder inflates the row and hands it
 * the listener.
 */
package app.order.ui;

import app.adapter.ClickHandler;
import app.common.ContextColors;
import app.functions.UiActionHandler;
import app.model.Order;
import app.notice.ItemDiffCallback;
import app.text.StringUtils;
import app.ui.scroll.BaseListAdapter;
import app.ui.scroll.BaseViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import java.util.Date;

public final class PlanAdapter extends BaseListAdapter {
    /**
     * Static, so every adapter shares one diff callback instance.
     */
    public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(1);
    /**
     * Passed to every holder this adapter creates, for row taps.
     */
    public final UiActionHandler listener;

    public PlanAdapter(UiActionHandler listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int i) {
        Pair statusPair;
        PlanViewHolder holder2 = (PlanViewHolder) holder;
        // Items come from differ's current list, so i must be a valid index into it.
        Order order = (Order) differ.getCurrentList().get(i);
        View view = holder2.itemView;
        Context context = view.getContext();
        String planName = order.getPlanName();
        // A blank plan name shows as "-".
        if (StringUtils.isBlank(planName)) planName = "-";
        String period = order.getPeriod();
        String str = "-";
        // period must be non-null, since a switch on a null String throws NullPointerException;
        // several API keys share one label, such as "monthly", "month_price" and "monthly_price".
        switch (period) {
            default:
                // An unknown period is shown as it is, so "weekly" stays "weekly", while a blank
                // one shows "-".
                if (!StringUtils.isBlank(period)) {
                    str = period;
                }
                period = str;
                break;
            case "monthly":
            case "month_price":
            case "monthly_price":
                period = context.getString(2131756288);
                break;
            case "quarterly":
            case "quarterly_price":
            case "quarter_price":
                period = context.getString(2131756290);
                break;
            case "half_yearly":
            case "half_yearly_price":
            case "half_year_price":
                period = context.getString(2131756287);
                break;
            case "yearly":
            case "yearly_price":
            case "year_price":
                period = context.getString(2131756293);
                break;
            case "two_year_price":
            case "two_yearly_price":
                period = context.getString(2131756292);
                break;
            case "three_year_price":
            case "three_yearly_price":
                period = context.getString(2131756291);
                break;
            case "onetime":
            case "onetime_price":
                period = context.getString(2131756289);
                break;
        }
        // The title is the format resource filled with the plan name first and the period text
        // second.
        String plainText = context.getString(2131756277, planName, period);
        holder2.titleView.setText(plainText);
        // Cents become a decimal amount, so 1999 gives 19.99 for the price format.
        holder2.priceView.setText(context.getString(2131756256, order.getTotalAmountCents() / 100.0));
        // A non-positive createdAt leaves the date blank; a positive one is multiplied by 1000
        // into milliseconds before formatting.
        long createdAt = order.getCreatedAt();
        // createdAt is in seconds
        holder2.dateView.setText(createdAt <= 0 ? "" : PlanViewHolder.DATE_FORMAT.format(new Date(createdAt * 1000L)));
        // The trade number follows a label resource and one space.
        holder2.codeView.setText(context.getString(2131756278) + " " + order.getTradeNo());
        // Labels follow the status enum's declared order 0 to 4. Reordering the enum changes the
        // labels, and any further constant throws NoWhenBranchMatchedException.
        int ordinal = order.getStatus().ordinal();
        // Each Pair holds a label string and a color resource id; ordinals 2 and 4 share the same
        // color id.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            throw new NoWhenBranchMatchedException();
                        }
                        statusPair = new Pair(
                                context.getString(2131756296),
                                Integer.valueOf(2131100332));
                    } else {
                        statusPair = new Pair(
                                context.getString(2131756297),
                                Integer.valueOf(2131100344));
                    }
                } else {
                    statusPair = new Pair(
                            context.getString(2131756295),
                            Integer.valueOf(2131100332));
                }
            } else {
                statusPair = new Pair(
                        context.getString(2131756299),
                        Integer.valueOf(2131100341));
            }
        } else {
            statusPair = new Pair(
                    context.getString(2131756298),
                    Integer.valueOf(2131100353));
        }
        holder2.statusView.setText((String) statusPair.getFirst());
        // The color id is resolved against this row's context before it is applied.
        holder2.statusView.setTextColor(ContextColors.resolveColor(context, ((Number) statusPair.getSecond()).intValue()));
        // Set on every bind, so a recycled row always reports the order it now shows.
        view.setOnClickListener(new ClickHandler(holder2, 3, order));
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the parent only supplies layout params and the list adds the
        // view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131492985, viewGroup, false);
        return new PlanViewHolder(view, this.listener);
    }
}
