/*
 * Holds a thumbnail image view and a tick view, both AppCompatImageView, which a subclass passes
 * once to the constructor and which are never reassigned.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class ThumbTickBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatImageView tickView;

    protected ThumbTickBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatImageView tickView) {

        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.tickView = tickView;
    }

}
