/*
 * Exposes a single CustomTextView, which a subclass sets once through the constructor; the root,
 * binding component and local field count go to ViewDataBinding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class TextBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView textView;

    protected TextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView textView) {

        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

}
