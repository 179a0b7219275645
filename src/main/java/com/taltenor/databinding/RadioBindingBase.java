/*
 * Holds the two radio buttons and the two text actions of a choice dialog as public final fields.
 * The constructor passes the root and the local field count to ViewDataBinding, then stores each
 * view. Subclasses such as LockTypeBinding locate the views and cast them first.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomRadioButton;
import com.taltenor.widgets.CustomTextView;

public abstract class RadioBindingBase extends ViewDataBinding {

    @NonNull
    public final CustomRadioButton rbPin;
    @NonNull
    public final CustomRadioButton rbPattern;
    @NonNull
    public final CustomTextView tvCancel;
    @NonNull
    public final CustomTextView tvDone;

    /**
     * LockTypeBinding fills rbPin from the view with id rbPIN.
     */
    protected RadioBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomRadioButton rbPin
        , CustomRadioButton rbPattern
        , CustomTextView tvCancel
        , CustomTextView tvDone) {
        super(bindingComponent, root, localFieldCount);
        this.rbPin = rbPin;
        this.rbPattern = rbPattern;
        this.tvCancel = tvCancel;
        this.tvDone = tvDone;
    }
}
