/*
 * Binds a screen holding an activity bar, two image buttons and an included recycler list to a
 * view model, turning button clicks into requests and copying the view model state's spacing into
 * padding. The constructor maps the inflated views, then invalidateAll marks everything dirty and
 * schedules a rebind. executeBindings later reads and clears the dirty bits and touches only the
 * views those bits cover. Changes to the observed state arrive through onFieldChange, which sets
 * bits for the next pass, and the included binding is invalidated, rebound and polled for pending
 * work along with this one.
 */
package app.databinding;

import app.analytics.PaddingUtils;
import app.events.BaseViewModel;
import app.events.ProfileHolder;
import app.events.ProfileAction;
import androidx.databinding.ViewDataBinding.IncludedLayouts;
import app.preview.ClickCallbackHandler;
import app.preview.ClickHandler;
import app.state.OverviewState;
import app.state.ProfileSpacing;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

public final class ActivityImageBinding extends ActivityImageBindingBase implements ClickCallbackHandler {
   /**
    * Describes the included layout inside the seven-slot binding array; the static block fills it
    * in before any constructor can run.
    */
   public static final IncludedLayouts INCLUDES = new IncludedLayouts(7);
   /**
    * Maps one view id to slot 6 so mapBindings captures that view as well.
    */
   public static final SparseIntArray VIEW_ID_TAGS;
   /**
    * Pending-work bits: 1 and 8 come from state changes and 16 from invalidateAll; executeBindings
    * tests mask 29 (1+4+8+16) for padding and bit 16 alone for click wiring.
    */
   public long dirtyFlags;
   public final CoordinatorLayout rootCoordinator;
   public final ClickHandler backClickListener;
   public final ClickHandler fabClickListener;

   public ActivityImageBinding(View root) {
      // mapBindings returns the views by slot: 0 the root coordinator, 1 the activity bar, 2 a
      // relative layout, 3 the fab, 4 the back button and 5 the included list binding.
      this(root, ViewDataBinding.mapBindings(null, root, 7, INCLUDES, VIEW_ID_TAGS));
   }

   private ActivityImageBinding(View root, Object[] bindings) {
      super(root, (ImageView)bindings[4], (ImageView)bindings[3], (DataBindingComponent)null, (ActivityBarLayout)bindings[1], (RecyclerPaddingBinding)bindings[5]);
      this.dirtyFlags = -1L;
      // The tags mapBindings used to locate each view are cleared once the view is held in a
      // field.
      this.activityBar.setTag((Object)null);
      this.backButton.setTag((Object)null);
      ViewDataBinding includedBinding = this.commonRecyclerList;
      // Registers the included binding as contained by this one.
      if (includedBinding != null) {
         setContainedBinding(includedBinding);
      }

      this.rootCoordinator = (CoordinatorLayout)bindings[0];
      this.rootCoordinator.setTag((Object)null);
      ((RelativeLayout)bindings[2]).setTag((Object)null);
      this.fabButton.setTag((Object)null);
      this.setRootTag(root);
      // The ids are what onClick switches on: 1 animates the fab and sends FAB, 2 sends BACK.
      this.backClickListener = new ClickHandler(this, 1);
      this.fabClickListener = new ClickHandler(this, 2);
      // Replaces the -1 set above with only bit 16 and schedules the first executeBindings.
      this.invalidateAll();
   }

   @Override
   public final void onClick(int sourceId) {
      // A null view model makes either click a no-op, and ids other than 1 and 2 do nothing.
      if (sourceId != 1) {
         if (sourceId == 2) {
            BaseViewModel model = this.viewModel;
            if (model != null) {
               model.requests.send(ProfileAction.BACK);
            }
         }
      } else {
         ProfileHolder holder = this.viewModel;
         if (holder != null) {
            // The animation starts before the request is sent and runs on the fab held by the view
            // model's own binding.
            holder.binding.fabButton.startAnimation(holder.animation);
            holder.requests.send(ProfileAction.FAB);
         }
      }
   }

   @Override
   public final void executeBindings() {
      long dirty;
      // Flags are read and zeroed under the same lock that onChangeViewModelState uses, so a
      // change arriving mid-pass sets fresh bits for the next pass instead of being lost.
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      BaseViewModel vm = this.viewModel;
      ProfileSpacing spacing = null;
      int topSpace = 0;
      long paddingFlags = dirty & 29L;
      int leftSpace;
      int rightSpace;
      if (paddingFlags != 0L) {
         OverviewState state;
         if (vm != null) {
            state = vm.state;
         } else {
            state = null;
         }

         // Re-registers the current state, or none, as observable slot 0; its later changes return
         // through onFieldChange with local id 0.
         this.updateRegistration(0, state);
         if (state != null) {
            spacing = state.spacing;
         }

         // Null spacing leaves all three sides at 0 while the included list receives null.
         // Example: start 12, end 8, top 24 gives the activity bar top padding 24 and the root
         // start 12 and end 8.
         if (spacing != null) {
            rightSpace = spacing.end;
            leftSpace = spacing.start;
            topSpace = spacing.top;
         } else {
            leftSpace = 0;
            rightSpace = 0;
         }
      } else {
         leftSpace = 0;
         rightSpace = 0;
      }

      if (paddingFlags != 0L) {
         PaddingUtils.setTopPadding(this.activityBar, topSpace);
         this.commonRecyclerList.setPaddingInfo(spacing);
         PaddingUtils.setStartPadding(this.rootCoordinator, leftSpace);
         PaddingUtils.setEndPadding(this.rootCoordinator, rightSpace);
      }

      // Only a full invalidate wires the clicks: the back button gets handler 2, which sends BACK,
      // and the fab gets handler 1, which animates and sends FAB.
      if ((dirty & 16L) != 0L) {
         this.backButton.setOnClickListener(this.fabClickListener);
         this.fabButton.setOnClickListener(this.backClickListener);
      }

      // The included list rebinds after it has received the new spacing.
      executeBindingsOn(this.commonRecyclerList);
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      // Pending work in the included binding counts as pending here too.
      if (this.commonRecyclerList.hasPendingBindings()) {
         return true;
      }

      return false;
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Overwrites rather than ORs, because bit 16 alone makes every block in executeBindings
         // run.
         this.dirtyFlags = 16L;
      }

      this.commonRecyclerList.invalidateAll();
      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // No variable is bound by id.
      return false;
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Local id 0 is the state registered in executeBindings; for id 1 only field 0 counts and it
      // records bit 2; any other id is ignored.
      if (localFieldId != 0) {
         boolean changed = false;
         if (localFieldId != 1) {
            return false;
         }

         if (fieldId == 0) {
            synchronized(this) {
               this.dirtyFlags |= 2L;
               changed = true;
            }
         }

         return changed;
      }

      return this.onChangeViewModelState(fieldId);
   }

   public final boolean onChangeViewModelState(int fieldId) {
      // Field 0 sets bit 1 and field 16 sets bit 8; both lie inside mask 29, so either one
      // reapplies padding. Any other field returns false.
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      }

      if (fieldId == 16) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      }

      return false;
   }

   static {
      // Slot 5 receives the binding of the included recycler list layout.
      INCLUDES.setIncludes(new String[]{"common_recycler_list"}, new int[]{5}, new int[]{2131492927});
      VIEW_ID_TAGS = new SparseIntArray();
      VIEW_ID_TAGS.put(2131297070, 6);
   }
}
