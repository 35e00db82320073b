/*
 * Holds the views and view-model field used by the image-screen binding. The two-slot super call
 * reserves observable slots; the subclass uses slot 0 for the view model's state and handles slot
 * 1 in onFieldChange.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

import app.events.ProfileHolder;

public abstract class ActivityImageBindingBase extends ViewDataBinding {
   public static final int NONE;
   public final ActivityBarLayout activityBar;
   public final ImageView backButton;
   public final RecyclerPaddingBinding commonRecyclerList;
   public final ImageView fabButton;
   /**
    * Assigned directly, with no setter; the subclass reads it on each click and each bind.
    */
   public ProfileHolder viewModel;

   static {
      NONE = 0;
   }

   public ActivityImageBindingBase(View root, ImageView backButton, ImageView fabButton, DataBindingComponent _bindingComponent, ActivityBarLayout activityBar, RecyclerPaddingBinding commonRecyclerList) {
      super(_bindingComponent, root, 2);
      this.activityBar = activityBar;
      this.backButton = backButton;
      this.commonRecyclerList = commonRecyclerList;
      this.fabButton = fabButton;
   }
}
