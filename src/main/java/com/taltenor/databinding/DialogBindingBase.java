/*
 * Exposes the close icon and the three choice buttons of a dialog as public final fields. The
 * constructor passes the root and the local field count to ViewDataBinding and stores the views as
 * given. Subclasses locate the views and decide which slot fills each parameter.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class DialogBindingBase extends ViewDataBinding {

    @NonNull
    public final CustomTextView btnLater;
    @NonNull
    public final CustomTextView btnNever;
    @NonNull
    public final CustomTextView btnRateNow;
    @NonNull
    public final AppCompatImageView ivClose;

    /**
     * Parameter order differs from the slot order in RateDialogBinding, where ivClose comes from
     * slot 1 but is passed last.
     */
    protected DialogBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView btnLater
        , CustomTextView btnNever
        , CustomTextView btnRateNow
        , AppCompatImageView ivClose) {
        super(bindingComponent, root, localFieldCount);
        this.btnLater = btnLater;
        this.btnNever = btnNever;
        this.btnRateNow = btnRateNow;
        this.ivClose = ivClose;
    }
}
