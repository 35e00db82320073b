/*
 * Holds the activity bar, frame container and scroll view of a scrolling screen whose model is an
 * OverviewState. How setViewModel registers the model and rebinds is left to the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

import app.model.OverviewState;

public abstract class ScrollableBaseBinding extends ViewDataBinding {

    public static final int RESERVED = 0;

    @Nullable
    public OverviewState viewModel;

    @NonNull
    public final ActivityBarLayout activityBar;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ObservableScrollView scrollView;

    public ScrollableBaseBinding(
            DataBindingComponent _bindingComponent,
            View _root,
            ActivityBarLayout activityBar,
            FrameLayout container,
            ObservableScrollView scrollView
    ) {
        // One observable local field, which the subclass uses for the view model itself.
        super(
                _bindingComponent,
                _root,
                1
        );
        this.activityBar = activityBar;
        this.container = container;
        this.scrollView = scrollView;
    }

    public abstract void setViewModel(@Nullable OverviewState viewModel);
}
