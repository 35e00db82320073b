/*
 * Binds the profile edit screen: it shows a profile's name, source and update interval, pads the
 * layout from the view model's overview spacing, shows either a progress bar or the image button
 * depending on refreshing, and turns clicks into view model actions. invalidateAll, setRefreshing
 * and onFieldChange record changes as bits in dirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and refreshes only the views whose group of
 * bits is set. Five ClickHandler objects carry ids 1 to 5, and _internalCallbackOnClick maps each
 * id back to the action for the clicked view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.kr328.clash.design.view.ActionLabel;
import com.github.kr328.clash.design.view.ActionTextField;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.github.kr328.clash.service.model.Profile;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.analytics.PaddingUtils;
import app.callback.ClickCallbackHandler;
import app.callback.ClickHandler;
import app.events.EditIntervalAction;
import app.events.EditNameAction;
import app.events.EditSourceAction;
import app.events.OverviewViewModel;
import app.events.ProfileCommand;
import app.events.ProfileEditViewModel;
import app.model.OverviewState;
import app.model.ProfileSpacing;

public final class ProfileEditBinding extends ProfileDetailBindingBase implements ClickCallbackHandler {

    /**
     * Maps layout view ids to slots in the bindings array for views that get no binding
     * expression; mapBindings uses it to fill slots 10 to 12.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits: 0x1 and 0x10 come from the watched overview state, 0x8 from setRefreshing and 0x20
     * from invalidateAll. executeBindings also reacts to 0x2 and 0x4.
     */
    public long dirtyFlags = -1;

    @NonNull
    public final CoordinatorLayout root;

    @NonNull
    public final ActionTextField intervalField;

    @NonNull
    public final ActionLabel deleteLabel;

    @NonNull
    public final ActionTextField nameField;

    @NonNull
    public final ActionTextField sourceField;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView imageButton;

    /**
     * Each handler carries a fixed source id that comes back to _internalCallbackOnClick: name 1,
     * source 2, interval 3, delete 4, image button 5.
     */
    public final ClickHandler intervalClickListener;
    public final ClickHandler nameClickListener;
    public final ClickHandler imageClickListener;
    public final ClickHandler deleteClickListener;
    public final ClickHandler sourceClickListener;

    static {
        sViewsWithIds.put(2131296866, 10);
        sViewsWithIds.put(2131296982, 11);
        sViewsWithIds.put(2131296317, 12);
    }

    public ProfileEditBinding(View root) {
        // Finds the 13 views of the layout, using sViewsWithIds for the unbound ones, and hands
        // the resulting array to the private constructor.
        this(root, mapBindings(null, root, 13, null, sViewsWithIds));
    }

    private ProfileEditBinding(
            View root,
            Object[] bindings
    ) {
        super(
                root,
                (TextView) bindings[11],
                null,
                (ActivityBarLayout) bindings[6],
                (ObservableScrollView) bindings[10]
        );
        this.activityBar.setTag(null);
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.intervalField = (ActionTextField) bindings[4];
        this.intervalField.setTag(null);
        this.deleteLabel = (ActionLabel) bindings[5];
        this.deleteLabel.setTag(null);
        this.nameField = (ActionTextField) bindings[2];
        this.nameField.setTag(null);
        ((RelativeLayout) bindings[7]).setTag(null);
        this.progress = (ProgressBar) bindings[8];
        this.progress.setTag(null);
        this.imageButton = (ImageView) bindings[9];
        this.imageButton.setTag(null);
        this.sourceField = (ActionTextField) bindings[3];
        this.sourceField.setTag(null);
        // setRootTag stores this binding on the root view so the binding can be looked up from
        // that view later.
        setRootTag(root);
        this.intervalClickListener = new ClickHandler(this, 3);
        this.nameClickListener = new ClickHandler(this, 1);
        this.imageClickListener = new ClickHandler(this, 5);
        this.deleteClickListener = new ClickHandler(this, 4);
        this.sourceClickListener = new ClickHandler(this, 2);
        // invalidateAll marks every group dirty with 0x20 and schedules the first executeBindings,
        // which is also where the click listeners get attached.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use; any bit left over means
        // executeBindings still has work to do.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because every top-level section of executeBindings tests
            // 0x20, so that bit alone stands for all the others.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    public final boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId
    ) {
        // Local field 0 is the overview state registered in executeBindings; any other local field
        // id is reported as unhandled.
        switch (localFieldId) {
            case 0: {
                return doOnFieldChangeToOverviewState((OverviewState) object, fieldId);
            }
        }
        return false;
    }

    private boolean doOnFieldChangeToOverviewState(
            OverviewState overviewState,
            int fieldId
    ) {
        // Property id 0 means the whole object changed and sets 0x1, and property id 16 sets 0x10;
        // both fall inside the 0x35 spacing group. Any other id returns false, so no rebind is
        // requested.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
        // Stores the value before marking 0x8 so the next executeBindings reads the new state;
        // notifyPropertyChanged(24) informs observers of this binding.
        this.refreshing = refreshing;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags under the lock, so a change made while binding lands in the
        // field and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads profile, view model and refreshing once into locals so every section of this pass
        // works from the same values.
        Profile profile = this.profile;
        ProfileEditViewModel viewModel = this.viewModel;
        boolean refreshing = this.refreshing;
        float viewModelSpacingTopFloat = 0;
        java.lang.String profileName = null;
        java.lang.String profileInterval = null;
        int boolRefreshingViewVISIBLEViewGONE = 0;
        int boolRefreshingViewGONEViewVISIBLE = 0;
        long profileInterval2 = 0;
        int viewModelSpacingBottom = 0;
        int viewModelSpacingEnd = 0;
        boolean boolProfileGetTypeProfileTypeFile = false;
        java.lang.String profileSource = null;
        int viewModelSpacingStart = 0;
        Profile.Type profileGetType = null;
        boolean boolProfileIntervalLong0 = false;
        java.lang.String stringValueOfProfileIntervalLong60001L = null;
        int viewModelSpacingTop = 0;
        OverviewState viewModelOverview = null;
        ProfileSpacing viewModelSpacing = null;

        // Profile group (0x22). With a null profile the interval stays 0 and the type stays null,
        // so the interval shows the zero-interval text and both the source and interval fields are
        // enabled, because null differs from File.
        if ((dirtyFlags & 0x22L) != 0) {


            if (profile != null) {
                // read profile.interval
                profileInterval2 = profile.getInterval();
                // read profile.source
                profileSource = profile.getSource();
                // read profile.getType()
                profileGetType = profile.getType();
                // read profile.getName()
                profileName = profile.getName();
            }


            // read profile.getInterval() == 0L
            boolProfileIntervalLong0 = (profileInterval2) == (0L);
            // read profile.getType() != Profile.Type.File
            boolProfileGetTypeProfileTypeFile = (profileGetType) != (Profile.Type.File);
            // Records the interval case in the local flags: 0x800 when the interval is 0, 0x400
            // otherwise. 0x400 later triggers building the minutes text.
            if ((dirtyFlags & 0x22L) != 0) {
                if (boolProfileIntervalLong0) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }

        // Spacing group (0x35): runs on overview changes (0x1, 0x10), on full invalidation (0x20)
        // and on 0x4.
        if ((dirtyFlags & 0x35L) != 0) {


            if (viewModel != null) {
                // read viewModel.overview
                viewModelOverview = viewModel.overview;
            }
            // Re-registers local field 0 on the current overview object so later changes to it
            // reach onFieldChange; a null overview drops the registration.
            updateRegistration(0, viewModelOverview);


            if (viewModelOverview != null) {
                // read viewModel.overview.spacing
                viewModelSpacing = viewModelOverview.spacing;
            }


            if (viewModelSpacing != null) {
                // read viewModel.overview.spacing.end
                viewModelSpacingEnd = viewModelSpacing.end;
                // read viewModel.overview.spacing.top
                viewModelSpacingTop = viewModelSpacing.top;
                // read viewModel.overview.spacing.bottom
                viewModelSpacingBottom = viewModelSpacing.bottom;
                // read viewModel.overview.spacing.start
                viewModelSpacingStart = viewModelSpacing.start;
            }
            else {
                // Without spacing every side is 0, so the container's top padding below reduces to
                // the dimension resource alone.
                viewModelSpacingBottom = 0;
                viewModelSpacingTop = 0;
                viewModelSpacingEnd = 0;
                viewModelSpacingStart = 0;
            }
            // read container.getResources().getDimension(...) + viewModel.overview.spacing.top
            viewModelSpacingTopFloat = (this.container.getResources().getDimension(2131165809)) + ((float) viewModelSpacingTop);
        }

        // Refresh group (0x28): while refreshing, the progress bar is VISIBLE and the image button
        // GONE, and the reverse otherwise, so exactly one of the two is shown.
        if ((dirtyFlags & 0x28L) != 0) {


            if ((dirtyFlags & 0x28L) != 0) {
                if (refreshing) {
                        dirtyFlags |= 0x280L;
                }
                else {
                        dirtyFlags |= 0x140L;
                }
            }



            // read refreshing ? View.VISIBLE : View.GONE
            boolRefreshingViewVISIBLEViewGONE = (refreshing) ? (View.VISIBLE) : (View.GONE);
            // read refreshing ? View.GONE : View.VISIBLE
            boolRefreshingViewGONEViewVISIBLE = (refreshing) ? (View.GONE) : (View.VISIBLE);
        }

        // 0x400 is set only by the profile group earlier in this pass, so profileInterval2 already
        // holds the interval. Integer division turns milliseconds into whole minutes and
        // truncates: 7,200,000 ms gives 7,200 s and then 120, while 90,000 ms gives 1 and 59,999
        // ms gives 0.
        if ((dirtyFlags & 0x400L) != 0) {


            // read profile.getInterval() / 1000L / 60L
            profileInterval2 = (profileInterval2) / (1000L);
            profileInterval2 = (profileInterval2) / (60L);


            // The minute count is passed as a format argument to a string resource.
            stringValueOfProfileIntervalLong60001L = this.intervalField.getResources().getString(2131755281, profileInterval2);
        }
        if ((dirtyFlags & 0x22L) != 0) {


            // A zero interval shows a fixed string resource instead of a minute count.
            if (boolProfileIntervalLong0) {
                profileInterval = this.intervalField.getResources().getString(2131755188);
            }
            else {
                    profileInterval = stringValueOfProfileIntervalLong60001L;
            }
        }
        // The activity bar gets the raw top spacing and the container gets the dimension-plus-top
        // float; start and end go on the root.
        if ((dirtyFlags & 0x35L) != 0) {

            PaddingUtils.setTopPadding(this.activityBar, viewModelSpacingTop);
            PaddingUtils.setStartPadding(this.root, viewModelSpacingStart);
            PaddingUtils.setEndPadding(this.root, viewModelSpacingEnd);
            PaddingUtils.setTopPadding(this.container, viewModelSpacingTopFloat);
            PaddingUtils.setBottomPadding(this.container, viewModelSpacingBottom);
        }
        // Listeners are attached only on a full invalidation (0x20), since the handler objects are
        // final and never change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.nameField.setOnClickListener(nameClickListener);
            this.sourceField.setOnClickListener(sourceClickListener);
            this.intervalField.setOnClickListener(intervalClickListener);
            this.deleteLabel.setOnClickListener(deleteClickListener);
            this.imageButton.setOnClickListener(imageClickListener);
        }
        // Source and interval are editable only when the profile type is not File.
        if ((dirtyFlags & 0x22L) != 0) {

            this.nameField.setText(profileName);
            this.sourceField.setEnabled(boolProfileGetTypeProfileTypeFile);
            this.sourceField.setText(profileSource);
            this.intervalField.setEnabled(boolProfileGetTypeProfileTypeFile);
            this.intervalField.setText(profileInterval);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.progress.setVisibility(boolRefreshingViewVISIBLEViewGONE);
            this.imageButton.setVisibility(boolRefreshingViewGONEViewVISIBLE);
        }
    }

    // callback impls; the field actions are launched as coroutines in the view model's scope
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // Name, source and interval clicks launch a coroutine with the view model as its scope, no
        // extra context and the default start mode. A null view model makes each click do nothing.
        if ((sourceId) == (1)) {
            ProfileEditViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                BuildersKt.launch(viewModel, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditNameAction(viewModel, null));
            }
        } else if ((sourceId) == (2)) {
            ProfileEditViewModel viewModel = this.viewModel;
            // the source of an external profile cannot be edited
            if (viewModel != null && viewModel.getProfile().getType() != Profile.Type.External) {
                BuildersKt.launch(viewModel, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditSourceAction(viewModel, null));
            }
        } else if ((sourceId) == (3)) {
            ProfileEditViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                BuildersKt.launch(viewModel, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditIntervalAction(viewModel, null));
            }
        } else if ((sourceId) == (4)) {
            // Delete and the image button do not launch a coroutine here; they hand a
            // ProfileCommand to the view model through request.
            OverviewViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.request(ProfileCommand.Delete);
            }
        } else if ((sourceId) == (5)) {
            OverviewViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.request(ProfileCommand.Save);
            }
        }
    }
}
