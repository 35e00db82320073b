/*
 * Hosts an AlertDialog in a DialogFragment. onCreateDialog returns the dialog stored in the field
 * when one is set; otherwise it builds an empty AlertDialog once from the attached activity and
 * caches it. onCancel passes cancellation to cancelListener when one is set.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.util.ActivityUtils;

public class ConfirmDialogFragment extends DialogFragment {
   public AlertDialog dialog;
   public DialogInterface.OnCancelListener cancelListener;
   public AlertDialog fallbackDialog;

   public ConfirmDialogFragment() {
   }

   @Override
   public final void onCancel(DialogInterface dlg) {
      DialogInterface.OnCancelListener listener = this.cancelListener;
      if (listener != null) {
         listener.onCancel(dlg);
      }
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      if (this.dialog == null) {
         // With no dialog supplied, showing is turned off, so the placeholder built below is
         // returned but not displayed.
         this.setShowsDialog(false);
         if (this.fallbackDialog == null) {
            Activity activity = this.getActivity();
            ActivityUtils.checkAttached(activity);
            this.fallbackDialog = new AlertDialog.Builder(activity).create();
         }
         return this.fallbackDialog;
      } else {
         return this.dialog;
      }
   }

   public ConfirmDialogFragment(int ignored) {
   }
}
