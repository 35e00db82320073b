/*
 * Holds the activity bar, the included recycler list binding and the view model used by the
 * list-screen binding. Two observable slots are reserved, and slot 0 holds the view model's state.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

import app.events.RecyclerViewModel;

public abstract class RecyclerListBindingBase extends ViewDataBinding {
   public static final int NONE;
   public final ActivityBarLayout activityBar;
   public final RecyclerPaddingBinding commonRecyclerList;
   /**
    * Assigned directly with no setter; a new value shows only after a rebind.
    */
   public RecyclerViewModel viewModel;

   static {
      NONE = 0;
   }

   public RecyclerListBindingBase(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBar, RecyclerPaddingBinding commonRecyclerList) {
      super(_bindingComponent, _root, 2);
      this.activityBar = activityBar;
      this.commonRecyclerList = commonRecyclerList;
   }
}
