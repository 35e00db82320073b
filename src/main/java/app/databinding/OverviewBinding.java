/*
 * Binds the main overview layout. Five string and boolean values plus the view model's state drive
 * texts, colors, visibilities, a toggle background and padding, and four buttons either send
 * requests or copy info. Each setter stores its value, sets a dirty bit, notifies its property id
 * and requests a rebind, while state changes arrive through m. executeBindings takes and clears
 * the bits and derives each value whose inputs changed, falling back to a resource string when a
 * value is null. It then writes only the views covered by those bits. invalidateAll sets 0x100000,
 * which every mask contains, so the first pass binds everything.
 */
package app.databinding;

import app.analytics.PaddingUtils;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.common.ResourceDrawables;
import app.preview.ClickCallbackHandler;
import app.preview.ClickHandler;
import app.events.BaseViewModel;
import app.events.ProxyAction;
import app.events.OverviewViewModel;
import app.state.OverviewState;
import app.state.ProfileSpacing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;

public final class OverviewBinding extends OverviewBindingBase implements ClickCallbackHandler {
   /**
    * Seven views that have ids but no bound expression, stored in slots 18 to 24.
    */
   public static final SparseIntArray VIEW_ID_TAGS;
   /**
    * Low bits mark changed inputs: 1 state, 8 profileName, 16 proxyType, 64 proxyUrl, 0x200 the
    * running-dependent views, 0x2000 statusEnabled, 0x20000 proxyName, 0x80000 a state field-16
    * change and 0x100000 a full rebind. Higher bits are set only inside executeBindings.
    */
   public long dirtyFlags;
   public final ConstraintLayout rootLayout;
   public final TextView nameView;
   public final TextView urlView;
   public final TextView statusView;
   public final LinearLayout toggleContainer;
   public final ClickHandler vipClickHandler;
   public final ClickHandler proxyClickHandler;
   public final ClickHandler copyClickHandler;
   public final ClickHandler statusClickHandler;

   public OverviewBinding(View root) {
      // Twenty-five slots and no included layouts; slot 0 is the drawer root and slot 1 the
      // constraint layout.
      this(root, ViewDataBinding.mapBindings(null, root, 25, null, VIEW_ID_TAGS));
   }

   private OverviewBinding(View root, Object[] bindings) {
      super((DataBindingComponent)null, root, (BottomNavigationView)bindings[17], (ImageView)bindings[2], (FrameLayout)bindings[3], (View)bindings[8], (View)bindings[7], (View)bindings[6], (View)bindings[5], (View)bindings[4], (TextView)bindings[11], (TextView)bindings[12], (DrawerLayout)bindings[0], (LinearLayout)bindings[13], (LinearLayout)bindings[14]);
      this.dirtyFlags = -1L;
      this.bottomNavigation.setTag((Object)null);
      this.copyButton.setTag((Object)null);
      this.statusButton.setTag((Object)null);
      this.proxyIcon.setTag((Object)null);
      this.proxyArrow.setTag((Object)null);
      this.statusIcon.setTag((Object)null);
      this.statusDivider.setTag((Object)null);
      this.statusHint.setTag((Object)null);
      this.profileLabel.setTag((Object)null);
      this.hintView.setTag((Object)null);
      this.spacer.setTag((Object)null);
      this.vipButton.setTag((Object)null);
      this.proxyButton.setTag((Object)null);
      this.rootLayout = (ConstraintLayout)bindings[1];
      this.rootLayout.setTag((Object)null);
      this.nameView = (TextView)bindings[10];
      this.nameView.setTag((Object)null);
      this.urlView = (TextView)bindings[15];
      this.urlView.setTag((Object)null);
      this.statusView = (TextView)bindings[16];
      this.statusView.setTag((Object)null);
      this.toggleContainer = (LinearLayout)bindings[9];
      this.toggleContainer.setTag((Object)null);
      this.setRootTag(root);
      // The ids match onClick: 1 copies info, 2 toggles status, 3 opens VIP plans and 4 opens the
      // proxy.
      this.vipClickHandler = new ClickHandler(this, 3);
      this.proxyClickHandler = new ClickHandler(this, 4);
      this.copyClickHandler = new ClickHandler(this, 1);
      this.statusClickHandler = new ClickHandler(this, 2);
      // Replaces the -1 with only the full-rebind bit and schedules the first pass.
      this.invalidateAll();
   }

   @Override
   public final void onClick(int sourceId) {
      // A null view model makes every click a no-op; ids outside 1 to 4 are ignored.
      if (sourceId != 1) {
         if (sourceId != 2) {
            if (sourceId != 3) {
               if (sourceId == 4) {
                  OverviewViewModel model = this.viewModel;
                  if (model != null) {
                     model.request(ProxyAction.OpenProxy);
                  }
               }
            } else {
               OverviewViewModel model = this.viewModel;
               if (model != null) {
                  model.request(ProxyAction.OpenVipPlans);
               }
            }
         } else {
            OverviewViewModel model = this.viewModel;
            if (model != null) {
               model.request(ProxyAction.ToggleStatus);
            }
         }
      } else {
         OverviewViewModel model = this.viewModel;
         if (model != null) {
            JSONObject info = model.info;
            Context context = model.context;
            // The info goes on the clipboard as JSON text; the message says whether there was any.
            if (info != null) {
               ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("proxy_info", info.toString()));
            }
            // Picks one of two string resources, the first when info existed and was copied.
            String message = info != null ? context.getString(2131755365) : context.getString(2131755366);
            // The toast uses an inflated custom layout, and only its text is set.
            View toastView = LayoutInflater.from(context).inflate(2131493068, null);
            TextView messageView = (TextView)toastView.findViewById(2131296989);
            ImageView iconView = (ImageView)toastView.findViewById(2131296988);
            messageView.setText(message);
            Toast toast = new Toast(context);
            // Duration 0 is Toast.LENGTH_SHORT; gravity 81 is bottom plus horizontal centre,
            // raised 200 pixels.
            toast.setDuration(0);
            toast.setView(toastView);
            toast.setGravity(81, 0, 200);
            toast.show();
         }
      }
   }

   @Override
   public final void executeBindings() {
      long dirty;
      // The snapshot and clear share one lock with the setters, so a value set during the pass
      // leaves its bit for the next one.
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      // Each input is read once, so the whole pass works from one set of values.
      String profName = this.profileName;
      String pType = this.proxyType;
      BaseViewModel vm = this.viewModel;
      String pUrl = this.proxyUrl;
      boolean pRunning = this.running;
      boolean sEnabled = this.statusEnabled;
      String pName = this.proxyName;

      // The high bits only record which side of each conditional binding was taken.
      long profileFlags = dirty & 0x100208L;
      boolean bindProfName;
      if (profileFlags != 0L) {
         // When profileName is null, bit 0x800000000 is set, and that bit alone later triggers
         // building the label's fallback text.
         bindProfName = profName != null;
         if (profileFlags != 0L) {
            if (bindProfName) {
               dirty |= 0x1000000000L;
            } else {
               dirty |= 0x800000000L;
            }
         }
      } else {
         bindProfName = false;
      }

      long typeFlags = dirty & 0x100010L;
      boolean bindPType;
      if (typeFlags != 0L) {
         // A null proxyType makes statusView show a fixed string instead.
         bindPType = pType != null;
         if (typeFlags != 0L) {
            dirty |= bindPType ? 268435456L : 134217728L;
         }
      } else {
         bindPType = false;
      }

      int rootTopSpace;
      int rootBottomSpace;
      // Padding reruns on a full rebind, a new state (bit 1), a state field-16 change or bit 0x20;
      // with no state or no spacing, both paddings fall to 0.
      if ((dirty & 0x180021L) != 0L) {
         OverviewState state;
         if (vm != null) {
            state = vm.state;
         } else {
            state = null;
         }

         // Keeps the observer on the current state in slot 0, so its changes reach m.
         this.updateRegistration(0, state);
         ProfileSpacing spacing;
         if (state != null) {
            spacing = state.spacing;
         } else {
            spacing = null;
         }

         if (spacing != null) {
            rootTopSpace = spacing.top;
            rootBottomSpace = spacing.bottom;
         } else {
            rootBottomSpace = 0;
            rootTopSpace = 0;
         }
      } else {
         rootBottomSpace = 0;
         rootTopSpace = 0;
      }

      long urlFlags = dirty & 0x100040L;
      boolean bindPUrl;
      if (urlFlags != 0L) {
         bindPUrl = pUrl != null;
         if (urlFlags != 0L) {
            dirty |= bindPUrl ? 274877906944L : 137438953472L;
         }
      } else {
         bindPUrl = false;
      }

      long runningFlags = dirty & 0x100200L;
      Drawable pToggleDrawable;
      String pNameTL;
      int iconColor;
      int nameColor;
      int rowVisibleB;
      int rowVisibleA;
      // running chooses between two sets of values. Visibility 0 is VISIBLE and 8 is GONE, so
      // running shows the status icon, divider and hint and hides the proxy icon and arrow;
      // stopped does the reverse.
      if (runningFlags != 0L) {
         if (runningFlags != 0L) {
            if (pRunning) {
               dirty |= 0x140444400000L;
            } else {
               dirty |= 0xa0222200000L;
            }
         }

         if ((dirty & 0x800000000L) != 0L) {
            if (pRunning) {
               dirty |= 0x100000000L;
            } else {
               dirty |= 0x80000000L;
            }
         }

         rowVisibleB = 8;
         rowVisibleA = pRunning ? 0 : 8;
         if (!pRunning) {
            rowVisibleB = 0;
         }

         // The toggle background, the name text and both text colors each pick one of two
         // resources by running; the name and the label use the same pair of colors.
         pToggleDrawable = ResourceDrawables.getDrawable(this.toggleContainer.getContext(), pRunning ? 2131230884 : 2131230883);
         pNameTL = this.nameView.getResources().getString(pRunning ? 2131755324 : 2131755323);
         if (pRunning) {
            iconColor = ViewDataBinding.getColorFromResource(this.nameView, 2131100335);
         } else {
            iconColor = ViewDataBinding.getColorFromResource(this.nameView, 2131100323);
         }

         if (pRunning) {
            nameColor = ViewDataBinding.getColorFromResource(this.profileLabel, 2131100335);
         } else {
            nameColor = ViewDataBinding.getColorFromResource(this.profileLabel, 2131100323);
         }
      } else {
         nameColor = 0;
         pToggleDrawable = null;
         pNameTL = null;
         rowVisibleB = 0;
         rowVisibleA = 0;
         iconColor = 0;
      }

      long statusFlags = dirty & 0x102000L;
      int statusColor;
      // statusEnabled changes only statusView's color, not its text.
      if (statusFlags != 0L) {
         if (statusFlags != 0L) {
            dirty |= sEnabled ? 1099511627776L : 549755813888L;
         }

         if (sEnabled) {
            statusColor = ViewDataBinding.getColorFromResource(this.statusView, 2131100335);
         } else {
            statusColor = ViewDataBinding.getColorFromResource(this.statusView, 2131100332);
         }
      } else {
         statusColor = 0;
      }

      long nameFlags = dirty & 0x120000L;
      boolean bindPName;
      if (nameFlags != 0L) {
         bindPName = pName != null;
         if (nameFlags != 0L) {
            dirty |= bindPName ? 16777216L : 8388608L;
         }
      } else {
         bindPName = false;
      }

      // hintView shows proxyName, or a fixed string when it is null.
      if ((dirty & 0x120000L) != 0L) {
         if (!bindPName) {
            pName = this.hintView.getResources().getString(2131755339);
         }
      } else {
         pName = null;
      }

      String statusText;
      if ((dirty & 0x100010L) != 0L) {
         statusText = !bindPType ? this.statusView.getResources().getString(2131755386) : pType;
      } else {
         statusText = null;
      }

      String profileFallback;
      // Runs only when profileName was null in this pass; it repeats the flag bookkeeping, then
      // picks one of two fallback strings for the label by running.
      if ((dirty & 0x800000000L) != 0L) {
         if ((dirty & 0x100200L) != 0L) {
            if (pRunning) {
               dirty |= 0x140444400000L;
            } else {
               dirty |= 0xa0222200000L;
            }
         }

         if ((dirty & 0x800000000L) != 0L) {
            if (pRunning) {
               dirty |= 0x100000000L;
            } else {
               dirty |= 0x80000000L;
            }
         }

         Resources resources;
         int textRes;
         if (pRunning) {
            resources = this.profileLabel.getResources();
            textRes = 2131755756;
         } else {
            resources = this.profileLabel.getResources();
            textRes = 2131755825;
         }

         profileFallback = resources.getString(textRes);
      } else {
         profileFallback = null;
      }

      long urlTextFlags = dirty & 0x100040L;
      if (urlTextFlags != 0L) {
         if (!bindPUrl) {
            pUrl = this.urlView.getResources().getString(2131755370);
         }
      } else {
         pUrl = null;
      }

      long profileTextFlags = dirty & 0x100208L;
      // Example: profileName null and running true set bit 0x800000000, so the label gets the
      // running fallback string. A non-null name, even an empty one, is shown as it is.
      String profileText = profileTextFlags != 0L ? bindProfName ? profName : profileFallback : null;
      if ((dirty & 0x180021L) != 0L) {
         PaddingUtils.setBottomPadding(this.bottomNavigation, rootBottomSpace);
         PaddingUtils.setTopPadding(this.rootLayout, rootTopSpace);
      }

      // Listeners are attached only on a full rebind, since the handler objects never change.
      if ((dirty & 1048576L) != 0L) {
         this.copyButton.setOnClickListener(this.copyClickHandler);
         this.statusButton.setOnClickListener(this.statusClickHandler);
         this.vipButton.setOnClickListener(this.vipClickHandler);
         this.proxyButton.setOnClickListener(this.proxyClickHandler);
      }

      // Every view tied to running is written together from the values picked above.
      if ((dirty & 0x100200L) != 0L) {
         this.proxyIcon.setVisibility(rowVisibleB);
         this.proxyArrow.setVisibility(rowVisibleB);
         this.statusIcon.setVisibility(rowVisibleA);
         this.statusDivider.setVisibility(rowVisibleA);
         this.statusHint.setVisibility(rowVisibleA);
         this.profileLabel.setTextColor(nameColor);
         TextViewBindingAdapter.setText(this.nameView, pNameTL);
         this.nameView.setTextColor(iconColor);
         this.toggleContainer.setBackground(pToggleDrawable);
      }

      if (profileTextFlags != 0L) {
         TextViewBindingAdapter.setText(this.profileLabel, profileText);
      }

      if ((dirty & 0x120000L) != 0L) {
         TextViewBindingAdapter.setText(this.hintView, pName);
      }

      if (urlTextFlags != 0L) {
         TextViewBindingAdapter.setText(this.urlView, pUrl);
      }

      if ((dirty & 0x100010L) != 0L) {
         TextViewBindingAdapter.setText(this.statusView, statusText);
      }

      if ((dirty & 0x102000L) != 0L) {
         this.statusView.setTextColor(statusColor);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         // With no included bindings here, only this binding's own bits count.
         if (this.dirtyFlags == 0L) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // 0x100000 is part of every mask in executeBindings, so the next pass rebinds all views.
         this.dirtyFlags = 1048576L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean m(int localFieldId, int fieldId, androidx.databinding.Observable object) {
      if (localFieldId != 0) {
         return false;
      }

      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }
      } else {
         if (fieldId != 16) {
            return false;
         }

         synchronized(this) {
            this.dirtyFlags |= 524288L;
         }
      }

      return true;
   }

   @Override
   public final void setProxyName(String value) {
      // The value is stored before the bit is set under the lock, so the pass that bit triggers
      // reads it. The property id is notified and a rebind scheduled; bit 0x20000 reaches only the
      // hint text.
      this.proxyName = value;
      synchronized(this) {
         this.dirtyFlags |= 131072L;
      }

      this.notifyPropertyChanged(8);
      this.requestRebind();
   }

   @Override
   public final void setProfileName(String value) {
      this.profileName = value;
      // Bit 8 lies only in the label mask 0x100208.
      synchronized(this) {
         this.dirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(9);
      this.requestRebind();
   }

   @Override
   public final void setProxyUrl(String value) {
      this.proxyUrl = value;
      synchronized(this) {
         // Bit 64 refreshes only the URL text.
         this.dirtyFlags |= 64L;
      }

      this.notifyPropertyChanged(27);
      this.requestRebind();
   }

   @Override
   public final void setStatusEnabled(boolean value) {
      this.statusEnabled = value;
      synchronized(this) {
         // Bit 0x2000 refreshes only the status text color.
         this.dirtyFlags |= 8192L;
      }

      this.notifyPropertyChanged(29);
      this.requestRebind();
   }

   @Override
   public final void setProxyType(String value) {
      this.proxyType = value;
      synchronized(this) {
         // Bit 16 refreshes only the status text.
         this.dirtyFlags |= 16L;
      }

      this.notifyPropertyChanged(30);
      this.requestRebind();
   }

   static {
      VIEW_ID_TAGS = new SparseIntArray();
      VIEW_ID_TAGS.put(2131296520, 18);
      VIEW_ID_TAGS.put(2131296995, 19);
      VIEW_ID_TAGS.put(2131296340, 20);
      VIEW_ID_TAGS.put(2131296597, 21);
      VIEW_ID_TAGS.put(2131296444, 22);
      VIEW_ID_TAGS.put(2131296594, 23);
      VIEW_ID_TAGS.put(2131296356, 24);
   }
}
