/*
 * Holds final, typed references to a dialog's two views, an AppCompatImageView and a
 * CustomTextView, which a concrete subclass finds and passes in. The constructor forwards the root
 * and local field count to ViewDataBinding before storing them.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class UpgradeDialogBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivClose;
    @NonNull
    public final CustomTextView btnUpgrade;

    protected UpgradeDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomTextView btnUpgrade, AppCompatImageView ivClose) {
        super(bindingComponent, root, localFieldCount);
        this.btnUpgrade = btnUpgrade;
        this.ivClose = ivClose;
    }
}
