/*
 * Holds final, typed references to the four CustomTextViews of a dialog layout so callers reach
 * them without lookups. A concrete subclass finds the views and passes them to the constructor,
 * which forwards the root and local field count to ViewDataBinding and then stores each one. All
 * four share one type, so only argument position tells them apart.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class MessageDialogBinding extends ViewDataBinding {
    @NonNull
    public final CustomTextView tvTitle;
    @NonNull
    public final CustomTextView tvMessage;
    @NonNull
    public final CustomTextView tvCancel;
    @NonNull
    public final CustomTextView tvOk;

    protected MessageDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomTextView tvCancel, CustomTextView tvMessage, CustomTextView tvOk
            , CustomTextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.tvCancel = tvCancel;
        this.tvMessage = tvMessage;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
    }
}
