/*
 * Abstract base holding an image view, an edit text and a recycler view handed in by a subclass,
 * plus the OverviewState whose spacing the subclass binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.OverviewState;

import com.github.kr328.clash.design.view.AppRecyclerView;

public abstract class ConfigEditorBinding extends ViewDataBinding {

    public ConfigEditorBinding(DataBindingComponent ctx, View root, ImageView iv, AppCompatEditText et, AppRecyclerView rv) {
        // One local field slot is reserved, and ConfigEditorFieldsBinding registers configItem in
        // slot 0 to observe it.
        super(ctx, root, 1);
        this.imageView = iv;
        this.editText = et;
        this.recyclerView = rv;
    }

    public final ImageView imageView;          // imageView binding
    public final AppCompatEditText editText;   // editText binding
    public final AppRecyclerView recyclerView; // recyclerView binding

    public OverviewState configItem;
}
