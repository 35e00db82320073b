package androidx.databinding;

import android.view.View;

import app.databinding.TextInputFieldBinding;

import com.github.kr328.clash.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Maps the app's bound layouts to their hand-written bindings (the data-binding compiler would generate this). */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.dialog_text_input) {
            Object[] views = ViewDataBinding.mapBindings(component, view, 3, null, TextInputFieldBinding.idMap);
            return new TextInputFieldBinding(component, view, (TextInputEditText) views[1], (TextInputLayout) views[2]);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/dialog_text_input_0".equals(tag) ? R.layout.dialog_text_input : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
