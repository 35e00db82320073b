/*
 * Binds the padding of a root LinearLayout to the ProfileSpacing of the configItem state. The
 * public constructor maps the layout's views into a four-slot array using idMap, passes slots 1 to
 * 3 to the base class and requests a full rebind. Changes reported by the observed OverviewState
 * set dirty bits through onFieldChange. executeBindings then clears the bits, re-registers the
 * state and pushes the four padding values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import app.analytics.PaddingUtils;
import app.model.OverviewState;
import app.model.ProfileSpacing;

import com.github.kr328.clash.design.view.AppRecyclerView;

public final class ConfigEditorFieldsBinding extends ConfigEditorBinding {


   public long dirtyFlags;
   public final LinearLayout rootLayout;

   public ConfigEditorFieldsBinding(View root) {
      this(root, ViewDataBinding.mapBindings(null, root, 4, null, idMap));
   }

   // Views are mapped once and then handed to the superclass constructor.
   private ConfigEditorFieldsBinding(View root, Object[] ids) {
      super(null, root, (ImageView) ids[1], (AppCompatEditText) ids[2], (AppRecyclerView) ids[3]);
      // Set to all bits first, then narrowed to the single rebind bit 4 by invalidateAll at the
      // end of this constructor.
      this.dirtyFlags = -1L;
      LinearLayout layout = (LinearLayout) ids[0];
      this.rootLayout = layout;
      layout.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.dirtyFlags = 4L;
      }
      requestRebind();
   }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

   @Override
   protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
      // Only local field 0, the registered OverviewState, is handled. fieldId 0 sets bit 1 and
      // fieldId 16 sets bit 2, and both return true so that a rebind follows.
      if (localFieldId != 0) {
         return false;
      } else {
         OverviewState state = (OverviewState) sender;
         if (fieldId != 0) {
            if (fieldId != 16) {
               return false;
            }

            synchronized(this) {
               this.dirtyFlags |= 2L;
            }
         } else {
            synchronized(this) {
               this.dirtyFlags |= 1L;
            }
         }

         return true;
      }
   }

   @Override
   public void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }
      OverviewState state = this.configItem;
      int start = 0;
      int top = 0;
      int end = 0;
      int bottom = 0;

      // Mask 7 covers bits 1, 2 and 4, so any state report or invalidateAll triggers the
      // recompute. For example, flags 2 gives changed 2.
      long changed = flags & 7L;
      if (changed != 0L) {
         ProfileSpacing spacing = null;
         // Re-registering on every pass moves the observer to whatever configItem now holds,
         // including null.
         this.updateRegistration(0, state);
         if (state != null) {
            spacing = state.spacing;
         }

         // With no state or no spacing, every padding stays 0.
         if (spacing != null) {
            start = spacing.start;
            bottom = spacing.bottom;
            top = spacing.top;
            end = spacing.end;
         }
      }

      if (changed != 0L) {
         PaddingUtils.setStartPadding(this.rootLayout, start);
         PaddingUtils.setTopPadding(this.rootLayout, top);
         PaddingUtils.setEndPadding(this.rootLayout, end);
         PaddingUtils.setBottomPadding(this.rootLayout, bottom);
      }
   }

   /**
    * Maps three view ids to slots 1 to 3 of mapBindings, while slot 0 is the root layout.
    */
   public static final SparseIntArray idMap = new SparseIntArray();


   static{
       idMap.put(2131296437, 1);
       idMap.put(2131296647, 2);
       idMap.put(2131296668, 3);
   }

}
