/*
 * Binds a list screen, an activity bar over an included recycler list in a coordinator root, to a
 * view model whose state spacing becomes padding. The constructor maps three views and
 * invalidates. executeBindings takes and clears the dirty bits, re-registers the state observer,
 * applies padding and then runs the included binding. State changes reach onFieldChange, which
 * sets bits for the next pass, and invalidation and pending checks cover the included binding too.
 */
package app.databinding;

import app.analytics.PaddingUtils;
import app.events.RecyclerViewModel;
import app.model.OverviewState;
import app.model.ProfileSpacing;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

public final class RecyclerListBinding extends RecyclerListBindingBase {
   /**
    * Three slots: 0 the root, 1 the activity bar and 2 the included list's binding, which the
    * static block places in group 0.
    */
   public static final IncludedLayouts INCLUDES = new IncludedLayouts(3);
   public long dirtyFlags;
   public final CoordinatorLayout rootCoordinator;

   public RecyclerListBinding(View root) {
      // No id-only views here, so no id table is passed.
      this(root, ViewDataBinding.mapBindings(null, root, 3, INCLUDES, (SparseIntArray)null));
   }

   private RecyclerListBinding(View root, Object[] bindings) {
      super((DataBindingComponent)null, root, (ActivityBarLayout)bindings[1], (RecyclerPaddingBinding)bindings[2]);
      this.dirtyFlags = -1L;
      this.activityBar.setTag((Object)null);
      ViewDataBinding includedBinding = this.commonRecyclerList;
      if (includedBinding != null) {
         setContainedBinding(includedBinding);
      }

      this.rootCoordinator = (CoordinatorLayout)bindings[0];
      this.rootCoordinator.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public final void executeBindings() {
      long dirty;
      // Reading and zeroing under one lock means a change arriving mid-pass sets new bits instead
      // of being lost.
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      RecyclerViewModel vm = this.viewModel;
      ProfileSpacing spacing = null;
      int topSpace = 0;
      // Mask 29 covers bits 1, 4, 8 and 16; with no click listeners, padding is the only block
      // besides the included rebind.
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

         // Observes the current state, or none, in slot 0, so its changes return through
         // onFieldChange.
         this.updateRegistration(0, state);
         if (state != null) {
            spacing = state.spacing;
         }

         // Without spacing all sides stay 0 and the included list is given null.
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

      executeBindingsOn(this.commonRecyclerList);
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      if (this.commonRecyclerList.hasPendingBindings()) {
         return true;
      }

      return false;
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Bit 16 alone is in mask 29, so it is enough for a full pass.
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
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Local id 0 is the state; id 1 with field 0 only records bit 2; other ids return false.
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
      // Field 0 sets bit 1 and field 16 sets bit 8, either of which reapplies padding; any other
      // field returns false.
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
      INCLUDES.setIncludes(0, new String[]{"common_recycler_list"}, new int[]{2}, new int[]{2131492927});
   }
}
