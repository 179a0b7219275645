/*
 * Exposes two AppCompatImageView references, a first and a second, which a subclass supplies
 * through the constructor and which stay fixed for the binding's life; the root, binding component
 * and local field count go to ViewDataBinding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class DualImageBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView firstImageView;

    @NonNull
    public final AppCompatImageView secondImageView;

    protected DualImageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView firstImageView, AppCompatImageView secondImageView) {

        super(bindingComponent, root, localFieldCount);
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
    }

}
