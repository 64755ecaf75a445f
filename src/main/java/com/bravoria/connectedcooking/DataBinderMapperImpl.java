/*
 * Maps the activity_login layout to its binding in both directions. getDataBinder builds a
 * LoginActivityBindingImpl only when the inflated root carries the tag "layout/activity_login_0",
 * and getLayoutId turns that same tag back into the layout id.
 */
package com.bravoria.connectedcooking;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bravoria.connectedcooking.databinding.LoginActivityBindingImpl;

/**
 * The app's layouts with data binding, as the data binding compiler would map them: a bound
 * layout's root carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_login) {
            Object tag = view.getTag();
            if ("layout/activity_login_0".equals(tag)) {
                return new LoginActivityBindingImpl(component, view);
            }
            // Any other tag, null included, throws instead of binding views of an unexpected
            // layout.
            throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // Null means this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds several root views, so every such request gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any tag other than activity_login's gives 0 instead of a layout id.
        return "layout/activity_login_0".equals(tag) ? R.layout.activity_login : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only viewModel has a name here; _all and unknown ids give null.
        return localId == BR.viewModel ? "viewModel" : null;
    }
}
