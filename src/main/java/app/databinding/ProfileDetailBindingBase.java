/*
 * Holds the views and bound values of a profile detail layout: an activity bar, a scroll view and
 * a title, plus a profile, a refreshing flag and an edit view model. The single-slot super call
 * reserves one observable slot, and a subclass must implement setRefreshing.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.github.kr328.clash.service.model.Profile;

import app.events.ProfileEditViewModel;

public abstract class ProfileDetailBindingBase extends ViewDataBinding {
   public static final int NONE;
   public final ActivityBarLayout activityBar;
   public Profile profile;
   public boolean refreshing;
   public final ObservableScrollView scrollView;
   public final TextView titleView;
   public ProfileEditViewModel viewModel;

   static {
      NONE = 0;
   }

   public ProfileDetailBindingBase(View root, TextView titleView, DataBindingComponent _bindingComponent, ActivityBarLayout activityBar, ObservableScrollView scrollView) {
      super(_bindingComponent, root, 1);
      this.activityBar = activityBar;
      this.scrollView = scrollView;
      this.titleView = titleView;
   }

   public abstract void setRefreshing(boolean value);
}
