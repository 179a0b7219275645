/*
 * Abstract holder for a layout that exposes one text view as btnGrantPermission. A subclass
 * locates that view and passes it in, and the field is final after construction.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class GrantPermissionBaseBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView btnGrantPermission;

    protected GrantPermissionBaseBinding(DataBindingComponent component, View root, int fieldCount, CustomTextView btnGrantPermission) {

        // fieldCount goes straight to ViewDataBinding and sets how many observable fields this
        // binding can track.
        super(component, root, fieldCount);

        this.btnGrantPermission = btnGrantPermission;

    }

}
