package com.github.kr328.clash.advanced;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ProviderCardBinding;
import app.databinding.RecyclerPaddingBinding;

import com.github.kr328.clash.R;
import com.github.kr328.clash.design.view.AppRecyclerView;

/**
 * Maps the providers screen's bound layouts to their hand-written bindings, as the data-binding
 * compiler's mapper of a feature package would; the app's mapper loads it by this package's name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_provider_adv2) {
            return new ProviderCardBinding(view);
        }
        if (layoutId == R.layout.common_recycler_list) {
            return new RecyclerPaddingBinding(component, view, (AppRecyclerView) view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_provider_adv2_0".equals(tag)) return R.layout.item_provider_adv2;
        return "layout/common_recycler_list_0".equals(tag) ? R.layout.common_recycler_list : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
