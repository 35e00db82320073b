/*
 * Holds the activity bar, an included recycler list binding and an image view for the providers
 * screen, plus the nullable view model that the subclass binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

import app.events.ProvidersViewModel;

public abstract class ProvidersBaseBinding extends ViewDataBinding {

    public static final int RESERVED = 0;

    @Nullable
    public ProvidersViewModel viewModel;

    @NonNull
    public final ActivityBarLayout activityBar;

    @NonNull
    public final RecyclerPaddingBinding listBinding;

    @NonNull
    public final ImageView imageView;

    public ProvidersBaseBinding(
            DataBindingComponent _bindingComponent,
            View _root,
            ActivityBarLayout activityBar,
            RecyclerPaddingBinding listBinding,
            ImageView imageView
    ) {
        // Two observable local fields: ProvidersBinding.onFieldChange routes id 0 to the overview
        // state and id 1 to the included list binding.
        super(
                _bindingComponent,
                _root,
                2
        );
        this.activityBar = activityBar;
        this.listBinding = listBinding;
        this.imageView = imageView;
    }
}
