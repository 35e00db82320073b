/*
 * Maps the app's data-bound layouts both ways: getLayoutId turns a root view's tag string into a
 * layout resource id, and getDataBinder builds the binding object for an inflated view of that id.
 * Each id or tag it does not know yields null or 0, which lets the merged mapper set up in
 * DataBinderMapperImpl fall through to the next mapper.
 */
package androidx.databinding;

import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.AbstractDetailBindingImpl;
import app.databinding.LargeDetailBinding;
import app.databinding.ProfileItemBinding;
import app.databinding.ProviderCardBinding;
import app.databinding.RecyclerPaddingBinding;
import app.databinding.TextFieldDetailBinding;
import app.databinding.TextInputFieldBinding;

import com.github.kr328.clash.R;
import com.github.kr328.clash.design.view.AppRecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Maps the app's bound layouts to their hand-written bindings (the data-binding compiler would generate this). */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.dialog_text_input) {
            // Scans the view tree into a three-slot array guided by TextInputFieldBinding.idMap;
            // the constructor takes the edit text from slot 1 and its layout from slot 2, so a
            // change to the slot order in idMap breaks these casts.
            Object[] views = ViewDataBinding.mapBindings(component, view, 3, null, TextInputFieldBinding.idMap);
            return new TextInputFieldBinding(component, view, (TextInputEditText) views[1], (TextInputLayout) views[2]);
        }
        if (layoutId == R.layout.abstract_detail) {
            return new AbstractDetailBindingImpl(component, view);
        }
        if (layoutId == R.layout.text_field_detail) {
            return new TextFieldDetailBinding(component, view);
        }
        if (layoutId == R.layout.large_detail) {
            return new LargeDetailBinding(component, view);
        }
        if (layoutId == R.layout.item_new_profile_adv1) {
            // Same scan with four slots for ProfileItemBinding.idMap: the image comes from slot 1
            // and the two text views from slots 2 and 3.
            Object[] views = ViewDataBinding.mapBindings(component, view, 4, null, ProfileItemBinding.idMap);
            return new ProfileItemBinding(component, view, (ImageView) views[1], (TextView) views[2], (TextView) views[3]);
        }
        if (layoutId == R.layout.item_provider_adv2) {
            // Unlike the other bindings here, this one is built from the view alone and gets no
            // component.
            return new ProviderCardBinding(view);
        }
        if (layoutId == R.layout.common_recycler_list) {
            // The root view itself is the recycler, so it is cast directly and no tree scan is
            // needed.
            return new RecyclerPaddingBinding(component, view, (AppRecyclerView) view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts inflated as several root views get no binding here, so the result is null for
        // every id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/abstract_detail_0".equals(tag)) return R.layout.abstract_detail;
        if ("layout/text_field_detail_0".equals(tag)) return R.layout.text_field_detail;
        if ("layout/large_detail_0".equals(tag)) return R.layout.large_detail;
        if ("layout/item_new_profile_adv1_0".equals(tag)) return R.layout.item_new_profile_adv1;
        if ("layout/item_provider_adv2_0".equals(tag)) return R.layout.item_provider_adv2;
        if ("layout/common_recycler_list_0".equals(tag)) return R.layout.common_recycler_list;
        // Any other tag, null included, maps to 0.
        return "layout/dialog_text_input_0".equals(tag) ? R.layout.dialog_text_input : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // This mapper names no BR ids, so the result is null for every id.
        return null;
    }
}
