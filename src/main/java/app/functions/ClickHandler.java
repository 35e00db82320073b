/*
 * Dispatches a view click to one of fifteen actions chosen by kind, each acting on the single
 * target object given at construction. Kinds 0 and 3 through 9 go back from or close a screen or
 * sheet, 1 shows a dialog with the target text, 2, 11 and 12 call a stored function, 10 records a
 * time and closes a guide dialog, 13 dismisses a dialog, and any other kind shows a popup menu
 * from home state. target is cast to the type its kind needs, so a mismatched pair throws
 * ClassCastException on click.
 */
package app.functions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.functions.Function0;
import app.adapter.OnboardingSheet;
import app.events.FabActionViewModel;
import guide.RomGuideDialog;
import app.home.HomeState;

import com.github.kr328.clash.R;
import com.github.kr328.clash.feature.notice.NoticeDetailActivity;
import com.github.kr328.clash.feature.notice.NoticesActivity;
import com.github.kr328.clash.feature.order.OrdersActivity;
import com.github.kr328.clash.feature.order.PayWebViewActivity;
import com.github.kr328.clash.feature.settings.AdvancedActivity;
import com.github.kr328.clash.feature.settings.LegalDocumentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function1;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 to 13 have their own case and every other value
     * takes the default.
     */
    public final int kind;
    /**
     * Carries the object each click acts on; its runtime type must match what kind expects, e.g. a
     * String for kind 1 and a Function1 taking a Boolean for kind 11.
     */
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((Activity) ((Context) obj)).onBackPressed();
                return;
            case 1: {
                // Built from the clicked view's context rather than the target, since for this
                // kind the target is the message text.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
                builder.setTitle(R.string.copy);
                builder.setMessage((String) obj);
                builder.setCancelable(true);
                // DialogClickListener kind 0 does nothing, so the OK button only closes the dialog
                // through the usual dismiss-on-click of alert dialog buttons.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(0));
                builder.show();
                return;
            }
            case 2:
                ((Function0<?>) obj).invoke();
                return;
            case 3:
                ((OnboardingSheet) obj).dismiss();
                return;
            case 4: {
                SimpleDateFormat dateFormat = NoticeDetailActivity.dateFormat;
                ((NoticeDetailActivity) obj).finish();
                return;
            }
            case 5: {
                int flags = NoticesActivity.DEFAULT_FLAGS;
                ((NoticesActivity) obj).finish();
                return;
            }
            case 6: {
                int flags = OrdersActivity.DEFAULT_FLAGS;
                ((OrdersActivity) obj).finish();
                return;
            }
            case 7: {
                int flags = PayWebViewActivity.DEFAULT_FLAGS;
                ((PayWebViewActivity) obj).finish();
                return;
            }
            case 8: {
                int baseValue = AdvancedActivity.baseValue;
                ((AdvancedActivity) obj).finish();
                return;
            }
            case 9: {
                int baseValue = LegalDocumentActivity.baseValue;
                ((LegalDocumentActivity) obj).finish();
                return;
            }
            case 10: {
                // The show time is stored in milliseconds before the dialog closes. apply() writes
                // it asynchronously, so the value may not be on disk yet when dismiss() runs.
                RomGuideDialog dialog = (RomGuideDialog) obj;
                dialog.requireContext().getSharedPreferences("v6_rom_guide", 0)
                        .edit()
                        .putLong("KEY_ROM_GUIDE_SHOWN_AT", System.currentTimeMillis())
                        .apply();
                dialog.dismiss();
                return;
            }
            case 11: {
                // Passes the opposite of the current selected state, e.g. a selected view hands
                // false; the view's own selection is not changed here.
                Boolean toggled = !view.isSelected();
                ((Function1<Boolean, ?>) obj).invoke(toggled);
                return;
            }
            case 12: {
                ((Function0<?>) obj).invoke();
                return;
            }
            case 13:
                ((DialogInterface) obj).dismiss();
                return;
            // Reached by every kind outside 0 to 13; reads the current HomeState from the view
            // model's homeState and shows its popupMenu, so that value must be set before the
            // click.
            default: {
                ((HomeState) ((FabActionViewModel) obj).homeState.getValue()).popupMenu.show();
                return;
            }
        }
    }
}
