/*
 * Holds the views of a tabbed screen: a pager, a tab strip, a title, an icon, an overlay, a
 * progress bar, an image view and an extended floating action button under an activity bar, plus a
 * nullable FabActionViewModel. The constructor only stores what it receives. Padding, click
 * routing and other binding logic are left to the subclass, which watches one observable object
 * through the single local field passed to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.events.FabActionViewModel;

public abstract class TabbedFabBaseBinding extends ViewDataBinding {

    public static final int RESERVED = 0;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final View overlay;

    @NonNull
    public final TextView title;

    @NonNull
    public final ExtendedFloatingActionButton fab;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ActivityBarLayout activityBar;

    /**
     * When this is null, TabbedFabBinding ignores clicks and applies zero padding.
     */
    @Nullable
    public FabActionViewModel viewModel;

    public TabbedFabBaseBinding(
            DataBindingComponent _bindingComponent,
            View _root,
            ActivityBarLayout activityBar,
            View overlay,
            TextView title,
            ImageView icon,
            ViewPager2 pager,
            TabLayout tabs,
            ExtendedFloatingActionButton fab,
            ProgressBar progress,
            ImageView imageView
    ) {
        super(
                _bindingComponent,
                _root,
                1
        );
        this.activityBar = activityBar;
        this.overlay = overlay;
        this.title = title;
        this.icon = icon;
        this.pager = pager;
        this.tabs = tabs;
        this.fab = fab;
        this.progress = progress;
        this.imageView = imageView;
    }
}
