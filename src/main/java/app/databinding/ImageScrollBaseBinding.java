/*
 * Holds the views of a screen made of an activity bar, a scroll view, a frame container and an
 * image view, plus a nullable ImageViewModel that a concrete subclass reads when it binds. The
 * constructor only stores the views it is handed.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

import app.events.ImageViewModel;

public abstract class ImageScrollBaseBinding extends ViewDataBinding {

    public static final int RESERVED = 0;

    @NonNull
    public final ActivityBarLayout activityBar;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ObservableScrollView scrollView;

    @Nullable
    public ImageViewModel viewModel;

    public ImageScrollBaseBinding(
            DataBindingComponent _bindingComponent,
            View _root,
            ActivityBarLayout activityBar,
            ImageView imageView,
            FrameLayout container,
            ObservableScrollView scrollView
    ) {
        // The 1 passed to ViewDataBinding is the number of observable local fields, so a subclass
        // can watch one object under local field id 0.
        super(
                _bindingComponent,
                _root,
                1
        );
        this.activityBar = activityBar;
        this.imageView = imageView;
        this.container = container;
        this.scrollView = scrollView;
    }
}
