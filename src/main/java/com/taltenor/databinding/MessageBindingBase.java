/*
 * Holds one text view as the public final message field for subclasses. The constructor passes the
 * root and the local field count to ViewDataBinding and stores the view.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class MessageBindingBase extends ViewDataBinding {

    @NonNull
    public final CustomTextView message;

    protected MessageBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView message) {
        super(bindingComponent, root, localFieldCount);
        this.message = message;
    }
}
